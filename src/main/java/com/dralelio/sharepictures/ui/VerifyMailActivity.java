/*
 * Shows a web mail address for the saved login name, built from the part after its last '@'.
 */
package com.dralelio.sharepictures.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;

/**
 * 邮箱绑定和验证界面
 */
public class VerifyMailActivity extends BaseActivity {
	private TextView tv_mail_address;
	private String userName;

	private void setData() {
		userName = MyPreferencesHelper.getInstance().getStringValue("loginName");
		if (userName != null) {
			String mailUrl = "http://mail." + userName.substring(userName.lastIndexOf("@") + 1);
			tv_mail_address.setText(mailUrl);
		} else {
			tv_mail_address.setText("http://www.mailhelp.example/mail.htm");
		}
	}

	private void setView() {
		tv_mail_address = (TextView) findViewById(R.id.tv_mail_address);
	}

	@Override
	protected void configTitleView() {
		setCenterText(R.string.verify_mail, 0, 0);
		setAllBackgroundResource(R.drawable.head_background);
		clearTitleBackgroundColor();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_verify);
		// setView must come first so that setData has the TextView to fill.
		setView();
		setData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
