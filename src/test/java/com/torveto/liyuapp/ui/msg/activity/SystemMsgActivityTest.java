/*
 * Follows one push from delivery to reading under Robolectric. A JPush message broadcast reaches
 * the app while MainActivity is open and shows the reminder dot. The message then appears in
 * SystemMsgActivity's list with status "1", and opening MsgDetailActivity with its id shows its
 * title, text and time and stores status "2". The dot view is looked up once and read again at the
 * end, so the last check proves MainActivity hid it after the message was read.
 */
package com.torveto.liyuapp.ui.msg.activity;

import static com.torveto.liyuapp.UiSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.bean.MsgBean;
import com.torveto.liyuapp.db.SQLMsgOpeartImpl;
import com.torveto.liyuapp.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** A pushed system message is listed, and opening it shows it and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void pushedMessageIsListedAndReadInItsDetail() throws Exception {
        server.logIn("13800000003");
        MainActivity main = server.open(MainActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torveto.liyuapp"));
        // A push, broadcast as JPush delivers it to the app.
        main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.torveto.liyuapp")
                .putExtra(JPushInterface.EXTRA_TITLE, "审核通过")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "您的实名认证已通过"));
        // Idling the main looper delivers the broadcast and runs whatever the receiver posts, so
        // the dot is read only after the message is handled.
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up inside ll_button; this same view object is checked again after the detail
        // screen is opened.
        View dot = main.findViewById(R.id.ll_button).findViewById(R.id.imageView_remind);
        assertEquals(View.VISIBLE, dot.getVisibility());

        SystemMsgActivity list = server.open(SystemMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemMsgActivity.class));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ptr_listview)).getRefreshableView();
        ListAdapter adapter = rows.getAdapter();
        MsgBean pushed = null;
        View row = null;
        // The loop doesn't break, so if several rows carry the title, the last one is kept.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MsgBean && "审核通过".equals(((MsgBean) adapter.getItem(i)).title)) {
                pushed = (MsgBean) adapter.getItem(i);
                // No view is passed for reuse, so the row is built afresh from the item.
                row = adapter.getView(i, null, rows);
            }
        }
        assertNotNull("the message is listed", pushed);
        assertEquals("您的实名认证已通过", text(row, R.id.content));
        // "1" is the status an unread message carries before its detail is opened.
        assertEquals("1", pushed.status);

        MsgDetailActivity detail = server.open(MsgDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class).putExtra("_id", pushed.id));
        assertEquals("审核通过", text(detail.getWindow().getDecorView(), R.id.title));
        assertEquals("您的实名认证已通过", text(detail.getWindow().getDecorView(), R.id.content));
        assertEquals(pushed.time, text(detail.getWindow().getDecorView(), R.id.time));
        // Read back from the message database, so the read mark must have been stored, not only
        // shown.
        assertEquals("2", SQLMsgOpeartImpl.newInstance().findById(pushed.id).status); // read
        assertEquals(View.GONE, dot.getVisibility());
    }
}
