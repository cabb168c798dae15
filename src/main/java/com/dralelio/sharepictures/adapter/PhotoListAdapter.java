/*
 * Backs the photo grid in TakePhotoActivity: each tile shows a picked photo's thumbnail with a
 * delete button, or an add-photo icon for type 0 placeholder entries. Tile height is a third of
 * the stored screen width minus 32dp. The host's right title text switches between R.string.sure
 * and a literal depending on whether the list has more than one entry; this is set in the
 * constructor and after every notifyDataSetChanged. Deleting a photo removes it and may append a
 * placeholder so the user can add again.
 */
package com.dralelio.sharepictures.adapter;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralelio.frame.NativeImageLoader;
import com.dralelio.frame.NativeImageLoader.NativeImageCallBack;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.PhotoBean;
import com.dralelio.sharepictures.ui.TakePhotoActivity;
import com.dralelio.sharepictures.utils.DipToPx;

import java.util.List;

public class PhotoListAdapter extends BaseAdapter {
	private TakePhotoActivity context;
	List photoList;
	private int width;
	public PhotoListAdapter(TakePhotoActivity context,List photoList) {
		this.context = context;
		this.photoList = photoList;
		// Screen width saved in preferences under "width", used only for tile height.
		width = MyPreferencesHelper.getInstance().getIntValue("width");
		// Two or more entries show R.string.sure, while zero or one show the literal;
		// notifyDataSetChanged repeats the same rule.
		if (photoList!=null&&photoList.size()>1) {
			context.setRightText(R.string.sure, 0, 0);
		}else {
			context.setRightText("\u53d1\u9001", 0, 0);
		}
	}
	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public Object getItem(int position) {
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on each call and convertView is ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.item_photo_list, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				(width-DipToPx.dip2px(context, 32f))/3);
		view.setLayoutParams(params);
		final ImageView iv = (ImageView) view.findViewById(R.id.add_photo_list_item_pic);
		ImageView delete = (ImageView) view.findViewById(R.id.add_photo_list_item_delete);
		String path = ((PhotoBean) photoList.get(position)).getJpgPath();
		// Type 0 marks the placeholder: it gets no delete button and shows the add icon further
		// down.
		if (((PhotoBean) photoList.get(position)).getPhotoType()!=0) {
			delete.setVisibility(View.VISIBLE);
		}else {
			delete.setVisibility(View.GONE);
		}
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoList.remove(position);
				// Below 9 entries there is room again; e.g. 9 photos with one deleted leaves 8
				// with a photo last, so a placeholder is appended to make 9.
				if (photoList.size()<9) {
					// re-append the "add photo" placeholder when the last entry is a photo
					if (((PhotoBean) photoList.get(photoList.size()-1)).getPhotoType()==1) {
						PhotoBean bean = new PhotoBean();
						bean.setPhotoName("-");
						bean.setPhotoPath("-");
						bean.setPhotoType(0);
						photoList.add(bean);
					}
				}
				notifyDataSetChanged();
			}
		});
		if (((PhotoBean) photoList.get(position)).getPhotoType()!=0) {
			// A non-null return is shown at once; otherwise the callback sets the bitmap when
			// loading finishes.
			Bitmap bitmap = NativeImageLoader.getInstance()
					.loadNativeImage(path, new Point(100,100),  new NativeImageCallBack() {
						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							if (bitmap != null) {
								iv.setImageBitmap(bitmap);
							}
						}
					});  
			if (bitmap!= null) {
				iv.setImageBitmap(bitmap);
			}
		}else {
			iv.setImageResource(R.drawable.tweet_btn_photo);
		}
		return view;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (photoList!=null&&photoList.size()>1) {
			context.setRightText(R.string.sure, 0, 0);
		}else {
			context.setRightText("\u53d1\u9001", 0, 0);
		}
	}
}
