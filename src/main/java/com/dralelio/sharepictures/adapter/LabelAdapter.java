/*
 * Renders label strings as chips in one of two modes. In gallery mode a tap toggles the label in
 * newtablist, keeping between one and three selected, and sends each outcome to the caller's
 * Handler as a message code. Otherwise the chip background reflects delete mode: position 0 is
 * drawn as the all-labels chip, and other labels are highlighted when present in labelDeletreList.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelio.sharepictures.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义标签适配器
 *
 */
public class LabelAdapter extends BaseAdapter {

	private Context context;
	private List labelList; //服务器传过来的标签
	private List labelDeletreList; //删除模式下，选中的标签集合
	private boolean deleteMode; //判断是否为删除模式
	/**
	 * The current gallery selection, seeded from oldtablist into a separate list so toggling never
	 * changes the caller's list; it is public so the owner can read the result.
	 */
	public ArrayList newtablist;
	List oldtablist=null;
	boolean isFromGallery=false;
	/**
	 * The constructor replaces this with the caller's Handler, which receives code 0 after a
	 * change, 1 when the last label is kept, and 2 when the limit is reached.
	 */
	Handler hand =new Handler();
	public LabelAdapter(Context context, List labelList, List labelDeletreList,
			boolean deleteMode,boolean isFromGallery,List oldtablist,Handler h) {
		this.context = context;
		this.labelList = labelList;
		this.labelDeletreList = labelDeletreList;
		this.deleteMode = deleteMode;
		this.isFromGallery=isFromGallery;
		this.oldtablist=oldtablist;
		this.newtablist= new ArrayList();
		this.newtablist.clear();
		this.hand=h;
		if(oldtablist!=null&&oldtablist.size()>0){
			newtablist.addAll(oldtablist);
		}
	}

	//删除界面
	private void setDeleteModeViewBg(TextView textview,boolean deleteMode, int position) {
		//如果在删除状态下
		if(deleteMode) {
			//如果是全部标签
			if(position==0){
				textview.setBackgroundResource(R.drawable.button_all_normal);
			}
			//选中了该标签(labelDeletreList中有该标签)，则显示选中状态背景，否则显示普通背景
			else{
				// Matching uses equals on the label at this position, so an equal string anywhere
				// in labelDeletreList counts as selected.
				if(labelDeletreList.contains(labelList.get(position))){
					textview.setBackgroundResource(R.drawable.button_selected);
				}else{
					textview.setBackgroundResource(R.drawable.button_normal);
				}
			}
		} else { //非删除模式则显示普通标签
			textview.setBackgroundResource(R.drawable.button_normal);
		}
	}
	//画廊的界面
	private void setGalleryViewBg(TextView textview,boolean seleted){
		//如果已选中该标签，则显示选中状态背景
		if(seleted) {
			textview.setBackgroundResource(R.drawable.button_selected);
			
		} else { //未选中则显示普通标签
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

		// A fresh view is inflated for every position, so listeners and backgrounds never carry
		// over from another row.
		View view = LayoutInflater.from(context).inflate(R.layout.label_layout, null);

		final TextView label_tv = (TextView) view.findViewById(R.id.tv_item_label);
		//判断背景及文本数据
		if(label!=null){
			label_tv.setText(label);
		}
		//背景
		if(isFromGallery){
			setGalleryViewBg(label_tv,newtablist.contains(label));
			label_tv.setTag(label);
			label_tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The label is read from the view tag set above, not from the captured
					// position.
					String tag = v.getTag().toString();
					if(!newtablist.contains(tag)){
						//标签不能超过三个
						if(newtablist.size()==3){
							// Example: with a, b and c selected, tapping d sends 2 and leaves the
							// selection unchanged.
							hand.sendEmptyMessage(2);
							return;
						}
						newtablist.add(tag);
					}else{
						//至少保留1个
						if(newtablist.size()==1){
							// With only a selected, tapping a again sends 1 and keeps it selected.
							hand.sendEmptyMessage(1);
							return;
						}
						newtablist.remove(tag);
					}
					// Sent only after an add or a remove has succeeded.
					hand.sendEmptyMessage(0);
				}
			});
		}
		else{
			setDeleteModeViewBg(label_tv,deleteMode, position);
		}
		return view;
	}




}
