/*
 * Robolectric tests for editing the profile on SelfInfoActivity through ChangeInfoPopActivity,
 * checked against StubServer and the local tb_user_info table. logIn creates a user with a full
 * profile, sets the login preferences, then runs a SaveSelfInfoTask with Act GET and waits for it,
 * so the table row exists before any screen opens. row() reads that row back by ME. edit drives a
 * list row to its popup and back. SettingsScreensTest reuses ME, logIn and row.
 */
package com.dralelio.sharepictures.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.TbUserInfo;
import com.dralelio.sharepictures.dao.TbUserInfoDao;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.LoginTask;
import com.dralelio.sharepictures.httprequest.SaveSelfInfoTask;
import com.dralelio.sharepictures.utils.MD5Util;
import com.dralelio.stubserver.StubServer;

/** U34 edit my profile and password. */
public class SettingsProfileTest extends AppTestCase {

	/**
	 * ME is the token uid; PHONE is both the server uid and the saved login name, which is why the
	 * phone row cannot be edited.
	 */
	static final String ME = "tu-me", PHONE = "13800138000";

	/** A logged-in state: the user in the stand-in, the prefs, and tb_user_info loaded as after login. */
	static void logIn() throws Exception {
		StubServer.User u = new StubServer.User();
		u.tokenUid = ME;
		u.uid = PHONE;
		u.idType = "1";
		// The password is kept in MD5Util's encoded form, which later asserts compare against.
		u.pswd = MD5Util.encode("secret1");
		u.active = true;
		u.isProfiled = "1";
		u.profile.fluentPut("TokenUid", ME).fluentPut("NickName", "小明").fluentPut("Gender", 1)
				.fluentPut("PhoneNum", PHONE).fluentPut("MailAddr", "").fluentPut("HeadImg", "")
				.fluentPut("IsSoundOn", 0).fluentPut("IsShakeOn", 0).fluentPut("IfNeedVerifyInvite", 1)
				.fluentPut("IfRecmConnection", 0).fluentPut("IfSearchableByPhone", 1).fluentPut("IfSearchableByEmail", 1);
		StubServer.users.put(ME, u);
		MyPreferencesHelper prefs = MyPreferencesHelper.getInstance();
		prefs.setUpString("tokenUid", ME);
		prefs.setUpString("loginName", PHONE);
		prefs.setUpBool("loginSuccess", true);
		JSONObject get = new JSONObject();
		get.put("TokenUid", ME);
		get.put("Act", "GET");
		// A one-element array so the anonymous callback can set the flag that waitFor reads.
		boolean[] done = { false };
		new SaveSelfInfoTask(RuntimeEnvironment.getApplication(), "https://api.photoshare.example/v1/usinfo.modify.php", get)
				.start(callback(done));
		waitFor(() -> done[0]);
	}

	static RequestCallBack callback(boolean[] done) {
		// Only onLoaderFinish sets the flag; onLoaderFail does nothing, so a failed request leaves
		// waitFor on done[0] unsatisfied.
		return new RequestCallBack() {
			@Override
			public void onLoaderFinish(Map result) {
				done[0] = true;
			}

			@Override
			public void onLoaderFail() {
			}
		};
	}

	static TbUserInfo row() {
		return new TbUserInfoDao(RuntimeEnvironment.getApplication()).queryTbUserInfobyId(ME);
	}

	private static String rowText(Activity self, int position) {
		// Builds the row view at that position and reads its message text, that is, the value
		// shown for the field.
		ListView lv = (ListView) self.findViewById(R.id.lv_self_info_show);
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.tv_main_formfield_msg))
				.getText().toString();
	}

	/** Taps profile row n, fills the popup it opens and confirms; returns the popup for its result. */
	private static Activity edit(Activity self, int position, String value, Boolean checked) {
		ListView lv = (ListView) self.findViewById(R.id.lv_self_info_show);
		// The item is clicked with a null view; the started popup must use request code position +
		// 1, so row 0 gives 1 and row 4 gives 5.
		lv.performItemClick(null, position, position);
		ShadowActivity.IntentForResult started = shadowOf(self).getNextStartedActivityForResult();
		assertEquals(ChangeInfoPopActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(position + 1, started.requestCode);
		Activity pop = Robolectric.buildActivity(ChangeInfoPopActivity.class, started.intent).setup().get();
		// A non-null checked drives the checkbox, as for gender; otherwise the text field gets the
		// value.
		if (checked != null)
			((CheckBox) pop.findViewById(R.id.cb_popup_input)).setChecked(checked);
		else
			((EditText) pop.findViewById(R.id.et_popup_input)).setText(value);
		pop.findViewById(R.id.ib_group_add_confirm).performClick();
		// The result goes back to the profile screen only when the popup finishes, so a refused
		// input leaves the popup open for the caller to check.
		if (pop.isFinishing())
			shadowOf(self).receiveResult(started.intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
		return pop;
	}

	@Test
	public void nicknameAndPasswordChangeHoldInServerAndDb() throws Exception {
		logIn();
		Activity self = Robolectric.buildActivity(SelfInfoActivity.class).setup().get();
		// Row 0 shows the nickname and row 1 shows gender, where profile Gender 1 is displayed as
		// "男".
		assertEquals("小明", rowText(self, 0));
		assertEquals("男", rowText(self, 1));

		edit(self, 0, "大明", null);
		waitFor(() -> "大明".equals(row().getNickName()));
		assertEquals("大明", StubServer.user(ME).profile.getString("NickName"));
		assertEquals("大明", rowText(self, 0));

		// Row 4 is the password. The server and the loginPwd preference must both hold the new
		// encoded value.
		edit(self, 4, "newpass1", null);
		waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MD5Util.encode("newpass1"), StubServer.user(ME).pswd);
		assertEquals(MD5Util.encode("newpass1"), MyPreferencesHelper.getInstance().getStringValue("loginPwd"));
		// tokenUid is cleared so that only a successful login with the new password can restore it
		// to ME.
		MyPreferencesHelper.getInstance().setUpString("tokenUid", "");
		JSONObject login = new JSONObject();
		login.put("Uid", PHONE);
		login.put("Pswd", MD5Util.encode("newpass1"));
		boolean[] done = { false };
		new LoginTask(self, "https://api.photoshare.example/v1/user.login.php", login).start(callback(done));
		waitFor(() -> done[0]);
		assertEquals(ME, MyPreferencesHelper.getInstance().getStringValue("tokenUid"));

		// 头像：PhotoActivity 上传后（由其帮手测）返回 1，资料重新读入
		self.findViewById(R.id.iv_item_self_info_icon).performClick();
		ShadowActivity.IntentForResult photo = shadowOf(self).getNextStartedActivityForResult();
		assertEquals(PhotoActivity.class.getName(), photo.intent.getComponent().getClassName());
		// The avatar is edited through PhotoActivity with request code 10. HeadImg is set on the
		// server before result 1 is returned, so the reload must carry it into the local row.
		assertEquals(10, photo.requestCode);
		StubServer.user(ME).profile.put("HeadImg", ME);
		shadowOf(self).receiveResult(photo.intent, 1, null);
		waitFor(() -> ME.equals(row().getHeadImg()));
	}

	@Test
	public void profileChecksRefuseBadInputAndGenderSaves() throws Exception {
		logIn();
		Activity self = Robolectric.buildActivity(SelfInfoActivity.class).setup().get();

		// 与登录名相同的行（电话）不能改
		ListView lv = (ListView) self.findViewById(R.id.lv_self_info_show);
		lv.performItemClick(null, 2, 2);
		// Row 2 is the phone, equal to the login name, so a tap starts nothing.
		assertNull(shadowOf(self).getNextStartedActivity());

		// A whitespace-only nickname is refused and the popup stays open.
		assertFalse(edit(self, 0, "  ", null).isFinishing());
		assertEquals("请输入信息再确认", ShadowToast.getTextOfLatestToast());
		// The popups are opened directly with a "position" extra of 3 (phone), 4 (email) and 5
		// (password), each given bad input and matched to the error message in the same index.
		String[][] refusals = { { "3", "12345" }, { "4", "abc@" }, { "5", "12345" } };
		int[] messages = { R.string.error_correctphone, R.string.error_correctemail, R.string.password_rule };
		for (int i = 0; i < refusals.length; i++) {
			Intent intent = new Intent(self, ChangeInfoPopActivity.class).putExtra("position", Integer.parseInt(refusals[i][0]));
			Activity pop = Robolectric.buildActivity(ChangeInfoPopActivity.class, intent).setup().get();
			((EditText) pop.findViewById(R.id.et_popup_input)).setText(refusals[i][1]);
			pop.findViewById(R.id.ib_group_add_confirm).performClick();
			// The main looper is idled so the toast is posted before it is read.
			shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
			assertFalse(pop.isFinishing());
			assertEquals(self.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		// None of the refusals changed the stored password.
		assertEquals(MD5Util.encode("secret1"), StubServer.user(ME).pswd);

		// 性别：勾选为男，取消为女
		Activity pop = edit(self, 1, null, false);
		// An unchecked box gives "2" in groupName, which must be saved as Gender 2 locally and on
		// the server and shown as "女".
		assertEquals("2", shadowOf(pop).getResultIntent().getStringExtra("groupName"));
		waitFor(() -> Integer.valueOf(2).equals(row().getGender()));
		assertEquals(2, StubServer.user(ME).profile.getIntValue("Gender"));
		assertEquals("女", rowText(self, 1));
	}
}
