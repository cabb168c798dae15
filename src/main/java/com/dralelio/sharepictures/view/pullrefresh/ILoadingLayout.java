package com.dralelio.sharepictures.view.pullrefresh;

/**
 * Loading layouts report content size, take pull progress and hold a state.
 */
public interface ILoadingLayout {

    public int getContentSize();

    public ILoadingLayout$State getState();

    public void onPull(float scale);

    public void setState(ILoadingLayout$State state);

}
