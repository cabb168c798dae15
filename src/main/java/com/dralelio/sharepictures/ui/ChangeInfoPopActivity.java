/*
 * Edits one profile field in a small dialog chosen by the "position" extra: 1 user name, 2 gender,
 * 3 phone, 4 email, 5 password. setData sets the title and input mode for that field. Confirm
 * checks the value and returns it with result code 1 under "groupName". Positions outside 1 to 5
 * get an empty title and only the non-empty check.
 */
package com.dralelio.sharepictures.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.utils.GetStrType;
import com.dralelio.sharepictures.utils.ToastUtil;

public class ChangeInfoPopActivity extends Activity {

	EditText et_popup_input;
	CheckBox cb_popup_input;
	private TextView tv_center_title;
	private Button ib_group_add_cancel;
	private Button ib_group_add_confirm;
	private int gender;
	private String centerText;
	int position;

	private void setView() {
		et_popup_input = (EditText) findViewById(R.id.et_popup_input);
		cb_popup_input = (CheckBox) findViewById(R.id.cb_popup_input);
		ib_group_add_cancel = (Button) findViewById(R.id.ib_group_add_cancel);
		ib_group_add_confirm = (Button) findViewById(R.id.ib_group_add_confirm);
		tv_center_title = (TextView) findViewById(R.id.tv_center_title);

	}

	private void setData() {
		position = getIntent().getExtras().getInt("position");
		centerText = "";
		switch (position) {
		case 1:
			centerText = "修改用户名";
			break;
		case 2:
			centerText = "修改性别";
			gender = getIntent().getExtras().getInt("gender");
			
			et_popup_input.setVisibility(View.GONE);
			cb_popup_input.setVisibility(View.VISIBLE);
			// Gender 1 checks the box and 2 clears it; any other value leaves the box as the
			// layout set it.
			if (gender == 2) {
				cb_popup_input.setChecked(false);
			}
			if (gender == 1) {
				cb_popup_input.setChecked(true);
			}
			break;
		case 3:
			centerText = "修改电话";
			break;
		case 4:
			centerText = "修改邮箱";
			break;
		case 5:
			centerText = "修改密码";
			et_popup_input.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			break;
		}
		tv_center_title.setText(centerText);
	}

	private void setListener() {
		ib_group_add_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangeInfoPopActivity.this.finish();
			}
		});

		ib_group_add_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String value = et_popup_input.getText().toString().trim();
				// Gender is read from the checkbox, so position 2 is the only case that skips the
				// empty-text check.
				if (position != 2 && value.equals("")) {
					Toast.makeText(ChangeInfoPopActivity.this, "请输入信息再确认", Toast.LENGTH_SHORT).show();
				} else {
					switch (position) {
					case 2:
						// Maps the checkbox back to the codes setData reads: checked gives "1",
						// unchecked "2".
						value = cb_popup_input.isChecked() ? "1" : "2";
						break;
					case 3:
						if (!GetStrType.isMobileNO(value)) {
							ToastUtil.show(ChangeInfoPopActivity.this,
									R.string.error_correctphone);
							return;
						}
						break;
					case 4:
						if (!GetStrType.isEmail(value)) {
							ToastUtil.show(ChangeInfoPopActivity.this,
									R.string.error_correctemail);
							return;
						}
						break;
					case 5:
						// Measured after trim, so "abc12" with 5 characters is refused while a
						// 6-character password passes.
						if (value.length() < 6) {
							ToastUtil.show(ChangeInfoPopActivity.this,
										R.string.password_rule);
							return;
						}
						break;
					}

					// Reached only when the chosen case did not return, so invalid phone, email or
					// password input keeps the dialog open.
					Intent i = new Intent();
					i.putExtra("groupName", value);
					ChangeInfoPopActivity.this.setResult(1, i);
					ChangeInfoPopActivity.this.finish();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_changeinfo);
		setView();
		setData();
		setListener();
	}

}
