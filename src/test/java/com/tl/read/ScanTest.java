/*
 * Tests for the camera-driven flows: ISBN scan to book details, the sharing platform, one-to-one
 * exchange by e-card, and manual exchange with scanned barcodes. show renders a code with ZXing
 * into a grey NV21 preview frame and feeds it to the CaptureActivity's camera callback, so every
 * scan goes through the app's real decoding path. A camera is registered before each test, and the
 * no-camera case clears it. scanCard chains the first two exchange steps and returns the list of
 * the reader's own loans.
 */
package com.tl.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.tl.read.activity.BookDetailsActivity;
import com.tl.read.activity.GeneralSubActivity;
import com.tl.read.activity.MainActivity;
import com.tl.read.activity.PointBorrowActivity;
import com.tl.read.bean.BookDetailBean;
import com.tl.read.bean.CodeBean;
import com.tl.read.fragment.PointBorrowFragment;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

public class ScanTest extends AppTestBase {

    @Before
    public void deviceHasACamera() {
        // Without camera info the app refuses to open the scanner, as the no-camera test checks.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** The camera hands the scanner a preview frame (NV21) showing the code. */
    static void show(Activity capture, BarcodeFormat format, String text) throws Exception {
        // QR codes are drawn 400 by 400 and linear formats 640 by 240.
        boolean square = format == BarcodeFormat.QR_CODE;
        com.google.zxing.common.BitMatrix code = new MultiFormatWriter().encode(text, format, square ? 400 : 640, square ? 400 : 240);
        int w = code.getWidth();
        int h = code.getHeight();
        // NV21 is a full-size Y plane followed by interleaved chroma at quarter resolution, so it
        // needs w*h*3/2 bytes; 640 by 240 gives 230400.
        byte[] frame = new byte[w * h * 3 / 2];
        // 128 in the chroma bytes means no colour, which leaves a grey-scale image.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only the Y plane is written: dark modules become 0 and light ones 255.
                frame[y * w + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The scanner's camera is a private field reached by reflection, so the frame goes to the
        // same object the activity opened.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the frame so that the decoder reads rows of width w.
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /**
     * Opens the scanner from a home entry and checks its title, which differs for each entry.
     */
    private CaptureActivity scanner(int entry, String title) {
        click(home(), entry);
        CaptureActivity capture = next();
        assertEquals(title, text(capture, R.id.action_bar_title));
        return capture;
    }

    @Test
    public void scanningAnIsbnOpensTheBook() throws Exception {
        login("20230001", "123456");
        CaptureActivity capture = scanner(R.id.iv_right, "扫一扫");
        show(capture, BarcodeFormat.EAN_13, "9787020000012");
        BookDetailsActivity details = next();
        assertEquals("红楼梦", ((BookDetailBean) details.getIntent().getSerializableExtra("bean")).Title);
        assertTrue(capture.isFinishing());
    }

    @Test
    public void unknownIsbnGivesAMessageAndNoCameraGivesTheToast() throws Exception {
        login("20230001", "123456");
        CaptureActivity capture = scanner(R.id.iv_right, "扫一扫");
        // An ISBN the server does not know ends in a toast and closes the scanner.
        show(capture, BarcodeFormat.EAN_13, "9787020099993");
        awaitToast("没有找到相关图书");
        assertTrue(capture.isFinishing());
        // With no cameras, both scanner entries show the permission toast and start nothing.
        ShadowCamera.clearCameraInfo();
        for (int entry : new int[]{R.id.iv_right, R.id.bt_point_borrow}) {
            click(home(), entry);
            assertEquals("请检查摄像头权限是否被打开", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertNull(nextIntent());
        }
    }

    @Test
    public void commonPlatformRefusesAReaderWhoOwes() {
        // Card 20230003 owes money, so the platform shows the refusal instead of the scanner.
        login("20230003", "888888");
        click(home(), R.id.bt_common_platform);
        Activity result = next();
        assertEquals("您有欠款12.50元未缴清，暂不能参加共享平台", text(result, R.id.tv_hint));
    }

    /**
     * Each scan opens a result screen; the joined icon is expected only in the first call, where
     * the copy joins.
     */
    private void platformScan(String barcode, String message, int icon) throws Exception {
        CaptureActivity capture = scanner(R.id.bt_common_platform, "共享平台");
        show(capture, BarcodeFormat.CODE_128, barcode);
        GeneralSubActivity result = next();
        assertEquals(message, text(result, R.id.tv_hint));
        assertEquals(icon, shadowOf(result.findViewById(R.id.iv_scan_default).getBackground()).getCreatedFromResId());
    }

    @Test
    public void commonPlatformScansACopyIntoTheSharingPlatform() throws Exception {
        login("20230001", "123456");
        // The same copy scanned twice first joins and then is reported as already in; a copy not
        // on loan to this reader and an unknown barcode are refused.
        platformScan("T0000001", "《红楼梦》已加入共享平台", R.mipmap.ic_scan_joined);
        platformScan("T0000001", "《红楼梦》已在共享平台中", R.mipmap.ic_scan_default);
        platformScan("T0000002", "《红楼梦》不是您的在借图书", R.mipmap.ic_scan_default);
        platformScan("T9999999", "没有条码为T9999999的图书", R.mipmap.ic_scan_default);
    }

    /**
     * Builds the payload of another reader's e-card QR as JSON of CodeBean, the same format the
     * e-card test decodes.
     */
    private static String card(String cardNo, String lib, String rid) {
        CodeBean bean = new CodeBean();
        bean.CardNo = cardNo;
        bean.BGLibCode = lib;
        bean.RID = rid;
        return new Gson().toJson(bean);
    }

    /** Step 1: scan the other reader's e-card; step 2 lists my loans. */
    private PointBorrowActivity scanCard(String code, int myLoans) throws Exception {
        CaptureActivity capture = scanner(R.id.bt_point_borrow, "第一步：请扫描对方电子借阅证");
        show(capture, BarcodeFormat.QR_CODE, code);
        PointBorrowActivity mine = next();
        assertEquals("第二步：选择您要交换的图书", text(mine, R.id.action_bar_title));
        waitFor(() -> rows(mine).getCount() == myLoans);
        return mine;
    }

    @Test
    public void oneToOneExchangeSwapsTheLoans() throws Exception {
        login("20230001", "123456");
        // The first row of my loans is T0000001 and of theirs T0000011; confirming returns to
        // MainActivity.
        PointBorrowActivity mine = scanCard(card("20230002", "TL01", "1002"), 4);
        tapRow(mine, 0);
        PointBorrowActivity theirs = next();
        assertEquals("第三步：选择对方要交换的图书", text(theirs, R.id.action_bar_title));
        waitFor(() -> rows(theirs).getCount() == 3);
        tapRow(theirs, 0);
        GeneralSubActivity sure = next();
        assertEquals("T0000001", text(sure, R.id.tv_change_code_right));
        assertEquals("T0000011", text(sure, R.id.tv_other_change_code_right));
        assertEquals("20230002", text(sure, R.id.tv_other_reader_card_right));
        click(sure, R.id.bt_sure);
        awaitToast("交换成功");
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(sure.isFinishing());

        // Scanning the same card again shows the loans swapped between the two lists.
        PointBorrowActivity mineNow = scanCard(card("20230002", "TL01", "1002"), 4);
        assertTrue(titles(mineNow).contains("彷徨") && !titles(mineNow).contains("红楼梦"));
        // bt_next moves on to step three without choosing one of my books.
        click(mineNow, R.id.bt_next);
        PointBorrowActivity theirsNow = next();
        waitFor(() -> rows(theirsNow).getCount() == 3);
        assertTrue(titles(theirsNow).contains("红楼梦") && !titles(theirsNow).contains("彷徨"));
    }

    private static String titles(Activity list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < rows(list).getCount(); i++) {
            titles.append(rowText(list, i, R.id.tv_name)).append(',');
        }
        return titles.toString();
    }

    @Test
    public void exchangeNeedsABookAndShowsTheServersRefusal() throws Exception {
        login("20230001", "123456");
        // Reader 20230003 has no loans, so step three shows the empty hint.
        PointBorrowActivity mine = scanCard(card("20230003", "TL02", "1003"), 4);
        click(mine, R.id.bt_next);
        PointBorrowActivity theirs = next();
        waitFor(() -> "暂无借阅".equals(text(theirs, R.id.no_data_hint)));
        // With no book chosen on either side, the app shows a dialog instead of the confirm
        // screen.
        click(theirs, R.id.bt_next);
        assertEquals("至少要选择一本要交换的图书",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());
        confirm(R.id.positiveButton);

        PointBorrowActivity again = scanCard(card("20230003", "TL02", "1003"), 4);
        // One of my books is enough to go on, even though the other side has none.
        tapRow(again, 1);
        PointBorrowActivity theirsAgain = next();
        waitFor(() -> "暂无借阅".equals(text(theirsAgain, R.id.no_data_hint)));
        click(theirsAgain, R.id.bt_next);
        GeneralSubActivity sure = next();
        click(sure, R.id.bt_sure);
        // The server's refusal comes asynchronously, so the test waits for a dialog with a title
        // view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title_tv) != null);
        assertEquals("有欠款的读者不能交换图书",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void manualExchangeTakesScannedBarcodesIntoItsFields() throws Exception {
        login("20230001", "123456");
        // Opens the manual exchange form directly, with GeneralSubActivity hosting
        // PointBorrowFragment.
        android.content.Intent intent = new android.content.Intent()
                .putExtra(GeneralSubActivity.KEY_ACTIVITY_TITLE, "一对一借阅")
                .putExtra(GeneralSubActivity.KEY_CLASS_NAME, PointBorrowFragment.class.getName());
        GeneralSubActivity first = launch(GeneralSubActivity.class, intent);
        // Field checks run before any scan: the library field is reported first, then the missing
        // book barcode.
        click(first, R.id.bt_next);
        awaitToast("请输入您的所属馆");
        type(first, R.id.et_lib, "TL01");
        type(first, R.id.et_reader_card, "20230001");
        type(first, R.id.et_change_lib, "TL01");
        click(first, R.id.bt_next);
        awaitToast("请扫描您要交换的图书条码号");
        // Tapping the barcode field opens the scanner, whose result is written back into that
        // field, and the scanner then closes.
        click(first, R.id.et_change_code);
        CaptureActivity capture = next();
        show(capture, BarcodeFormat.CODE_128, "T0000001");
        assertEquals("T0000001", text(first, R.id.et_change_code));
        assertTrue(capture.isFinishing());
        click(first, R.id.bt_next);
        GeneralSubActivity second = next();
        type(second, R.id.et_other_lib, "TL01");
        type(second, R.id.et_other_reader_card, "20230002");
        type(second, R.id.et_other_change_lib, "TL01");
        click(second, R.id.et_other_change_code);
        show(next(), BarcodeFormat.CODE_128, "T0000011");
        assertEquals("T0000011", text(second, R.id.et_other_change_code));
        // The scan on the second form must leave the first form's field unchanged.
        assertEquals("T0000001", text(first, R.id.et_change_code));
        click(second, R.id.bt_next);
        GeneralSubActivity sure = next();
        assertEquals("T0000001", text(sure, R.id.tv_change_code_right));
        click(sure, R.id.bt_sure);
        awaitToast("交换成功");
    }
}
