/*
 * Tests for the loan lists opened from home tiles: returned-loan history, current loans with
 * covers and detail pages, renewal, and a reply that carries no data. openTile logs in, opens a
 * tile and waits until the list holds the expected number of rows, so the other tests only read
 * rows once they exist. Renewals go through a confirmation dialog and report the outcome by toast.
 * One test swaps a static Protocol endpoint and restores it in finally.
 */
package com.tl.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.tl.read.activity.BookDetailsActivity;
import com.tl.read.bean.BookDetailBean;
import com.tl.read.network.Protocol;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoansTest extends AppTestBase {

    /**
     * Logs in first because loan tiles send a logged-out reader to login; count is how many rows
     * the server serves for that tile, e.g. 4 current loans for card 20230001.
     */
    private Activity openTile(int tile, int count) {
        login("20230001", "123456");
        click(home(), tile);
        Activity list = next();
        waitFor(() -> rows(list).getCount() == count);
        return list;
    }

    @Test
    public void historyListsReturnedLoans() {
        Activity history = openTile(R.id.bt_history_read, 2);
        assertEquals("水浒传", rowText(history, 0, R.id.tv_name));
        assertEquals("应还日期：2025-04-01", rowText(history, 0, R.id.tv_return_date));
    }

    @Test
    public void currentReadingListsLoansAndOpensDetails() {
        Activity current = openTile(R.id.bt_current_read, 4);
        assertEquals("红楼梦", rowText(current, 0, R.id.tv_name));
        ImageView cover = (ImageView) rows(current).getView(0, null, list(current).getRefreshableView()).findViewById(R.id.iv_img);
        // An ALPHA_8 bitmap keeps only transparency, so a cover decoded in that config would lose
        // its colours.
        assertNotEquals("covers keep their colours", Bitmap.Config.ALPHA_8, cover(cover).getConfig());
        tapRow(current, 0);
        BookDetailsActivity details = next();
        assertEquals("T0000001", ((BookDetailBean) details.getIntent().getSerializableExtra("bean")).Barcode);
    }

    @Test
    public void loanListsTakeAReplyWithoutOutputData() {
        login("20230001", "123456");
        // Protocol fields are static, so the original URL is saved and put back in finally;
        // otherwise the swapped endpoint would leak into later tests.
        String borrows = Protocol.NET_READER_BORROWS;
        // the renew endpoint answers these requests with a refusal: a Body without OutPutData
        Protocol.NET_READER_BORROWS = Protocol.BORROW_BOOK_OPAC;
        try {
            for (int tile : new int[]{R.id.bt_current_read, R.id.bt_history_read}) {
                click(home(), tile);
                Activity list = next();
                // Closing of the loading dialog marks the reply as handled; the list must then be
                // empty and the screen still open.
                waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
                assertEquals(0, rows(list).getCount());
                assertFalse(list.isFinishing());
            }
        } finally {
            Protocol.NET_READER_BORROWS = borrows;
        }
    }

    @Test
    public void renewAfterConfirmMovesTheDueDate() {
        Activity current = openTile(R.id.bt_current_read, 4);
        View row = rows(current).getView(0, null, list(current).getRefreshableView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.bt_renew).getVisibility());
        row.findViewById(R.id.bt_renew).performClick();
        // The renew request goes out only after the positive button of the confirmation dialog is
        // pressed.
        confirm(R.id.positiveButton);
        awaitToast("续借成功！");
        // Reopening the tile fetches the list again, so the first row shows the new due date.
        click(home(), R.id.bt_current_read);
        Activity again = next();
        waitFor(() -> rows(again).getCount() == 4);
        assertEquals("应还日期：2099-01-31", rowText(again, 0, R.id.tv_return_date));
    }

    @Test
    public void renewRefusalsShowTheServersReason() {
        Activity current = openTile(R.id.bt_current_read, 4);
        // Index 0 is unused because row 0 renews successfully; rows 1 to 3 each expect the refusal
        // text the server sends for that copy.
        String[] reasons = {null, "该书已续借过一次，不能再续借", "该书已超期，请先归还", "该书已被其他读者预约，不能续借"};
        for (int i = 1; i < 4; i++) {
            rows(current).getView(i, null, list(current).getRefreshableView()).findViewById(R.id.bt_renew).performClick();
            confirm(R.id.positiveButton);
            awaitToast(reasons[i]);
        }
    }
}
