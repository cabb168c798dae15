/*
 * Fills a grid with face images, one per DrawableImage, and reports taps to a handler. Each cell
 * has StringToImageUtils render the image's filename, wrapped as </name>, into its TextView. The
 * cell's view tag holds a changed form of the filename, and a tap sends that tag string to the
 * handler as message 0.
 */
package com.dralelio.sharepictures.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.DrawableImage;
import com.dralelio.sharepictures.utils.StringToImageUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class FeelingsGridviewAdapter extends BaseAdapter {
	ArrayList drawableImages = null;
	Activity ctx;
	Handler hand = null;
	/**
	 * One field shared by all cells; it holds only the holder of the cell currently being bound.
	 */
	ViewHolder holder = null;
	InputStream is;

	public FeelingsGridviewAdapter(ArrayList drawableImages, Activity ctx,
			Handler hand) {
		this.drawableImages = drawableImages;
		this.ctx = ctx;
		this.hand = hand;
	}

	@Override
	public int getCount() {

		return drawableImages.size();
	}

	@Override
	public Object getItem(int position) {

		return drawableImages.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.feeling_grid_view_item, null);
			holder.tv_face = (TextView) convertView.findViewById(R.id.tv_face);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DrawableImage dimage = (DrawableImage) drawableImages.get(position);
		// The filename is wrapped as </name> and handed to StringToImageUtils along with the
		// TextView to draw into.
		StringToImageUtils utils = new StringToImageUtils(ctx, "</" + dimage.filename + ">", null, holder.tv_face);
		utils.LoadString();
		// String.replace changes every a in the filename to b, not just the first. For example, a
		// name fa_a becomes fb_b.
		String tag = dimage.filename.replace("a", "b");
		holder.tv_face.setTag(tag);
		holder.tv_face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message.obtain takes a message from the pool, and what 0 together with the tag
				// string tells the handler which face was tapped.
				Message msg = Message.obtain();
				msg.obj = v.getTag().toString();
				msg.what = 0;
				hand.sendMessage(msg);

			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_face;
	}
}
