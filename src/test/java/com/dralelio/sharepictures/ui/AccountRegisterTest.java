/*
 * Covers registration by e-mail and by phone, the agreement page and the register screens' input
 * checks, and holds the type/next/take helpers the other account tests import. E-mail registration
 * stores the token and credentials in preferences at once, but the stub user stays inactive until
 * the link in the captured mail is fetched over HTTP. Phone registration needs the SMS code the
 * stub server captured in lastSms. Every input-check failure must toast synchronously on the click
 * and leave the stub server without users or messages.
 */
package com.dralelio.sharepictures.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.utils.MD5Util;
import com.dralelio.stubserver.StubServer;

/** U3 register by e-mail, U9 verify-mail screen, U4 register by phone, U10 agreement, the register screens' checks. */
public class AccountRegisterTest extends AppTestCase {

	/**
	 * The text is set directly on the field; an id that is not an EditText fails with
	 * ClassCastException.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Peeking leaves the intent queued, so a later take() or getNextStartedActivity() still finds
	 * it; it returns null when nothing was started.
	 */
	static String next(Activity a) {
		Intent i = shadowOf(a).peekNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * This consumes the intent, so a second call returns the one started after it, or null.
	 */
	static String take(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void registerByEmailStaysInactiveUntilLinkFetched() throws Exception {
		Activity reg = Robolectric.buildActivity(RegisterByEmailActivity.class).setup().get();
		type(reg, R.id.et_email, "ann@example.com");
		type(reg, R.id.et_password, "secret1");
		reg.findViewById(R.id.btn_register).performClick();
		waitFor(() -> next(reg) != null);
		assertEquals(VerifyMailActivity.class.getName(), next(reg));
		// The register screen finishes itself after starting VerifyMailActivity.
		assertTrue(reg.isFinishing());

		StubServer.User u = StubServer.user("ann@example.com");
		assertFalse(u.active);
		assertEquals(u.tokenUid, MyPreferencesHelper.getInstance().getStringValue("tokenUid"));
		assertEquals("ann@example.com", MyPreferencesHelper.getInstance().getStringValue("loginName"));
		assertEquals(MD5Util.encode("secret1"), MyPreferencesHelper.getInstance().getStringValue("loginPwd"));
		Activity verify = Robolectric.buildActivity(VerifyMailActivity.class, shadowOf(reg).getNextStartedActivity())
				.setup().get();
		assertEquals("http://mail.example.com", ((TextView) verify.findViewById(R.id.tv_mail_address)).getText().toString());

		// 新装后激活前登录：SUCC 10，提示未激活，验证邮箱界面按填写的地址打开
		MyPreferencesHelper.getInstance().clearall();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_user_name, "ann@example.com");
		type(login, R.id.et_user_pwd, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> next(login) != null);
		assertEquals(VerifyMailActivity.class.getName(), next(login));
		assertEquals("用户未激活", ShadowToast.getTextOfLatestToast());
		verify = Robolectric.buildActivity(VerifyMailActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		assertEquals("http://mail.example.com", ((TextView) verify.findViewById(R.id.tv_mail_address)).getText().toString());

		// The activation link is the first https URL in the captured mail. Reading the stream to
		// the end lets the stub server handle the request before active is checked.
		Matcher link = Pattern.compile("https://\\S+").matcher(StubServer.lastMail.get("ann@example.com"));
		assertTrue(link.find());
		try (InputStream in = HttpUtils.getInputStream(link.group(), null)) {
			in.readAllBytes();
		}
		assertTrue(u.active);
		// The same screen and the same typed fields now lead on to PerfectInfoActivity.
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> next(login) != null);
		assertEquals(PerfectInfoActivity.class.getName(), take(login));
	}

	@Test
	public void registerByPhoneNeedsTheSmsCode() throws Exception {
		Activity reg = Robolectric.buildActivity(RegisterByPhoneActivity.class).setup().get();
		type(reg, R.id.et_phone, "13800000001");
		type(reg, R.id.et_pwd, "secret1");
		Button getCode = (Button) reg.findViewById(R.id.btn_verification);
		getCode.performClick();
		waitFor(() -> StubServer.lastSms.containsKey("13800000001"));
		// While the countdown runs, its label ends in the seconds character and the button cannot
		// be clicked.
		waitFor(() -> getCode.getText().toString().endsWith("秒"));
		assertFalse(getCode.isClickable());
		// Advancing the main looper's clock by 181 seconds runs all the delayed countdown steps,
		// after which the label and the click are restored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertEquals("重新获取验证码", getCode.getText().toString());
		assertTrue(getCode.isClickable());

		// 验证码错误：不注册
		type(reg, R.id.et_verification, "000000".equals(StubServer.lastSms.get("13800000001")) ? "111111" : "000000");
		reg.findViewById(R.id.btn_register).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code creates no user on the server.
		assertNull(StubServer.user("13800000001"));

		type(reg, R.id.et_verification, StubServer.lastSms.get("13800000001"));
		reg.findViewById(R.id.btn_register).performClick();
		waitFor(() -> next(reg) != null);
		// A correct code activates the account, stores the password digest and returns to
		// LoginActivity.
		assertEquals(LoginActivity.class.getName(), next(reg));
		assertTrue(StubServer.user("13800000001").active);
		assertEquals(MD5Util.encode("secret1"), MyPreferencesHelper.getInstance().getStringValue("loginPwd"));

		Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
		// The started intent carries the phone number into the login screen's name field.
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.et_user_name)).getText().toString());

		// 已注册的号码不再发验证码
		StubServer.lastSms.clear();
		Activity again = Robolectric.buildActivity(RegisterByPhoneActivity.class).setup().get();
		type(again, R.id.et_phone, "13800000001");
		again.findViewById(R.id.btn_verification).performClick();
		waitFor(() -> "用户已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StubServer.lastSms.isEmpty());
	}

	@Test
	public void agreementOpensFromBothRegisterScreens() {
		// Both register screens must behave the same way, so the loop runs the identical checks on
		// each.
		for (Class<? extends Activity> screen : java.util.List.of(RegisterByEmailActivity.class,
				RegisterByPhoneActivity.class)) {
			Activity reg = Robolectric.buildActivity(screen).setup().get();
			reg.findViewById(R.id.ib_agreement).performClick();
			Intent i = shadowOf(reg).getNextStartedActivity();
			assertEquals(AgreementActivity.class.getName(), i.getComponent().getClassName());
			Activity agreement = Robolectric.buildActivity(AgreementActivity.class, i).setup().get();
			WebView wv = (WebView) agreement.findViewById(R.id.wv_agreement);
			// The agreement page is loaded from the app's assets.
			assertEquals("file:///android_asset/app_agreement.html", shadowOf(wv).getLastLoadedUrl());
			TextView agree = (TextView) agreement.findViewById(R.id.tv_right);
			assertEquals("同意", agree.getText().toString());
			agree.performClick();
			// The agree button only closes the page.
			assertTrue(agreement.isFinishing());
		}
	}

	@Test
	public void registerInputChecksSendNothing() {
		Activity mail = Robolectric.buildActivity(RegisterByEmailActivity.class).setup().get();
		// Each row holds an e-mail, a password and the expected toast: an empty address, an
		// address without a dotted domain, a 5-character password, one with non-Latin characters
		// and one with a space.
		String[][] mailCases = { { "", "secret1", "邮箱格式不正确" }, { "ann@example", "secret1", "邮箱格式不正确" },
				{ "ann@example.com", "12345", "密码不能少于6位" }, { "ann@example.com", "密码123456", "密码格式不正确" },
				{ "ann@example.com", "sec ret1", "密码格式不正确" } };
		for (String[] c : mailCases) {
			type(mail, R.id.et_email, c[0]);
			type(mail, R.id.et_password, c[1]);
			mail.findViewById(R.id.btn_register).performClick();
			// The message names the failing row.
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}

		Activity phone = Robolectric.buildActivity(RegisterByPhoneActivity.class).setup().get();
		type(phone, R.id.et_phone, "13800000002");
		type(phone, R.id.et_pwd, "secret1");
		type(phone, R.id.et_verification, "123456");
		phone.findViewById(R.id.btn_register).performClick();
		// Registering before requesting a code is refused locally, even with a code typed.
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		// A 10-digit number beginning with 2 is refused, though that toast is only waited for, not
		// read at once.
		type(phone, R.id.et_phone, "2380000000");
		phone.findViewById(R.id.btn_verification).performClick();
		waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		// An extra half second lets any late request arrive before the test checks that the server
		// received nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(StubServer.lastSms.isEmpty());
		assertTrue(StubServer.users.isEmpty());
	}
}
