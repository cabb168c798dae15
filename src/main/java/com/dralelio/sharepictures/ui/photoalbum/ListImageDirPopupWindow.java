/*
 * A popup that lists image folders in the order of datas, showing each folder's cover, name and
 * count, and highlighting the selected one. It reuses the first ListView found inside convertView,
 * or adds a new one. A row tap records the selection, redraws the highlight and reports the folder
 * to OnImageDirSelected. Clicking the content view outside the list dismisses the popup.
 */
package com.dralelio.sharepictures.ui.photoalbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.utils.MyNativeImageLoader;

import java.util.List;

/**
 * 选择相册的弹出窗口：按 datas 的顺序列出相册（封面、名称、张数），点击一项回调 OnImageDirSelected。
 * 列表是 convertView 中的 ListView（没有时新建一个放进去）；点列表外的地方关闭窗口。
 */
public class ListImageDirPopupWindow extends PopupWindow {

	private final List datas;
	private final Context context;
	private ListView mListDir;
	private final DirAdapter adapter = new DirAdapter();
	private OnImageDirSelected mImageDirSelected;
	// 当前选中的相册
	private int selected = 0;

	public ListImageDirPopupWindow(int width, int height, List datas, View convertView) {
		// The last argument makes the popup focusable.
		super(convertView, width, height, true);
		this.datas = datas;
		this.context = convertView.getContext();
		// A background is set so that outside touches can dismiss the window.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);

		// When none is found, a ListView is added to convertView if it is a ViewGroup, or becomes
		// the popup's whole content.
		mListDir = findListView(convertView);
		if (mListDir == null) {
			mListDir = new ListView(context);
			if (convertView instanceof ViewGroup) {
				((ViewGroup) convertView).addView(mListDir, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				setContentView(mListDir);
			}
		}
		mListDir.setAdapter(adapter);
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The highlight updates before the callback runs, and every element of datas must
				// be an ImageFloder.
				selected = position;
				adapter.notifyDataSetChanged();
				if (mImageDirSelected != null) {
					mImageDirSelected.selected((ImageFloder) ListImageDirPopupWindow.this.datas.get(position), position);
				}
			}
		});
		// 点列表外的空白处关闭
		getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Searches depth-first in child order and returns the first ListView found, including view
	 * itself.
	 */
	private static ListView findListView(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findListView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * 设置选择相册的回调和当前选中的相册
	 */
	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected, int selected) {
		// The adapter is notified so the new selected index is highlighted.
		this.mImageDirSelected = mImageDirSelected;
		this.selected = selected;
		adapter.notifyDataSetChanged();
	}

	private class DirAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_dir_item, parent, false);
			}
			ImageFloder floder = (ImageFloder) datas.get(position);
			final ImageView image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
			((TextView) convertView.findViewById(R.id.id_dir_item_name)).setText(floder.getName());
			((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(floder.getCount() + "张");
			// Only the row at selected gets the grey background. Every other row is reset to white
			// because rows are recycled.
			convertView.setBackgroundColor(position == selected ? Color.parseColor("#E0E0E0") : Color.WHITE);

			String path = floder.getFirstImagePath();
			image.setTag(path);
			// This clears a recycled row's old cover until the new one loads.
			image.setImageBitmap(null);
			if (path != null) {
				Bitmap bitmap = MyNativeImageLoader.getInstance().loadNativeImage(path, new Point(100, 100),
						new MyNativeImageLoader.MyNativeImageCallBack() {
							@Override
							public void onImageLoader(Bitmap bitmap, String path) {
								// 这一行可能已被复用给别的相册
								if (bitmap != null && path.equals(image.getTag())) {
									image.setImageBitmap(bitmap);
								}
							}
						});
				if (bitmap != null) {
					image.setImageBitmap(bitmap);
				}
			}
			return convertView;
		}
	}

	/**
	 * 选择了某个相册
	 */
	public interface OnImageDirSelected {
		void selected(ImageFloder floder, int position);
	}
}
