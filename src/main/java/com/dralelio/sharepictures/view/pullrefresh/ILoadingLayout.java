package com.dralelio.sharepictures.view.pullrefresh;

/**
 * Loading layouts report content size, take pull progress and hold a state.
 */
public interface ILoadingLayout {

    public int getContentSize();

    public State getState();

    public void onPull(float scale);

    public void setState(State state);

    //@formatter:off
    /**
     * 定义加载布局的状态
     * <ul>
     * <li>
     * {@link #NONE}</li>
     * <li>
     * {@link #RESET}</li>
     * <li>
     * {@link #PULL_TO_REFRESH}</li>
     * <li>
     * {@link #RELEASE_TO_REFRESH}</li>
     * <li>
     * {@link #REFRESHING}</li>
     * <li>
     * {@link #LOADING}</li>
     * <li>
     * {@link #NO_MORE_DATA}
     * </ul>
     */
    public enum State {

        /**
         * Declaration order fixes ordinal values, so reordering changes ordinal() and compareTo
         * results.
         */
        NONE, /**
         * RESET
         */
        RESET, /**
         * 下拉刷新
         */
        PULL_TO_REFRESH, /**
         * 释放刷新
         */
        RELEASE_TO_REFRESH, /**
         * 加载中
         */
        REFRESHING, /**
         * @deprecated 加载中.
         */
        @Deprecated
        LOADING, /**
         * 没有更多
         */
        NO_MORE_DATA;
    }
}
