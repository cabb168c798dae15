/*
 * Splash screen that either shows a three-page guide or, after 1.5 seconds, opens MenuActivity or
 * MainActivity. isFirstLogin compares the versionCode saved in preferences with the installed
 * package's versionCode, and any mismatch, including no saved value, shows the guide. The guide's
 * last page has a start button that opens the menu and saves the current version, so the guide is
 * skipped on later launches of the same version. Routing goes through the handler, where message
 * -1 opens the menu and 1 opens the main screen; onDestroy removes pending messages.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.MyViewPagerAdapter;
import com.umeng.a.b_2;

import java.util.ArrayList;

/**
 * 加载的界面，或使用引导的界面
 */
public class LoadingActivity extends BaseActivity {

	/**
	 * Filled by isFirstLogin and saved when the guide's start button is pressed.
	 */
	int currentVersion;
	private LinearLayout ll_dot;
	private ImageView iv_loading, iv_dot1, iv_dot2, iv_dot3;
	private ViewPager vp_loading;

	Handler handler = new Handler() {
		private Intent intent;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				// 转到菜单界面
				intent = new Intent(LoadingActivity.this, MenuActivity.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				// 取消动画
				overridePendingTransition(R.anim.no, R.anim.no);
				finish();
				break;
			}
		};
	};

	/**
	 * 显示加载图片或者加载引导界面
	 */
	private void initShow() {
		if (isFirstLogin()) {
			iv_loading.setVisibility(View.GONE);
			vp_loading.setVisibility(View.VISIBLE);
			ll_dot.setVisibility(View.VISIBLE);
			initViewPager();
		} else {
			// loginSuccess defaults to false, so a user with no saved login is sent to the menu.
			if (MyPreferencesHelper.getInstance().getBoolValueDefault(
					"loginSuccess", false)) {
				handler.sendEmptyMessageDelayed(1, 1500);// 登录成功
			} else {
				handler.sendEmptyMessageDelayed(-1, 1500);// 未登录
			}
		}
	}

	/**
	 * 设置相关布局中的控件
	 */
	private void initView() {
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		vp_loading = (ViewPager) findViewById(R.id.vp_loading);
		ll_dot = (LinearLayout) findViewById(R.id.ll_dot);
		iv_dot1 = (ImageView) findViewById(R.id.iv_dot1);
		iv_dot2 = (ImageView) findViewById(R.id.iv_dot2);
		iv_dot3 = (ImageView) findViewById(R.id.iv_dot3);
	}

	/**
	 * 设置导航轮播图
	 */
	private void initViewPager() {
		ArrayList<View> views = new ArrayList<View>();
		views.add(getLayoutInflater().inflate(R.layout.loading_1, null));
		views.add(getLayoutInflater().inflate(R.layout.loading_2, null));

		View lastImg = getLayoutInflater().inflate(R.layout.loading_3, null);
		ImageView iv_loadStart = (ImageView) lastImg
				.findViewById(R.id.iv_loadStart);
		// Saving the version here, not when the guide is shown, makes the guide return on the next
		// launch if the user never presses start.
		iv_loadStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(-1);
				MyPreferencesHelper.getInstance().setUpInt("versionCode",
						currentVersion);
			}

		});
		views.add(lastImg);

		MyViewPagerAdapter adapter = new MyViewPagerAdapter(vp_loading,
				ll_dot, iv_dot1, iv_dot2);
		adapter.setViews(views);
		vp_loading.setAdapter(adapter);
	}

	/**
	 * 判断是否是第一次登录或者是否更新版本
	 */
	private boolean isFirstLogin() {
		int versionCode = 0;
		// Without a saved key versionCode stays 0, which differs from the installed version, so a
		// fresh install sees the guide.
		if (MyPreferencesHelper.getInstance().sp.contains("versionCode")) {
			versionCode = MyPreferencesHelper.getInstance().getIntValue(
					"versionCode");
		}

		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			currentVersion = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (currentVersion != versionCode) {
			return true;
		} else
			return false;
	}

	/**
	 * 启动界面不显示标题栏
	 */
	@Override
	protected void configTitleView() {
		hasHeadTitle = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		initView();
		initShow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping pending messages keeps a delayed route from starting another activity after
		// this one is gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 进入统计
		b_2.c(this);
		b_2.a(true);
	}

}
