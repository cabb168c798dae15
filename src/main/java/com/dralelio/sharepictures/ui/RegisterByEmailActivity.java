/*
 * Registers an account by email address. The register button validates the email and password and
 * hashes the password with MD5. It then sends a register request with IdType "2" and IsActive "0".
 * On success it sends a verification mail using the tokenUid currently in preferences. When that
 * also succeeds, it saves the email and the hashed password as the login credentials and opens
 * VerifyMailActivity.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.RegisterTask;
import com.dralelio.sharepictures.httprequest.SendVerEmailTask;
import com.dralelio.sharepictures.utils.GetStrType;
import com.dralelio.sharepictures.utils.MD5Util;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.util.Map;

public class RegisterByEmailActivity extends BaseActivity implements
		OnClickListener {

	private EditText et_emial;
	private EditText et_password;
	private Button btn_register;
	private ImageButton ib_agreement;

	/**
	 * Holds the typed plain password only for validation; the request uses pwd, which holds its
	 * MD5 digest.
	 */
	String password;

	private String email;
	private String pwd;

	/**
	 * 获取用户协议
	 */
	private void getAgreement() {
		Intent intent = new Intent(context, AgreementActivity.class);
		startActivity(intent);
	}

	/**
	 * Checks run in order and stop at the first failure, which shows a toast and returns false.
	 * The email must pass isEmail, the password must have at least 6 characters (for example
	 * "abc12" fails the length check), isPasswordStandard must return false, and the MD5 encoding
	 * must not throw.
	 */
	private boolean preRegisterByEmail() {
		boolean isBE = false;
		email = et_emial.getText().toString();
		if (!GetStrType.isEmail(email)) {
			ToastUtil.show(context, R.string.email_not_correct);
		} else {
			password = et_password.getText().toString();
			if (password.isEmpty() || password.length() < 6) {
				ToastUtil.show(context, R.string.password_error);
			} else {
				if (StringUtil.isPasswordStandard(password)) {
					ToastUtil.show(context, R.string.pwd_standard);
				} else {
					try {
						// isBE becomes true only after encoding succeeds, so an exception here
						// blocks registration.
						pwd = MD5Util.encode(password);
						isBE = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return isBE;
	}

	/**
	 * 注册
	 */
	private void registerByEmail() {
		if (preRegisterByEmail()) {
			startRegister(email, pwd);
		}
	}

	private void setView() {
		et_emial = (EditText) findViewById(R.id.et_email);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		ib_agreement = (ImageButton) findViewById(R.id.ib_agreement);
		ib_agreement.setOnClickListener(this);
		int screenWidth = getScreenWidth();
		// 按 720 宽的设计尺寸等比缩放
		ViewGroup.LayoutParams layoutParams = ib_agreement.getLayoutParams();
		// Multiplying before dividing keeps integer precision: on a 1080-wide screen the width is
		// 623*1080/720 = 934 and the height is 21*1080/720 = 31, with fractions truncated.
		layoutParams.width = 623 * screenWidth / 720;
		layoutParams.height = 21 * screenWidth / 720;
		ib_agreement.setLayoutParams(layoutParams);
	}

	/**
	 * 开始注册
	 */
	private void startRegister(final String email, final String pwd) {
		JSONObject jsObject = new JSONObject();
		jsObject.put("Uid", email);
		jsObject.put("IdType", "2");
		jsObject.put("Pswd", pwd);
		jsObject.put("IsActive", "0");
		jsObject.put("Uid", email);
		String url = "https://api.photoapp.example/v1/".concat("user.register.php");
		ProgressDialogUtils.show(context);
		RegisterTask task = new RegisterTask(context, url, jsObject);
		task.start(new RequestCallBack() {

			@Override
			public void onLoaderFail() {
			}

			@Override
			public void onLoaderFinish(Map<String, Object> response) {
				// Read inside the callback, so it reflects what preferences hold once the register
				// request has finished.
				String tokenUid = MyPreferencesHelper.getInstance()
						.getStringValue("tokenUid");
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("TokenUid", tokenUid);
				jsonObject2.put("MailAddr", email);
				SendVerEmailTask task = new SendVerEmailTask(context,
						jsonObject2);
				// Only when both requests succeed is the user told of success and moved on; a
				// failure in either leaves the form on screen.
				task.start(new RequestCallBack() {

					@Override
					public void onLoaderFail() {
					}

					@Override
					public void onLoaderFinish(Map<String, Object> response) {
						ToastUtil.show(context, "注册成功");
						MyPreferencesHelper.getInstance().setUpString(
								"loginName", email);
						MyPreferencesHelper.getInstance().setUpString(
								"loginPwd", pwd);
						Intent i = new Intent(context,
								VerifyMailActivity.class);
						startActivity(i);
						finish();
					}
				});
			}
		});
	}

	@Override
	protected void configTitleView() {
		setCenterText(R.string.title_register_by_email, 0, 0);
		setAllBackgroundResource(R.drawable.background_activity_list);
		clearTitleBackgroundColor();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_byemail);
		// Set before setView and before any task is built, since the tasks, toasts and progress
		// dialog all take this context.
		context = this;

		setView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			registerByEmail();
			break;
		case R.id.ib_agreement:
			getAgreement();
			break;
		default:
			break;
		}
	}
}
