/*
 * Shows a list of workers fetched from the server for a position passed in by the caller, and
 * opens a worker's detail screen when a row is tapped. onCreate reads an optional VOPosition from
 * the intent extras, and loadWorkers stamps it with the saved token and sends it as JSON under
 * request code 38. OnComplete copies the reply into workers, and showWorkers then binds an adapter
 * built from that list. The same list is read by the item-click handler, so row positions map
 * directly onto it.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalvanex.zalvanex.Activity_WorkerDetail;
import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOPosition;
import com.zalvanex.model.VOWorker;
import com.zalvanex.model.VOWorkerRes;
import com.cydelio.activity.adapter.WorkerAdapter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.util.ParamUtils;
import com.cydelio.view.WorkerListView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 工人列表界面。
 *
 */
public class Activity_WorkerList extends ActionBaseActivity implements AdapterView.OnItemClickListener {

    private WorkerAdapter adapter;
    private WorkerListView listLayout;
    /**
     * Starts as an empty VOPosition so loadWorkers has an object to serialize when the intent
     * carries no extras; onCreate replaces it when extras exist.
     */
    private VOPosition position = new VOPosition();
    private ArrayList<VOWorker> workers;

    @Override
    protected void backToPreviousActivity() {
        super.backToPreviousActivity();
    }

    private void loadWorkers() {
        // The token is written into position itself, so it travels inside the JSON body rather
        // than as a separate parameter; with an empty token no request is sent and the list stays
        // empty.
        position.token = ParamUtils.getToken();
        if (position.token.equals(""))
            return;

        Gson g = new Gson();
        String json = g.toJson(position);
        mHttpReq.execute(this, 38,
                json);
    }

    @Override
    public void OnComplete(int iReqCode, VOBase data) {
        switch (iReqCode) {
            case 38:
                // Only a "200" result code counts as success; other codes are ignored, and an
                // empty data list also leaves the view untouched.
                if (data.resultCode.equals("200")) {
                    VOWorkerRes response = (VOWorkerRes) data;
                    // new ArrayList copies the reply's elements, so this screen indexes its own
                    // list.
                    workers = new ArrayList<VOWorker>(response.data);
                    if (workers.size() > 0)
                        showWorkers();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clean:
                startActivity(new Intent(Activity_WorkerList.this, Activity_CleaningTypeList.class));
                break;
            case R.id.btn_dec:
                startActivity(new Intent(Activity_WorkerList.this, Activity_Decoration.class));
                break;
            case R.id.button_addOrder:
                startActivity(new Intent(Activity_WorkerList.this, Activity_RepairTypeList.class));
                break;
            default:

                break;
        }
        // The base click handling runs after the navigation switch, for every view id including
        // unmatched ones.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listLayout = new WorkerListView(this, null);
        setContentView(listLayout.getView());

        // Bundle
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null)
            position = (VOPosition) bundle
                    .getSerializable(VOPosition.class.getName());

        loadWorkers();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
        // pos indexes straight into workers because showWorkers built the adapter from this same
        // list.
        VOWorker worker = workers.get(pos);
        if (worker != null) {
            Intent intent = new Intent(Activity_WorkerList.this,
                    Activity_WorkerDetail.class);
            Bundle bundle = new Bundle();
            // The detail screen gets showButton=true and the worker under VOWorker's class name
            // key.
            bundle.putBoolean("showButton", true);
            bundle.putSerializable(VOWorker.class.getName(), worker);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    private void showWorkers() {
        adapter = new WorkerAdapter(mContext, workers);
        listLayout.bindAdapter(adapter);
    }
    
}
