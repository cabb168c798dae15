/*
 * Holds the app's shared constants and process-wide mutable state: service endpoint names that
 * carry no host, picture URLs built on the host string, lists and flags that screens share through
 * static fields, and image folders on external storage that are created when the class first
 * loads. Static fields initialize top to bottom, so STORE_PATH is set before the getImagePath
 * calls that read it. The two keyboard helpers use the Activity's InputMethodManager and need no
 * other state.
 */
package com.dralelio.sharepictures.utils;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import com.dralelio.frame.ParamConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序中的常量池
 */
public class ConstantValue {


	public static final String DEFAULT_MAP_KEY = "result";


	public static List activityList = new ArrayList();

	// 域名
	public static final String host = "https://api.photoshare.example/v1/";

	/**
	 * The endpoint names below are bare script names without the host; only pictureurl and
	 * picturePressurl further down prepend host themselves.
	 */
	public static final String getcomment = "comment.getbycmfeed.php";

	public static final String addcomment = "comment.add.php";

	public static final String addtogroup = "friend.addtogroup.php";

	public static final String accept = "friend.accept.php";

	public static final String invite = "friend.invite.php";

	public static final String getall = "friend.getall.php";

	public static final String findtuid = "user.findtuid.php";

	public static final String deletelistfromgroup = "friend.deletelistfromgroup.php";

	public static final String getbygid = "friend.getbygid.php";

	public static final String getgroups = "friend.getgroups.php";

	public static final String deletegroup = "friend.deletegroup.php";

	public static final String renamegroup = "friend.renamegroup.php";

	public static final String creategroup = "friend.creategroup.php";

	public static final String verifycode = "user.verifycode.php";

	public static final String sendcode = "user.sendcode.php";

	public static final String register = "user.register.php";

	public static final String sendvermail = "user.sendvermail.php";

	public static final String newpsmail = "user.newpsmail.php";

	public static final String login = "user.login.php";

	public static final String uploadnode = "node.upload.php";

	public static final String addfeed = "cmfeed.add.php";

	public static final String getfeed = "cmfeed.getbymfid.php";

	public static final String getcircleinfo = "cmfeed.getfriend.php";

	public static final String setprofiled = "user.setprofiled.php";

	public static final String setpswd = "user.setpswd.php";

	public static final String getmaininfo = "cmfeed.getall.php";

	public static final String getbylocate = "cmfeed.getbylocate.php";

	public static final String getmyselfinfo = "cmfeed.getbyuid.php";

	public static final String retweet = "cmfeed.retweet.php";

	public static final String modify = "usinfo.modify.php";

	public static final String settab = "cmfeed.settags.php";

	public static final String invisible = "cmfeed.invisible.php";

	public static final String getdefaults = "tag.getdefaults.php";

	public static final String getcustoms = "tag.getcustoms.php";

	public static final String setcustoms = "tag.setcustoms.php";

	public static final String uploadhead = "user.uploadhead.php";

	public static final String msggetbytuid = "msg.getbytuid.php";

	public static final String getthatday = "cmfeed.getthatday.php";

	public static final String gettemplates = "tmpl.getall.php";

	// 大图下载的地址路径
	public static final String pictureurl = host + "nd/";

	/**
	 * Unlike pictureurl and picturePressurl, this has no host prefix, so it is only a relative
	 * folder segment.
	 */
	public static final String usericon = "usrhd/";

	// 小图下载的地址路径
	public static final String picturePressurl = host + "ndthumb/";

	/**
	 * The static mutable fields from here on are shared by every screen in the process and have no
	 * synchronization; their values are lost when the process is killed.
	 */
	public static boolean TAKE_PHOTO_SUCCESS = false;

	public static Activity galleryCommentActivity = null;

	public static ArrayList friendsList = new ArrayList();
	
	public static LinkedList mListItems = new LinkedList();
	
	public static LinkedList cListItems = new LinkedList();
	
	public static LinkedList myListItems = new LinkedList();

	public static LinkedList thatDayListItems = new LinkedList();
	
	public static boolean isback = false;
	public static boolean LeftIsOpen = false;

	/**
	 * 读取原图片存储路径
	 */
	public static String STORE_PATH = getStorePath();

	/**
	 * 原图和 二进制图片
	 */
	public static String SRC_IMAGE_PATH = getImagePath("srcimage");
	public static String JPEG_IMAGE_PATH = getImagePath("jpegimage");

	/**
	 * webp图片路径 缩率图路径
	 */
	public static String WEBP_IMAGE_PATH = getImagePath("webpimage");
	public static String WEBP_THUMB_PATH = getImagePath("webpthumb");

	/**
	 * 从网络上获取的图片路径
	 */
	public static String SAVE_NET_PATH = getImagePath("ktshnetimage");

	/**
	 * 模板合成的图片路径
	 */
	public static String TEMPLATE_PATH = getImagePath("templateimage");

	/**
	 * 当前搜索的标签名字
	 */
	public static String currentSearchedLabel = null;

	/**
	 * This reads STORE_PATH, so it only works for fields declared after STORE_PATH; a field moved
	 * above it would get a path starting with "null". The mkdirs result is ignored, so the path is
	 * returned even if the folder could not be created.
	 */
	private static String getImagePath(String folderName) {
		String filePath = STORE_PATH + File.separator + folderName;
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return filePath;
	}

	/**
	 * Builds the "ktsh" root under the SD card path and puts an empty ".nomedia" file in it, which
	 * tells Android's media scanner not to list these images in galleries. A failure to create
	 * that file is only logged, and the path is still returned.
	 */
	private static String getStorePath() {
		String filePath = ParamConstants.getSDCardPath() + File.separator
				+ "ktsh";
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = new File(filePath, ".nomedia");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return filePath;
	}

	/**
	 * 关闭输入键盘
	 * 
	 * @param mActivity
	 */
	public static void closeKeyboard(Activity mActivity) {
		// getCurrentFocus returns null when no view has focus; the NullPointerException that
		// follows is caught here, so the call then does nothing.
		try {
			((InputMethodManager) mActivity
					.getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(mActivity.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开键盘
	 * 
	 * @param mActivity
	 */
	public static void openKeyboard(Activity mActivity) {
		((InputMethodManager) mActivity
				.getSystemService(Activity.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
