/*
 * Supplies a shared frame for the app's screens. onCreate inflates a base layout holding a title
 * bar and a content frame, registers the activity with AppManager, binds the title views and then
 * lets the subclass configure the title through configTitleView. The overridden setContentView
 * places each subclass layout inside that frame, so subclasses call it only after super.onCreate.
 */
package com.dralelio.sharepictures.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.utils.AppManager;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.umeng.a.b_2;

/**
 * 用于处理通用操作,建议所有Activity都继承此类
 * 
 * 
 */
public abstract class BaseActivity extends Activity {

	static final String TAG = BaseActivity.class.getSimpleName();

	public Toast t;

	public ProgressDialog pd = null;
	protected boolean mStop = false;
	protected boolean mDestroy = false;
	/**
	 * These three flags are read by initTitleView during onCreate, so a subclass changes them
	 * inside configTitleView, which runs just before they are applied.
	 */
	protected boolean hasHeadTitle = true; // 默认显示头部导航
	protected boolean hasLeftButton = true; // 默认显示头部左边按钮
	protected boolean hasRightButton = true; // 默认显示头部右边按钮
	protected ImageView btn_left;
	protected LinearLayout btn_left_info;
	public View rl_head;
	public ImageView btn_right;
	public TextView tv_center;
	protected TextView tv_right;
	protected Context context;
	protected LayoutInflater mInflater;
	protected View mRoot;

	private LinearLayout base_main;
	private FrameLayout content_layout;


	/**
	 * Returns true only when the connectivity service exists, an active network is present and
	 * connected, and its state is CONNECTED; any exception is logged and reported as not
	 * connected.
	 */
	public static boolean isConnect(Context context) {

		try {

			ConnectivityManager connectivity = (ConnectivityManager) context

			.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity != null) {

				// 获取网络连接管理的对象

				NetworkInfo info = connectivity.getActiveNetworkInfo();

				if (info != null && info.isConnected()) {

					// 判断当前网络是否已经连接

					if (info.getState() == NetworkInfo.State.CONNECTED) {

						return true;
					}

				}

			}

		} catch (Exception e) {

			Log.e("ConnectedError", e.toString());

		}       

		return false;

	}

	private boolean hasHead() {
		return hasHeadTitle;
	}

	private boolean hasLeftBtn() {
		return hasLeftButton;
	}

	/**
	 * Besides answering, hides the right text view whenever the image button is to be shown.
	 */
	private boolean hasRightBtn() {
		if (hasRightButton) {
			tv_right.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	protected int getScreenWidth() {
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	protected int getScreenHeight() {
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * Runs after setView, since initTitleView uses the views it found; the mInflater set here is
	 * what setContentView needs for subclass layouts.
	 */
	private void setData() {
		context = this;
		mInflater = getLayoutInflater();
		MyPreferencesHelper.getInstance().init(this.getApplicationContext());
		initTitleView();

		// 保存屏幕的宽和高
		MyPreferencesHelper.getInstance().setUpInt("width", getScreenWidth());
		MyPreferencesHelper.getInstance()
				.setUpInt("height", getScreenHeight());

	}

	private void setView() {
		content_layout = (FrameLayout) findViewById(R.id.content_layout);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(onImgClickListener);
		btn_right = (ImageView) findViewById(R.id.btn_right);
		rl_head = findViewById(R.id.rl_head);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_right.setOnClickListener(onImgClickListener);
		btn_left_info = (LinearLayout) findViewById(R.id.btn_left_info);
		base_main = (LinearLayout) findViewById(R.id.rl_main);
		 rl_head.setBackgroundColor(Color.parseColor("#333333"));
	}

	protected void activityFinish() {
		try {
			AppManager.getAppManager().finishAllActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void activityOtherFinish(Activity activity) {
		try {
			AppManager.getAppManager().finishOtherActivity(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * configTitleView runs first so a subclass can change the flags, then each flag shows or hides
	 * its part of the title bar. When hasRightButton is true, a setRightText made inside
	 * configTitleView is undone here, because hasRightBtn hides the text view.
	 */
	protected void initTitleView() {
		configTitleView();

		if (hasLeftBtn()) {
			btn_left_info.setVisibility(View.VISIBLE);
		} else {
			btn_left_info.setVisibility(View.GONE);
		}

		if (hasRightBtn()) {
			btn_right.setVisibility(View.VISIBLE);
		} else {
			btn_right.setVisibility(View.GONE);
		}

		if (hasHead()) {
			rl_head.setVisibility(View.VISIBLE);
		} else {
			rl_head.setVisibility(View.GONE);
		}
	}
	/**
	 * 将头部背景设为透明
	 */
	protected void clearTitleBackgroundColor()
	{
		rl_head.setBackgroundColor(Color.parseColor("#00ffffff"));
	}
	protected abstract void configTitleView();
	protected TextView getCenterTextView(){
		return tv_center;
	}

	/**
	 * Only the left button has a case, so a tap on btn_right does nothing unless a subclass sets
	 * its own listener, as AgreementActivity does.
	 */
	private final View.OnClickListener onImgClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_left:
				onLeftBtnClick(view);
				break;
			}
		}

		private void onLeftBtnClick(View view) {
			Log.i(TAG, "onLeftBtnClick()...");
			BaseActivity.this.finish();
			// The size check keeps an empty list from calling remove with index -1.
			if (ConstantValue.activityList.size() != 0) {
				ConstantValue.activityList
						.remove(ConstantValue.activityList.size() - 1);
			}
		}

	};
	/**
	 * 统一设置左边按钮背景
	 */
	protected void setLeftBg(int resid) {
		btn_left.setBackgroundResource(resid);
	}

	/**
	 * 统一设置右边按钮背景
	 */
	protected void setRightBg(int resid) {
		// Switches the right side to the image button, the reverse of setRightText.
		tv_right.setVisibility(View.GONE);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(resid);
	}

	/**
	 * 统一设置总体背景
	 */
	protected void setAllBackgroundResource(int drawable) {
		base_main.setBackgroundResource(drawable);
	}

	/**
	 * 统一设置中间标题由string控制
	 */
	protected void setCenterText(String str, int color, int size) {
		tv_center.setText(str);
		if(color != 0){
			tv_center.setTextColor(color);
		}
		if(size != 0){
			tv_center.setTextSize(size);
		}
	}

	/**
	 * 统一设置中间标题由resource控制
	 */
	protected void setCenterText(int rid, int color, int size) {
		tv_center.setText(rid);
		if(color != 0){
			tv_center.setTextColor(color);
		}
		if(size != 0){
			tv_center.setTextSize(size);
		}
	}

	/**
	 * Shows the text view and hides the image button; colour and size follow the same rule that 0
	 * leaves them unchanged.
	 */
	public void setRightText(String str, int color, int size) {
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(str);
		btn_right.setVisibility(View.GONE);
		if(color != 0){
			tv_right.setTextColor(color);
		}
		if(size != 0){
			tv_right.setTextSize(size);
		}
	}

	public void setRightText(int rid, int color, int size) {
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(rid);
		btn_right.setVisibility(View.GONE);
		if(color != 0){
			tv_right.setTextColor(color);
		}
		if(size != 0){
			tv_right.setTextSize(size);
		}
	}

	/**
	 * 设置view的不可点击,预防多次点击事件,time毫秒后恢复
	 *
	 * @param view
	 * @param time 毫秒
	 */
	protected void setUnableClick(View view, int time) {
		view.setClickable(false);
		Message message = new Message();
		message.obj = view;
		// The Handler gets the view back after time milliseconds, so 500 keeps it unclickable for
		// half a second.
		timeHandler.sendMessageDelayed(message, time);
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the activity
	 * and re-enables the view there.
	 */
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			View view = (View) msg.obj;
			view.setClickable(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base layout is set through super because the override below would add it into
		// content_layout, which is not found yet.
		super.setContentView(R.layout.activity_base);
		AppManager.getAppManager().addActivity(this);
		setView();
		setData();
	}

	@Override
	public void setContentView(int layoutResId) {
		// Inflated without a parent and inserted at index 0 of content_layout; mInflater is set by
		// setData during super.onCreate.
		View mRoot = mInflater.inflate(layoutResId, null);
		content_layout.addView(mRoot, 0);
		this.mRoot = mRoot;
	}

	@Override
	protected void onPause() {
		super.onPause();
		b_2.a(this);
		b_2.b("SplashScreen");
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.b(this);
		b_2.a("SplashScreen");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
