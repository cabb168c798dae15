package com.dralelio.sharepictures.view.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部（header）或加载更多的尾部（footer），用代码搭建：转圈 + 提示文字（头部另有更新时间）。
 * 内容固定高度 getContentSize()；头部由 PullToRefreshBase 改变自身高度来露出内容，
 * 尾部在 RESET/NONE 时隐藏内容、不占高度。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final boolean isHeader;
	private final LinearLayout mContainer;
	private final ProgressBar mProgressBar;
	private final TextView mHintView;
	private final TextView mTimeView;
	private final int mContentSize;
	private State mState = State.NONE;

	public LoadingLayout(Context context, boolean isHeader) {
		super(context);
		this.isHeader = isHeader;
		mContentSize = (int) (60 * context.getResources().getDisplayMetrics().density);

		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		mContainer.setGravity(Gravity.CENTER);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, mContentSize, Gravity.BOTTOM));

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		plp.rightMargin = mContentSize / 5;
		mContainer.addView(mProgressBar, plp);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mContainer.addView(texts);

		mHintView = new TextView(context);
		mHintView.setTextColor(Color.parseColor("#666666"));
		mHintView.setTextSize(14);
		texts.addView(mHintView);

		mTimeView = new TextView(context);
		mTimeView.setTextColor(Color.parseColor("#999999"));
		mTimeView.setTextSize(12);
		mTimeView.setVisibility(View.GONE);
		texts.addView(mTimeView);

		setState(State.RESET);
	}

	/**
	 * 头部显示最后更新时间
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		mTimeView.setText("最后更新：" + label);
		mTimeView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public int getContentSize() {
		return mContentSize;
	}

	@Override
	public State getState() {
		return mState;
	}

	/**
	 * 拉动的距离与内容高度之比，超过 1 时松开即可刷新
	 */
	@Override
	public void onPull(float scale) {
		setState(scale > 1f ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	@Override
	public void setState(State state) {
		if (mState == state) {
			return;
		}
		mState = state;
		mProgressBar.setVisibility(state == State.REFRESHING || state == State.LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case PULL_TO_REFRESH:
			mHintView.setText(isHeader ? "下拉可以刷新" : "上拉可以加载更多");
			break;
		case RELEASE_TO_REFRESH:
			mHintView.setText(isHeader ? "松开后刷新" : "松开后加载更多");
			break;
		case REFRESHING:
		case LOADING:
			mHintView.setText(isHeader ? "正在刷新..." : "正在加载...");
			break;
		case NO_MORE_DATA:
			mHintView.setText("没有更多数据了");
			break;
		default:
			mHintView.setText(isHeader ? "下拉可以刷新" : "");
			break;
		}
		if (!isHeader) {
			boolean hidden = state == State.RESET || state == State.NONE;
			mContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
		}
	}
}
