/*
 * Shows a short toast with the given text in the given context.
 */
package com.tl.read.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class EToast {

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
