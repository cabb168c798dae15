/*
 * Lets the user complete a profile: onCreate binds the views, then fills them from the local user
 * record found by the token uid kept in preferences. Tapping the head image opens PhotoActivity
 * with request code 1, and a result of 1 runs loadUserInfo, which sends a request, then re-reads
 * the local record, drops the cached bitmap for the head-image URL and reloads it. The OK button
 * sends the nickname and gender with Act SET, and on success chains into saveUserInfo, which sends
 * another request before opening MainActivity. setView must run before setData, because setData
 * writes into the bound views.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.TbUserInfo;
import com.dralelio.sharepictures.dao.TbUserInfoDao;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.PerfectInfoTask;
import com.dralelio.sharepictures.httprequest.SaveSelfInfoTask;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.view.MyNetworkImageView;

import java.util.Map;

public class PerfectInfoActivity extends BaseActivity implements
		OnClickListener {

	private EditText et_nick_name;
	private CheckBox tb_sex;
	private Button btn_ok;

	private String nickName;
	MyNetworkImageView iv_head;
	/**
	 * Created once in setData and reused by the loadUserInfo callback to re-read the same record.
	 */
	TbUserInfoDao tbUserInfoDao;
	TbUserInfo user;
	/**
	 * Filled from preferences in setData; loadUserInfo and saveUserInfo both put it in their
	 * requests, so they depend on setData having run.
	 */
	String tokenUid;

	/**
	 * Runs after the head image has been changed. Only the success callback updates the view; on
	 * failure the old image stays on screen.
	 */
	private void loadUserInfo() {
		try {
			JSONObject lookUpData = new JSONObject();
			lookUpData.put("TokenUid", tokenUid);
			lookUpData.put("Act", "GET");
			String url = "https://api.photoapp.example/v1/".concat("usinfo.modify.php");
			ProgressDialogUtils.show(context);
			new SaveSelfInfoTask(context, url, lookUpData)
					.start(new RequestCallBack() {

						@Override
						public void onLoaderFail() {
						}

						@Override
						public void onLoaderFinish(Map<String, Object> response) {
							// Re-reads the record after the request finishes, so the head image
							// name used below is whatever the local record holds at that moment,
							// not the one read in setData.
							user = tbUserInfoDao.queryTbUserInfobyId(tokenUid);
							if (user.getHeadImg() != null) {
								try {
									String url = "http://api.photoapp.example/v1/usrhd/"
											+ user.getHeadImg();
									LruCache imageCache = MyApplication
											.getBitmapCache();
									// 清掉旧头像的缓存，确保重新加载
									if (imageCache.get(url) != null) {
										imageCache.remove(url);
									}
									// Called after the eviction above, so the bitmap is fetched
									// again for the same URL rather than served from the cache.
									ImageUtil.loadHeadImageBySelf(
											PerfectInfoActivity.this, iv_head,
											url);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Final step of the OK flow. On success it closes other activities through
	 * activityOtherFinish, starts MainActivity and finishes this screen, so Back does not return
	 * here.
	 */
	final void saveUserInfo() {
		try {
			JSONObject lookUpData = new JSONObject();
			lookUpData.put("TokenUid", tokenUid);
			lookUpData.put("Act", "GET");
			String url = "https://api.photoapp.example/v1/".concat("usinfo.modify.php");
			ProgressDialogUtils.show(context);
			new SaveSelfInfoTask(context, url, lookUpData)
					.start(new RequestCallBack() {

						@Override
						public void onLoaderFail() {
						}

						@Override
						public void onLoaderFinish(Map<String, Object> response) {
							activityOtherFinish(PerfectInfoActivity.this);
							Intent i = new Intent(context, MainActivity.class);
							startActivity(i);
							finish();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the form from the stored record. A null head image or nickname leaves that view
	 * unchanged. The checkbox is cleared only when the gender is exactly 2; any other value, null
	 * included, checks it (gender 1 gives checked, gender 2 gives unchecked).
	 */
	private void setData() {
		tokenUid = MyPreferencesHelper.getInstance().getStringValue(
				"tokenUid");
		tbUserInfoDao = new TbUserInfoDao(context);
		user = tbUserInfoDao.queryTbUserInfobyId(tokenUid);
		if (user.getHeadImg() != null) {
			String url = "http://api.photoapp.example/v1/usrhd/" + user.getHeadImg();
			ImageUtil.loadHeadImageBySelf(PerfectInfoActivity.this, iv_head,
					url);
		}
		if (user.getNickName() != null) {
			et_nick_name.setText(user.getNickName());
		}
		if (user.getGender() != null && user.getGender().intValue() == 2) {
			tb_sex.setChecked(false);
		} else {
			tb_sex.setChecked(true);
		}
	}

	private void setView() {
		et_nick_name = (EditText) findViewById(R.id.et_nick_name);
		tb_sex = (CheckBox) findViewById(R.id.cb_sex);
		iv_head = (MyNetworkImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	/**
	 * Maps the checkbox back to the values setData reads: checked sends Gender 1 and unchecked
	 * sends 2, so a form loaded and submitted unchanged keeps its gender.
	 */
	private void startPerfectInfo() {
		nickName = et_nick_name.getText().toString();
		int gender = 2;
		if (tb_sex.isChecked()) {
			gender = 1;
		} else {
			gender = 2;
		}

		String url = "https://api.photoapp.example/v1/".concat("usinfo.modify.php");

		JSONObject jsObject = new JSONObject();
		// The token is read from preferences again under the same key that setData used for
		// tokenUid.
		jsObject.put(
				"TokenUid",
				MyPreferencesHelper.getInstance().getStringValue(
						"tokenUid"));
		jsObject.put("Act", "SET");
		jsObject.put("Gender", gender);
		// A blank nickname field leaves out the NickName key and sends only the gender.
		if (!nickName.isEmpty()) {
			jsObject.put("NickName", nickName);
		}

		ProgressDialogUtils.show(context);
		PerfectInfoTask task = new PerfectInfoTask(context, url, jsObject);
		task.start(new RequestCallBack() {

			@Override
			public void onLoaderFail() {
			}

			@Override
			public void onLoaderFinish(Map<String, Object> response) {
				// The profile update goes on to saveUserInfo only on success; on failure the user
				// stays on this screen.
				saveUserInfo();
			}
		});

	}

	@Override
	protected void configTitleView() {
		setCenterText(R.string.perfect_info, 0, 0);
		setAllBackgroundResource(R.drawable.background_activity_list);
		clearTitleBackgroundColor();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_info);

		setView();
		setData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:// 头像设置返回
			// Only result code 1 from the photo screen triggers a reload; any other result leaves
			// the current image.
			if (resultCode == 1) {
				loadUserInfo();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			Intent photo_intent = new Intent(context, PhotoActivity.class);
			// Request code 1 must match the case handled in onActivityResult.
			startActivityForResult(photo_intent, 1);
			break;
		case R.id.btn_ok:
			startPerfectInfo();
			break;
		default:
			break;
		}
	}
}
