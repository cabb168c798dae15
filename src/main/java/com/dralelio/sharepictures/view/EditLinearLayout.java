/*
 * Non-focusable LinearLayout that draws the line drawable as its background, whichever constructor
 * builds it.
 */
package com.dralelio.sharepictures.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dralelio.sharepictures.R;

public class EditLinearLayout extends LinearLayout {

	public EditLinearLayout(Context context) {
		super(context);
		setFocusable(false);
		setBackgroundResource(R.drawable.line);
	}

	public EditLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(false);
		setBackgroundResource(R.drawable.line);
		// Only this three-argument constructor adds 15 pixels of bottom padding; the other two
		// keep whatever padding the theme or XML gives.
		setPadding(0, 0, 0, 15);
	}

	public EditLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		setBackgroundResource(R.drawable.line);
	}

}
