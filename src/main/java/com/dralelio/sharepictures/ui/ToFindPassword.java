/*
 * Resets a forgotten password for the phone number passed in as userName. The verification button
 * first looks up the account's tokenUid, then asks the server to send a code and starts a
 * three-minute countdown on the button. The reset button sends the typed code for checking and,
 * only if that succeeds, validates the new password and sends its MD5 hash with the tokenUid. On
 * success, the name and hash are saved for automatic login and the login screen opens. The reset
 * uses the tokenUid from the lookup, so the verification step must have run first.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.UserToken;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.SearchUsertTask;
import com.dralelio.sharepictures.httprequest.SetPassWordTask;
import com.dralelio.sharepictures.httprequest.VerificationCodeTask;
import com.dralelio.sharepictures.utils.MD5Util;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.util.Map;

/**
 * 修改密码
 */
public class ToFindPassword extends BaseActivity implements View.OnClickListener {
	/**
	 * Package-private so TimeCount can change the button's text and clickability.
	 */
	Button btn_verification;
	private Button btn_reset_pwd;
	private EditText et_verification, et_pwd, et_sure_pwd;
	private TextView tv_phone;
	TimeCount time;
	protected UserToken userToken;
	String userName, password;
	private String surePwd;
	protected String tokenUid;
	protected boolean hasVerification = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_find_password);
		setView();
		setData();
	}

	private void getTokenUid() {
		new SearchUsertTask(userName).start(new RequestCallBack() {
			@Override
			public void onLoaderFinish(Map map) {
				try {
					userToken = (UserToken) map.get("result");
					tokenUid = userToken.getTokenUid();
					// A missing or empty tokenUid stops here, so no code is requested.
					if (tokenUid == null || tokenUid.isEmpty()) {
						ToastUtil.show(context, "获取验证码失败");
					} else {
						getVerificationCode();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoaderFail() {
				ToastUtil.show(context, "获取验证码失败");
			}
		});
	}

	/**
	 * 获取验证码
	 */
	final void getVerificationCode() {
		JSONObject jsonObject = new JSONObject();
		// 设置电话
		jsonObject.put("PhoneNum", userName);
		// 模板选择
		jsonObject.put("Template", "VER");
		String url = "https://api.picshare.example/v1/".concat("user.sendcode.php");
		ProgressDialogUtils.show(context);
		VerificationCodeTask verificationCodeTask = new VerificationCodeTask(context, url, jsonObject);
		verificationCodeTask.start(new RequestCallBack() {
			@Override
			public void onLoaderFinish(Map map) {
				// The countdown starts only after the server accepts the send request, and it
				// keeps the button locked for 180 seconds.
				time.start();
				hasVerification = true;
			}

			@Override
			public void onLoaderFail() {
				// Makes the button clickable again so another code can be requested.
				btn_verification.setClickable(true);
				hasVerification = false;
			}
		});
	}

	/**
	 * 重置密码
	 */
	final void resetPwd() {
		password = et_pwd.getText().toString();
		// The checks run in order and stop at the first failure: at least six characters, then the
		// StringUtil test (a true result stops the reset), then a non-empty confirmation, then an
		// exact match.
		if (password.isEmpty() || password.length() < 6) {
			ToastUtil.show(context, R.string.password_overrun);
		} else {
			if (StringUtil.isPasswordStandard(password)) {
				ToastUtil.show(context, R.string.password_standard);
			} else {
				surePwd = et_sure_pwd.getText().toString();
				if (surePwd.isEmpty()) {
					ToastUtil.show(context, "请确认密码");
				} else {
					if (!password.equals(surePwd)) {
						ToastUtil.show(context, "两次输入密码不一致");
					} else {
						String psw = null;
						try {
							// Only the MD5 hash is sent to the server and later saved.
							psw = MD5Util.encode(password);
						} catch (Exception e) {
							e.printStackTrace();
						}
						JSONObject jsonObject = new JSONObject();
						// 设置微图号
						jsonObject.put("TokenUid", tokenUid);
						// 密码
						jsonObject.put("Pswd", psw);
						SetPassWordTask mSetPassWordTask = new SetPassWordTask(context, jsonObject);
						mSetPassWordTask.start(new RequestCallBack() {
							@Override
							public void onLoaderFinish(Map map) {

								ToastUtil.show(context, "重置密码成功");
								MyPreferencesHelper.getInstance().setUpString("loginName", userName);
								// Saves the hashed value read back from the request JSON, not the
								// typed password.
								MyPreferencesHelper.getInstance().setUpString("loginPwd", jsonObject.getString("Pswd"));
								MyPreferencesHelper.getInstance().setUpBool("autoLogin", true);
								activityOtherFinish(ToFindPassword.this);

								// Opens the login screen and finishes this one, so Back does not
								// return here.
								Intent intent = new Intent(ToFindPassword.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}

							@Override
							public void onLoaderFail() {

							}
						});
					}
				}
			}
		}
	}

	private void setData() {
		// 180000 ms in total at 1000 ms per tick gives one update per second for three minutes.
		time = new TimeCount(this, 180000, 1000);
		// The starting Intent must carry extras with userName; that value is used as the phone
		// number in every request.
		userName = getIntent().getExtras().getString("userName");
		tv_phone.setText(userName);
	}

	private void setView() {
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_verification = (EditText) findViewById(R.id.et_verification);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_sure_pwd = (EditText) findViewById(R.id.et_sure_pwd);
		btn_verification = (Button) findViewById(R.id.btn_verification);
		btn_reset_pwd = (Button) findViewById(R.id.btn_reset_pwd);
		btn_verification.setOnClickListener(this);
		btn_reset_pwd.setOnClickListener(this);
	}

	/**
	 * 验证验证码
	 */
	private void verPassword() {
		String verificationCode = et_verification.getText().toString();
		JSONObject jsonObject = new JSONObject();
		// 设置电话
		jsonObject.put("PhoneNum", userName);
		// 验证码
		jsonObject.put("VerifyCode", verificationCode);
		String url = "https://api.picshare.example/v1/".concat("user.verifycode.php");
		ProgressDialogUtils.show(context);
		// Reuses VerificationCodeTask to check the code; only the URL and JSON differ from the
		// send request.
		VerificationCodeTask verifyCodeTask = new VerificationCodeTask(context, url, jsonObject);
		verifyCodeTask.start(new RequestCallBack() {
			@Override
			public void onLoaderFinish(Map map) {
				// A failed check does nothing, so the new password is validated and sent only
				// after the code is accepted.
				resetPwd();
			}

			@Override
			public void onLoaderFail() {

			}
		});
	}

	@Override
	protected void configTitleView() {
		setCenterText("重设密码", 0, 0);
		setAllBackgroundResource(R.drawable.head_background);
		clearTitleBackgroundColor();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verification:
			getTokenUid();
			break;
		case R.id.btn_reset_pwd:
			verPassword();
			break;
		default:
			break;
		}
	}
}
