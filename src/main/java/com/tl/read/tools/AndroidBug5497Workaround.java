/*
 * Resizes the activity's content view to the visible window area whenever a global layout pass
 * changes that area, so content stays above the soft keyboard. assistActivity must run after
 * setContentView, since the constructor reads the first child of the content frame, and the layout
 * listener keeps the instance alive.
 */
package com.tl.read.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏模式下adjustResize不生效的问题：软键盘弹出时按可见区域调整内容高度
 */
public class AndroidBug5497Workaround {

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private final View mChildOfContent;
	private final ViewGroup.LayoutParams mLayoutParams;
	/**
	 * Starts at 0, so the first layout pass always applies a height.
	 */
	private int usableHeightPrevious;

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mLayoutParams = mChildOfContent.getLayoutParams();
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			// Example: root 1920 tall and visible frame 1000 give a difference of 920, above 480,
			// so the height becomes 1000; a visible frame of 1850 leaves 70 and restores
			// MATCH_PARENT.
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// 高度差超过屏幕的四分之一时认为软键盘弹出
			if (heightDifference > usableHeightSansKeyboard / 4) {
				mLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			// The new height only takes effect after a layout is requested.
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
