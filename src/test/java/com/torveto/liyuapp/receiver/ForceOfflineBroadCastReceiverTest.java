/*
 * Checks the forced-offline path for a signed-in user with MainActivity open. The FORCE_OFFLINE
 * broadcast shows a warning dialog with the broadcast's message, and the dialog stays up when back
 * is pressed. Only its positive button ends the session. After that, login state and the stored
 * user are cleared, the open screen finishes, and MainActivity is started again on tab 0.
 */
package com.torveto.liyuapp.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The broadcast that tells a signed-in user to go offline: a warning, then logged out on the first tab. */
@RunWith(RobolectricTestRunner.class)
public class ForceOfflineBroadCastReceiverTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void warningLogsTheUserOutAndReopensTheFirstTab() throws Exception {
        // Signs in through the rule, so AppContext.isLogin and the stored user are set before the
        // broadcast.
        server.logIn("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = server.open(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage("com.torveto.liyuapp"));

        // setPackage limits the broadcast to this app, and the message extra becomes the dialog
        // text.
        app.sendBroadcast(new Intent("com.torveto.liyuapp.FORCE_OFFLINE")
                .setPackage(app.getPackageName())
                .putExtra("message", "您的账号已在另一台设备登录"));
        // Broadcasts are delivered on the main looper, so it is idled before the dialog is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a warning is shown", warning);
        assertTrue(warning.isShowing());
        assertEquals("您的账号已在另一台设备登录", shadowOf(warning).getMessage().toString());
        warning.onBackPressed(); // it can't be dismissed
        assertTrue(warning.isShowing());
        assertTrue("still signed in until confirmed", AppContext.isLogin);

        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming is the step that logs out. Idling runs the work posted by the click before
        // the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppContext.isLogin);
        assertNull(ActsData.getInstance().getUser());
        assertTrue("open screens are closed", main.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The -1 default makes a missing tab_index extra fail instead of reading as 0.
        assertEquals(0, restart.getIntExtra("tab_index", -1));
    }
}
