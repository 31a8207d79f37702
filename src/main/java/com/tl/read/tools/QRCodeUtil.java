/*
 * Encodes text into a QR code bitmap, optionally overlaying a centred logo. createQRImage builds
 * the bit matrix with UTF-8, the highest error correction and a margin hint of 2; toBitmap turns
 * it into black and white pixels; addLogo then draws onto that same bitmap in place.
 */
package com.tl.read.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtil {

	/**
	 * 生成二维码图片，logo不为null时画在中间（高容错级别保证仍可识别）
	 *
	 * @return 生成失败时返回null
	 */
	public static Bitmap createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 2);
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			Bitmap bitmap = toBitmap(bitMatrix);
			if (logoBm != null) {
				addLogo(bitmap, logoBm);
			}
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 黑白矩阵转为图片
	 */
	static Bitmap toBitmap(BitMatrix bitMatrix) {
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		// Pixels are row-major: module (x, y) goes to y * width + x, so with width 300 the point
		// (5, 2) lands at index 605.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// A bitmap created from a size is mutable, which addLogo needs in order to draw on it
		// through a Canvas.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * logo缩放到二维码宽度的五分之一
	 */
	private static void addLogo(Bitmap src, Bitmap logo) {
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		if (logoWidth == 0 || logoHeight == 0) {
			return;
		}
		// Example: a 500-pixel code and a 200-pixel logo give 500 / 5 / 200 = 0.5, so the logo
		// ends up 100 pixels wide.
		float scale = src.getWidth() / 5f / logoWidth;
		Canvas canvas = new Canvas(src);
		// Scaling about the bitmap centre keeps the logo, placed centred in unscaled coordinates,
		// centred after scaling: 150..350 maps to 200..300 in the example above.
		canvas.scale(scale, scale, src.getWidth() / 2f, src.getHeight() / 2f);
		canvas.drawBitmap(logo, (src.getWidth() - logoWidth) / 2f, (src.getHeight() - logoHeight) / 2f, null);
	}
}
