/*
 * Registers an account by phone number with an SMS code. The code button first runs an existence
 * check through TestUserHasExitTask. Only if that succeeds does it validate the number, disable
 * the button and request a code with Template REG. A successful code request starts a 180-second
 * countdown and sets hasVerificationCode. The register button then validates the form, hashes the
 * password and sends IdType "1", IsActive "1" and the code. On success it saves the credentials
 * and opens LoginActivity.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.dralelio.sharepictures.httprequest.TestUserHasExitTask;
import com.dralelio.sharepictures.httprequest.VerificationCodeTask;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.GetStrType;
import com.dralelio.sharepictures.utils.MD5Util;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.util.Map;

public class RegisterByPhoneActivity extends BaseActivity implements
		OnClickListener {

	private EditText et_phone;
	private EditText et_pwd;
	private EditText et_verification;
	/**
	 * Package-private because TimeCount reaches it through the activity reference to change its
	 * text and clickability.
	 */
	Button btn_verification;
	private Button btn_register;
	private ImageButton ib_agreement;

	private int AGREEMENT_CODE = 1;

	String password;

	private String phoneNum;
	private String pwd;
	private String verifyCode;

	/**
	 * Built in onCreate; it must exist before a code request succeeds, since the success callback
	 * starts it.
	 */
	TimeCount timeCount;
	/**
	 * Set only by a successful code request and then stays true; registration is refused until it
	 * is set.
	 */
	boolean hasVerificationCode = false;

	/**
	 * 获取用户协议
	 */
	private void getAgreement() {
		Intent intent = new Intent(context, AgreementActivity.class);
		startActivity(intent);
	}

	/**
	 * The button is disabled before the request so it cannot be pressed twice. A failed request
	 * enables it again at once; after a success the countdown keeps it disabled until onFinish.
	 */
	final void getVerificationCode() {
		phoneNum = et_phone.getText().toString();
		if (!GetStrType.isMobileNO(phoneNum)) {
			ToastUtil.show(context, R.string.phone_not_correct);
		} else {
			btn_verification.setClickable(false);
			final JSONObject jsonObject = new JSONObject();
			jsonObject.put("PhoneNum", phoneNum);
			jsonObject.put("Template", "REG");
			String url = "https://api.photoapp.example/v1/".concat("user.sendcode.php");
			ProgressDialogUtils.show(context);
			VerificationCodeTask verificationCodeTask = new VerificationCodeTask(
					context, url, jsonObject);
			verificationCodeTask.start(new RequestCallBack() {

				@Override
				public void onLoaderFinish(Map<String, Object> response) {
					timeCount.start();
					hasVerificationCode = true;
				}

				@Override
				public void onLoaderFail() {
					btn_verification.setClickable(true);
				}
			});
		}

	}

	/**
	 * Does not validate the number itself; the format check happens in getVerificationCode, which
	 * runs only after this request succeeds. A failed check stops the flow with no further action
	 * here.
	 */
	private void perVerificationCode() {
		ConstantValue.closeKeyboard(this);
		phoneNum = et_phone.getText().toString();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Uid", phoneNum);
		jsonObject.put("Pswd", "***");
		TestUserHasExitTask task = new TestUserHasExitTask(context, jsonObject);
		task.start(new RequestCallBack() {

			@Override
			public void onLoaderFinish(Map<String, Object> response) {
				getVerificationCode();
			}

			@Override
			public void onLoaderFail() {
			}
		});

	}

	/**
	 * Checks run in order and stop at the first failure, which shows a toast and returns false. A
	 * code must have been requested, the number must pass isMobileNO, the password needs at least
	 * 6 characters, isPasswordStandard must return false, and the code field must not be empty.
	 */
	private boolean preRegisterByPhone() {
		boolean isBE = false;

		if (!hasVerificationCode) {
			ToastUtil.show(context, R.string.get_verification_code);
		} else {
			phoneNum = et_phone.getText().toString();
			if (!GetStrType.isMobileNO(phoneNum)) {
				ToastUtil.show(context, R.string.phone_not_correct);
			} else {
				password = et_pwd.getText().toString();
				if (password.isEmpty() || password.length() < 6) {
					ToastUtil.show(context, R.string.password_error);
				} else {
					if (StringUtil.isPasswordStandard(password)) {
						ToastUtil.show(context, R.string.pwd_standard);
					} else {
						try {
							pwd = MD5Util.encode(password);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Kept in a field because startRegister reads verifyCode from the field
						// rather than from a parameter.
						verifyCode = et_verification.getText().toString();
						if (verifyCode.isEmpty()) {
							ToastUtil.show(context,
									R.string.verification_code_not_null);
						} else {
							isBE = true;
						}
					}
				}
			}
		}
		return isBE;
	}

	/**
	 * 注册
	 */
	private void registerByPhone() {
		if (preRegisterByPhone()) {
			startRegister(phoneNum, pwd);
		}

	}

	private void setView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_verification = (EditText) findViewById(R.id.et_verification);
		btn_verification = (Button) findViewById(R.id.btn_verification);
		btn_verification.setOnClickListener(this);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		ib_agreement = (ImageButton) findViewById(R.id.ib_agreement);
		ib_agreement.setOnClickListener(this);
		int screenWidth = getScreenWidth();
		// 按 720 宽的设计尺寸等比缩放
		ViewGroup.LayoutParams layoutParams = ib_agreement.getLayoutParams();
		layoutParams.width = 623 * screenWidth / 720;
		layoutParams.height = 21 * screenWidth / 720;
		ib_agreement.setLayoutParams(layoutParams);
	}

	/**
	 * 开始注册
	 */
	private void startRegister(final String phoneNum, final String pwd) {
		// The stored login password is the MD5 digest held in pwd, and LoginActivity is opened
		// next rather than the main screen.
		ProgressDialogUtils.show(context);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Uid", phoneNum);
		jsonObject.put("IdType", "1");
		jsonObject.put("Pswd", pwd);
		jsonObject.put("IsActive", "1");
		jsonObject.put("VerifyCode", verifyCode);
		String url = "https://api.photoapp.example/v1/".concat("user.register.php");
		RegisterTask task = new RegisterTask(context, url, jsonObject);
		task.start(new RequestCallBack() {

			@Override
			public void onLoaderFinish(Map<String, Object> response) {
				ToastUtil.show(context, "注册成功");
				MyPreferencesHelper.getInstance().setUpString(
						"loginName", phoneNum);
				MyPreferencesHelper.getInstance().setUpString(
						"loginPwd", pwd);
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
				finish();
			}

			@Override
			public void onLoaderFail() {
			}
		});
	}

	@Override
	protected void configTitleView() {
		setCenterText(R.string.title_register_by_phone, 0, 0);
		setAllBackgroundResource(R.drawable.background_activity_list);
		clearTitleBackgroundColor();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_byphone);
		context = this;
		// 180000 ms with 1000 ms ticks gives about 180 ticks. onTick shows whole seconds left, for
		// example 45500 ms is shown as "45秒".
		timeCount = new TimeCount(this, 180000, 1000);
		setView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			ConstantValue.closeKeyboard(RegisterByPhoneActivity.this);
			registerByPhone();
			break;
		case R.id.ib_agreement:
			ConstantValue.closeKeyboard(RegisterByPhoneActivity.this);
			getAgreement();
			break;
		case R.id.btn_verification:
			perVerificationCode();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-sends registration with the phoneNum and pwd values kept from the last validation,
		// only for request code 1 with result code 1.
		if (requestCode == AGREEMENT_CODE) {
			if (resultCode == 1)
				startRegister(phoneNum, pwd);
		}
	}

	/**
	 * An inner class that still takes an explicit activity reference and uses it to reach the code
	 * button. onTick keeps the button disabled and shows the seconds left; onFinish enables it
	 * again with retry text.
	 */
	class TimeCount extends CountDownTimer {
		final RegisterByPhoneActivity activity;

		public TimeCount(RegisterByPhoneActivity activity,
				long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.activity = activity;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			activity.btn_verification.setText("重新获取验证码");
			activity.btn_verification.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabling again on every tick keeps the button locked for the whole countdown, even
			// if something made it clickable in the meantime.
			activity.btn_verification.setClickable(false);
			activity.btn_verification.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
