package com.cydefen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.myentity.CategoryServiceNeed;
import com.cydefen.zhibodi.service.CategoryUpdateService;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

/**
 * Runs the app under Robolectric as a device would: the API stand-in on 127.0.0.1, the
 * permissions granted, the update service's binder handed out, activities started by the app
 * brought up in turn, and the main looper run until what shows stops changing.
 */
public final class AppHarness {
    /**
     * Static, so one server serves every test in the JVM; failures and data set on it outlive a
     * test unless it resets them.
     */
    public static ApiServer server;

    private AppHarness() {
    }

    /**
     * Starts the API stand-in once and points the app at it. The VM name is a device's, so
     * Retrofit hands its callbacks to the main thread as it does on Android.
     */
    public static ApiServer startServer() throws Exception {
        // Must be set before app code first uses Retrofit.
        System.setProperty("java.vm.name", "Dalvik");
        if (server == null) {
            server = new ApiServer();
            server.start();
        }
        // Reset on every call, because a test may point the app at another address.
        System.setProperty("api.base.url", server.baseUrl());
        return server;
    }

    /**
     * Plays the system: grants what the splash asks and binds CategoryUpdateService and the
     * download library's service.
     */
    public static void playSystem() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent bind = new Intent(app, CategoryUpdateService.class)
                .putExtra(CategoryUpdateService.CATEGORY_NEED_KEY, new CategoryServiceNeed(5000, "47"));
        // Robolectric runs no service on bindService; the app's binds connect to the binder mapped
        // here. Every call sets up a fresh service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, CategoryUpdateService.class),
                Robolectric.setupService(CategoryUpdateService.class).onBind(bind));
        Intent downloads = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloads, downloads.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(downloads));
    }

    /** Builds an activity up to resumed. */
    public static <T extends Activity> T show(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Makes an activity's window visible as the system does, so its timers and widgets run. */
    public static <T extends Activity> T visible(T activity) {
        try {
            // Under Robolectric the decor view's parent is the window's root. The method is hidden
            // API, so reflection reaches it, and a missing one fails the test instead of leaving
            // the window hidden.
            Object root = activity.getWindow().getDecorView().getParent();
            root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return activity;
    }

    /** Starts the launcher activity and follows the app's own navigation until it rests. */
    public static Activity launch(Class<? extends Activity> launcher) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what earlier steps started is behind this new start
        }
        // A null intent starts the launcher as the home screen would.
        Activity current = show(launcher, null);
        while (true) {
            settle(current);
            // Peeked, not taken, so an intent with no component, such as a settings screen, ends
            // the walk and stays queued for the test.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                return current;
            }
            // The activity left behind is neither paused nor finished here.
            current = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    /** Brings up the activity an intent names, as the system would on startActivity. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return show(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, a frame at a time so layout passes happen, until the activity's texts
     * stop changing (at most 20 s).
     */
    public static void settle(Activity activity) {
        // Null first, so the first pass always counts as a change.
        String last = null;
        long stableSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 20000;
        // Rest means 600 ms of wall time with no change; the sleeps give HTTP threads time to
        // deliver while the looper stands still. At 20 s it returns without failing.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            // The whole list as one string, so a change of order counts as a change.
            String now = String.valueOf(texts(activity.getWindow().getDecorView()));
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 600) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // The walk starts at the root and stops at any view not visible, so each text found has
        // only visible ancestors. Empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The row of a list that shows the text, or null. */
    public static View row(RecyclerView list, String text) {
        // Only rows laid out as children are searched, not every adapter position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The text view under a view that shows the text, or null. */
    public static TextView withText(View view, String text) {
        // Exact match on the whole text and, unlike texts(), no visibility check; the first match
        // depth first wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a shown title lies over the top edge of a list, as a sticky day title does. */
    public static boolean overTop(View title, View list) {
        int[] titleAt = new int[2];
        int[] listAt = new int[2];
        title.getLocationInWindow(titleAt);
        list.getLocationInWindow(listAt);
        // Only the vertical position is compared, and it must match to the pixel.
        return title.getVisibility() == View.VISIBLE && titleAt[1] == listAt[1];
    }

    /** Scrolls a list to its last row and lets it come to rest, as a fling to the end does. */
    public static void scrollToEnd(RecyclerView list) throws Exception {
        // Needs an adapter with at least one item.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Laid out at once, at the size png() draws, so the scroll takes effect without waiting
        // for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // setScrollState is private; dragging then idle makes scroll listeners see a scroll come
        // to rest.
        java.lang.reflect.Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Pulls a list down to refresh it. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // mListener is private; calling onRefresh directly skips the gesture and the spinner, and
        // a layout with no listener throws NullPointerException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Taps a retry view while the data file named fails by a dropped connection, then by an HTTP
     * error; true when the retry view shows again each time.
     */
    public static boolean retryFailsEachWay(Activity activity, View retry, String name) {
        boolean shown = true;
        // -1 drops the connection, 500 answers with that status. The last failure stays set;
        // callers clear it.
        for (int failure : new int[] {-1, 500}) {
            server.setFailure(name, failure);
            retry.performClick();
            settle(activity);
            // &= so a miss in either round makes the result false.
            shown &= retry.isShown();
        }
        return shown;
    }

    /** Launches the table-tennis app and opens its bottom tab at the index given. */
    public static Activity openTab(int index) {
        Activity main = launch(com.cydefen.special.SplashActivity.class);
        ((RecyclerView) main.findViewById(com.zhibodi.pingpangqiu.R.id.bottom_tab_rv)).getChildAt(index).performClick();
        settle(main);
        return main;
    }

    /** Runs the main looper a frame at a time until the condition holds (at most 20 s). */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        boolean met;
        // Checked before the first frame, so a condition already true costs no looper time; on
        // time-out it returns false.
        while (!(met = condition.call()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            Thread.sleep(20);
        }
        return met;
    }

    /** How many requests the API stand-in has had whose address holds the text. */
    public static int requests(String part) {
        // A plain substring match: "type=5" also counts an address holding "type=50".
        int n = 0;
        for (String request : server.requests()) {
            n += request.contains(part) ? 1 : 0;
        }
        return n;
    }

    /** The intent of the activity the app started last, or null. */
    public static Intent opened() {
        // Takes the intent off Robolectric's queue, so a second call gives another one or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Brings up the activity the app started last. */
    public static Activity next() {
        return start(opened());
    }

    /** Draws the activity's window at 480 x 800 into target/NAME.png. */
    public static File png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The same 480 x 800 as the layout, so nothing is cut off. PNG is lossless, so quality 100
        // has no effect.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target/ must already exist.
        File file = new File("target", name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
