/*
 * Worker detail screen: shows a worker passed in the intent extras as a list header, then loads
 * that worker's comments into the list below. onCreate fills the header from the VOWorker and
 * calls initCommentListThread, which posts the worker as action 40. OnComplete stores the returned
 * comments, and updateCommentList rebuilds the adapter and the count. A RESULT_OK return for
 * request code 1001 reloads the comments.
 */
package com.zalvanex.zalvanex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvanex.adapter.CommentListAdapter;
import com.zalvanex.util.WorkTimeUtil;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOComment;
import com.zalvanex.model.VOCommentList;
import com.zalvanex.model.VOWorker;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.util.ParamUtils;
import com.google.gson.Gson;
import com.velbelio.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class Activity_WorkerDetail extends ActionBaseActivity {

	private static final String TAG = null;
	ListView mScrollListView;
	CommentListAdapter mCommentListAdapter;
	LinearLayout linealayout_introduce;

	TextView textView_realname;
	TextView textView_mobile;
	TextView textView_worktype;
	TextView textView_servicetime;
	TextView textView_worktime;
	TextView textView_sertificate_count;
	TextView textView_introduce;
	TextView textView_city;
	TextView textView_comment_count;

	/**
	 * Received as a Serializable extra keyed by the VOWorker class name; the same object also
	 * serves as the comment request body.
	 */
	VOWorker worker;

	RatingBar ratingBar_star;

	List<VOComment> list = new ArrayList<VOComment>();

	/**
	 * Request code whose RESULT_OK in onActivityResult triggers a comment reload.
	 */
	final int REQUEST_ADD_ADDRESS = 1001;

	@Override
	public void OnComplete(int action, VOBase response) {

		switch (action) {
			// 40 is the action code initCommentListThread sends when it fetches this worker's
			// comments.
			case 40:

				if (response.resultCode.equals("200")) {
					VOCommentList vo = (VOCommentList) response;
					// The response replaces the whole list; updateCommentList rebuilds the adapter
					// and the count from it.
					list = vo.data;

					updateCommentList();
				} else {
					showToast(response.resultMessage);
				}

				dismissLoading();

				break;
		}

	}

	public void initCommentListThread() {
		// The worker object itself is the request: token and worker_id are written into it, and
		// then the whole object is serialised with Gson.
		worker.token = ParamUtils.getToken();
		worker.worker_id = worker._id;
		// Without a token no request is made and the list stays as it was.
		if (!worker.token.equals("")) {
			String request_JsonObject = new Gson().toJson(worker);
			LogUtil.e(TAG, "request_JsonObject=" + request_JsonObject);
			mHttpReq.execute(this, 40, request_JsonObject);
		}
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_ADD_ADDRESS:
				if (resultCode == RESULT_OK) {
					initCommentListThread();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_detail);
		mScrollListView = (ListView) findViewById(R.id.listView);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View pView = inflater.inflate(R.layout.activity_worker_detail_header, null);
		// The header holds the worker fields, so they are looked up from pView rather than the
		// activity; only button_starfix is found on the activity.
		mScrollListView.addHeaderView(pView);
		mScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// showButton stays false when the extra is absent; it decides whether button_starfix
			// is visible.
			showButton = bundle.getBoolean("showButton", false);
			worker = (VOWorker) bundle.getSerializable(VOWorker.class.getName());
		}
		textView_realname = (TextView)pView.findViewById(R.id.textView_realname);
		textView_mobile = (TextView)pView.findViewById(R.id.textView_mobile);
		textView_worktype = (TextView)pView.findViewById(R.id.textView_worktype);
		textView_servicetime = (TextView)pView.findViewById(R.id.textView_servicetime);
		textView_worktime = (TextView)pView.findViewById(R.id.textView_worktime);
		textView_sertificate_count = (TextView)pView.findViewById(R.id.textView_sertificate_count);
		textView_introduce = (TextView)pView.findViewById(R.id.textView_introduce);
		textView_city = (TextView)pView.findViewById(R.id.textView_city);
		ratingBar_star = (RatingBar)pView.findViewById(R.id.ratingBar_star);
		linealayout_introduce = (LinearLayout)pView.findViewById(R.id.linealayout_introduce);
		textView_comment_count = (TextView)pView.findViewById(R.id.textView_comment_count);

		setActionBarTitle("师傅详情");
		// Falls back to placeholder text when apply_object or real_name is null or empty.
		textView_realname.setText(worker.apply_object != null && worker.apply_object.real_name != null && !worker.apply_object.real_name.equals("") ? worker.apply_object.real_name : "无真实姓名");
		StringBuffer sb = new StringBuffer();
		if (worker.work_type_list != null && worker.work_type_list.size() >= 1) {
			// Type names are joined with '|', so [A, B, C] gives "A|B|C"; a null or empty list
			// shows a placeholder instead.
			for (int i = 0; i < worker.work_type_list.size(); i++) {
				sb.append(worker.work_type_list.get(i).name);
				if (i != worker.work_type_list.size() - 1) {
					sb.append("|");
				}
			}
		} else {
			sb.append("无工种");
		}
		textView_worktype.setText(sb.toString());
		textView_mobile.setVisibility(View.GONE);
		textView_servicetime.setText(worker.service_count + "次");
		// The start_work_time value goes through WorkTimeUtil.getWorkYears and is shown with a
		// unit suffix.
		textView_worktime.setText(WorkTimeUtil.getWorkYears(worker.start_work_time) + "年");
		// A worker without apply_object (as for the name above) has no certificates.
		if (worker.apply_object != null && worker.apply_object.images_certificate_list.size() > 0) {
			textView_sertificate_count.setText(worker.apply_object.images_certificate_list.size() + "件");
		} else {
			textView_sertificate_count.setText("0件");
		}
		textView_introduce.setText("");
		textView_city.setText(worker.city);

		// comment_star is parsed as a float, so "4.5" gives 4.5 and null or empty gives 0;
		// non-numeric text throws NumberFormatException.
		float rating = worker.comment_star != null && worker.comment_star.length() >= 1 ? Float.parseFloat(worker.comment_star) : 0;
		ratingBar_star.setRating(rating);

		linealayout_introduce.setVisibility(View.GONE);

		// Needs worker, which is set from the extras above; the list stays empty until action 40
		// returns.
		initCommentListThread();

		findViewById(R.id.button_starfix).setVisibility(showButton ? View.VISIBLE : View.GONE);
		findViewById(R.id.button_starfix).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
			}
		});
	}

	boolean showButton = false;

	void updateCommentList() {
		// A fresh adapter is built on each update, and the header count uses the list size; for
		// example, three comments show 服务评价(3).
		mCommentListAdapter = new CommentListAdapter(this, list, true);
		mScrollListView.setAdapter(mCommentListAdapter);
		textView_comment_count.setText("服务评价(" + list.size() + ")");
	}

}
