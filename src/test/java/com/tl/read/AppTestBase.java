package com.tl.read;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tl.read.activity.MainActivity;

import library.LibraryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the library server stand-in once, points Protocol at it, and resets its data before each
 * test. Activities are started as the app starts them and destroyed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static LibraryServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new LibraryServer(0);
            server.settings().forEach(System::setProperty);
        }
        server.reset();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    /** Idles the main looper until the condition holds (the HTTP callbacks arrive there). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    MainActivity home() {
        return launch(MainActivity.class, new Intent());
    }

    /** Waits until the app starts an activity, and starts it as the system would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next() {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextIntent()) != null);
        try {
            return launch((Class<T>) Class.forName(found[0].getComponent().getClassName()), found[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the activity the app started last, if it started one. */
    static Intent nextIntent() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void awaitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list's own adapter (PullToRefresh wraps it for its header and footer). */
    static Adapter rows(Activity activity) {
        Adapter adapter = list(activity).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static PullToRefreshListView list(Activity activity) {
        return (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
    }

    /** Taps row i of the list. */
    static View tapRow(Activity activity, int i) {
        View row = rows(activity).getView(i, null, list(activity).getRefreshableView());
        row.performClick();
        return row;
    }

    /** The text of a view in row i of the list. */
    static String rowText(Activity activity, int i, int id) {
        View row = rows(activity).getView(i, null, list(activity).getRefreshableView());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits until the cover from the server replaces the loading image, and returns it. */
    static Bitmap cover(ImageView view) {
        Drawable loading = view.getDrawable();
        waitFor(() -> view.getDrawable() != loading);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** What PullToRefresh reports when the reader releases a pull from the given end. */
    @SuppressWarnings("unchecked")
    static void pull(Activity activity, PullToRefreshBase.Mode end) throws Exception {
        Field field = PullToRefreshBase.class.getDeclaredField("mOnPullEventListener");
        field.setAccessible(true);
        ((PullToRefreshBase.OnPullEventListener<ListView>) field.get(list(activity)))
                .onPullEvent(list(activity), PullToRefreshBase.State.REFRESHING, end);
    }

    /** Taps a button of the dialog on top. */
    static void confirm(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(buttonId).performClick());
    }

    /** Logs in through the login screen that a guarded home tile opens. */
    Activity login(String card, String password) {
        click(home(), R.id.bt_my_info);
        Activity login = next();
        type(login, R.id.et_user_name, card);
        type(login, R.id.et_user_pwd, password);
        click(login, R.id.bt_login);
        waitFor(login::isFinishing);
        return login;
    }
}
