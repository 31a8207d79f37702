/*
 * Helpers for a camera check and for drawing codes into image views: a QR code of the stored card
 * number, and a Code 128 barcode rendered through the same matrix-to-bitmap step.
 */
package com.tl.read.tools;

import android.content.Context;
import android.hardware.Camera;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

/**
 * 工具类
 */
public class Utils {

	/**
	 * 摄像头是否可用：有摄像头且能打开
	 */
	public static boolean isCameraCanUse() {
		if (Camera.getNumberOfCameras() == 0) {
			return false;
		}
		Camera camera = null;
		try {
			// Opening is the real test of availability; a failure raised as a RuntimeException
			// counts as unusable.
			camera = Camera.open();
			return camera != null;
		} catch (RuntimeException e) {
			return false;
		} finally {
			// Released even on success, so the check never keeps the camera open.
			if (camera != null) {
				camera.release();
			}
		}
	}

	/**
	 * 头像：读者证号的二维码
	 */
	public static void createImage(Context context, int width, int height, ImageView imageView) {
		String cardNo = PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.CardNo, "");
		// If encoding fails, createQRImage returns null, which leaves the view without an image.
		imageView.setImageBitmap(QRCodeUtil.createQRImage(cardNo, width, height, null));
	}

	/**
	 * 生成条形码（Code 128）
	 */
	public static void CreateOneDCode(Context context, String content, ImageView imageView) throws WriterException {
		imageView.setImageBitmap(QRCodeUtil.toBitmap(
				new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, 600, 150)));
	}
}
