/*
 * Tests for news, web pages and the message centre. News opens without login, and each item opens
 * a WebActivity for its page; WebActivity is driven directly through its WebViewClient to check
 * link handling and back navigation against the WebView history. The message centre pages notices
 * by cursor and switches to system messages. Push intents delivered to MainActivity open the
 * centre on the tab given by the push type, or login when no reader is logged in.
 */
package com.tl.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.tl.read.activity.MainActivity;
import com.tl.read.activity.MessageAcitity;
import com.tl.read.activity.WebActivity;
import com.tl.read.bean.PushMsg;
import com.tl.read.fragment.LoginFragment;
import com.tl.read.network.Protocol;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MessagesTest extends AppTestBase {

    @Test
    public void newsNoticeNeedsNoLoginAndOpensEachItemsPage() {
        click(home(), R.id.bt_news_notice);
        Activity news = next();
        LinearLayout items = (LinearLayout) news.findViewById(R.id.ll_item);
        // The news list fills asynchronously with two items, and the second one opens the rules
        // page.
        waitFor(() -> items.getChildCount() == 2);
        items.getChildAt(1).performClick();
        WebActivity web = next();
        assertEquals("借阅规则", text(web, R.id.action_bar_title));
        assertEquals(Protocol.BASE_URL + "page/rules", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void webPageFollowsLinksButNotTelAndTheArrowWalksBack() {
        Intent intent = new Intent().putExtra("name", "开馆时间").putExtra("url", Protocol.BASE_URL + "page/hours");
        WebActivity web = launch(WebActivity.class, intent);
        WebView view = (WebView) web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Returning true means the client handled the URL itself, here by loading it into the same
        // view.
        assertTrue(client.shouldOverrideUrlLoading(view, Protocol.BASE_URL + "page/rules"));
        assertEquals(Protocol.BASE_URL + "page/rules", shadowOf(view).getLastLoadedUrl());
        client.onPageFinished(view, Protocol.BASE_URL + "page/rules");
        // The URL recorded after the page finishes is the baseline that the tel: link must leave
        // unchanged.
        String shown = shadowOf(view).getLastLoadedUrl();
        // A tel: link is also consumed, but it loads nothing into the view and shows no progress
        // dialog.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:01012345678"));
        assertEquals(shown, shadowOf(view).getLastLoadedUrl());
        assertFalse("no spinner for a tel: link", ShadowDialog.getLatestDialog().isShowing());
        // the engine records the two pages it loaded
        shadowOf(view).pushEntryToHistory(Protocol.BASE_URL + "page/hours");
        shadowOf(view).pushEntryToHistory(Protocol.BASE_URL + "page/rules");
        // With history to go back to, the arrow calls goBack once and keeps the screen; the second
        // press finishes the activity.
        click(web, R.id.iv_left);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        click(web, R.id.iv_left);
        assertTrue(web.isFinishing());
    }

    @Test
    public void messageCentreListsNoticesByCursorAndSystemMessages() throws Exception {
        login("20230001", "123456");
        click(home(), R.id.iv_left);
        MessageAcitity centre = next();
        // The first page holds 30 notices, and Mode.BOTH allows pulling from the end to request
        // the next page by cursor.
        waitFor(() -> rows(centre).getCount() == 30);
        assertEquals(Mode.BOTH, list(centre).getMode());
        pull(centre, Mode.PULL_FROM_END);
        waitFor(() -> rows(centre).getCount() == 35);
        // After the 5-row second page, the list allows only pull-from-start, so no further page is
        // requested.
        assertEquals(Mode.PULL_FROM_START, list(centre).getMode());
        click(centre, R.id.bt_system_msg);
        waitFor(() -> rows(centre).getCount() == 3);
        tapRow(centre, 0);
        WebActivity web = next();
        // The tapped system message opens WebActivity with the message title as its action bar
        // title and a message URL as the url extra.
        assertEquals("系统消息3：您借阅的图书即将到期", text(web, R.id.action_bar_title));
        assertEquals(Protocol.BASE_URL + "message/38", web.getIntent().getStringExtra("url"));
    }

    /**
     * Builds the intent a push click delivers; CustomContent is an inner class, so it needs a
     * PushMsg instance, and its type chooses the tab.
     */
    private static Intent push(String type) {
        PushMsg.CustomContent content = new PushMsg().new CustomContent();
        content.type = type;
        return new Intent().putExtra("CustomContent", content);
    }

    @Test
    public void pushMessageOpensTheMessageCentreOrLogin() {
        // Before login, a push leads to the login fragment instead of the message centre.
        launch(MainActivity.class, push("2"));
        assertEquals(LoginFragment.class.getName(), next().getIntent().getStringExtra("key_class"));
        login("20230001", "123456");
        // Type 2 opens the centre on system messages (3 rows) and type 1 opens it on notices (30
        // rows).
        launch(MainActivity.class, push("2"));
        MessageAcitity system = next();
        assertTrue(((RadioButton) system.findViewById(R.id.bt_system_msg)).isChecked());
        waitFor(() -> rows(system).getCount() == 3);
        launch(MainActivity.class, push("1"));
        MessageAcitity notices = next();
        assertTrue(((RadioButton) notices.findViewById(R.id.bt_notice)).isChecked());
        waitFor(() -> rows(notices).getCount() == 30);
    }
}
