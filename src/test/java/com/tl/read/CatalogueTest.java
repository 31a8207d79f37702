/*
 * Exercises the catalogue features end to end through the app's screens, against the library
 * server set up by the base class. The tests cover hot words, searching in each order with paging,
 * the new book shelf, book details (favourites, catalogue, introduction, holdings, trial reading
 * and reservations) and posting a comment. Each test logs in first, opens screens the way a reader
 * would and waits on the main looper until the server's answers are shown.
 */
package com.tl.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.tl.read.activity.BookDetailsActivity;
import com.tl.read.activity.CommentActivity;
import com.tl.read.activity.WebActivity;
import com.tl.read.bean.BookDetailBean;
import com.tl.read.network.Protocol;

import org.junit.Test;

public class CatalogueTest extends AppTestBase {

    /**
     * Logs in, then opens the catalogue search from a fresh home screen and returns the search
     * screen started from it.
     */
    private Activity checkBook() {
        login("20230001", "123456");
        click(home(), R.id.bt_books_check);
        return next();
    }

    /**
     * Chooses the search order, types the term and sends the keyboard's search action, then waits
     * until the results list holds count rows.
     */
    private Activity search(Activity check, int order, String term, int count) {
        click(check, order);
        type(check, R.id.et_search, term);
        ((EditText) check.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = next();
        waitFor(() -> rows(results).getCount() == count);
        return results;
    }

    @Test
    public void hotWordsAreShownAndSearchTheirWord() {
        Activity check = checkBook();
        GridView grid = (GridView) check.findViewById(R.id.gridview);
        // The grid fills asynchronously, so its count is awaited before word 1 is tapped.
        waitFor(() -> grid.getAdapter().getCount() == 6);
        click(check, R.id.bt_author);
        // Tapping a word searches at once with the order chosen above, here the author order.
        grid.getAdapter().getView(1, null, grid).performClick();
        Activity results = next();
        assertEquals("鲁迅", results.getIntent().getStringExtra("key_seek_item"));
        waitFor(() -> rows(results).getCount() == 3);
    }

    @Test
    public void searchByEachOrderPagesByTenAndRefusesAnEmptyTerm() throws Exception {
        Activity check = checkBook();
        ((EditText) check.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast("请输入检索词");
        Activity byKeyword = search(check, R.id.bt_key_word, "小说", 10);
        // A full first page of 10 allows pulling from both ends.
        assertEquals(Mode.BOTH, list(byKeyword).getMode());
        pull(byKeyword, Mode.PULL_FROM_END);
        // The second page adds 7, fewer than 10, so the list stops offering more and keeps only
        // pull-from-start.
        waitFor(() -> rows(byKeyword).getCount() == 17);
        assertEquals(Mode.PULL_FROM_START, list(byKeyword).getMode());
        Activity byAuthor = search(check, R.id.bt_author, "巴金", 9);
        // Nine hits already fall short of a page, so loading more is off from the start.
        assertEquals(Mode.PULL_FROM_START, list(byAuthor).getMode());
        assertEquals("西游记", rowText(search(check, R.id.bt_title, "西游", 1), 0, R.id.tv_name));
        Activity byIsbn = search(check, R.id.bt_isbn, "9787020000012", 1);
        assertEquals("ISBN：9787020000012", rowText(byIsbn, 0, R.id.tv_isbn));
        tapRow(byIsbn, 0);
        assertEquals("红楼梦", ((BookDetailBean) next().getIntent().getSerializableExtra("bean")).Title);
        // A search with no hits shows the hint in place of rows.
        Activity none = search(check, R.id.bt_title, "不存在的书", 0);
        waitFor(() -> none.findViewById(R.id.no_data_hint).getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关图书", text(none, R.id.no_data_hint));
    }

    @Test
    public void newBooksComeInPagesOfTwelveThreeARow() throws Exception {
        login("20230001", "123456");
        click(home(), R.id.bt_new_books);
        Activity books = next();
        // Twelve books, three to a row, make a first page of 4 rows.
        waitFor(() -> rows(books).getCount() == 4);
        pull(books, Mode.PULL_FROM_END);
        // The next page adds a single row, so it held at most three books and paging stops.
        waitFor(() -> rows(books).getCount() == 5);
        assertEquals(Mode.PULL_FROM_START, list(books).getMode());
        View first = rows(books).getView(0, null, list(books).getRefreshableView());
        assertEquals("红楼梦", ((TextView) first.findViewById(R.id.tv_name_left)).getText().toString());
        // ll_mid is the middle book of the first row.
        first.findViewById(R.id.ll_mid).performClick();
        assertEquals("西游记", ((BookDetailBean) next().getIntent().getSerializableExtra("bean")).Title);
    }

    private BookDetailsActivity details(Activity check, String isbn) {
        tapRow(search(check, R.id.bt_isbn, isbn, 1), 0);
        BookDetailsActivity details = next();
        // Holdings appearing shows that the details have loaded.
        waitFor(() -> ((LinearLayout) details.findViewById(R.id.ll_lib_info)).getChildCount() > 0);
        return details;
    }

    private static int icon(Activity activity, int id) {
        // Compares the resource id the background drawable was created from, which tells the two
        // favourite icons apart.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void detailsShowFavouriteCatalogueIntroHoldingsAndTrial() {
        BookDetailsActivity details = details(checkBook(), "9787020000012");
        waitFor(() -> details.findViewById(R.id.iv_right).getBackground() != null);
        // This book starts as a favourite, so the first tap removes it and the second adds it
        // again.
        assertEquals(R.mipmap.ic_collected, icon(details, R.id.iv_right));
        click(details, R.id.iv_right);
        awaitToast("取消成功!");
        assertEquals(R.mipmap.ic_collect_default, icon(details, R.id.iv_right));
        click(details, R.id.iv_right);
        awaitToast("收藏成功!");
        assertEquals(R.mipmap.ic_collected, icon(details, R.id.iv_right));

        WebView catalogue = (WebView) details.findViewById(R.id.webView);
        waitFor(() -> shadowOf(catalogue).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(catalogue).getLastLoadDataWithBaseURL().data.contains("第一章"));
        String intro = text(details, R.id.tv_remark_content);
        // The introduction is cut to 45 characters ending in an ellipsis until the arrow expands
        // it; a second tap collapses it again.
        assertEquals(45, intro.length());
        assertTrue(intro.startsWith("曹雪芹，名霑") && intro.endsWith("..."));
        click(details, R.id.iv_arrow);
        assertTrue(text(details, R.id.tv_remark_content).endsWith("写成《红楼梦》前八十回。"));
        click(details, R.id.iv_arrow);
        assertEquals(45, text(details, R.id.tv_remark_content).length());

        LinearLayout holdings = (LinearLayout) details.findViewById(R.id.ll_lib_info);
        assertEquals(3, holdings.getChildCount());
        assertEquals("T0000002", ((TextView) holdings.getChildAt(2).findViewById(R.id.tv_code)).getText().toString());
        assertEquals("在架", ((TextView) holdings.getChildAt(2).findViewById(R.id.tv_state)).getText().toString());

        assertEquals(View.VISIBLE, details.findViewById(R.id.bt_probation).getVisibility());
        click(details, R.id.bt_probation);
        confirm(R.id.positiveButton);
        // Read from the details screen, since the trial page is started from it once the dialog's
        // positive button is tapped.
        Intent trial = shadowOf(details).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), trial.getComponent().getClassName());
        assertEquals(String.format(Protocol.DEFAULT_PROBATION_URL, "9787020000012"), trial.getStringExtra("url"));
    }

    @Test
    public void shortIntroNoTrialAndReserveFromTheServer() {
        Activity check = checkBook();
        BookDetailsActivity details = details(check, "9787020000067");
        // This book has no trial and an introduction short enough to show whole, so the arrow
        // changes nothing.
        waitFor(() -> details.findViewById(R.id.bt_probation).getVisibility() == View.GONE);
        waitFor(() -> text(details, R.id.tv_remark_content).equals("鲁迅，原名周树人，浙江绍兴人，中国现代文学的奠基人之一。"));
        click(details, R.id.iv_arrow);
        assertEquals("鲁迅，原名周树人，浙江绍兴人，中国现代文学的奠基人之一。", text(details, R.id.tv_remark_content));
        click(details, R.id.bt_order);
        confirm(R.id.positiveButton);
        awaitToast("预约成功，图书到馆后请及时借阅");
        // A second reservation of the same book reports the earlier one.
        click(details, R.id.bt_order);
        confirm(R.id.positiveButton);
        awaitToast("您已预约过该书");
        // A book with a copy on the shelf and a book the reader has on loan are each refused with
        // their own message.
        BookDetailsActivity onShelf = details(check, "9787020000043");
        click(onShelf, R.id.bt_order);
        confirm(R.id.positiveButton);
        awaitToast("该书有在架副本，请直接到馆借阅");
        BookDetailsActivity onLoan = details(check, "9787020000012");
        click(onLoan, R.id.bt_order);
        confirm(R.id.positiveButton);
        awaitToast("您正在借阅该书，不能预约");
    }

    @Test
    public void commentIsBoundedAndThenListedOnTheDetails() {
        BookDetailsActivity details = details(checkBook(), "9787020000012");
        click(details, R.id.bt_comment);
        LinearLayout comments = (LinearLayout) details.findViewById(R.id.ll_info);
        // Opening the comments section loads the one existing comment before a new one is added.
        waitFor(() -> comments.getChildCount() == 1);
        click(details, R.id.iv_right_1);
        CommentActivity comment = next();
        type(comment, R.id.et_content, "好书");
        // The counter shows the characters typed against the limit of 200.
        assertEquals("2/200", text(comment, R.id.tv_hint));
        click(comment, R.id.bt_sure);
        awaitToast("评论内容不低于5个字");
        // 230 characters are cut to 200 by the field.
        type(comment, R.id.et_content, new String(new char[230]).replace('\0', '读'));
        assertEquals(200, text(comment, R.id.et_content).length());
        assertEquals("200/200", text(comment, R.id.tv_hint));
        type(comment, R.id.et_content, "人物刻画细致入微。");
        click(comment, R.id.bt_sure);
        awaitToast("评论成功");
        // After posting, the list reloads with the new comment first, signed with the logged-in
        // reader's name.
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals("人物刻画细致入微。", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("张三", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }
}
