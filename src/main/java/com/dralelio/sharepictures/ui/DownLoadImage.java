/*
 * Downloads an image from a URL string on a background thread and sets the decoded bitmap as the
 * background of the given image view on the UI thread. doInBackground opens the stream, decodes it
 * and closes it, and returns null if any step throws; onPostExecute wraps the result using the
 * context's resources.
 */
package com.dralelio.sharepictures.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dralelio.sharepictures.view.MyNetworkImageView;

import java.io.InputStream;
import java.net.URL;

public class DownLoadImage extends AsyncTask<String, Void, Bitmap> {

	private String url;
	private Context context;

	ImageView imageView;
	
	public DownLoadImage(Context context, ImageView imageView) {
		this.context = context;
		this.imageView = imageView;
	}
	
	public DownLoadImage(Context context, MyNetworkImageView imageView) {
		this.context = context;
		this.imageView = imageView;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		try {
			this.url = params[0];
			URL url = new URL(this.url);
			InputStream is = url.openStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
    protected void onPostExecute(Bitmap result) {
		// A null bitmap from a failed download still reaches this line and is wrapped as it is.
		imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), result));
	}
}
