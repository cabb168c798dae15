package com.dralelio.sharepictures.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EditLinearLayout extends LinearLayout {

	public EditLinearLayout(Context context) {
		super(context);
		setFocusable(false);
		setBackgroundResource(2130837746);
	}

	public EditLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(false);
		setBackgroundResource(2130837746);
		// Only this constructor adds 15 px of bottom padding; the other two keep the default
		// padding.
		setPadding(0, 0, 0, 15);
	}

	public EditLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		setBackgroundResource(2130837746);
	}

}
