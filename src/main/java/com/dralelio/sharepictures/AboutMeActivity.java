/*
 * Shows an about screen. On creation it binds three text views and fills one with the installed
 * version name read from the package manager. Taps on the other two open either the agreement
 * screen or this package's page in an app market.
 */
package com.dralelio.sharepictures;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralelio.sharepictures.ui.AgreementActivity;
import com.dralelio.sharepictures.ui.BaseActivity;

public class AboutMeActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_agreement, tv_version_name, tv_comment;
	private String versionName;

	private void setData() {
		PackageManager manager;
		try {
			manager = getPackageManager();
			// The package manager throws if the name is not found. Any failure is only printed,
			// and the label keeps the text from the layout.
			PackageInfo info = manager.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionName = info.versionName;
			// The label reads as the version string resource, two spaces, then the name, for
			// example 1.2.0.
			tv_version_name.setText(getResources().getText(R.string.version)
					+ "  " + versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setView() {
		tv_version_name = (TextView) findViewById(R.id.tv_version_name);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_agreement.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
	}

	@Override
	protected void configTitleView() {
		setCenterText("\u5173\u4e8e\u6211\u4eec", 0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		// setView must run first: setData writes to tv_version_name, which stays null until it is
		// found.
		setView();
		setData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_agreement:
			startActivity(new Intent(context, AgreementActivity.class));
			break;
		case R.id.tv_comment:
			// The market: URI with this package's id targets its store listing. startActivity
			// throws if no installed app handles it.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent("android.intent.action.VIEW",
					uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;

		}
	}
}
