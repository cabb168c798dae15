/*
 * Image view moved and zoomed directly by finger gestures, through layout() and setFrame() rather
 * than a matrix. onTouchEvent is a small state machine over mode: a first finger down starts DRAG
 * and records anchor coordinates, a second finger switches to ZOOM, each move then either
 * repositions the view or grows or shrinks its frame by a fixed step, and lifting the last finger
 * snaps the edges back against the screen. The screen width and height kept in fields are the
 * bounds for every clamp, and initLayout resets the view to a centred square.
 */
package com.dralelio.sharepictures.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;

public class TouchImageView extends MyNetworkImageView {

	/**
	 * Current gesture: NONE, DRAG or ZOOM; BIGGER and SMALLER are only argument values for
	 * setScale.
	 */
	private int mode = 0;
	private Context context;
	/**
	 * Fraction of the current width and height added to or taken from each side per zoom step.
	 */
	private float scale = 0.04f;
	/**
	 * stop_x and stop_y hold the raw screen position of the last handled event; start_x and
	 * start_y hold the finger's offset from the view's left and top edges.
	 */
	private int start_x, start_y, stop_x, stop_y;
	/**
	 * Finger spacing at the last applied zoom step and at the current move.
	 */
	private float beforeLenght, afterLenght;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int BIGGER = 3;
	static final int SMALLER = 4;
	private WindowManager windowManager;
	private int screenH, screenW;
	private MyViewPager diagallery_id;
	private TranslateAnimation trans;

	/**
	 * Uses the sizes the caller passes rather than reading the display, until initLayout
	 * overwrites them.
	 */
	public TouchImageView(Context context, int screen_w, int screen_h) {
		super(context);
		this.context = context;
		setPadding(0, 0, 0, 0);

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenW = screen_w;
		screenH = screen_h;
	}

	// 移动图片
	private void setPosition(int left, int top, int right, int bottom) {
		layout(left, top, right, bottom);
	}

	// 缩放
	private void setScale(float scale, int type) {
		// Each side moves out by 4% of the current size, so width grows by 8%: a width of 1000
		// becomes 1080.
		if (type == BIGGER) {
			setFrame(this.getLeft() - (int) (this.getWidth() * scale),
					this.getTop() - (int) (this.getHeight() * scale),
					this.getRight() + (int) (this.getWidth() * scale),
					this.getBottom() + (int) (this.getHeight() * scale));
		} else if (type == SMALLER) {
			// Shrinks only if the result stays at least screen wide: with width 1100 and screenW
			// 1080, 1100 minus 88 is 1012, so nothing changes.
			if (((this.getRight() - this.getLeft()) - 2 * (scale * this
					.getWidth())) >= screenW) {
				setFrame(this.getLeft() + (int) (this.getWidth() * scale),
						this.getTop() + (int) (this.getHeight() * scale),
						this.getRight() - (int) (this.getWidth() * scale),
						this.getBottom() - (int) (this.getHeight() * scale));
			}
		}
	}

	// 获取手指间距
	private float spacing(MotionEvent event) {
		// Needs at least two pointers; only the zoom paths call it, and those run only while a
		// second finger is down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// 获取屏幕信息
	protected int getScreenHeight() {

		return windowManager.getDefaultDisplay().getHeight();
	}

	protected int getScreenWidth() {
		return windowManager.getDefaultDisplay().getWidth();
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenH = windowManager.getDefaultDisplay().getHeight();
		screenW = windowManager.getDefaultDisplay().getWidth();
	}

	public TouchImageView(Context context) {
		super(context);
		this.context = context;

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenH = windowManager.getDefaultDisplay().getHeight();
		screenW = windowManager.getDefaultDisplay().getWidth();
	}

	// 初始化图片
	public void initLayout() {
		screenH = windowManager.getDefaultDisplay().getHeight();
		screenW = windowManager.getDefaultDisplay().getWidth();
		// Fits the image to a screen-wide square centred vertically: with height 1920 and width
		// 1080 the view spans top 420 to bottom 1500.
		layout(0, (screenH - screenW) / 2, screenW, screenH
				- (screenH - screenW) / 2);

	}

	// 触摸事件：单指拖动，双指缩放
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 按下事件
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			// 记录按下的坐标
			stop_x = (int) event.getRawX();
			stop_y = (int) event.getRawY();
			// start_x is the offset inside the view, so stop_x minus start_x is the left edge that
			// keeps the same point under the finger.
			start_x = (int) event.getX();
			start_y = stop_y - this.getTop();
			if (event.getPointerCount() == 2)
				beforeLenght = spacing(event);
			break;
		// 离开事件
		case MotionEvent.ACTION_UP:
			// 对离开事件处理，如果屏幕放大后图像边沿有离开
			if (this.getHeight() >= this.screenH) {
				if (this.getTop() >= 0
						|| //
						this.getBottom() < this.screenH) {
					if (this.getTop() >= 0)
						layout(this.getLeft(), 0, this.getRight(), this
								.getHeight() + 0);
					if (this.getBottom() < this.screenH) {
						layout(this.getLeft(), screenH - this.getHeight(),
								this.getRight(), screenH);
					}
				}
			}
			// An image shorter than the screen but at least screen wide is centred vertically.
			if (this.getHeight() < this.screenH && screenW <= this.getWidth()) {
				layout(this.getLeft(), (screenH - this.getHeight()) / 2,
						this.getRight(), (screenH - this.getHeight()) / 2
								+ this.getHeight());

			}
			if (this.getWidth() >= this.screenW) {
				if (this.getLeft() > 0 || //
						this.getRight() < this.screenW) {
					if (this.getLeft() > 0)
						layout(0, this.getTop(), this.getWidth() + 0, this
								.getBottom());
					if (this.getRight() < this.screenW)
						layout(this.screenW - this.getWidth(), this.getTop(),
								this.screenW, this.getBottom());
				}
			}
			// Narrower than the screen means it was shrunk too far, so it returns to the
			// initLayout square.
			if (this.getWidth() < this.screenW) {
				layout(0, (screenH - screenW) / 2, screenW,
						(screenH + screenW) / 2);
			}

			mode = NONE;
			break;
		// 移动事件
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				Log.i("left", "stop_x - start_x+left" + this.getLeft());
				Log.i("left", "right" + this.getRight());
				// The move is applied only when the new position is within 88 pixels horizontally
				// and 85 vertically of the current one, which filters out large jumps.
				if ((Math.abs(stop_x - start_x - this.getLeft()) < 88)
				// //图片距离左边界有88像素
						&& (Math.abs(stop_y - start_y - this.getTop()) < 85)) {
					// 图片距离顶部有85像素
					setPosition(stop_x - start_x, stop_y - start_y, stop_x
							+ this.getWidth() - start_x, stop_y - start_y
							+ this.getHeight());
					// The anchor is refreshed either way; true is returned when moving right with
					// the left edge at or past zero or left with the right edge inside the screen,
					// otherwise false.
					if ((((stop_x - start_x) >= 0) && (this.getLeft() >= 0))
							|| //
							(((stop_x - start_x) <= 0) && (this.getRight() <= this.screenW))) {
						stop_x = (int) event.getRawX();
						stop_y = (int) event.getRawY();
						return true;
					} else {
						stop_x = (int) event.getRawX();
						stop_y = (int) event.getRawY();
						return false;
					}

				}

			} else if ((mode == ZOOM) && (spacing(event) > 10f)) {
				afterLenght = spacing(event);
				float gapLenght = afterLenght - beforeLenght;
				if (gapLenght == 0) {
					break;
				} else if (Math.abs(gapLenght) > 5f) {
					if (gapLenght > 0) {
						// 放大最大为屏幕宽度的3倍
						if (this.getWidth() < this.screenW * 3)
							setScale(scale, BIGGER);
					} else {
						// Zoom out stops once the width is no more than the screen width; zoom in
						// stops at three screen widths.
						if (this.getWidth() > this.screenW)
							setScale(scale, SMALLER);

					}
					beforeLenght = afterLenght;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the zoom, and the remaining finger does not drag until a
			// new ACTION_DOWN.
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Fingers closer than 10 pixels do not start a zoom.
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;

		}

		// Every action is reported as handled so the rest of the gesture keeps arriving here.
		return true;
	}

	public void setViewPaper(MyViewPager diagallery_id) {
		this.diagallery_id = diagallery_id;
	}

}
