/*
 * Shows the bundled agreement page from the app's assets in a WebView under the shared title bar,
 * and closes when the right-hand text button is tapped.
 */
package com.dralelio.sharepictures.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dralelio.sharepictures.R;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

	private WebView wv_agreement;
	
	
	private void setView() {
		wv_agreement = (WebView)findViewById(R.id.wv_agreement);
		wv_agreement.loadUrl("file:///android_asset/app_agreement.html");	
	}

	@Override
	protected void configTitleView() {
		setCenterText(R.string.change_info, 0, 0);
		setRightBg(R.drawable.titile_sure);
		btn_right.setOnClickListener(this);
		tv_right.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		setView();
		// Runs after the base class has already applied configTitleView, so it replaces the right
		// image button set there with the text button that onClick handles.
		setRightText(R.string.register_agree, 0, 0);

	}

}
