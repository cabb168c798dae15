/*
 * Inflates a fixed layout under a fixed centered title. The screen has no logic beyond that.
 */
package com.dralelio.sharepictures;

import android.os.Bundle;

import com.dralelio.sharepictures.ui.BaseActivity;

public class MaterialActivity extends BaseActivity{

	@Override
	protected void configTitleView() {
		setCenterText("\u7d20\u6750\u7ba1\u7406", 0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_management);
	}
}
