/*
 * Tests for the signed-in reader's profile and the screens reached from it: e-card codes, account
 * and borrow figures, reservations, favourites, password change, notice settings and log-out.
 * myInfo logs in with a card and password and opens the profile, and every test starts there.
 * changePassword and logOut drive the form and dialog that several tests share. Codes drawn by the
 * app are read back through Codes.decode and compared with the card data.
 */
package com.tl.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tl.read.activity.BookDetailsActivity;
import com.tl.read.activity.UserInfoActivity;
import com.tl.read.bean.BookDetailBean;
import com.tl.read.fragment.ElectronicFragment;
import com.tl.read.fragment.LoginFragment;
import com.tl.read.tools.PreferenceSettings;

import org.junit.Test;

public class MyInfoTest extends AppTestBase {

    /**
     * next() returns the activity started by the My Info tile, typed as the caller expects.
     */
    private UserInfoActivity myInfo(String card, String password) {
        login(card, password);
        click(home(), R.id.bt_my_info);
        return next();
    }

    @Test
    public void profileShowsTheReaderAndItsCardQrOpensTheECard() throws Exception {
        UserInfoActivity info = myInfo("20230001", "123456");
        assertEquals("张三", text(info, R.id.tv_name));
        assertEquals("读者证号：20230001", text(info, R.id.tv_num));
        assertEquals("普通读者", text(info, R.id.tv_type_right));
        // The avatar view holds a code that encodes the card number, decoded here back to text.
        assertEquals("20230001", Codes.decode((ImageView) info.findViewById(R.id.iv_user)));
        // Tapping that code opens the electronic card fragment.
        click(info, R.id.iv_user);
        assertEquals(ElectronicFragment.class.getName(), next().getIntent().getStringExtra("key_class"));
    }

    @Test
    public void accountAndBorrowInfoShowTheFiguresStoredAtLogin() {
        UserInfoActivity info = myInfo("20230001", "123456");
        click(info, R.id.bt_account_info);
        Activity account = next();
        // These values are read without waiting, so the account and borrow screens must fill their
        // fields when they are created.
        assertEquals("0.00", text(account, R.id.tv_arrears));
        assertEquals("10.00", text(account, R.id.tv_basic_deposit));
        assertEquals("5.00", text(account, R.id.tv_certification_fee));
        click(info, R.id.bt_borrow_info);
        Activity borrow = next();
        assertEquals("4", text(borrow, R.id.tv_current_borrow));
        assertEquals("1", text(borrow, R.id.tv_current_pre_borrow));
        assertEquals("6", text(borrow, R.id.tv_total_borrow));
        assertEquals("6", text(borrow, R.id.tv_can_borrow));
    }

    @Test
    public void reservationsListTheReservedBooksAndOpenDetails() {
        UserInfoActivity info = myInfo("20230001", "123456");
        click(info, R.id.bt_my_order);
        Activity orders = next();
        // The reservation list loads asynchronously with one book, and tapping it opens that
        // book's details.
        waitFor(() -> rows(orders).getCount() == 1);
        tapRow(orders, 0);
        BookDetailsActivity details = next();
        assertEquals("骆驼祥子", ((BookDetailBean) details.getIntent().getSerializableExtra("bean")).Title);
    }

    @Test
    public void favouritesComeInPagesOfTwelveByCursor() throws Exception {
        UserInfoActivity info = myInfo("20230001", "123456");
        click(info, R.id.bt_my_collect);
        Activity favourites = next();
        waitFor(() -> rows(favourites).getCount() == 4);
        ImageView cover = (ImageView) rows(favourites).getView(0, null, list(favourites).getRefreshableView()).findViewById(R.id.iv_img_left);
        // A cover that is loaded before the row is laid out must still get a positive height.
        cover(cover);
        assertTrue("a cover that arrives before layout stays visible", cover.getLayoutParams().height > 0);
        assertEquals(PullToRefreshBase.Mode.BOTH, list(favourites).getMode());
        // Pulling from the end adds one row (4 to 5), after which only pull-from-start remains.
        pull(favourites, PullToRefreshBase.Mode.PULL_FROM_END);
        waitFor(() -> rows(favourites).getCount() == 5);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list(favourites).getMode());
        View last = rows(favourites).getView(4, null, list(favourites).getRefreshableView());
        assertEquals("西游记", ((TextView) last.findViewById(R.id.tv_name_left)).getText().toString());
        // The fifth row shows only a left item; its right half is INVISIBLE, which keeps the row's
        // layout space.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.ll_right).getVisibility());
    }

    /**
     * Log-out asks for confirmation, so the positive dialog button has to be pressed.
     */
    private static void logOut(UserInfoActivity info) {
        click(info, R.id.bt_exit);
        confirm(R.id.positiveButton);
    }

    /**
     * Fills the old, new and repeat fields, submits, and returns the form so callers can check
     * whether it finished.
     */
    private Activity changePassword(UserInfoActivity info, String old, String fresh, String again) {
        click(info, R.id.bt_change_pwd);
        Activity change = next();
        type(change, R.id.et_old_pwd, old);
        type(change, R.id.et_new_pwd, fresh);
        type(change, R.id.et_renew_pwd, again);
        click(change, R.id.bt_sure);
        return change;
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() {
        UserInfoActivity info = myInfo("20230001", "123456");
        Activity change = changePassword(info, "123456", "abcdef", "abcdef");
        awaitToast("密码修改成功");
        assertTrue(change.isFinishing());
        logOut(info);
        // Logging out and back in with the new password proves the server accepted the change and
        // stores it in preferences.
        login("20230001", "abcdef");
        assertEquals("abcdef", PreferenceSettings.getSettingString(info, PreferenceSettings.SettingsField.USER_PSWD, ""));
    }

    @Test
    public void changePasswordRefusesEachBadInput() {
        UserInfoActivity info = myInfo("20230001", "123456");
        // Each row holds one faulty input (old, new, repeat) and the toast it must produce, with
        // the form left open.
        String[][] cases = {
                {"", "abcdef", "abcdef", "原密码不能为空!"},
                {"123456", "", "abcdef", "新密码不能为空!"},
                {"123456", "abcdef", "", "再次输入新密码不能为空!"},
                {"111111", "abcdef", "abcdef", "原密码不正确!"},
                {"123456", "abcdef", "abcdeg", "两次密码不一致!"},
                {"123456", "123456", "123456", "新密码与原密码不能相同!"},
                {"123456", "abc", "abc", "新密码不能少于6位"}};
        for (String[] c : cases) {
            Activity change = changePassword(info, c[0], c[1], c[2]);
            awaitToast(c[3]);
            assertFalse(change.isFinishing());
        }
        // Logging back in with the unchanged password shows that no refused case changed it.
        logOut(info);
        login("20230001", "123456");
    }

    @Test
    public void noticeSettingsLoadAndEachTogglePostsAllFlags() {
        UserInfoActivity info = myInfo("20230001", "123456");
        click(info, R.id.bt_notice_setting);
        Activity settings = next();
        // Settings load asynchronously, so the test waits on tb_borrow; the loaded state is
        // tb_borrow on, tb_book off, and tb_take_book and tb_news on.
        waitFor(() -> ((ToggleButton) settings.findViewById(R.id.tb_borrow)).isChecked());
        assertFalse(((ToggleButton) settings.findViewById(R.id.tb_book)).isChecked());
        assertTrue(((ToggleButton) settings.findViewById(R.id.tb_take_book)).isChecked());
        assertTrue(((ToggleButton) settings.findViewById(R.id.tb_news)).isChecked());
        // Each toggle sends the full set of flags and confirms with its own toast.
        click(settings, R.id.tb_book);
        awaitToast("设置成功");
        click(settings, R.id.tb_news);
        awaitToast("设置成功");
        // Reopening shows the saved state, and the server holds 1 for preborrow on this card.
        click(info, R.id.bt_notice_setting);
        Activity again = next();
        waitFor(() -> ((ToggleButton) again.findViewById(R.id.tb_book)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_news)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_borrow)).isChecked());
        assertEquals(1, server.setting("20230001", "preborrow"));
    }

    @Test
    public void eCardEncodesTheReadersCodeBeanAndCardNumber() throws Exception {
        UserInfoActivity info = myInfo("20230001", "123456");
        click(info, R.id.iv_user);
        Activity card = next();
        // The QR code carries the reader's CodeBean as JSON with CardNo, BGLibCode and RID, while
        // img_one and tv_one carry only the card number.
        assertEquals("{\"CardNo\":\"20230001\",\"BGLibCode\":\"TL01\",\"RID\":\"1001\"}",
                Codes.decode((ImageView) card.findViewById(R.id.img_qr)));
        assertEquals("20230001", Codes.decode((ImageView) card.findViewById(R.id.img_one)));
        assertEquals("20230001", text(card, R.id.tv_one));
    }

    @Test
    public void logOutAsksFirstThenClearsTheLogin() {
        UserInfoActivity info = myInfo("20230001", "123456");
        click(info, R.id.bt_exit);
        // The negative button cancels log-out and leaves the profile open.
        confirm(R.id.negativeButton);
        assertFalse(info.isFinishing());
        logOut(info);
        assertTrue(info.isFinishing());
        // The stored card number becomes empty; the default "x" tells a cleared value apart from a
        // missing key.
        assertEquals("", PreferenceSettings.getSettingString(info, PreferenceSettings.SettingsField.CardNo, "x"));
        click(home(), R.id.bt_my_info);
        assertEquals(LoginFragment.class.getName(), next().getIntent().getStringExtra("key_class"));
    }
}
