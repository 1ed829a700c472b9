package com.zalvanex.widget;

/**
 * Reports scroll moves of a ReboundScrollView, with the old coordinates before the new ones.
 */
public interface OnScrollChangedListener {

    /**
     * 监听滑动位置变化
     * @param view
     * @param oldx
     * @param oldy
     * @param x
     * @param y
     */
    void onScrollChanged(ReboundScrollView view, int oldx, int oldy, int x, int y);
}
