package com.dralelio.sharepictures.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dralelio.sharepictures.utils.ConstantValue;

/**
 * 首页左侧滑菜单：第一个子控件是左边的菜单，最后一个子控件是主内容。
 * 打开时主内容向右滑出菜单的宽度。ConstantValue.LeftIsOpen 始终与 isOpen() 一致。
 */
public class LeftSliderLayout extends ViewGroup {

	private static final int DURATION = 300;

	private ValueAnimator animator;
	private boolean open = false;
	// 主内容当前向右的偏移
	private int offset = 0;

	public LeftSliderLayout(Context context) {
		this(context, null);
	}

	public LeftSliderLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LeftSliderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ConstantValue.LeftIsOpen = false;
	}

	/**
	 * 菜单是否打开
	 */
	public boolean isOpen() {
		return open;
	}

	/**
	 * 打开或关闭菜单
	 */
	public void changeState() {
		open = !open;
		ConstantValue.LeftIsOpen = open;
		if (animator != null) {
			animator.cancel();
		}
		// 主内容滑到菜单宽度处（打开）或回到 0（关闭）
		animator = ValueAnimator.ofInt(offset, open ? getMenuWidth() : 0);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setOffset(int newOffset) {
		View content = getContent();
		if (content != null && newOffset != offset) {
			content.offsetLeftAndRight(newOffset - offset);
		}
		offset = newOffset;
	}

	private View getMenu() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View getContent() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private int getMenuWidth() {
		View menu = getMenu();
		return menu == null ? 0 : menu.getMeasuredWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		View menu = getMenu();
		if (menu != null) {
			ViewGroup.LayoutParams lp = menu.getLayoutParams();
			int menuWidthSpec = lp != null && lp.width > 0
					? MeasureSpec.makeMeasureSpec(Math.min(lp.width, width), MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(width * 4 / 5, MeasureSpec.EXACTLY);
			menu.measure(menuWidthSpec, heightSpec);
		}
		View content = getContent();
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (animator == null || !animator.isRunning()) {
			offset = open ? getMenuWidth() : 0;
		}
		View menu = getMenu();
		if (menu != null) {
			menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
		}
		View content = getContent();
		if (content != null) {
			content.layout(offset, 0, offset + content.getMeasuredWidth(), content.getMeasuredHeight());
		}
	}
}
