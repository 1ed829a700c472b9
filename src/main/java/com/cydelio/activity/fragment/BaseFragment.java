/*
 * Abstract base for the app's fragments. onCreate keeps the hosting activity as the context and
 * creates an HttpReq that reports back to this fragment through the IHttpReqListener callbacks.
 * onCreateView inflates the subclass layout and then lets the subclass look up its views, and
 * setUserVisibleHint forwards every visibility change to onFragmentSelected or
 * onFragmentUnselected. The waiting dialog, toast, view lookup and date formatting helpers are
 * shared by subclasses. Here only the login error callback acts, so subclasses override the server
 * callbacks they use.
 */
package com.cydelio.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvanex.model.VOBase;
import com.cydelio.http.HttpReq;
import com.cydelio.iface.IHttpReqListener;
import com.cydelio.model.Bean;
import com.cydelio.view.LoadingBar;
import com.cydelio.view.WaitingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseFragment extends Fragment implements IHttpReqListener {
	public static final int RESULT_CANCELED = 0;
	public static final int RESULT_OK = 1;
	protected Context mContext;
	private View view;		//当前视图
	private WaitingDialog mWaitingDialog;	//等待框
	
	protected boolean isInitEnd = false;//界面是否初始化完毕
	protected boolean isStart;	//判断是否是首次切换到此页面
	protected HttpReq mHttpReq;
	protected LoadingBar mLoadingBar;//加载进度条
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	// Activity回调函数
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		
		// HttpReq gets this fragment as its listener, so replies arrive in OnComplete,
		// OnCompleteNew or OnLoginError below; it exists only from onCreate onward.
		mHttpReq = new HttpReq(this);
	}

	// Fragment绑定视图对象
	@Override
	public View onCreateView(LayoutInflater layout, ViewGroup parent,
			Bundle savedInstanceState) {
		// view must be assigned before initViews runs, because subclasses call findViewById there,
		// and that reads view.
		view = layout.inflate(getLayoutId(), parent, false);
		initViews(layout);
		return view;
	}

	// Activity回调函数
	@Override
	public void onPause() {
		super.onPause();
	}

	// Activity回调函数
	@Override
	public void onResume() {
		super.onResume();
	}

	// 设置Activity返回结果
	protected void setResult(int resultCode) {
		getActivity().setResult(resultCode);
	}

	// Activity结束事件处理
	protected void finish() {
		getActivity().finish();
	}

	// 重载此函数，返回布局资源ID
	protected abstract int getLayoutId();

	// 重载此函数，查找该布局的所有视图
	protected abstract void initViews(LayoutInflater layout);

	// 重载此函数，当前Fragment被选中
	protected abstract void onFragmentSelected();

	// 重载此函数，当前Fragment被取消选中
	protected abstract void onFragmentUnselected();

	// 当Fragment被显示或取消
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The new value is not compared with the previous one, so subclasses get a select or
		// unselect call on every invocation.
		if (isVisibleToUser)
			onFragmentSelected();
		else
			onFragmentUnselected();
	}

	// 显示等待对话框
	protected void showWaitingDialog() {
		showWaitingDialog(-1);
	}

	// 显示等待对话框
	protected void showWaitingDialog(int resid) {
		// The dialog is built once and then reused, so the resid of the first call sticks:
		// showWaitingDialog() followed by showWaitingDialog(r) still shows the dialog built with
		// -1.
		if (mWaitingDialog == null)
			mWaitingDialog = new WaitingDialog(mContext, false, resid);
		mWaitingDialog.show();
	}

	// 取消等待对话框
	protected void dismissWaitingDialog() {
		// Does nothing when no dialog has been shown yet.
		if (mWaitingDialog != null)
			mWaitingDialog.dismiss();
	}

	// 查找ID对应对象
	protected View findViewById(int resId) {
		// Works only after onCreateView has assigned view; before that, view is null.
		return view.findViewById(resId);
	}

	// 显示提示消息
	protected void showToast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	//UI更新
	public void update() {
		
	}

	//格式化时间为 08-04 07:12
	protected String formatDateTime(long time) {
		// A time of 0 gives an empty string; any other epoch-millisecond value is formatted in the
		// device's default time zone.
		return (0 == time ? "" : mDateFormat.format(new Date(time)));
	}
	
	/**
	 * 服务器请求返回
	 * @param reqid
	 * @param reqbase
	 */
	@Override
	public void OnComplete(int reqid, VOBase reqbase) {
		
	}

	/**
	 * 服务器请求返回(最新)
	 * @param reqid
	 * @param reqbean
	 */
	@Override
	public void OnCompleteNew(int reqid, Bean reqbean) {
		
	}

	/**
	 * 登入错误信息
	 * @param reqid
	 * @param reqbase
	 */
	@Override
	public void OnLoginError(int reqid, VOBase reqbase) {
		// Shows the server's resultMessage as a short toast.
		showToast(reqbase.resultMessage);
	}

}
