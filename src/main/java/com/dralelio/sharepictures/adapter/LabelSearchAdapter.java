/*
 * Renders search label strings as chips with the same layout as the tagging adapter. The selection
 * list is static: every instance shares it, and each construction replaces it with an empty list.
 * isFromGallery and oldtablist start unset, so unless they are changed, rows take the non-gallery
 * path, where deleteMode, also unset, gives plain backgrounds. In the gallery path, taps toggle
 * the shared selection within one to three labels without notifying anyone.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelio.sharepictures.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签适配器，用于搜索
 * 
 * 
 */
public class LabelSearchAdapter extends BaseAdapter {

	private Context context;
	private List labelList; // 服务器传过来的标签
	private boolean deleteMode; // 判断是否为删除模式
	/**
	 * Static, so all instances and any reader of the class see the same selection; constructing a
	 * new adapter discards it.
	 */
	public static List newtablist = null;

	List oldtablist = null;
	boolean isFromGallery = false;

	public LabelSearchAdapter(Context context, List labelList) {
		this.context = context;
		this.labelList = labelList;
		newtablist = new ArrayList();
		// oldtablist is still null when this runs, so the selection always starts empty.
		if (oldtablist != null && oldtablist.size() > 0) {
			newtablist.addAll(oldtablist);
		}
	}

	// 删除界面
	private void setDeleteModeViewBg(TextView textview, boolean deleteMode,
			int position) {
		// 如果在删除状态下
		if (deleteMode) {
			// 如果是“全部标签”
			if (position == 0) {
				// Position 0 is drawn as the all-labels chip; unlike the tagging adapter, no label
				// shows as selected here.
				textview.setBackgroundResource(R.drawable.button_all_normal);
			}
			// 其他标签显示普通背景
			else {
				textview.setBackgroundResource(R.drawable.button_normal);
			}
		} else { // 非删除模式则显示普通标签
			textview.setBackgroundResource(R.drawable.button_normal);
		}
	}

	// 画廊的界面
	private void setGalleryViewBg(TextView textview, boolean seleted) {
		// 如果已选中该标签，则显示选中状态背景
		if (seleted) {
			textview.setBackgroundResource(R.drawable.button_selected);

		} else { 
			// 未选中则显示普通标签
			textview.setBackgroundResource(R.drawable.button_normal);
		}
	}

	@Override
	public int getCount() {
		return labelList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		String label = (String) labelList.get(position);

		View view = LayoutInflater.from(context).inflate(
				R.layout.label_layout, null);

		final TextView label_tv = (TextView) view
				.findViewById(R.id.tv_item_label);
		
		

		// 判断背景及文本数据
		if (label != null) {
			label_tv.setText(label);
		}
		
		// 背景
		if (isFromGallery) {
			// Highlights the chip when the shared selection holds this label.
			setGalleryViewBg(label_tv, newtablist.contains(label));
			label_tv.setTag(label);
			label_tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String tag = v.getTag().toString();
					if (!newtablist.contains(tag)) {
						// 标签不能超过三个
						if (newtablist.size() == 3) {
							// With three selected, a tap on an unselected label is ignored
							// silently; likewise the last selected label cannot be removed.
							return;
						}
						newtablist.add(tag);
					} else {
						// 至少保留1个
						if (newtablist.size() == 1) {
							return;
						}
						newtablist.remove(tag);
					}
				}
			});
		} else {
			setDeleteModeViewBg(label_tv, deleteMode, position);
		}

		return view;
	}

}
