/*
 * Reads the device's SDK level as text and the screen width in pixels from the display metrics.
 */
package com.tl.read.tools;

import android.content.Context;
import android.os.Build;

/**
 * 系统和屏幕信息
 */
public class AppUtil {

	/**
	 * 系统SDK版本号
	 */
	public String getSDKCode() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
