/*
 * Shows a recommendation screen in one of two modes, chosen by the "isUserOrShifu" int extra. User
 * mode shows one QR image and fetches its URL from the server with request type 53. The other mode
 * shows a second barcode image and the other layout, and makes no request. Each response callback
 * dismisses the loading dialog that requestRecommendQr opened.
 */
package com.cydelio.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.Bean;
import com.cydelio.model.RecommendRes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Activity_RecmendUserAndShifu extends ActionBaseActivity {

	private ImageView barcodeImage,shifuBarcodeImage;
	private LinearLayout recommendUserLayout,recommendShifuLayout;
	private TextView showText;
	private int shifuType = 0;
	/**
	 * Value 1 is both the default for the extra and the value it is compared with, so a missing
	 * extra selects user mode.
	 */
	private int userType = 1;
	
	private void initViews() {

		barcodeImage = (ImageView)findViewById(R.id.img_barcode);
		showText = (TextView)findViewById(R.id.show_text);
		shifuBarcodeImage = (ImageView)findViewById(R.id.img_shifu_barcode);
		
		recommendUserLayout = (LinearLayout) findViewById(R.id.ll_recommend_user);
		recommendShifuLayout = (LinearLayout) findViewById(R.id.ll_recommend_shifu);
		
		// For example, an extra of 1 or no extra selects user mode, while 0 or any other value
		// selects the other mode.
		if (getIntent().getIntExtra("isUserOrShifu", userType) == userType) {
			
			setActionBarTitle("推荐用户");
			
			barcodeImage.setVisibility(View.VISIBLE);
			shifuBarcodeImage.setVisibility(View.GONE);
			recommendUserLayout.setVisibility(View.VISIBLE);
			recommendShifuLayout.setVisibility(View.GONE);
			
			showText.setText("扫码关注");
			requestRecommendQr();
			
		}else {
			setActionBarTitle("推荐师傅");
			
			barcodeImage.setVisibility(View.GONE);
			shifuBarcodeImage.setVisibility(View.VISIBLE);
			recommendUserLayout.setVisibility(View.GONE);
			recommendShifuLayout.setVisibility(View.VISIBLE);
			
			showText.setText("扫码下载e修哥APP");
		}
	}

	private void requestRecommendQr() {
		// This dialog is closed by dismissLoading in OnComplete, OnCompleteNew or OnLoginError,
		// whichever callback answers.
		showLoading("正在加载");
		Bundle bundle = new Bundle();
		// The bundle is empty. Type 53 is what OnCompleteNew matches to route the response.
		mHttpReq.execute(Activity_RecmendUserAndShifu.this, 53, bundle);
	}

	@Override
	public void OnComplete(int methodType, VOBase vobase) {
		super.OnComplete(methodType, vobase);
		dismissLoading();
	}
	
	@Override
	public void OnCompleteNew(int methodType, Bean bean) {
		dismissLoading();
		switch (methodType) {
		case 53:
			// Only error "0" counts as success. Any other value leaves the image view empty, with
			// no message shown.
			if (bean.error.equals("0")) {
				
				// This cast assumes that a type-53 response is always built as RecommendRes.
				String url = ((RecommendRes)bean).data.url;
				Log.d("dev", "url："+url);
				// The image is cached in memory and on disk. RGB_565 decodes at 2 bytes per pixel
				// instead of 4, which is enough for a QR code since it needs no alpha.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
				ImageLoader.getInstance().displayImage(url, barcodeImage, options);
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void OnLoginError(int methodType, VOBase vobase) {
		super.OnLoginError(methodType, vobase);
		dismissLoading();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which looks up views and may start the request.
		setContentView(R.layout.activity_recmenduserandshifu);
		
		initViews();
		
	}

}
