/*
 * Confirmation screen after a decoration booking. onCreate reads the DecorationBean from the
 * intent extra, then fills in the booking number and address. A header button opens customer
 * service, and the finish button closes the screen.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.Bean;
import com.cydelio.model.DecorationBean;

public class Activity_Deroration_succ  extends ActionBaseActivity {

    private TextView maintainTypeView;
    private TextView orderNoView;
    private TextView addressView;
    Button finishButton;
    private DecorationBean decoration;

    private void initViews() {
        maintainTypeView = (TextView)findViewById(R.id.txt_maintain_type);
        orderNoView = (TextView)findViewById(R.id.txt_orderno);
        addressView = (TextView)findViewById(R.id.txt_address);

        // If no bean arrived, the text views keep whatever the layout defines.
        if(decoration != null) {
            DecorationBean vo = decoration;
            maintainTypeView.setText("装修预约");
            orderNoView.setText("订单号码：" + vo.data.no);
            addressView.setText("装修地址：" + vo.data.address);
        }

        finishButton = (Button)findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.btn_finish:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_decoration_succ);

        // button_right is inherited from the base activity and is shown here only to reach
        // customer service.
        button_right.setVisibility(View.VISIBLE);
        button_right.setText("客服");
        button_right.setOnClickListener(new CustomerServiceClickListener(this));

        Intent intent = getIntent();
        // Must run before initViews, which reads decoration to fill in the text.
        decoration = (DecorationBean)intent.getSerializableExtra(DecorationBean.class.getName());
        initViews();
    }

    /**
     * Intentionally empty because this screen sends no requests.
     */
    @Override
    public void OnCompleteNew(int requestCode, Bean serverBean) {

    }
}
