/*
 * Home screen tests: which tiles and header icons it shows, where each tile sends a reader who is
 * not logged in, and how the login form validates input and stores the reader. Each click starts
 * from the activity returned by home(), and the next started activity is picked up with next().
 * The login test ends by reading the stored reader fields from preferences and polling the base
 * class's server object for a push registration of the card number.
 */
package com.tl.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tl.read.activity.MainActivity;
import com.tl.read.fragment.LoginFragment;
import com.tl.read.tools.PreferenceSettings;

import org.junit.Test;

public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsTilesAndIconsAndRowsAThirdOfTheWidth() {
        MainActivity activity = home();
        assertTrue(activity.getApplication() instanceof ReadApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        int[] tiles = {R.id.bt_common_platform, R.id.bt_my_info, R.id.bt_history_read, R.id.bt_new_books,
                R.id.bt_current_read, R.id.bt_books_check, R.id.bt_point_borrow, R.id.bt_news_notice};
        for (int id : tiles) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // Icons are identified by the resource each background drawable was created from, not by
        // pixels.
        assertEquals(R.mipmap.ic_message, shadowOf(activity.findViewById(R.id.iv_left).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_scan, shadowOf(activity.findViewById(R.id.iv_right).getBackground()).getCreatedFromResId());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The third row's height must be a third of the screen width using integer division, so a
        // 1080-pixel-wide display gives 360.
        assertEquals(width / 3, ((LinearLayout) activity.findViewById(R.id.ll_3)).getLayoutParams().height);
    }

    @Test
    public void everyTileButNewsSendsALoggedOutReaderToLogin() {
        // These are the tiles and both header icons that need a login; the news tile is checked
        // after the loop because it opens without one.
        int[] guarded = {R.id.bt_common_platform, R.id.bt_my_info, R.id.bt_history_read, R.id.bt_new_books,
                R.id.bt_current_read, R.id.bt_books_check, R.id.bt_point_borrow, R.id.iv_left, R.id.iv_right};
        for (int id : guarded) {
            click(home(), id);
            Activity login = next();
            // A login screen is recognised by the fragment class name passed in the key_class
            // extra.
            assertEquals(LoginFragment.class.getName(), login.getIntent().getStringExtra("key_class"));
            assertEquals("登录", text(login, R.id.action_bar_title));
        }
        click(home(), R.id.bt_news_notice);
        Activity news = next();
        assertEquals("新闻公告", text(news, R.id.action_bar_title));
        // The back arrow in the action bar finishes the news screen.
        click(news, R.id.action_bar_back);
        assertTrue(news.isFinishing());
    }

    @Test
    public void loginChecksFieldsThenStoresTheReader() {
        click(home(), R.id.bt_my_info);
        Activity login = next();
        click(login, R.id.bt_login);
        // Checks run in order: an empty card number is reported first, then an empty password,
        // then a wrong password gets its own message before the right one is accepted.
        awaitToast("读者卡号不能为空! ");
        type(login, R.id.et_user_name, "20230001");
        click(login, R.id.bt_login);
        awaitToast("密码不能为空! ");
        type(login, R.id.et_user_pwd, "000000");
        click(login, R.id.bt_login);
        awaitToast("密码错误，请重新输入");
        type(login, R.id.et_user_pwd, "123456");
        click(login, R.id.bt_login);
        // Login finishes its screen asynchronously, so the test waits for that before reading the
        // stored name and RID.
        waitFor(login::isFinishing);
        assertEquals("张三", PreferenceSettings.getSettingString(login, PreferenceSettings.SettingsField.RName, ""));
        assertEquals("1001", PreferenceSettings.getSettingString(login, PreferenceSettings.SettingsField.RID, ""));
        // Push registration for the card happens after login and is polled rather than asserted at
        // once.
        waitFor(() -> server.pushRegistered("20230001"));
    }
}
