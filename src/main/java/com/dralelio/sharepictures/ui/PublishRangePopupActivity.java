/*
 * A popup that lets the user choose the publish range with one checkbox whose label follows its
 * state. It reads the boolean extra isOpen from the launching intent and starts the checkbox in
 * the opposite state. On confirm it returns result 1 if the box is checked and 2 if it is not,
 * then closes. A separate button opens GroupActivity without waiting for a result.
 */
package com.dralelio.sharepictures.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dralelio.sharepictures.R;

public class PublishRangePopupActivity extends Activity implements
		OnClickListener {

	private boolean isOpen;

	private CheckBox cb_publish_scope;
	private TextView tv_publish_scope;
	private Button btn_edit_group;
	private Button btn_publish_range_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_range_popup);

		cb_publish_scope = (CheckBox) findViewById(R.id.cb_publish_scope);
		cb_publish_scope.setOnClickListener(this);
		tv_publish_scope = (TextView) findViewById(R.id.tv_publish_scope);
		btn_edit_group = (Button) findViewById(R.id.btn_edit_group);
		btn_publish_range_ok = (Button) findViewById(R.id.btn_publish_range_ok);
		btn_edit_group.setOnClickListener(this);
		btn_publish_range_ok.setOnClickListener(this);
		// The launching intent must carry extras, since getBoolean is called on the returned
		// bundle.
		Bundle bundle = getIntent().getExtras();
		isOpen = bundle.getBoolean("isOpen");
		// The initial state is inverted: isOpen true gives an unchecked box with the range_self
		// label, and false gives a checked box with range_open.
		switchChecked(!isOpen);
	}

	/**
	 * 跳转到分组界面
	 */
	private void gotoGroupActivity() {
		Intent intent = new Intent(this, GroupActivity.class);
		startActivity(intent);
	}

	/**
	 * 改变发表图片的范围
	 */
	private void changePublishRange() {
		if (cb_publish_scope.isChecked()) {
			// The caller reads these result codes: 1 for a checked box and 2 for an unchecked one.
			setResult(1);
		} else {
			setResult(2);
		}
		finish();
	}

	/**
	 * 改变显示状态
	 * 
	 * @param isChecked
	 */
	private void switchChecked(boolean isChecked) {
		tv_publish_scope.setText(isChecked ? R.string.range_open
				: R.string.range_self);
		cb_publish_scope.setChecked(isChecked);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_publish_scope:
			// The click has already toggled the checkbox, so this only brings the label text in
			// line with the new state.
			switchChecked(cb_publish_scope.isChecked());
			break;
		case R.id.btn_publish_range_ok:// 确定
			changePublishRange();
			break;
		case R.id.btn_edit_group:// 编辑分组
			gotoGroupActivity();
			break;
		default:
			break;
		}
	}

}
