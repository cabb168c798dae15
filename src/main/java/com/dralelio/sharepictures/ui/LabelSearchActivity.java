/*
 * Shows the default and self labels from the local user-tags record in a grid and returns a
 * keyword to the caller instead of searching itself. As on the management screen, the server tag
 * request runs showDatabase on success and failure alike. Tapping a grid label returns it with
 * searchMyself true, while typing one and pressing the button returns it with false. Result code 1
 * with the extras keywordMine and searchMyself is this screen's only output.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.LabelSearchAdapter;
import com.dralelio.sharepictures.bean.UserTags;
import com.dralelio.sharepictures.dao.UserTagsDao;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.LabelTask;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

public class LabelSearchActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_label;
	private ImageButton ib_label;
	private GridView gv_label;
	private UserTagsDao userTagsDao;
	private String tokenUid;
	private UserTags userTags;
	private LabelSearchAdapter labelSearchAdapter;
	ArrayList labelList;
	private String MFid = "";
	int tab = 0;

	@Override
	protected void configTitleView() {
		setCenterText(R.string.text_label_management, 0, 0);
	}

	/**
	 * The keyboard is closed before searchByLabel may finish the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_label:
			try {
				ConstantValue.closeKeyboard(LabelSearchActivity.this);
				searchByLabel(et_label.getText().toString(), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void getLabelAndShow() {
		JSONObject json = new JSONObject();
		json.put("TokenUid", tokenUid);
		String url = "https://api.photoshare.example/v1/"
				+ "tag.getcustoms.php";
		new LabelTask(context, url, json).start(new RequestCallBack() {
			@Override
			public void onLoaderFinish(Map data) {
				showDatabase();
			}

			@Override
			public void onLoaderFail() {
				showDatabase();
			}
		});
	}

	/**
	 * Same 2 to 5 character and no-comma rules as adding a label, but the text is not trimmed, so
	 * "  ab" counts as four characters.
	 */
	final void searchByLabel(String newLabel, boolean isMine) {
		if (newLabel.length() < 2) {
			ToastUtil.show(context, R.string.two_to_five);
			return;
		}
		if (newLabel.length() > 5) {
			ToastUtil.show(context, R.string.max_five);
			return;
		}
		if (newLabel.contains(",")) {
			ToastUtil.show(context, R.string.no_division_character);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("keywordMine", newLabel);
		intent.putExtra("searchMyself", isMine);
		// Code 1 marks a chosen keyword; leaving any other way leaves the default result.
		LabelSearchActivity.this.setResult(1, intent);
		finish();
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
	 * 初始化数据并设置监听
	 */
	private void setData() {
		userTagsDao = new UserTagsDao(context);
		tokenUid = MyPreferencesHelper.getInstance().getStringValue("tokenUid");

		labelList = new ArrayList();
		getLabelAndShow();
		ib_label.setOnClickListener(this);
		gv_label.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Grid positions map straight to labelList because this screen adds no
					// placeholder.
					searchByLabel(labelList.get(position).toString(), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_search);
		setView();
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// newtablist is static on LabelSearchAdapter, so it is cleared here when the screen
		// closes.
		if (LabelSearchAdapter.newtablist != null) {
			LabelSearchAdapter.newtablist.clear();
		}
	}

	/**
	 * Builds the grid from default tags then self tags; unlike the management screen it does not
	 * skip duplicates, so a tag in both strings appears twice.
	 */
	protected void showDatabase() {
		try {
			userTags = userTagsDao.queryUserTagsbyId(tokenUid);
			String selfLabel = userTags.getSelfTags();
			String defaultLabel = userTags.getDefaultTags();
			if (labelList == null) {
				labelList = new ArrayList();
			} else {
				labelList.clear();
			}

			if (defaultLabel != null && !defaultLabel.isEmpty()) {
				String[] defaultLabelArr = defaultLabel.split(",");
				for (int i = 0; i < defaultLabelArr.length; i++) {
					labelList.add(defaultLabelArr[i]);
				}
			}

			if (selfLabel != null && !selfLabel.isEmpty()) {
				String[] selfLabelArr = selfLabel.split(",");
				for (int i = 0; i < selfLabelArr.length; i++) {
					labelList.add(selfLabelArr[i]);
				}
			}
			labelSearchAdapter = new LabelSearchAdapter(context, labelList);
			gv_label.setAdapter(labelSearchAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
