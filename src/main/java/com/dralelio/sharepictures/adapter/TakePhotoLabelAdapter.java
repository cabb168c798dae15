/*
 * Shows labels in a grid, highlighting those found in selecterLabelList, and lists at most 9
 * unless the static TakePhotoActivity.isShowAll flag is set. setIsShowAll flips that flag and
 * refreshes; setTabList swaps in a new label list.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.ui.TakePhotoActivity;

import java.util.List;

public class TakePhotoLabelAdapter extends BaseAdapter {
	private List labelList;
	private Context context;
	private List selecterLabelList;
	
	public TakePhotoLabelAdapter(Context context,List labelList,List selecterLabelList) {
		this.context = context;
		this.labelList = labelList;
		this.selecterLabelList = selecterLabelList;
	}
	
	@Override
	public int getCount() {
		// E.g. 12 labels give 9 when collapsed and 12 when expanded; 5 labels give 5 either way.
		return labelList.size()>9 ? TakePhotoActivity.isShowAll ? labelList.size() : 9 : labelList.size();
	}

	@Override
	public Object getItem(int position) {
		return labelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String labels = (String) labelList.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.item_labels, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_labels);
		if (labels!=null)	tv.setText(labels);
		// contains compares with equals, so selection matches by label text.
		if (selecterLabelList.contains(labelList.get(position))){
			tv.setBackgroundResource(R.drawable.labels_select);
		}else {
			tv.setBackgroundResource(R.drawable.label);
		}
		return view;
	}
	public void setIsShowAll(){
		try {
			// The flag is static on the activity, so toggling it changes the count of every
			// adapter that reads it.
			TakePhotoActivity.isShowAll = !TakePhotoActivity.isShowAll;
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setTabList(List tabList){
		// Only the labels change; the selection list is kept, so selected labels missing from the
		// new list are simply not shown.
		this.labelList = tabList;
		notifyDataSetChanged();
	}

}
