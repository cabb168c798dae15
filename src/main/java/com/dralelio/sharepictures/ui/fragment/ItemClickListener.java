/*
 * Handles taps on message rows: while ConstantValue.LeftIsOpen is set a tap only calls the
 * fragment's menu listener, otherwise it highlights the tapped row and loads that message's
 * details.
 */
package com.dralelio.sharepictures.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dralelio.sharepictures.utils.ConstantValue;

/*
 * 点击监听
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	
	final MessageFragMent fragment;

	ItemClickListener(MessageFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (ConstantValue.LeftIsOpen) {
			fragment.openmenulistener.OpenMenu();
		}else{
			// pressSign is set before notifyDataSetChanged so the adapter repaints the tapped row
			// with the click colour.
			fragment.pressSign = position;
			fragment.adapter.notifyDataSetChanged();
			fragment.loadItemInfoMethod(position);
		}
	}
}
