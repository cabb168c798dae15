/*
 * Shows the start screen with buttons for email registration, phone registration and login. The
 * buttons are sized from a screen width saved in preferences. When the stored "autoLogin" flag is
 * true, the login activity opens as soon as the screen is created.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;

/**
 * 
 * @ClassName: MenuActivity
 * @Description: 初始界面，有注册和登陆按钮
 * 
 */
public class MenuActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_register_by_email;
	private ImageButton btn_register_by_phone;
	private ImageButton btn_login;

	private void setData() {

		/**
		 * 获取自动登录
		 */
		boolean autoLogin = MyPreferencesHelper.getInstance()
				.getBoolValueDefault("autoLogin", false);

		/**
		 * 判断是否自动登录
		 */
		if (autoLogin) {
			// This screen is not finished, so it stays underneath the login activity.
			startActivityToLoginActivity();// 如果自动登录，直接跳转至登录页面。
		}

	}

	/**
	 * 按保存的屏幕宽度设置控件大小（基准720，宽500，高80）
	 * 
	 * @param v
	 */
	private void setParams(View v) {
		int width = MyPreferencesHelper.getInstance()
				.getIntValue("width");
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		// On a 1080 width: 500*1080/720 = 750 by 80*1080/720 = 120 pixels. A stored width of 0
		// gives zero-size buttons, and the cast requires the button's parent to be a LinearLayout.
		params.width = 500 * width / 720;
		params.height = 80 * width / 720;
		v.setLayoutParams(params);
	}

	private void setView() {

		btn_register_by_email = (ImageButton) findViewById(R.id.btn_register_by_email);
		btn_register_by_phone = (ImageButton) findViewById(R.id.btn_register_by_phone);
		btn_login = (ImageButton) findViewById(R.id.btn_login);

		btn_register_by_email.setOnClickListener(this);
		btn_register_by_phone.setOnClickListener(this);
		btn_login.setOnClickListener(this);

		setParams(btn_register_by_email);
		setParams(btn_register_by_phone);
		setParams(btn_login);

	}

	private void startActivityEmailRegister() {

		startActivity(new Intent(context,
				RegisterByEmailActivity.class));
	}

	private void startActivityPhoneRegister() {
		startActivity(new Intent(context,
				RegisterByPhoneActivity.class));
	}

	private void startActivityToLoginActivity() {
		startActivity(new Intent(context, LoginActivity.class));
	}

	@Override
	protected void configTitleView() {
		hasHeadTitle = false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_by_email: // 用邮箱注册
			startActivityEmailRegister();
			break;
		case R.id.btn_register_by_phone: // 用手机注册
			startActivityPhoneRegister();
			break;
		case R.id.btn_login: // 登录
			startActivityToLoginActivity();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		// context must be set before setData, whose launch helpers build Intents from it.
		context = this;

		setView();
		setData();
	}

}
