/*
 * Scans camera preview frames for a QR code or barcode and acts on the first one decoded,
 * according to the launch extra KEY_ISFROM. "scan" looks the text up as an ISBN and opens the book
 * details; "platform" checks it as a barcode on the sharing platform and shows the result screen;
 * anything else is read as a reader card or passed on as an event. The camera is opened in
 * onResume and released in onPause, while the preview surface arrives through the SurfaceHolder
 * callbacks. Frames reach onPreviewFrame, which sets isHandling so that only one result is
 * handled, and every result path ends by finishing the screen.
 */
package com.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.tl.read.R;
import com.tl.read.activity.BaseActivity;
import com.tl.read.activity.BookDetailsActivity;
import com.tl.read.activity.GeneralSubActivity;
import com.tl.read.activity.PointBorrowActivity;
import com.tl.read.adapter.NewBooksAdapter;
import com.tl.read.bean.CodeBean;
import com.tl.read.bean.NewBookBean;
import com.tl.read.bean.PointBorrowBean;
import com.tl.read.bean.ScanBean;
import com.tl.read.fragment.ScanResultFragment;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;
import com.tl.read.tools.PreferenceSettings;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫：解码摄像头预览帧中的二维码/条码，按key_isfrom处理结果：
 * scan 按ISBN查书，platform 共享平台检测图书，point 扫描对方电子借阅证（或为条码输入框扫码）
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * One reader is reused for all frames, so its state is reset after every decode attempt.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	/**
	 * 已识别出一个结果，正在处理，后续的预览帧不再解码
	 */
	private boolean isHandling = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setActionBarTitle(getIntent().getStringExtra(PointBorrowActivity.KEY_TITLE));
		setLeftIV(R.mipmap.ic_navi_arrow);
		// TRY_HARDER makes each frame's decode search more thoroughly at the cost of speed.
		multiFormatReader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Opening fails when permission is denied or the camera is busy; the screen then
			// closes without starting a preview.
			camera = Camera.open();
		} catch (RuntimeException e) {
			EToast.show(mContext, "请检查摄像头权限是否被打开");
			finish();
			return;
		}
		// The surface may not exist yet; surfaceCreated repeats this call, so whichever of the two
		// comes last attaches the preview.
		setPreviewDisplay();
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before stopping so no frame reaches onPreviewFrame after
			// release, and camera is nulled so a second pause does nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void setPreviewDisplay() {
		// Needs both the camera and the surface, which onResume and surfaceCreated set in either
		// order.
		if (camera != null && surfaceHolder != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		setPreviewDisplay();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	/**
	 * 预览帧为NV21格式，前width*height字节即亮度数据
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Once a code has been handled, later frames are ignored; the flag is never cleared
		// because every handler finishes the activity.
		if (isHandling) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop covers the full frame without mirroring, so the whole preview is decoded.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		String text;
		try {
			text = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// No code in this frame: the next frame tries again.
			return;
		} finally {
			// Runs on success and on failure, since decodeWithState keeps state between calls.
			multiFormatReader.reset();
		}
		isHandling = true;
		handleResult(text);
	}

	private void handleResult(String text) {
		String isFrom = getIntent().getStringExtra(PointBorrowActivity.KEY_ISFROM);
		// A missing or unknown KEY_ISFROM falls through to pointBorrow.
		if ("scan".equals(isFrom)) {
			searchBook(text);
		} else if ("platform".equals(isFrom)) {
			checkBook(text);
		} else {
			pointBorrow(text);
		}
	}

	/**
	 * 按ISBN检索，找到则进入图书详情
	 */
	private void searchBook(String isbn) {
		showProgress("检索中...");
		Map<String, String> map = new HashMap<>();
		// Asks for the first page of ISBN matches among books; only the first match is used below.
		map.put("SeekOrder", "ISBN");
		map.put("SeekItem", isbn);
		map.put("BookType", "图书");
		map.put("TopNum", "100");
		map.put("PageNum", "10");
		map.put("CurrentPage", "1");
		new PosRequest() {
			@Override
			public void onHttpFinish(String response) {
				hideProgress();
				Type type = new TypeToken<NewBookBean>() {}.getType();
				NewBookBean rBean = new Gson().fromJson(response, type);
				// An absent OutPutData and an empty book list both count as not found; the screen
				// finishes in either case.
				if (rBean.Body.OutPutData == null || rBean.Body.OutPutData.SelectPageBookInfo.OneBookInfo == null
						|| rBean.Body.OutPutData.SelectPageBookInfo.OneBookInfo.isEmpty()) {
					EToast.show(mContext, "没有找到相关图书");
				} else {
					Intent intent = new Intent(mContext, BookDetailsActivity.class);
					intent.putExtra("bean", NewBooksAdapter.getBookDetail(
							rBean.Body.OutPutData.SelectPageBookInfo.OneBookInfo.get(0)));
					startActivity(intent);
				}
				finish();
			}

			@Override
			public void onHttpError(String response) {
				hideProgress();
				EToast.show(mContext, getString(R.string.common_no_network));
				finish();
			}
		}.post(Protocol.SELECT_PAGE_BOOK_INFO, map, mContext);
	}

	/**
	 * 共享平台：检测扫描的图书条码，结果在ScanResultFragment中显示
	 */
	private void checkBook(String barcode) {
		showProgress("检测中...");
		Map<String, String> map = new HashMap<>();
		map.put("RID", PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.RID, ""));
		map.put("PassWord", PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.USER_PSWD, ""));
		map.put("Barcode", barcode);
		new PosRequest() {
			@Override
			public void onHttpFinish(String response) {
				hideProgress();
				ScanBean rBean = new Gson().fromJson(response, ScanBean.class);
				// Without OutPutData no result screen opens and the scanner just closes.
				if (rBean.Body.OutPutData != null) {
					ScanBean.BodyBean.OutPutData data = rBean.Body.OutPutData;
					// The result text is the first non-empty of ACSuccess, Error, ACError and
					// ACNoBookData; for example, ACSuccess empty, Error null and ACError set give
					// ACError.
					String result = data.ACSuccess;
					for (String text : new String[]{data.Error, data.ACError, data.ACNoBookData}) {
						if (TextUtils.isEmpty(result)) {
							result = text;
						}
					}
					Intent intent = new Intent(mContext, GeneralSubActivity.class);
					intent.putExtra(GeneralSubActivity.KEY_ACTIVITY_TITLE, getString(R.string.str_common_platform));
					intent.putExtra(GeneralSubActivity.KEY_CLASS_NAME, ScanResultFragment.class.getName());
					intent.putExtra(ScanResultFragment.KEY_RESULT, result);
					// The raw success text is passed separately from the chosen message.
					intent.putExtra(ScanResultFragment.KEY_CODE, data.ACSuccess);
					startActivity(intent);
				}
				finish();
			}

			@Override
			public void onHttpError(String response) {
				hideProgress();
				EToast.show(mContext, getString(R.string.common_no_network));
				finish();
			}
		}.post(Protocol.CHECK_BOOK_AC, map, mContext);
	}

	/**
	 * 对方电子借阅证的二维码进入一对一借阅第二步；其他内容（图书条码）交给正在输入的条码框
	 */
	private void pointBorrow(String text) {
		CodeBean code = null;
		try {
			// Text that is not card JSON leaves code null or throws, and both lead to the event
			// branch.
			code = new Gson().fromJson(text, CodeBean.class);
		} catch (JsonParseException e) {
			// 不是电子借阅证
		}
		// A card is recognised only by a non-empty RID.
		if (code != null && !TextUtils.isEmpty(code.RID)) {
			PointBorrowBean bean = new PointBorrowBean();
			bean.RID = code.RID;
			bean.CardNoB = code.CardNo;
			bean.libNameB = code.BGLibCode;
			Intent intent = new Intent(mContext, PointBorrowActivity.class);
			intent.putExtra(PointBorrowActivity.KEY_ISFROM, "capture");
			intent.putExtra(PointBorrowActivity.KEY_TITLE, "第二步：选择您要交换的图书");
			intent.putExtra("bean", bean);
			startActivity(intent);
		} else {
			// Any other text, such as a book barcode, is posted as a String event on the default
			// EventBus.
			EventBus.getDefault().post(text);
		}
		finish();
	}

	@Override
	protected void leftEvent() {
		super.leftEvent();
		// The left action bar icon acts as back.
		onBackPressed();
	}
}
