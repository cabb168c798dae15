/*
 * Lets the user view, add and delete their own custom labels or, when opened from the gallery,
 * choose labels for one feed item and apply them. Loading asks the server for the custom tag list
 * and then, on success or failure alike, calls showDatabase, which reads the local user-tags
 * record, rebuilds labelList and sets a fresh LabelAdapter. Adding and deleting both send the
 * whole comma-joined self-tag list through labelRequest, whose success reloads the grid. In
 * gallery mode the right title button sends the adapter's chosen tags for MFid, patches the cached
 * MainBean at the passed position in one shared ConstantValue list, and finishes. While delete
 * mode is on, labelList holds a blank entry at index 0 that the grid uses as the confirm-delete
 * cell.
 */
package com.dralelio.sharepictures.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.LabelAdapter;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.bean.UserTags;
import com.dralelio.sharepictures.dao.UserTagsDao;
import com.dralelio.sharepictures.httprequest.AddLabelTask;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.LabelTask;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LabelManagementActivity extends BaseActivity implements
		View.OnClickListener {
	EditText et_label;
	private ImageButton ib_label;
	private GridView gv_label;
	private UserTagsDao userTagsDao;
	private String tokenUid;
	private UserTags userTags;
	LabelAdapter labelAdapter;
	/**
	 * labelList is what the grid shows; labelDeleteList collects labels tapped for removal while
	 * delete mode is on.
	 */
	ArrayList labelList, labelDeleteList;
	/**
	 * When true, labelList starts with a "" placeholder; changeMode and showDatabase both keep
	 * that rule.
	 */
	boolean deleteMode = false;

	/** 是否从相册进入的 */
	private boolean isFromGallery = false;
	/**
	 * Tags already on the feed item, read from the "tablist" extra only in gallery mode;
	 * showDatabase appends any that are missing from the grid.
	 */
	List oldtablist = null;
	private String MFid = "";
	/**
	 * Chooses the shared list to patch after applying tags: 1 is mListItems, 2 is cListItems, 4 is
	 * myListItems; any other value patches nothing.
	 */
	int tab = 0;
	/**
	 * Index into that list, from the "position" extra, default 0.
	 */
	Integer position = 0;

	@Override
	protected void configTitleView() {
		setCenterText(R.string.text_label_management, 0, 0);
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_label:
			addLabel();
			break;
		case R.id.tv_right:
		case R.id.iv_right:
			if (isFromGallery) {
				// Nothing can be applied until showDatabase has built the adapter.
				if (labelAdapter != null) {
					labelSettTabRequest();
				}
			} else {
				changeMode();
			}
			break;
		}
	}

	/**
	 * Passed to every LabelAdapter built here; what 0 refreshes the grid, while 1 and 2 only show
	 * toasts.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				labelAdapter.notifyDataSetChanged();
				break;
			case 1:
				ToastUtil.show(LabelManagementActivity.this, R.string.toast_can_not_application);
				break;
			case 2:
				ToastUtil.show(LabelManagementActivity.this, R.string.toast_select_limit_three);
				break;
			}
		};
	};

	/**
	 * The trimmed label must be 2 to 5 characters, not already in the grid and free of commas,
	 * because commas separate tags in the stored string. It is then appended to the existing self
	 * tags, so self tags "cat,dog" and input "sun" send "cat,dog,sun".
	 */
	private void addLabel() {
		String newLabel = et_label.getText().toString().trim();
		if (newLabel.length() < 2) {
			ToastUtil.show(context, R.string.two_to_five);
			return;
		}
		if (newLabel.length() > 5) {
			ToastUtil.show(context, R.string.max_five);
			return;
		}
		if (labelList.contains(newLabel)) {
			ToastUtil.show(context, R.string.toast_label_repeat);
			return;
		}
		if (newLabel.contains(",")) {
			ToastUtil.show(context, R.string.no_division_character);
			return;
		}
		if (userTags != null && !userTags.getSelfTags().isEmpty()) {
			newLabel = userTags.getSelfTags() + "," + newLabel;
		}
		labelRequest(newLabel);
	}

	/**
	 * The adapter takes deleteMode in its constructor, so toggling rebuilds it instead of
	 * refreshing it; before the first load the adapter is still null and only the list and title
	 * change.
	 */
	private void changeMode() {
		deleteMode = !deleteMode;
		labelDeleteList.clear();
		if (deleteMode) {
			labelList.add(0, "");
			setRightText(R.string.done, 0, 0);
		} else {
			setRightText(R.string.delete, 0, 0);
			// The placeholder is removed only if index 0 still holds it, since showDatabase may
			// have rebuilt the list in between.
			if (labelList.get(0).equals("")) {
				labelList.remove(0);
			}
		}
		if (labelAdapter != null) {
			labelAdapter = new LabelAdapter(context, labelList, labelDeleteList,
					deleteMode, isFromGallery, oldtablist, handler);
			gv_label.setAdapter(labelAdapter);
		}
	}

	/**
	 * Both callbacks run showDatabase, which reads the local UserTagsDao record, so the grid is
	 * rebuilt whether the request succeeds or fails.
	 */
	final void getLabelAndShow() {
		JSONObject json = new JSONObject();
		json.put("TokenUid", tokenUid);
		String url = "https://api.photoshare.example/v1/"
				+ "tag.getcustoms.php";
		new LabelTask(context, url, json).start(new RequestCallBack() {
			public void onLoaderFinish(Map data) {
				showDatabase();
			}

			public void onLoaderFail() {
				showDatabase();
			}
		});
	}

	/**
	 * newLabel is the complete self-tag list sent as TagList, not a single label: addLabel passes
	 * the old list plus the new one and the delete path passes the survivors. On success the input
	 * and delete selection are cleared and the grid reloads.
	 */
	final void labelRequest(String newLabel) {
		ProgressDialogUtils.show(context);
		String url = "https://api.photoshare.example/v1/"
				+ "tag.setcustoms.php";
		JSONObject json = new JSONObject();
		json.put("TokenUid", tokenUid);
		json.put("TagList", newLabel);
		new AddLabelTask(context, url, json).start(new RequestCallBack() {
			public void onLoaderFinish(Map data) {
				et_label.getText().clear();
				getLabelAndShow();
				labelDeleteList.clear();
			}

			@Override
			public void onLoaderFail() {
			}
		});

	}

	/**
	 * Sends the adapter's chosen tags as Tag1..TagN; choosing "a" and "b" sends Tag1=a and Tag2=b.
	 */
	private void labelSettTabRequest() {
		ProgressDialogUtils.show(context);
		String url = "https://api.photoshare.example/v1/"
				+ "cmfeed.settags.php";
		JSONObject json = new JSONObject();
		json.put("MFid", MFid);
		// Captured as final so the callback fills the bean from the same count that was sent.
		final int tablistSize = labelAdapter.newtablist.size();
		for (int i = 0; i < tablistSize; i++) {
			json.put("Tag" + (i + 1), labelAdapter.newtablist.get(i));
		}
		new AddLabelTask(context, url, json).start(new RequestCallBack() {

			public void onLoaderFinish(Map data) {
				ProgressDialogUtils.dismiss();
				// The bean is looked up in the shared list named by tab at the position passed in
				// by the caller.
				MainBean bean = null;
				/** 接收之前list中的对象 */
				switch (tab) {
				case 1:
					if (ConstantValue.mListItems != null
							&& ConstantValue.mListItems.get(position) != null) {
						bean = (MainBean) ConstantValue.mListItems
								.get(position);
					}
					break;
				case 2:
					if (ConstantValue.cListItems != null
							&& ConstantValue.cListItems.get(position) != null) {
						bean = (MainBean) ConstantValue.cListItems
								.get(position);
					}
					break;
				case 4:
					if (ConstantValue.myListItems != null
							&& ConstantValue.myListItems.get(position) != null) {
						bean = (MainBean) ConstantValue.myListItems
								.get(position);
					}
					break;
				}

				/** 设置对象数据 */
				try {
					// Sizes 1 to 3 fill Tag1 to Tag3 and blank the unused ones; any other size
					// leaves the bean's tags untouched. Exceptions here are printed and the
					// replacement below still runs.
					switch (tablistSize) {
					case 1:
						bean.setTag1(labelAdapter.newtablist.get(0).toString());
						bean.setTag2("");
						bean.setTag3("");
						break;
					case 2:
						bean.setTag1(labelAdapter.newtablist.get(0).toString());
						bean.setTag2(labelAdapter.newtablist.get(1).toString());
						bean.setTag3("");
						break;
					case 3:
						bean.setTag1(labelAdapter.newtablist.get(0).toString());
						bean.setTag2(labelAdapter.newtablist.get(1).toString());
						bean.setTag3(labelAdapter.newtablist.get(2).toString());
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				/** 将新的对象替换老的对象 */
				switch (tab) {
				case 1:
					if (ConstantValue.mListItems != null) {
						// Removing and re-adding at the same index replaces the item in place, so
						// the other items keep their positions.
						ConstantValue.mListItems.remove((int) position);
						ConstantValue.mListItems.add((int) position, bean);
					}
					break;
				case 2:
					if (ConstantValue.cListItems != null) {
						ConstantValue.cListItems.remove((int) position);
						ConstantValue.cListItems.add((int) position, bean);
					}
					break;
				case 4:
					if (ConstantValue.myListItems != null) {
						ConstantValue.myListItems.remove((int) position);
						ConstantValue.myListItems.add((int) position, bean);
					}
					break;
				}
				setResult(0);
				finish();

			}

			@Override
			public void onLoaderFail() {
			}
		});

	}

	/**
	 * 获取布局中的相关View控件
	 */
	private void setView() {
		et_label = (EditText) findViewById(R.id.et_label);
		ib_label = (ImageButton) findViewById(R.id.ib_label);
		gv_label = (GridView) findViewById(R.id.gv_label);
	}

	/**
	 * 通过前一个页面传递过来的数据，进行相关逻辑处理
	 */
	private void setData() {
		// Gallery mode comes from a stored preference, not the intent; the intent extras are read
		// only in that mode.
		isFromGallery = MyPreferencesHelper.getInstance().getBoolValue(
				"isFromGallery");
		if (isFromGallery == true) {
			oldtablist = getIntent().getStringArrayListExtra("tablist");
			MFid = getIntent().getStringExtra("MFid");
			position = getIntent().getIntExtra("position", 0);
			tab = getIntent().getIntExtra("tab", 0);
			setRightText(R.string.application, 0, 0);
		} else {
			setRightText(R.string.delete, 0, 0);
		}
		userTagsDao = new UserTagsDao(context);
		tokenUid = MyPreferencesHelper.getInstance().getStringValue("tokenUid");

		// Both lists must exist before getLabelAndShow, whose callback fills labelList and passes
		// both to the adapter.
		labelDeleteList = new ArrayList();
		labelList = new ArrayList();

		getLabelAndShow();
		ib_label.setOnClickListener(this);
		// Taps do nothing outside delete mode.
		gv_label.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (deleteMode) {
					// 删除标签
					if (position == 0) {
						// 确认删除
						if (labelDeleteList.size() == 0) {
							ToastUtil.show(context,
									R.string.toast_label_select_one);
							return;
						}
						String newLabel = "";
						// Starts at 1 to skip the placeholder and joins every unmarked label; with
						// ["", "a", "b", "c"] and "b" marked, this builds "a,c," and the trim
						// below gives "a,c".
						for (int i = 1; i < labelList.size(); i++) {
							if (!labelDeleteList.contains(labelList.get(i))) {
								newLabel += labelList.get(i) + ",";
							}
						}
						if (newLabel.endsWith(",")) {
							newLabel = newLabel.substring(0,
									newLabel.length() - 1);
						}
						labelRequest(newLabel);
					} else {
						// Marks the tapped label; the adapter shares labelDeleteList, so a refresh
						// is enough to show it.
						labelDeleteList.add(labelList.get(position));
						labelAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_management);
		setView();
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(0);
		// Clears the chosen tags held by the adapter when the screen goes away.
		if (labelAdapter != null && labelAdapter.newtablist != null) {
			labelAdapter.newtablist.clear();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no labels there is nothing to delete, so delete mode is forced off and the base
		// class right-button flag is cleared.
		if (labelList.size() == 0) {
			deleteMode = false;
			hasRightButton = false;
		}
	}

	/**
	 * Build order is placeholder in delete mode, default tags in gallery mode only, self tags
	 * skipping duplicates, then the item's existing tags not yet present. Any exception is printed
	 * and the previous adapter stays in place.
	 */
	protected void showDatabase() {
		try {
			userTags = userTagsDao.queryUserTagsbyId(tokenUid);
			String defaultLabel = userTags.getDefaultTags();
			String selfLabel = userTags.getSelfTags();
			if (labelList == null) {
				labelList = new ArrayList();
			} else {
				labelList.clear();
			}
			if (deleteMode) {
				labelList.add(0, "");
			}
			if (isFromGallery && defaultLabel != null
					&& !defaultLabel.isEmpty()) {
				String[] defaultLabelArr = defaultLabel.split(",");
				for (int i = 0; i < defaultLabelArr.length; i++) {
					labelList.add(defaultLabelArr[i]);
				}
			}
			if (selfLabel != null && !selfLabel.isEmpty()) {
				String[] selfLabelArr = selfLabel.split(",");
				for (int i = 0; i < selfLabelArr.length; i++) {
					if (!labelList.contains(selfLabelArr[i])) {
						labelList.add(selfLabelArr[i]);
					}
				}
			}
			if (isFromGallery && oldtablist != null && oldtablist.size() != 0) {
				for (int i = 0; i < oldtablist.size(); ++i) {
					try {
						if (!labelList.contains(oldtablist.get(i))) {
							labelList.add((String) oldtablist.get(i));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			labelAdapter = new LabelAdapter(context, labelList, labelDeleteList,
					deleteMode, isFromGallery, oldtablist, handler);
			gv_label.setAdapter(labelAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
