/*
 * Callback receiving the view plus the new and old scroll offsets.
 */
package com.tl.read.view;

/**
 * MyScrollView滚动监听
 */
public interface ScrollViewListener {
	void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
