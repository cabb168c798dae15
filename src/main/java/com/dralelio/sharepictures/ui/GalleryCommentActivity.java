/*
 * Shows one photo post: its images in a pager with position dots, time, address, up to three tags,
 * the author's name and head image, and a comment list with an input that can hold emoji images.
 * onCreate reads the bean, tab and position from the intent, then setView binds the controls and
 * setData fills them and starts the author and comment requests. Emoji tapped in the grid reach
 * the handler and are appended to the input. getCommentText turns them back into </name> tags
 * before sending. After tag editing, onActivityResult takes the updated bean from the cached list
 * for the tab, or reloads it for tab 5.
 */
package com.dralelio.sharepictures.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.FeelingsGridviewAdapter;
import com.dralelio.sharepictures.adapter.PagerGrallyAdapter;
import com.dralelio.sharepictures.bean.CommentBean;
import com.dralelio.sharepictures.bean.DrawableImage;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.bean.TbUserInfo;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.RequestFriendsInfoTask;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.DateUtil;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringToSmallImageUtils;
import com.dralelio.sharepictures.utils.ToastUtil;
import com.dralelio.sharepictures.view.MyListView;
import com.dralelio.sharepictures.view.MyNetworkImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 作品详情：图片、作者、时间、地址、标签、评论列表，发表评论（可带表情）
 * 
 * 启动参数：mainbean（MainBean），tab（1首页 2圈子 4我的 5消息/那年今日），position（在对应列表中的位置）
 */
public class GalleryCommentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 标签管理的请求码
	 */
	private static final int LABEL_REQUEST_CODE = 1;

	/**
	 * 表情数量 a001-a085
	 */
	private static final int FEELING_COUNT = 85;

	private ViewPager gallery_id;
	private LinearLayout paintlist_layout_id;
	private MyNetworkImageView userlogoround_iv_id;
	private TextView usernametv_id;
	private TextView time_id;
	private TextView address_id;
	private TextView tab1_id;
	private TextView tab2_id;
	private TextView tab3_id;
	private TextView addtv_id;
	private MyListView commentlistview_id;
	private ImageView expressioniv_id;
	private EditText chatcontent_id;
	private Button sendiv_id;
	private LinearLayout feelinglayout_id;
	private GridView feelingsgridview_id;

	MainBean mainbean;
	int tab = 0;
	int position = 0;
	String tokenUid = "";
	/**
	 * 图片id集合
	 */
	ArrayList nidList = new ArrayList();
	/**
	 * 评论集合
	 */
	List commentList = new ArrayList();
	/**
	 * Wraps commentList itself, so loadComments only changes the list and notifies.
	 */
	CommentAdapter commentAdapter;

	/**
	 * 表情点击：what 0，obj 为表情名（如 b001）
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 with a name is handled; any other message is ignored.
			if (msg.what == 0 && msg.obj != null) {
				addFeeling(msg.obj.toString());
			}
		}
	};

	@Override
	protected void configTitleView() {
		hasHeadTitle = true;
		hasRightButton = false;
		setCenterText("详情", getResources().getColor(R.color.white), 21);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_comment);
		mainbean = (MainBean) getIntent().getSerializableExtra("mainbean");
		tab = getIntent().getIntExtra("tab", 0);
		position = getIntent().getIntExtra("position", 0);
		tokenUid = MyPreferencesHelper.getInstance().getStringValue("tokenUid");
		// Without a bean there is nothing to show, so the screen closes before setView touches any
		// control.
		if (mainbean == null) {
			finish();
			return;
		}
		setView();
		setData();
	}

	/**
	 * 获取布局中的控件
	 */
	private void setView() {
		gallery_id = (ViewPager) findViewById(R.id.gallery_id);
		paintlist_layout_id = (LinearLayout) findViewById(R.id.paintlist_layout_id);
		userlogoround_iv_id = (MyNetworkImageView) findViewById(R.id.userlogoround_iv_id);
		usernametv_id = (TextView) findViewById(R.id.usernametv_id);
		time_id = (TextView) findViewById(R.id.time_id);
		address_id = (TextView) findViewById(R.id.address_id);
		tab1_id = (TextView) findViewById(R.id.tab1_id);
		tab2_id = (TextView) findViewById(R.id.tab2_id);
		tab3_id = (TextView) findViewById(R.id.tab3_id);
		addtv_id = (TextView) findViewById(R.id.addtv_id);
		commentlistview_id = (MyListView) findViewById(R.id.commentlistview_id);
		expressioniv_id = (ImageView) findViewById(R.id.expressioniv_id);
		chatcontent_id = (EditText) findViewById(R.id.chatcontent_id);
		sendiv_id = (Button) findViewById(R.id.sendiv_id);
		feelinglayout_id = (LinearLayout) findViewById(R.id.feelinglayout_id);
		feelingsgridview_id = (GridView) findViewById(R.id.feelingsgridview_id);

		// Only these five controls get listeners; onClick dispatches on their ids.
		address_id.setOnClickListener(this);
		addtv_id.setOnClickListener(this);
		expressioniv_id.setOnClickListener(this);
		chatcontent_id.setOnClickListener(this);
		sendiv_id.setOnClickListener(this);
	}

	/**
	 * 绑定数据
	 */
	private void setData() {
		// 图片
		String nids = mainbean.getNidList();
		if (nids != null) {
			// Splits the comma-separated id list and drops blank ids, so " 12, ,34" gives
			// ["12","34"].
			for (String nid : nids.split(",")) {
				if (!nid.trim().equals("")) {
					nidList.add(nid.trim());
				}
			}
		}
		gallery_id.setAdapter(new PagerGrallyAdapter(this, nidList, mainbean));
		// Draws the dots with page 0 selected; onPageSelected redraws them for every new page.
		setSelectViewBg(nidList.size(), 0, paintlist_layout_id);
		gallery_id.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int currentPos) {
				setSelectViewBg(nidList.size(), currentPos, paintlist_layout_id);
			}
		});

		// 时间
		time_id.setText(mainbean.getDTime() == null ? "" : mainbean.getDTime());

		// 地址
		String address = mainbean.getReverseGeo();
		// With no geocoded text, a post that has a location shows a fixed label, and a post
		// without one hides the address view.
		if (address != null && !address.equals("")) {
			address_id.setText(address);
		} else if (hasLocation()) {
			address_id.setText("到此一游");
		} else {
			address_id.setVisibility(View.GONE);
		}

		// 标签，只有作者本人可以修改
		if (tokenUid == null || !tokenUid.equals(mainbean.getBelongToTUid())) {
			addtv_id.setVisibility(View.GONE);
		}
		showTags();

		// 作者
		loadAuthor();

		// 评论
		commentAdapter = new CommentAdapter(this, commentList);
		// The adapter is set before loading, so the empty list shows until the response arrives.
		commentlistview_id.setAdapter(commentAdapter);
		loadComments();

		// 表情
		ArrayList drawableImages = new ArrayList();
		// Builds entries a001 to a085, e.g. i = 7 gives "a007". getIdentifier returns 0 when no
		// drawable has that name.
		for (int i = 1; i <= FEELING_COUNT; i++) {
			DrawableImage image = new DrawableImage();
			image.filename = String.format("a%03d", i);
			image.value = getResources().getIdentifier(image.filename,
					"drawable", getPackageName());
			drawableImages.add(image);
		}
		feelingsgridview_id.setAdapter(new FeelingsGridviewAdapter(
				drawableImages, this, hand));
	}

	/**
	 * 没有定位时经纬度为 0.0（TakePhotoActivity 总是发送经纬度）
	 */
	private boolean hasLocation() {
		// Both values are boxed: a null in either means no location, and at least one must be
		// non-zero.
		return mainbean.getLatitude() != null
				&& mainbean.getLongitude() != null
				&& (mainbean.getLatitude() != 0 || mainbean.getLongitude() != 0);
	}

	/**
	 * 显示标签，空标签隐藏
	 */
	private void showTags() {
		setTag(tab1_id, mainbean.getTag1());
		setTag(tab2_id, mainbean.getTag2());
		setTag(tab3_id, mainbean.getTag3());
	}

	private void setTag(TextView tv, String tag) {
		if (tag != null && !tag.equals("")) {
			tv.setText(tag);
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 当前的标签集合
	 */
	private ArrayList<String> getTags() {
		ArrayList<String> tags = new ArrayList<String>();
		// Keeps the order tag1 to tag3 and skips null or empty tags, so the list has 0 to 3
		// entries.
		for (String tag : new String[] { mainbean.getTag1(),
				mainbean.getTag2(), mainbean.getTag3() }) {
			if (tag != null && !tag.equals("")) {
				tags.add(tag);
			}
		}
		return tags;
	}

	/*
	 * 设置指示点集合并改变背景
	 */
	final void setSelectViewBg(int listSize, int selectedPosition,
			LinearLayout layout) {
		// Old dots are always removed, so one image or none shows no dots. With 3 images and page
		// 1 selected the dots are unselected, selected, unselected.
		layout.removeAllViews();
		if (listSize <= 1) {
			return;
		}
		for (int i = 0; i < listSize; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.viewpager_item_show, null);
			if (i == selectedPosition) {
				view.setBackgroundResource(R.drawable.paints_item_select);
			} else {
				view.setBackgroundResource(R.drawable.paints_item_unselect);
			}
			layout.addView(view);
		}
	}

	/**
	 * 获取作者的昵称和头像
	 */
	private void loadAuthor() {
		String authorUid = mainbean.getBelongToTUid();
		// Without an author uid no request is sent and the name and head image stay empty.
		if (authorUid == null || authorUid.equals("")) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		// The author's uid, not the viewer's, is sent as TokenUid, with Act GET.
		jsonObject.put("TokenUid", authorUid);
		jsonObject.put("Act", "GET");
		new RequestFriendsInfoTask(context, jsonObject)
				.start(new RequestCallBack() {

					@Override
					public void onLoaderFinish(Map map) {
						// A missing "tbUserInfo" entry leaves the author views unchanged.
						TbUserInfo user = (TbUserInfo) map.get("tbUserInfo");
						if (user == null) {
							return;
						}
						usernametv_id.setText(user.getNickName() == null ? ""
								: user.getNickName());
						if (user.getHeadImg() != null
								&& !user.getHeadImg().equals("")) {
							// HeadImg is a file name appended to the fixed head-image path.
							ImageUtil.loadHeadImageBySelf(context,
									userlogoround_iv_id,
									"http://api.photoshare.example/v1/usrhd/"
											+ user.getHeadImg());
						}
					}

					// A failed author request leaves the name and head image empty.
					@Override
					public void onLoaderFail() {
					}
				});
	}

	/**
	 * 获取评论列表
	 */
	private void loadComments() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				JSONObject json = new JSONObject();
				json.put("MFid", mainbean.getMFid());
				return HttpUtils.postByJson(
						ConstantValue.host.concat(ConstantValue.getcomment),
						json.toJSONString());
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// An empty response keeps the comments already shown.
					if (result == null || result.equals("")) {
						return;
					}
					JSONObject object = JSONObject.parseObject(result);
					if (JSONUtil.isInvokeSuccess(object)) {
						String resp = object.getString("RESP");
						// The list is cleared only after a successful call, so a failed reload
						// keeps the old comments, and a reload replaces the list rather than
						// appending to it.
						commentList.clear();
						if (JSONUtil.isData(resp)) {
							commentList.addAll(JSONArray.parseArray(resp,
									CommentBean.class));
						}
						commentAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * 发表评论，内容为空时不发送
	 */
	private void sendComment() {
		final String descr = getCommentText();
		// getCommentText trims the input, so a comment of only spaces also counts as empty.
		if (descr.equals("")) {
			ToastUtil.show(context, "评论内容不能为空");
			return;
		}
		ProgressDialogUtils.show(context);
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				JSONObject json = new JSONObject();
				json.put("MFid", mainbean.getMFid());
				json.put("TokenUid", tokenUid);
				json.put("Descr", descr);
				return HttpUtils.postByJson(
						ConstantValue.host.concat(ConstantValue.addcomment),
						json.toJSONString());
			}

			@Override
			protected void onPostExecute(String result) {
				// The dialog is closed before anything else, so every outcome, including an
				// exception, closes it.
				ProgressDialogUtils.dismiss();
				try {
					JSONObject object = result == null ? null : JSONObject
							.parseObject(result);
					// On success the input and emoji panel are reset and the whole list is fetched
					// again to show the new comment.
					if (JSONUtil.isInvokeSuccess(object)) {
						chatcontent_id.setText("");
						feelinglayout_id.setVisibility(View.GONE);
						ConstantValue.closeKeyboard(GalleryCommentActivity.this);
						loadComments();
					} else {
						// The server's ERROR text is preferred; a null response or a missing or
						// empty ERROR gives the generic error.
						String error = object == null ? null : object
								.getString("ERROR");
						if (error != null && !error.equals("")) {
							ToastUtil.show(context, error);
						} else {
							ToastUtil.show(context, R.string.op_error);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(context, R.string.op_error);
				}
			}
		}.execute();
	}

	/**
	 * 输入框的内容，表情图片还原为 </名称> 标记
	 */
	private String getCommentText() {
		final Editable text = chatcontent_id.getText();
		StringBuilder sb = new StringBuilder(text.toString());
		// Each emoji in the input is an ImageSpan whose source holds a drawable resource id as
		// text.
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		// 从后往前替换，前面的位置不受影响
		Arrays.sort(spans, new Comparator<ImageSpan>() {
			@Override
			public int compare(ImageSpan a, ImageSpan b) {
				// Sorts by span start, last first. Replacing a span with a longer tag shifts every
				// offset after it but none before it, so offsets read from the unchanged Editable
				// stay valid for sb.
				return text.getSpanStart(b) - text.getSpanStart(a);
			}
		});
		for (ImageSpan span : spans) {
			try {
				// getResourceEntryName returns the drawable's name, so the image named a005
				// becomes "</a005>".
				String name = getResources().getResourceEntryName(
						Integer.parseInt(span.getSource()));
				sb.replace(text.getSpanStart(span), text.getSpanEnd(span),
						"</" + name + ">");
			} catch (Exception e) {
				// A span whose source is not a resource id keeps its raw characters in the result.
				e.printStackTrace();
			}
		}
		// Trimming also strips leading and trailing spaces from the comment that is sent.
		return sb.toString().trim();
	}

	/**
	 * 在输入框末尾加入表情
	 */
	private void addFeeling(String name) {
		// The whole input is re-encoded as tags plus the new one and rendered again into the edit
		// text, so earlier emoji stay as images.
		String info = getCommentText() + "</" + name + ">";
		new StringToSmallImageUtils(this, info, chatcontent_id, null)
				.LoadString();
		// Puts the cursor at the end after the text has been replaced.
		chatcontent_id.setSelection(chatcontent_id.getText().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_id:// 到此一游
			// The address acts as a link only for posts with a location. The nearby-pictures
			// screen receives the coordinates, the post, and its tab and position.
			if (hasLocation()) {
				Intent intent = new Intent(context, AroundPicturesActivity.class);
				intent.putExtra("latitude", mainbean.getLatitude().doubleValue());
				intent.putExtra("longitude", mainbean.getLongitude().doubleValue());
				intent.putExtra("mainbean", mainbean);
				intent.putExtra("position", position);
				intent.putExtra("tab", tab);
				startActivity(intent);
			}
			break;
		case R.id.addtv_id:// 修改标签
			// Sets the isFromGallery preference before the label screen opens.
			MyPreferencesHelper.getInstance().setUpBool("isFromGallery", true);
			Intent labelIntent = new Intent(context,
					LabelManagementActivity.class);
			// Passes the current tags, post id, tab and position so the label screen can find the
			// post in the cached list.
			labelIntent.putStringArrayListExtra("tablist", getTags());
			labelIntent.putExtra("MFid", mainbean.getMFid());
			labelIntent.putExtra("position", position);
			labelIntent.putExtra("tab", tab);
			startActivityForResult(labelIntent, LABEL_REQUEST_CODE);
			break;
		case R.id.expressioniv_id:// 表情
			// Shows either the emoji panel or the keyboard: hiding the panel opens the keyboard,
			// and showing it closes the keyboard.
			if (feelinglayout_id.getVisibility() == View.VISIBLE) {
				feelinglayout_id.setVisibility(View.GONE);
				ConstantValue.openKeyboard(this);
			} else {
				ConstantValue.closeKeyboard(this);
				feelinglayout_id.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.chatcontent_id:
			// Tapping the input hides the emoji panel.
			feelinglayout_id.setVisibility(View.GONE);
			break;
		case R.id.sendiv_id:// 发送
			sendComment();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for this request code whatever the result code is.
		if (requestCode == LABEL_REQUEST_CODE) {
			// 标签管理修改的是对应tab列表中的对象，取回后刷新标签
			List list = null;
			// Tabs 1, 2 and 4 map to the cached lists; tab 5 reloads instead, and every other tab
			// leaves list null so nothing is refreshed.
			switch (tab) {
			case 1:
				list = ConstantValue.mListItems;
				break;
			case 2:
				list = ConstantValue.cListItems;
				break;
			case 4:
				list = ConstantValue.myListItems;
				break;
			case 5:
				// 不在缓存列表中的图，按消息页的方式重新读取该条
				reloadTags();
				break;
			}
			// Checks both the index and the MFid, so a list that changed in the meantime cannot
			// swap in another post.
			if (list != null && position >= 0 && position < list.size()) {
				MainBean bean = (MainBean) list.get(position);
				if (bean != null && bean.getMFid() != null
						&& bean.getMFid().equals(mainbean.getMFid())) {
					// The cached bean replaces the local one, so a later tag edit starts from its
					// tags.
					mainbean = bean;
					showTags();
				}
			}
		}
	}

	private void reloadTags() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				JSONObject json = new JSONObject();
				json.put("MFid", mainbean.getMFid());
				return HttpUtils.postByJson(
						ConstantValue.host.concat("cmfeed.getbymfid.php"),
						json.toJSONString());
			}

			@Override
			protected void onPostExecute(String result) {
				JSONObject json = JSONObject.parseObject(result);
				if (JSONUtil.isInvokeSuccess(json)) {
					// For tab 5, RESP is parsed as a single MainBean that replaces the current
					// one.
					mainbean = JSONObject.parseObject(json.getString("RESP"),
							MainBean.class);
					showTags();
				}
			}
		}.execute();
	}

	/**
	 * 评论列表适配器
	 */
	static class CommentAdapter extends BaseAdapter {
		Context ctx;
		List list;

		CommentAdapter(Context ctx, List list) {
			this.ctx = ctx;
			this.list = list;
		}

		@Override
		public int getCount() {
			// Reads the shared commentList directly, so the count follows loadComments.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no view can be reused, and its text views are cached in
			// a ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.gallery_comment_item, null);
				holder = new ViewHolder();
				holder.usertv_id = (TextView) convertView
						.findViewById(R.id.usertv_id);
				holder.timetv_id = (TextView) convertView
						.findViewById(R.id.timetv_id);
				holder.contenttv_id = (TextView) convertView
						.findViewById(R.id.contenttv_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CommentBean bean = (CommentBean) list.get(position);
			holder.usertv_id.setText(bean.getNickName() == null ? "" : bean
					.getNickName());
			// Shows the interval string followed by "前", or an empty string when DTime is null.
			holder.timetv_id.setText(bean.getDTime() == null ? "" : DateUtil
					.getIntevalDateStr(bean.getDTime()) + "前");
			String descr = bean.getDescr() == null ? "" : bean.getDescr();
			// The plain text is set first; StringToSmallImageUtils then receives the same text and
			// this view to show emoji images.
			holder.contenttv_id.setText(descr);
			new StringToSmallImageUtils(ctx, descr, null, holder.contenttv_id)
					.LoadString();
			return convertView;
		}

		/**
		 * Row views cached so reused rows skip findViewById.
		 */
		static class ViewHolder {
			TextView usertv_id;
			TextView timetv_id;
			TextView contenttv_id;
		}
	}
}
