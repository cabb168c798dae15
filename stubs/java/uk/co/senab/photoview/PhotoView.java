package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A stand-in for PhotoView (uk.co.senab.photoview.PhotoView, Chris Banes' PhotoView 1.2.x), whose
 * jar is not served here. Only the members the app calls: the two constructors and setScale(float),
 * which zooms the shown picture about the view's centre.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void setScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}
}
