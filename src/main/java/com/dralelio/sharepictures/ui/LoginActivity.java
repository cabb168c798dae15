/*
 * Runs the login screen and password recovery. On start, onCreate binds the views and then reads
 * the saved name, password hash and auto-login flag; with all three present it clicks login
 * itself. Login checks the input, MD5-encodes the password, and sends LoginTask. Success saves the
 * credentials and flag, then runs SaveSelfInfoTask, whose callback opens MainActivity or
 * PerfectInfoActivity depending on isProfiled. Recovery first checks the account with
 * TestLoginTask, then either requests a new password by email or opens ToFindPassword for a mobile
 * number.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.LoginTask;
import com.dralelio.sharepictures.httprequest.NewPwdByEmailTask;
import com.dralelio.sharepictures.httprequest.SaveSelfInfoTask;
import com.dralelio.sharepictures.httprequest.TestLoginTask;
import com.dralelio.sharepictures.utils.GetStrType;
import com.dralelio.sharepictures.utils.MD5Util;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.util.Map;

/**
 * @Package com.dralelio.sharepictures.ui
 * @Description: 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_user_name;
	private EditText et_user_pwd;
	private Button btn_login;
	/** 是否完善信息 0：未完善 1：已完善 */
	protected String isProfiled = "0";

	private String url;
	/**
	 * Hashed password shared between startBtnLogin and its success callback, which saves this
	 * value as loginPwd.
	 */
	private String pwd;

	CheckBox cb_login;

	private TextView tv_get_pwd;

	/**
	 * setView must run before initData, because initData fills the views and may call
	 * performClick, which needs the click listener already set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setView();
		initData();
	}


	/**
	 * Email is tested before mobile, so a name matching both patterns takes the email path; a name
	 * matching neither only shows a toast.
	 */
	private void getPwd() {
		String userName = et_user_name.getText().toString();
		if (userName.isEmpty()) {
			ToastUtil.show(context,R.string.msg_not_null_user);
			return;
		}
		if (GetStrType.isEmail(userName)) {
			repuestPwdByEMail(userName);
			return;
		}
		if (GetStrType.isMobileNO(userName)) {
			repuestPwdBySms(userName);
			return;
		}
		ToastUtil.show(context,R.string.msg_user_type);
	}
	final void getPasswordByEmail(final String eMail) {

		JSONObject jsonObjectNBE = new JSONObject();
		jsonObjectNBE.put("MailAddr", eMail);
		ProgressDialogUtils.show(context);
		NewPwdByEmailTask taskNPBE = new NewPwdByEmailTask(context, jsonObjectNBE);
		taskNPBE.start(new RequestCallBack() {

			@Override
			public void onLoaderFinish(Map<String, Object> data) {
				ToastUtil.show(context,R.string.msg_question_email, true);
			}

			@Override
			public void onLoaderFail() {
				ToastUtil.show(context,R.string.msg_new_pwd_err, true);

			}
		});
	}
	/** 请求用手机验证 */
	private void repuestPwdBySms(final String userName) {
		// 检测用户的手机号码是否可用
		JSONObject jsonObject = new JSONObject();
		// The check sends the account name with a fixed password string, and only the success
		// callback continues the flow.
		jsonObject.put("Uid", userName);
		jsonObject.put("Pswd", "***");
		TestLoginTask task = new TestLoginTask(context,jsonObject);
		task.start(new RequestCallBack() {

			@Override
			public void onLoaderFinish(Map<String, Object> data) {
				// 测试通过后
				Intent intent = new Intent(LoginActivity.this, ToFindPassword.class);
				// ToFindPassword receives the mobile number under the extra key "userName".
				intent.putExtra("userName", userName);
				startActivity(intent);
			}

			@Override
			public void onLoaderFail() {

			}
		});
	}

	/** 请求用邮箱验证 */
	private void repuestPwdByEMail(final String eMail) {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Uid", eMail);
		jsonObject.put("Pswd", "***");
		final TestLoginTask task = new TestLoginTask(context, jsonObject);
		task.start(new RequestCallBack() {

			@Override
			public void onLoaderFinish(Map<String, Object> data) {
				// 测试邮箱成功后
				getPasswordByEmail(eMail);
			}

			@Override
			public void onLoaderFail() {

			}
		});
	}

	/**
	 * 读取SP中的已经保存的用户名和自动登录状态：，，并且在有自动登录时拥有自动登录的能力
	 */
	private void initData() {
		String userName = MyPreferencesHelper.getInstance().getStringValue("loginName");
		String userPwd = MyPreferencesHelper.getInstance().getStringValue("loginPwd");
		boolean autoLogin = MyPreferencesHelper.getInstance().getBoolValueDefault("autoLogin", false);
		cb_login.setChecked(autoLogin);
		// The password is restored only when a name is saved and autoLogin is on; the restored
		// value is the stored MD5 hash, which startBtnLogin recognises and sends unchanged.
		if(!userName.isEmpty()) {
			et_user_name.setText(userName);
			if(!userPwd.isEmpty() && autoLogin) {
				et_user_pwd.setText(userPwd);
				// performClick dispatches to onClick, which calls startBtnLogin at once, so
				// auto-login starts during onCreate.
				btn_login.performClick();
			}
		}
	}



	/* 提取视图初始化方法 */
	private void setView() {
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_user_pwd = (EditText) findViewById(R.id.et_user_pwd);

		btn_login = (Button) findViewById(R.id.btn_login);
		// The button and the recovery link share this activity as listener, and onClick tells them
		// apart by view id.
		btn_login.setOnClickListener(this);

		cb_login = (CheckBox) findViewById(R.id.cb_login);

		// 找回密码
		tv_get_pwd = (TextView) findViewById(R.id.tv_get_pwd);
		tv_get_pwd.setOnClickListener(this);
	}


	@Override
	protected void configTitleView() {
		setCenterText(R.string.tx_title_login, 0, 0);
		setAllBackgroundResource(R.drawable.ic_title_register);
		clearTitleBackgroundColor();
	}

	/* 出错或成功的跳转 */
	final void startActivityWhilePassed() {
		activityOtherFinish(this);
		startActivity(new Intent(context, MainActivity.class));
		// finish removes the login screen after MainActivity is started. The refuse path below
		// does not call it, so login stays on the back stack there.
		finish();
	}

	/* 出错或成功的跳转 */
	final void startActivityWhileRefuse() {
		startActivity(new Intent(context, PerfectInfoActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			try {
				// Any exception from the login flow is only printed, and the screen stays as it
				// was.
				startBtnLogin();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_get_pwd:
			getPwd();
			break;
		default:
			break;
		}

	}


	private void startBtnLogin() {
		final String name = et_user_name.getText().toString();
		if (!GetStrType.isEmail(name) && !GetStrType.isMobileNO(name)) {
			ToastUtil.show(context, R.string.msg_user_type);
			return;
		}
		final String pwd = et_user_pwd.getText().toString();
		// Anything shorter than 6 characters is rejected, the empty string included.
		if (pwd.isEmpty() || pwd.length() < 6) {
			ToastUtil.show(context,R.string.msg_password_type);
			return;
		}
		// A true result from StringUtil.isPasswordStandard rejects the password.
		if (StringUtil.isPasswordStandard(pwd)) {
			ToastUtil.show(context,R.string.msg_type_pwd_code);
			return;
		}
		// 对密码进行MD5加密，自动登录时填入的已是保存的MD5值（旧版本保存的明文仍加密）
		try {
			// Input that equals the stored loginPwd and is 32 lowercase hex characters is sent as
			// is, so it is not hashed twice. Any other input, such as "abc123", goes through
			// MD5Util.encode. If encode throws, this.pwd keeps its earlier value.
			this.pwd = pwd.equals(MyPreferencesHelper.getInstance().getStringValue("loginPwd")) && pwd.matches("[0-9a-f]{32}")
					? pwd : MD5Util.encode(pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject jsonObjectL = new JSONObject();
		jsonObjectL.put("Uid", name);
		jsonObjectL.put("Pswd", this.pwd);
		// loginName is saved before the request, so it persists even if the login fails.
		MyPreferencesHelper.getInstance().setUpString("loginName",name);
		url = "https://api.photoshare.example/v1/".concat("user.login.php");
		ProgressDialogUtils.show(context);
		LoginTask task = new LoginTask(context,url,jsonObjectL);
		task.start(new RequestCallBack() {
			@Override
			public void onLoaderFinish(Map<String, Object> data) {
				try{
					// 存放用户名和MD5后的密码
					MyPreferencesHelper.getInstance().setUpString("loginName", name);
					MyPreferencesHelper.getInstance().setUpString("loginPwd", LoginActivity.this.pwd);
					// isProfiled is taken from the login response and read later by saveUserInfo's
					// callback; a missing key leaves it null.
					isProfiled = (String) data.get("isProfiled");
					// The checkbox is read when the response arrives, so a change made while
					// waiting still counts.
					if (cb_login.isChecked()) {
						MyPreferencesHelper.getInstance().setUpBool("autoLogin", true);
					}else{
						MyPreferencesHelper.getInstance().setUpBool("autoLogin", false);
					}
					saveUserInfo();
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}

			@Override
			public void onLoaderFail() {

			}
		});

	}
	/**
	 * Second step after a successful login: it sends the saved tokenUid with Act set to GET to the
	 * profile-modify endpoint and reads data from it rather than writing.
	 */
	protected void saveUserInfo(){
		String urlS = "https://api.photoshare.example/v1/".concat("usinfo.modify.php");
		JSONObject jsonObjectSS = new JSONObject();
		jsonObjectSS.put("TokenUid", MyPreferencesHelper.getInstance().getStringValue("tokenUid"));
		jsonObjectSS.put("Act", "GET");
		ProgressDialogUtils.show(context);
		// 仍然用户修改用户资料接口取得数据
		SaveSelfInfoTask taskSS = new SaveSelfInfoTask(context,urlS,jsonObjectSS);
		taskSS.start(new RequestCallBack() {
			@Override
			public void onLoaderFinish(Map<String, Object> data) {
				// Only the exact string "1" counts as complete. For example, "0" or null shows the
				// incomplete-profile toast and opens PerfectInfoActivity.
				if(isProfiled == null || !isProfiled.equals("1")){
					ToastUtil.show(context, "登录成功,未完善资料");
					startActivityWhileRefuse();
					return;
				}
				ToastUtil.show(context, "登录成功");
				startActivityWhilePassed();
			}

			@Override
			public void onLoaderFail() {
				// On failure no screen is opened and the login activity remains.
				ToastUtil.show(context,R.string.msg_tx_submit_err);
			}
		});
	}



}
