/*
 * Runs the signed-in main screen: a left slide-out menu with the user's name, avatar and four
 * entries, and a bottom bar of five image buttons. Four of these buttons swap fragments inside one
 * content frame, and the camera button opens a separate activity. onCreate sizes the views, then
 * setData reads the stored token uid, fills the menu, creates the four fragments and shows the tab
 * saved under "Tabsign". Last, a background thread posts the token uid and merges the returned
 * friend uids into the shared ConstantValue.friendsList. The fragments call back through
 * ChangeMenu and OpenMenu to jump to a tab or toggle the menu.
 */
package com.dralelio.sharepictures.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.MainLeftMenuAdapter;
import com.dralelio.sharepictures.bean.GroupUser;
import com.dralelio.sharepictures.bean.TbUserInfo;
import com.dralelio.sharepictures.dao.TbUserInfoDao;
import com.dralelio.sharepictures.ui.fragment.CircleFragMent;
import com.dralelio.sharepictures.ui.fragment.CircleFragMent.CircleOpenMenuListener;
import com.dralelio.sharepictures.ui.fragment.MainFragMent;
import com.dralelio.sharepictures.ui.fragment.MainFragMent.MainChangeMenuListener;
import com.dralelio.sharepictures.ui.fragment.MainFragMent.MainOpenMenuListener;
import com.dralelio.sharepictures.ui.fragment.MessageFragMent;
import com.dralelio.sharepictures.ui.fragment.MessageFragMent.MessageOpenMenuListener;
import com.dralelio.sharepictures.ui.fragment.MySelfFragMent;
import com.dralelio.sharepictures.ui.fragment.MySelfFragMent.MySelfChangeMenuListener;
import com.dralelio.sharepictures.ui.fragment.MySelfFragMent.MySelfOpenMenuListener;
import com.dralelio.sharepictures.utils.AppManager;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;
import com.dralelio.sharepictures.view.LeftSliderLayout;
import com.dralelio.sharepictures.view.MyListView;
import com.dralelio.sharepictures.view.MyNetworkImageView;
import com.umeng.update.c;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: MainActivity
 * @Description: 主界面，有五个tab
 * 
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CircleOpenMenuListener, MainChangeMenuListener,
		MainOpenMenuListener, MessageOpenMenuListener, MySelfChangeMenuListener,
		MySelfOpenMenuListener {
	private MyListView mainleftlist;
	private FrameLayout content_layout_id;
	private LeftSliderLayout leftSlider;
	private Button clearcache_but_id;
	private Button exitlogin_but_id;
	private MyNetworkImageView userlogo_id;
	private TextView username_id;
	private RelativeLayout rl1;
	/**
	 * Static so the static changeFragment can use them; fragmentManager is null until setData
	 * assigns it, so changeFragment must not run before that.
	 */
	private static FragmentManager fragmentManager = null;
	private static Fragment currentFragment;
	/**
	 * Public static fields that setData replaces with new fragment instances each time it runs.
	 */
	public static MainFragMent mfm = null;
	public static CircleFragMent cfm = null;
	public static MySelfFragMent msf = null;
	public static MessageFragMent maf = null;// 消息
	private ImageView mainiv_id;
	private ImageView circle_id;
	private ImageView camreaiv_id;
	private ImageView selfiv_id;
	private ImageView messageiv_id;
	private TbUserInfoDao userInfoDao;

	/**
	 * Stays empty until setData reads it from preferences; getFriendList, showUserInfo and the
	 * avatar click all depend on that having happened.
	 */
	String tokenUid = "";

	/**
	 * 
	 * 获取用户好友关系列表
	 * 
	 */
	private void getFriendList() {
		// The network call runs off the main thread; any exception is only printed, so a failed
		// request leaves the friend cache as it was.
		new Thread() {
			public void run() {
				try {

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("TokenUid", tokenUid);
					String result = HttpUtils.postByJson(
							"https://api.picshare.example/v1/friend.getall.php", jsonObject.toJSONString());
					resoloveResult(result);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}
 
	// 设置界面控件参数以及事件绑定
	private void initView() {

		leftSlider = (LeftSliderLayout) findViewById(R.id.lslider_id);

		rl1 = (RelativeLayout) findViewById(R.id.rl1);

		// 设置rl1视图宽度
		ViewGroup.LayoutParams lp2 = rl1.getLayoutParams();
		// 宽度为屏幕宽度的4/5减60
		int main_content_width = (int) (getResources().getDisplayMetrics().widthPixels
				* 4f / 5f - 60f);

		// For example, on a 1080-pixel-wide screen: 1080*4/5 = 864, and 864 - 60 gives a panel
		// width of 804 pixels.
		lp2.width = main_content_width;
		rl1.setLayoutParams(lp2);
		username_id = (TextView) findViewById(R.id.username_id);
		mainleftlist = (MyListView) findViewById(R.id.mainleftlist);
		exitlogin_but_id = (Button) findViewById(R.id.exitlogin_but_id);
		clearcache_but_id = (Button) findViewById(R.id.clearcache_but_id);
		userlogo_id = (MyNetworkImageView) findViewById(R.id.userlogo_id);
		userlogo_id.hasDefaultImage(false);
		content_layout_id = (FrameLayout) findViewById(R.id.content_layout_id);
		mainiv_id = (ImageView) findViewById(R.id.mainiv_id);
		circle_id = (ImageView) findViewById(R.id.circle_id);
		camreaiv_id = (ImageView) findViewById(R.id.camreaiv_id);
		selfiv_id = (ImageView) findViewById(R.id.selfiv_id);
		messageiv_id = (ImageView) findViewById(R.id.messageiv_id);

		// 按屏幕宽度的比例（基准720）设置各按钮高度
		int width = getScreenWidth();
		// 左上角图标
		ImageView lf_iv = (ImageView) findViewById(R.id.leftiv_id);
		// Heights scale from a 720-wide design; on a 1080-wide screen, 98 becomes 98*1080/720 =
		// 147 pixels and the camera button's 120 becomes 180.
		setViewheight(MainActivity.this, lf_iv, 95, 720, width);
		setViewheight(MainActivity.this, mainiv_id, 98, 720, width);
		setViewheight(MainActivity.this, circle_id, 98, 720, width);

		setViewheight(MainActivity.this, camreaiv_id, 120, 720, width);

		setViewheight(MainActivity.this, selfiv_id, 98, 720, width);
		setViewheight(MainActivity.this, messageiv_id, 98, 720, width);

		mainiv_id.setOnClickListener(this);
		circle_id.setOnClickListener(this);
		camreaiv_id.setOnClickListener(this);
		selfiv_id.setOnClickListener(this);
		messageiv_id.setOnClickListener(this);
		mainleftlist.setOnItemClickListener(this);
		clearcache_but_id.setOnClickListener(this);
		exitlogin_but_id.setOnClickListener(this);
		userlogo_id.setOnClickListener(this);
	}

	private void setViewheight(MainActivity mainActivity, ImageView iv,
			int vheight, int imgHeight, int imgWidth) {
		// 高度 = imgWidth * vheight / imgHeight
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		// Multiplying before dividing keeps precision, and integer division truncates: 95*1000/720
		// = 131 rather than 131.9.
		lp.height = vheight * imgWidth / imgHeight;
		iv.setLayoutParams(lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the left menu list is dispatched; clicks from any other adapter view are ignored.
		switch (parent.getId()) {
		case R.id.mainleftlist:
			onMainleftlistItemClick(position);
			break;

		}
	}

	/**
	 * Positions follow the order in which setData adds the four menu strings; any other position
	 * does nothing.
	 */
	private void onMainleftlistItemClick(int position) {
		switch (position) {
		case 0:
			Intent friendIntent = new Intent(context,
					FriendActivity.class);
			friendIntent.putExtra("isComeFromGroup", false);
			friendIntent.putExtra("group", 0);
			startActivity(friendIntent);
			break;

		case 1:// 系统设置
			startActivity(new Intent(context,
					SystemSettingsActivity.class));
			break;
		case 2:// 标签管理
			Intent labelIntent = new Intent(context,
					LabelManagementActivity.class);
			// Resets the shared isFromGallery flag to false before opening the label screen.
			MyPreferencesHelper.getInstance().setUpBool("isFromGallery",
					false);
			startActivity(labelIntent);
			break;
		case 3:
			startActivity(new Intent(context,
					AgreementActivity.class));
			break;

		}
	}

	private void setData() {

		tokenUid = MyPreferencesHelper.getInstance().getStringValue(
				"tokenUid");

		// Marks the login as successful each time the main screen is built.
		MyPreferencesHelper.getInstance().setUpBool("loginSuccess",
				true);

		userInfoDao = new TbUserInfoDao(this);

		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.manage_ou_menglist_0));
		list.add(getResources().getString(R.string.manage_ou_menglist_1));
		list.add(getResources().getString(R.string.manage_ou_menglist_2));
		list.add(getResources().getString(R.string.manage_ou_menglist_3));
		mainleftlist.setDivider(this.getResources().getDrawable(
				R.drawable.textline));
		MainLeftMenuAdapter adapter = new MainLeftMenuAdapter(list, this);
		mainleftlist.setAdapter(adapter);

		// The fragment manager and the four fragments must exist before setTabCotent, because
		// changeFragment uses both.
		fragmentManager = getFragmentManager();
		mfm = new MainFragMent();
		cfm = new CircleFragMent();
		msf = new MySelfFragMent();
		maf = new MessageFragMent();
		// A stored 0 is treated as the home tab (1); a saved 2, 4 or 5 reopens that tab.
		int sign = MyPreferencesHelper.getInstance().getIntValue("Tabsign");
		if (sign == 0) {
			sign = 1;
		}
		setTabCotent(sign);

		// Needs userInfoDao, which is created above.
		showUserInfo();

	}

	private void showUserInfo() {
		try {
			// If the query yields null, the next line throws; the catch below then leaves the name
			// and avatar as they were.
			TbUserInfo u = userInfoDao.queryTbUserInfobyId(tokenUid);
			if (u.getNickName() != null) {
				username_id.setText(u.getNickName());
			}

			String logoUrl = "";
			// The avatar is loaded only when a head-image name is present; that name is appended
			// to a fixed base URL.
			if(u.getHeadImg()!=null){
				logoUrl = "http://api.picshare.example/v1/usrhd/" + u.getHeadImg();
				ImageUtil.loadHeadImageBySelf(context,
						userlogo_id, logoUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void configTitleView() {
		// The main screen has no shared header title bar.
		hasHeadTitle = false;

	}

	// 设置fragment切换，执行fragmentOnPause,fragmentOnResume
	public static void changeFragment(Fragment targetFragment) {
		// Two transactions are used: the first hides the old fragment, and the second shows or
		// adds the target. Hide and show only change visibility, so onPause and onResume are
		// called by hand so the fragments can react to a tab switch.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (currentFragment != null) {
			currentFragment.onPause();
			transaction.hide(currentFragment);
			transaction.commit();
		}
		// The target is recorded before commit so that the next call hides it. Choosing the same
		// fragment twice pauses, hides, then resumes and shows it again.
		currentFragment = targetFragment;
		transaction = fragmentManager.beginTransaction();
		if (targetFragment.isAdded()) {
			targetFragment.onResume();
			transaction.show(targetFragment);
		} else {
			// On first use the fragment is added into the content frame, and its own lifecycle
			// delivers onResume.
			transaction.add(R.id.content_layout_id, targetFragment);
		}
		transaction.commit();
	}

	// 更换界面，设置tab
	protected void setTabCotent(int sign) {
		// Each fragment tab swaps the content and resets all four tab icons. Sign 3 only launches
		// the camera activity and leaves the fragment and icons unchanged; values outside 1 to 5
		// do nothing.
		switch (sign) {
		case 1:// 首页
			changeFragment(mfm);
			mainiv_id.setBackgroundResource(R.drawable.w00101);
			circle_id.setBackgroundResource(R.drawable.w00201);
			selfiv_id.setBackgroundResource(R.drawable.w00401);
			messageiv_id.setBackgroundResource(R.drawable.w00501);
			break;
		case 2:// 圈子
			changeFragment(cfm);
			circle_id.setBackgroundResource(R.drawable.w00202);
			mainiv_id.setBackgroundResource(R.drawable.w00102);
			selfiv_id.setBackgroundResource(R.drawable.w00401);
			messageiv_id.setBackgroundResource(R.drawable.w00501);
			break;
		case 3:// 相机
			takePhoto();
			break;
		case 4:// 个人中心
			changeFragment(msf);
			selfiv_id.setBackgroundResource(R.drawable.w00402);
			mainiv_id.setBackgroundResource(R.drawable.w00102);
			circle_id.setBackgroundResource(R.drawable.w00201);
			messageiv_id.setBackgroundResource(R.drawable.w00501);
			break;
		case 5:// 动态
			changeFragment(maf);
			messageiv_id.setBackgroundResource(R.drawable.w00502);
			mainiv_id.setBackgroundResource(R.drawable.w00102);
			circle_id.setBackgroundResource(R.drawable.w00201);
			selfiv_id.setBackgroundResource(R.drawable.w00401);
			break;
		}
	}

	// 关闭应用并登陆
	private void exitAppLogin() {

		// versionCode is read before clearall wipes preferences, then written back at the end, so
		// it survives logout.
		int versionCode = MyPreferencesHelper.getInstance().getIntValue(
				"versionCode");

		activityFinish();
		MyPreferencesHelper.getInstance().clearall();
		// Empties the friend cache so the next account does not inherit the previous account's
		// friend uids.
		ConstantValue.friendsList.clear();

		MyPreferencesHelper.getInstance().setUpInt("versionCode", versionCode);
		startActivity(new Intent(MainActivity.this, MenuActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearcache_but_id:
			// Confirm is placed on the negative button and cancel on the positive one; only
			// confirm has a listener.
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.logo)
					.setTitle(
							getResources().getString(R.string.main_menu_clear))
					.setMessage(
							getResources().getString(R.string.clear_name_tip))
					.setNegativeButton(
							getResources().getString(R.string.affirm),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									try {
										// Drops the application-wide cache reference, then shows a
										// confirmation toast.
										MyApplication.lruCache = null;
										ToastUtil
												.show(MainActivity.this,
														getResources()
																.getString(
																		R.string.clear_tip));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).setPositiveButton(getResources().getString(R.string.dialog_cancle), null)
					.create().show();
			break;
		case R.id.exitlogin_but_id:
			exitAppLogin();
			break;

		case R.id.userlogo_id:// 用户头像
			 Intent intent = new Intent(MainActivity.this,
					SelfInfoActivity.class);
			 // Opens the signed-in user's own profile, flagged as a friend.
			 intent.putExtra("toUserTokenUid", tokenUid);
			 intent.putExtra("isMyFriend", true);
			 startActivity(intent);
			break;

		case R.id.mainiv_id:
			// While the menu is open, tapping the home tab closes the menu instead of switching
			// tabs.
			if (leftSlider.isOpen()) {
				leftSlider.changeState();
			} else {
				setTabCotent(1);
				// Tabsign is saved so that the next setData restores this tab.
				MyPreferencesHelper.getInstance().setUpInt("Tabsign", 1);
			}
			break;
		case R.id.circle_id:// 圈子
			if (ConstantValue.LeftIsOpen) {
				leftSlider.changeState();
			} else {
				setTabCotent(2);
				MyPreferencesHelper.getInstance().setUpInt("Tabsign", 2);
			}

			break;
		case R.id.camreaiv_id:// 相机
			// Not saved to Tabsign because the camera opens another activity instead of changing
			// the visible tab.
			setTabCotent(3);
			break;
		case R.id.selfiv_id:// 个人
			// The personal and message tabs switch even while the menu is open.
			setTabCotent(4);
			MyPreferencesHelper.getInstance().setUpInt("Tabsign", 4);
			break;
		case R.id.messageiv_id:// 动态
			setTabCotent(5);
			MyPreferencesHelper.getInstance().setUpInt("Tabsign", 5);
			break;

		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	// 首页点击返回键关闭程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: it closes an open menu first, otherwise it asks for
		// confirmation before exiting. Other keys return false.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (leftSlider.isOpen()) {
				leftSlider.changeState();
			} else {

				new AlertDialog.Builder(this)
						.setIcon(R.drawable.logo)
						.setTitle("看图说话")
						.setMessage("确定退出看图说话?")
						.setPositiveButton(
								getResources().getString(R.string.affirm),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// Finishes every activity that AppManager tracks.
										AppManager.getAppManager()
												.finishAllActivity();
									}
								})
						.setNegativeButton(getResources().getString(R.string.dialog_cancle), null)
						.create().show();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		c.a(MainActivity.this);

		// Views are bound before setData uses them, and the friend fetch runs last because it
		// needs the tokenUid that setData loads.
		initView();
		setData();
		getFriendList();
	}

	// 拍照
	private void takePhoto() {
		startActivity(new Intent(context, TakePhotoActivity.class));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tagged with this activity in the shared queue.
		if (MyApplication.mQueue != null)
			MyApplication.mQueue.cancelAll(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the name and avatar each time the activity returns to the foreground.
		showUserInfo();
		// While the TAKE_PHOTO_SUCCESS flag is set, the personal tab is shown without saving
		// Tabsign; this method does not reset the flag.
		if (ConstantValue.TAKE_PHOTO_SUCCESS) {
			setTabCotent(4);
		}
	}

	@Override
	public void ChangeMenu(String cate, boolean isHot) {
		// isHot true goes to the personal tab and refreshes msf; false goes to home and refreshes
		// mfm. For example, ChangeMenu("x", false) shows tab 1, calls mfm.reFreshMethod(this, "x",
		// "down") and saves Tabsign 1.
		if (isHot) {
			setTabCotent(4);
			msf.reFreshMethod(this, cate, "down");
			MyPreferencesHelper.getInstance().setUpInt("Tabsign", 4);
		} else {
			setTabCotent(1);// 去首页
			mfm.reFreshMethod(this, cate, "down");
			MyPreferencesHelper.getInstance().setUpInt("Tabsign", 1);
		}
	}

	@Override
	public void OpenMenu() {
		// Toggles the left slider open or closed.
		leftSlider.changeState();

	}

	// 解析好友列表结果，并加入好友缓存
	protected boolean resoloveResult(String result) {
		// A null result, meaning the request returned nothing, shows the generic error toast.
		if (result != null) {
			try {
				JSONObject jsonObject = (JSONObject) JSONObject
						.parse(StringUtil.getJsonString(result));
				String SUCC = StringUtil.getString(jsonObject, "SUCC");
				// A SUCC value of "0" marks success; anything else goes to the error branch.
				if (jsonObject != null && SUCC.equals("0")) {

					JSONArray jsonArray = jsonObject
							.getJSONArray("FrdTUidList");
					// An absent or empty friend array returns false and leaves the cache
					// untouched.
					if (jsonArray == null || jsonArray.size() == 0)
						return false;
					List<GroupUser> allFriends = JSONArray.parseArray(
							jsonArray.toJSONString(), GroupUser.class);
					if (allFriends == null)
						return false;
					for (int i = 0; i < allFriends.size(); i++) {
						GroupUser u = allFriends.get(i);
						String uid = u.getTokenUid();
						// Null uids and uids already cached are skipped. For example, a cache of
						// [a] and a response of [a, b, null] give [a, b] and a return value of
						// true.
						if (uid != null
								&& !ConstantValue.friendsList.contains(uid)) {
							ConstantValue.friendsList.add(u.getTokenUid());
						}

					}
					return true;
				} else {
					// Shows the server's ERROR text when it is non-empty, otherwise the generic
					// error string.
					String ERROR = StringUtil.getString(jsonObject, "ERROR");
					if (ERROR != null && !ERROR.isEmpty())
						ToastUtil.show(context, "" + ERROR);
					else
						ToastUtil.show(context, R.string.error);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(context, R.string.error);
		}
		// Every path except success ends here, including parse exceptions.
		return false;
	}

}
