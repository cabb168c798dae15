/*
 * Drives the real login screen against the stub server and checks three stores together: the stub
 * server's user record, the preference store, and the local user table. Accounts are created
 * directly over HTTP by registerPhone. The login helper then fills in and clicks LoginActivity,
 * and the tests read where it navigated with the next/take helpers imported from
 * AccountRegisterTest. Preferences persist across activities within a test, so later steps depend
 * on what earlier logins stored, such as the password digest that auto-login sends.
 */
package com.dralelio.sharepictures.ui;

import static com.dralelio.sharepictures.ui.AccountRegisterTest.next;
import static com.dralelio.sharepictures.ui.AccountRegisterTest.take;
import static com.dralelio.sharepictures.ui.AccountRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.TbUserInfo;
import com.dralelio.sharepictures.dao.TbUserInfoDao;
import com.dralelio.sharepictures.utils.MD5Util;
import com.dralelio.stubserver.StubServer;

/** U5 log in and auto-login, U6 recover the password by phone, U7 by e-mail, the login screen's checks. */
public class AccountLoginTest extends AppTestCase {

	/** Registers a phone account over HTTP the way RegisterByPhoneActivity does; returns its TokenUid. */
	static String registerPhone(String phone, String password) throws Exception {
		String api = "https://api.photoapp.example/v1/";
		// The code must be requested first, because the register call passes the code the stub
		// server captured for this phone in lastSms; without it there is no code to send.
		HttpUtils.postByJson(api + "user.sendcode.php", new JSONObject().fluentPut("PhoneNum", phone).toString());
		// The password is sent as its MD5 digest, and later tests compare the stub's pswd field
		// against that same digest.
		String res = HttpUtils.postByJson(api + "user.register.php",
				new JSONObject().fluentPut("Uid", phone).fluentPut("IdType", "1")
						.fluentPut("Pswd", MD5Util.encode(password)).fluentPut("IsActive", "1")
						.fluentPut("VerifyCode", StubServer.lastSms.get(phone)).toString());
		// The returned TokenUid is also the key that StubServer.user looks the account up by.
		return JSONObject.parseObject(res).getString("TokenUid");
	}

	/** Fills the login screen and clicks; waits until it starts the next screen. */
	static Activity login(String name, String password, boolean auto) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// anything is typed.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_user_name, name);
		type(login, R.id.et_user_pwd, password);
		((CheckBox) login.findViewById(R.id.cb_login)).setChecked(auto);
		login.findViewById(R.id.btn_login).performClick();
		// The login request does not finish inside the click, so this waits for a started screen;
		// next() only peeks, which leaves the intent for the caller's take().
		waitFor(() -> next(login) != null);
		return login;
	}

	@Test
	public void loginStoresProfileThenRoutesByProfiledAndAutoLogs() throws Exception {
		String token = registerPhone("13800000003", "secret1");
		// A nickname set on the server side lets the test check that login copies the server
		// profile into the local table (checked on the stored row below).
		StubServer.user(token).profile.put("NickName", "小明");
		Activity login = login("13800000003", "secret1", false);
		// A fresh account is not profiled ("0", asserted below), so login routes to
		// PerfectInfoActivity.
		assertEquals(PerfectInfoActivity.class.getName(), take(login));
		MyPreferencesHelper prefs = MyPreferencesHelper.getInstance();
		assertEquals(token, prefs.getStringValue("tokenUid"));
		assertEquals("0", prefs.getStringValue("isProfiled"));
		// The stored password is the MD5 digest, not the typed text.
		assertEquals(MD5Util.encode("secret1"), prefs.getStringValue("loginPwd"));
		// The default of true means this passes only if an explicit false was stored for the
		// unchecked box.
		assertFalse(prefs.getBoolValueDefault("autoLogin", true));
		TbUserInfo stored = new TbUserInfoDao(login).queryTbUserInfobyId(token);
		assertEquals("小明", stored.getNickName());
		assertEquals("13800000003", stored.getPhoneNum());
		// With autoLogin false, a freshly opened login screen must start nothing, even after the
		// main looper has run its posted work.
		Activity manual = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(next(manual));

		// 已完善资料、勾选自动登录：进入主界面，下次打开登录界面自行登录
		StubServer.user(token).isProfiled = "1";
		assertEquals(MainActivity.class.getName(), take(login("13800000003", "secret1", true)));
		// The default of false means this passes only if the ticked box stored true.
		assertTrue(prefs.getBoolValueDefault("autoLogin", false));
		Activity auto = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No fields are filled in here: with autoLogin true, the screen logs in by itself from the
		// stored name and digest, then finishes.
		waitFor(() -> next(auto) != null);
		assertEquals(MainActivity.class.getName(), take(auto));
		assertTrue(auto.isFinishing());
		// 旧版本保存的明文密码：自动登录仍加密后发送，并改存MD5值
		prefs.setUpString("loginPwd", "secret1");
		Activity upgraded = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> next(upgraded) != null);
		// After this automatic login, the stored value is back to the digest.
		assertEquals(MD5Util.encode("secret1"), prefs.getStringValue("loginPwd"));
	}

	@Test
	public void loginRefusals() throws Exception {
		registerPhone("13800000004", "secret1");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row holds a user name, a password and the expected toast: a name that is neither
		// phone nor e-mail, a password of 5 characters, and one containing a space. The toast is
		// asserted right after the click, so these checks must toast synchronously.
		String[][] local = { { "alice", "secret1", "请输入正确的手机号或邮箱" }, { "13800000004", "12345", "密码不能少于6位" },
				{ "13800000004", "secret 1", "密码格式不正确" } };
		for (String[] c : local) {
			type(login, R.id.et_user_name, c[0]);
			type(login, R.id.et_user_pwd, c[1]);
			login.findViewById(R.id.btn_login).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// These refusals (an unregistered phone and a wrong password) come from the server, so
		// their toasts are waited for rather than read at once.
		String[][] server = { { "13800000005", "secret1", "用户不存在" }, { "13800000004", "secret2", "密码不正确,请重新输入密码" } };
		for (String[] c : server) {
			type(login, R.id.et_user_name, c[0]);
			type(login, R.id.et_user_pwd, c[1]);
			login.findViewById(R.id.btn_login).performClick();
			waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		assertNull(next(login));
		// None of the refused logins stored a token.
		assertEquals("", MyPreferencesHelper.getInstance().getStringValue("tokenUid"));

		// 找回密码：空的或不是手机号/邮箱的用户名，以及不存在的用户
		type(login, R.id.et_user_name, "");
		// The forgot-password link first checks the typed user name locally, with the same toasts
		// the login uses.
		login.findViewById(R.id.tv_get_pwd).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_user_name, "alice");
		login.findViewById(R.id.tv_get_pwd).performClick();
		assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_user_name, "13800000005");
		login.findViewById(R.id.tv_get_pwd).performClick();
		// A well-formed but unregistered phone is refused only after asking the server, and no
		// screen is started.
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(next(login));
	}

	@Test
	public void recoverPasswordByPhone() throws Exception {
		String token = registerPhone("13800000006", "secret1");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_user_name, "13800000006");
		login.findViewById(R.id.tv_get_pwd).performClick();
		waitFor(() -> next(login) != null);
		// A registered phone makes the forgot-password link open ToFindPassword.
		assertEquals(ToFindPassword.class.getName(), next(login));

		// The intent is passed on, so the reset screen gets the phone number the login screen sent
		// and shows it.
		Activity find = Robolectric.buildActivity(ToFindPassword.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals("13800000006", ((TextView) find.findViewById(R.id.tv_phone)).getText().toString());
		find.findViewById(R.id.btn_verification).performClick();
		waitFor(() -> StubServer.lastSms.containsKey("13800000006"));
		// Once the code is sent, the button's label turns into a countdown ending in the seconds
		// character.
		waitFor(() -> ((TextView) find.findViewById(R.id.btn_verification)).getText().toString().endsWith("秒"));
		String code = StubServer.lastSms.get("13800000006");

		// 密码太短、两次密码不一致、验证码错误：密码不变
		type(find, R.id.et_verification, code);
		// "short" has 5 characters, one below the minimum.
		type(find, R.id.et_pwd, "short");
		find.findViewById(R.id.btn_reset_pwd).performClick();
		waitFor(() -> "密码不能少于6位".equals(ShadowToast.getTextOfLatestToast()));
		type(find, R.id.et_pwd, "newpass1");
		type(find, R.id.et_sure_pwd, "newpass2");
		find.findViewById(R.id.btn_reset_pwd).performClick();
		waitFor(() -> "两次输入密码不一致".equals(ShadowToast.getTextOfLatestToast()));
		type(find, R.id.et_sure_pwd, "newpass1");
		// This picks a code sure to differ from the real one: "111111" if the real code is
		// "000000", otherwise "000000".
		type(find, R.id.et_verification, code.equals("000000") ? "111111" : "000000");
		find.findViewById(R.id.btn_reset_pwd).performClick();
		waitFor(() -> "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()));
		// After all three refusals, the server still holds the old digest.
		assertEquals(MD5Util.encode("secret1"), StubServer.user(token).pswd);

		type(find, R.id.et_verification, code);
		find.findViewById(R.id.btn_reset_pwd).performClick();
		waitFor(() -> next(find) != null);
		// A successful reset returns to LoginActivity and stores the new digest both on the server
		// and in preferences.
		assertEquals(LoginActivity.class.getName(), next(find));
		assertEquals(MD5Util.encode("newpass1"), StubServer.user(token).pswd);
		assertEquals(MD5Util.encode("newpass1"), MyPreferencesHelper.getInstance().getStringValue("loginPwd"));

		// 新密码自动登录，旧密码被拒
		Activity auto = Robolectric.buildActivity(LoginActivity.class, shadowOf(find).getNextStartedActivity()).setup().get();
		waitFor(() -> next(auto) != null);
		// The login screen opened from the reset logs in by itself with the new digest; the
		// profile is still unset, so it routes to PerfectInfoActivity.
		assertEquals(PerfectInfoActivity.class.getName(), take(auto));
		// Auto-login is turned off so the next screen waits for input. Only the password is typed,
		// so the user name comes from what the screen fills in.
		MyPreferencesHelper.getInstance().setUpBool("autoLogin", false);
		Activity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(old, R.id.et_user_pwd, "secret1");
		old.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "密码不正确,请重新输入密码".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recoverPasswordByEmail() throws Exception {
		String api = "https://api.photoapp.example/v1/";
		// The e-mail account is registered directly with IdType "2" and no verification code, then
		// marked active on the stub so it may log in.
		String token = JSONObject.parseObject(HttpUtils.postByJson(api + "user.register.php",
				new JSONObject().fluentPut("Uid", "bob@example.com").fluentPut("IdType", "2")
						.fluentPut("Pswd", MD5Util.encode("secret1")).toString())).getString("TokenUid");
		StubServer.user(token).active = true;

		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_user_name, "bob@example.com");
		login.findViewById(R.id.tv_get_pwd).performClick();
		// For an e-mail name, the link mails a new password and stays on the login screen (no
		// screen is started, checked below).
		waitFor(() -> "新密码已发送到您的邮箱，请查收".equals(ShadowToast.getTextOfLatestToast()));
		// The new password is the first run of six digits in the captured mail body.
		Matcher pw = Pattern.compile("(\\d{6})").matcher(StubServer.lastMail.get("bob@example.com"));
		assertTrue(pw.find());
		assertNull(next(login));

		// Logging in with the mailed password proves the server accepted it, and the local table
		// gets a row for the token.
		Activity in = login("bob@example.com", pw.group(1), false);
		assertEquals(PerfectInfoActivity.class.getName(), take(in));
		assertNotNull(new TbUserInfoDao(in).queryTbUserInfobyId(token));
	}
}
