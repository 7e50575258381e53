/*
 * Drives the send-to-TV screen the way a user reaches it, from the shell's top bar, against a
 * local TvReceiver and the AppHarness server. Connecting goes through the address dialog or
 * through a discovery message handed to MainActivity, and the tests check the toast and the
 * server_url entry in the zbd_mb preferences. Sending is checked by its toast and by what the
 * receiver got. Results that come after a click are awaited with toasted, while the bad-address
 * toast is asserted at once because it is already showing when connect returns.
 */
package com.cydefen.zhibodi.send_to_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.cydefen.AppHarness;
import com.cydefen.zhibodi.MainActivity;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TvReceiver;

/** Sending a link to the TV receiver stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SendDataActivityTest {
    private final TvReceiver tv = new TvReceiver();

    @Before
    public void start() throws Exception {
        AppHarness.startServer();
        AppHarness.playSystem();
        tv.start();
    }

    @After
    public void stop() {
        tv.stop();
    }

    /**
     * Polls through AppHarness.waitFor until the latest toast has exactly this text. Only the
     * latest toast counts, so an older toast with the same text still matches unless ShadowToast
     * was reset.
     */
    private static boolean toasted(String text) throws Exception {
        return AppHarness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The send screen as the shell's home top bar opens it. */
    private static Activity sendScreen() {
        Activity shell = AppHarness.launch(com.cydefen.zhibodi.SplashActivity.class);
        ((TopBar) shell.findViewById(R.id.MyTopbar)).listener.onRightClick();
        // AppHarness.next is expected to return the activity the right-button call started; the
        // first test checks that it is SendDataActivity.
        return AppHarness.next();
    }

    private static void connect(Activity send, String ip) {
        send.findViewById(R.id.btn_Send1).performClick();
        // The address prompt is taken as the latest dialog, and its view is cast straight to
        // EditText, so the cast fails if the dialog's view is anything else.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(ip);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work the positive button posted, so the caller can check the
        // resulting toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectingChecksTheAddressStoresItAndProbesTheTv() throws Exception {
        Activity send = sendScreen();
        assertEquals(SendDataActivity.class, send.getClass());
        // Opening the screen with no TV connected yet shows this not-connected toast.
        assertEquals("未连接设备！", ShadowToast.getTextOfLatestToast());

        // A three-part address is turned down at once with a toast asking for a correct IP
        // address.
        connect(send, "1.2.3");
        assertEquals("请输入正确的ip地址", ShadowToast.getTextOfLatestToast());
        connect(send, "127.0.0.1");
        assertTrue(toasted("与电视连接成功！"));
        assertEquals("http://127.0.0.1:25468", send.getSharedPreferences("zbd_mb", Context.MODE_PRIVATE).getString("server_url", ""));
    }

    @Test
    public void sendingGoesToTheTvOrSaysWhy() throws Exception {
        // commit writes synchronously, so the screen created next already finds the stored TV
        // address.
        RuntimeEnvironment.getApplication().getSharedPreferences("zbd_mb", Context.MODE_PRIVATE).edit()
                .putString("server_url", "http://127.0.0.1:25468").commit();
        Activity send = sendScreen();
        EditText input = (EditText) send.findViewById(R.id.edit_Send);
        send.findViewById(R.id.btn_Send).performClick();
        // The single entry checked below shows that this empty click sent nothing to the TV.
        assertTrue(toasted("发送内容不能为空"));

        input.setText("http://example.test/live.html");
        send.findViewById(R.id.btn_Send).performClick();
        assertTrue(toasted("网址发送成功"));
        // received() holds exactly one entry, the typed URL.
        assertEquals("[http://example.test/live.html]", tv.received().toString());

        // With the receiver stopped, the send fails and the toast points the user to the help at
        // the top right.
        tv.stop();
        send.findViewById(R.id.btn_Send).performClick();
        assertTrue(toasted("发送失败：请点击右上角<帮助>"));
        // Restarted so that stop() after the test finds a running receiver.
        tv.start();
    }

    @Test
    public void aHostThatIsNoAddressFailsAsAFailure() throws Exception {
        Activity send = sendScreen();
        // Four parts followed by a trailing word are not a host. Probing it is expected to end in
        // the same send-failure toast a stopped TV gives, and a later send fails too.
        connect(send, "1.2.3.4 x");
        assertTrue(toasted("发送失败：请点击右上角<帮助>"));
        ((EditText) send.findViewById(R.id.edit_Send)).setText("http://example.test/live.html");
        // Clears the failure toast left by connect. Without this, toasted would match that toast
        // at once and the send's own answer would go unchecked.
        ShadowToast.reset();
        send.findViewById(R.id.btn_Send).performClick();
        assertTrue(toasted("发送失败：请点击右上角<帮助>"));
    }

    @Test
    public void aDiscoveredTvIsStoredAndProbed() throws Exception {
        MainActivity shell = (MainActivity) AppHarness.launch(com.cydefen.zhibodi.SplashActivity.class);
        shell.onReceive("zbd-127.0.0.1-25468");
        assertTrue(toasted("与电视连接成功！"));
        assertEquals("http://127.0.0.1:25468", shell.getSharedPreferences("zbd_mb", Context.MODE_PRIVATE).getString("server_url", ""));
    }
}
