/*
 * Exercises the signed-in actor's own tab through MainActivity against the server rule. The first
 * test reads the profile from the server, edits it through settings and checks the change on the
 * page, on the server and in a reopened editor. The second test delivers a push broadcast, checks
 * that it is stored and announced, opens the message list, then logs out and follows the restart
 * to a logged-out home. Both tests use one seeded actor and one message title, which the @After
 * method relies on to clean up.
 */
package com.torveto.liyuapp.ui.fragment;

import static com.torveto.liyuapp.StandInServer.tapHandled;
import static com.torveto.liyuapp.UiSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.StandInServer.Answer;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.MsgBean;
import com.torveto.liyuapp.db.SQLMsgOpeartImpl;
import com.torveto.liyuapp.ui.GuideActivity;
import com.torveto.liyuapp.ui.MainActivity;
import com.torveto.liyuapp.ui.activity.ActorUserInfoActivity;
import com.torveto.liyuapp.ui.activity.LoginActivity;
import com.torveto.liyuapp.ui.activity.MsgListActivity;
import com.torveto.liyuapp.ui.activity.SetingActivity;
import com.torveto.liyuapp.utils.Preferences;
import com.torveto.liyuapp.weight.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** The signed-in actor's own tab, profile editing, messages and logout, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StageFragmentTest {
    /**
     * This account is used for login, and its id is passed to selectData when checking the stored
     * profile.
     */
    private static final String PHONE = "13800000003"; // 张小演, actor, id 3
    /**
     * The same title is used to send the push, to find it in the list and to delete it afterwards.
     */
    private static final String MSG_TITLE = "试镜通知";

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Deleting by title removes only this test's message, so the next test starts with no leftover
     * unread message.
     */
    @After
    public void deleteTheMessage() {
        // the message store is a singleton that outlives this test
        for (MsgBean msg : SQLMsgOpeartImpl.newInstance().getAllMsg()) {
            if (MSG_TITLE.equals(msg.title)) SQLMsgOpeartImpl.newInstance().delete(msg.id);
        }
    }

    /**
     * The screen is launched with the package's launcher intent, as the home screen would start
     * it. The own tab is then tapped and its fragment asserted before any page view is read.
     */
    private MainActivity openOwnTab() throws Exception {
        Intent launcher = AppContext.appContext.getPackageManager().getLaunchIntentForPackage("com.torveto.liyuapp");
        MainActivity main = server.open(MainActivity.class, launcher);
        tapHandled(main.findViewById(R.id.tab_my_llayout));
        assertTrue(main.tabAdapter.getCurrentFragment() instanceof StageFragment);
        return main;
    }

    /**
     * Walks the view tree depth first and adds every view of the given type to found. It returns
     * that same list, so callers pass an empty one.
     */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * Matches both the label and isShown, so a hidden view with the same text is not chosen. If
     * nothing matches it throws AssertionError, which fails the test with the label in the
     * message.
     */
    private static TextView button(Dialog dialog, String label) {
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (label.equals(view.getText().toString()) && view.isShown()) return view;
        }
        throw new AssertionError(label + " not in the dialog");
    }

    @Test
    public void ownPageLoadsFromTheServerAndTheEditedProfileIsStored() throws Exception {
        server.logIn(PHONE);
        MainActivity main = openOwnTab();
        final View page = main.tabAdapter.getCurrentFragment().getView();
        // The signature arrives from the server, so waiting for it proves the page has been
        // filled.
        StandInServer.await("own profile shown", () -> "用心演好每一个角色".equals(text(page, R.id.sigin)));
        assertEquals("张小演", text(page, R.id.username));
        assertEquals("演员", text(page, R.id.user_type));
        assertEquals(View.GONE, page.findViewById(R.id.ll_cjsj).getVisibility()); // no create entry for actors

        // settings → my profile opens the actor's editor, filled from the server
        tapHandled(page.findViewById(R.id.imageView_seting));
        // follow opens the screen that main started, so the flow goes through real intents.
        SetingActivity seting = server.follow(main, SetingActivity.class);
        tapHandled(seting.findViewById(R.id.rl_wdzl));
        final ActorUserInfoActivity info = server.follow(seting, ActorUserInfoActivity.class);
        StandInServer.await("profile filled", () -> "张小演".equals(text(info.getWindow().getDecorView(), R.id.edit_nc)));
        assertEquals("165", text(info.getWindow().getDecorView(), R.id.edit_sgtz));
        assertEquals("28", text(info.getWindow().getDecorView(), R.id.edit_birthday)); // dataAge is the age
        // 职业 opens the job list once it has loaded
        StandInServer.await("job list shown", () -> info.findViewById(R.id.edit_work).performClick()
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Dismissing it leaves the date wheel as the next latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        ((TextView) info.findViewById(R.id.edit_nc)).setText("张演员");
        // birthday 2000-05-20 on the date wheel; the field takes the age
        tapHandled(info.findViewById(R.id.edit_birthday));
        Dialog wheel = ShadowDialog.getLatestDialog();
        List<WheelView> wheels = views(wheel.getWindow().getDecorView(), WheelView.class, new ArrayList<WheelView>());
        // The date dialog has three wheels, and the code treats them in order as year, month and
        // day.
        assertEquals(3, wheels.size());
        // The year wheel is set to index 100, which is the year 2000 counted from 1900.
        wheels.get(0).setCurrentItem(2000 - 1900);
        // Index 4 is the fifth month and index 19 is the twentieth day, so the chosen date is the
        // 20th of the fifth month.
        wheels.get(1).setCurrentItem(4);
        wheels.get(2).setCurrentItem(19);
        tapHandled(button(wheel, "保存"));
        Calendar now = Calendar.getInstance();
        // Calendar months are zero based, so 4 is the fifth month. One year is taken off while
        // today is still before the 20th of that month; for a current year Y, any earlier day of
        // the year gives Y - 2000 - 1.
        int age = now.get(Calendar.YEAR) - 2000
                - (now.get(Calendar.MONTH) < 4 || now.get(Calendar.MONTH) == 4 && now.get(Calendar.DAY_OF_MONTH) < 20 ? 1 : 0);
        assertEquals(String.valueOf(age), text(info.getWindow().getDecorView(), R.id.edit_birthday));

        tapHandled(info.findViewById(R.id.textView_right)); // 保存
        // The editor finishes itself only after the save has succeeded.
        StandInServer.await("editor closed after saving", info::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // the own page reloads from the server; then the server is asked (after 500 ms, as
        // RequestClient drops a repeat of the same request within that)
        StandInServer.await("own page shows the new name", () -> "张演员".equals(text(page, R.id.username)));
        // The 600 ms sleep gives 100 ms of margin over the 500 ms window.
        Thread.sleep(600);
        Answer stored = new Answer();
        RequestClient.selectData(AppContext.appContext, "3", "3", stored);
        JSONObject user = stored.await().getJSONObject("data");
        assertEquals("张演员", user.getString("userName"));
        // The server stores the age in dataAge, not a birth date, and the unchanged height must
        // survive the save.
        assertEquals(String.valueOf(age), user.getString("dataAge"));
        assertEquals("165", user.getString("dataHeight"));

        // the editor opened again shows the stored values
        tapHandled(seting.findViewById(R.id.rl_wdzl));
        final ActorUserInfoActivity again = server.follow(seting, ActorUserInfoActivity.class);
        StandInServer.await("new name shown", () -> "张演员".equals(text(again.getWindow().getDecorView(), R.id.edit_nc)));
        assertEquals(String.valueOf(age), text(again.getWindow().getDecorView(), R.id.edit_birthday));
    }

    @Test
    public void pushedMessageIsListedAndLogoutClearsTheLogin() throws Exception {
        server.logIn(PHONE);
        MainActivity main = openOwnTab();
        View page = main.tabAdapter.getCurrentFragment().getView();

        // a push, broadcast as JPush delivers it to the app's receiver: stored, then announced
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.torveto.liyuapp")
                .putExtra(JPushInterface.EXTRA_TITLE, MSG_TITLE).putExtra(JPushInterface.EXTRA_MESSAGE, "《午夜列车》邀请您试镜");
        // The broadcast carries the app's category so the receiver picks it up. Idling the main
        // looper then runs the receiver before the store is read.
        main.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        MsgBean stored = null;
        // If several stored messages share the title, the last one found is checked.
        for (MsgBean msg : SQLMsgOpeartImpl.newInstance().getAllMsg()) {
            if (MSG_TITLE.equals(msg.title)) stored = msg;
        }
        assertNotNull("the push is stored", stored);
        assertEquals("1", stored.status); // unread
        // Both the tab page and the bottom bar carry an unread dot, and both are expected to show.
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageView_remind).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_button).findViewById(R.id.imageView_remind).getVisibility());

        tapHandled(page.findViewById(R.id.msg));
        MsgListActivity list = server.follow(main, MsgListActivity.class);
        ListAdapter adapter = ((ListView) list.findViewById(R.id.xListView)).getAdapter();
        View row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched on MsgBean items by title, so other stored messages and non-message
            // rows are ignored.
            if (adapter.getItem(i) instanceof MsgBean && MSG_TITLE.equals(((MsgBean) adapter.getItem(i)).title)) {
                row = adapter.getView(i, null, (ListView) list.findViewById(R.id.xListView));
            }
        }
        assertNotNull("the message is listed", row);
        assertEquals("《午夜列车》邀请您试镜", text(row, R.id.content));
        // opening the list marks the messages seen: both unread dots go away
        assertEquals(View.GONE, page.findViewById(R.id.imageView_remind).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_button).findViewById(R.id.imageView_remind).getVisibility());
        tapHandled(list.findViewById(R.id.imageView_back));
        assertTrue(list.isFinishing());

        // settings → log out, confirmed in the dialog
        tapHandled(page.findViewById(R.id.imageView_seting));
        SetingActivity seting = server.follow(main, SetingActivity.class);
        assertEquals("退出登陆", text(seting.getWindow().getDecorView(), R.id.btn_outlogin));
        tapHandled(seting.findViewById(R.id.btn_outlogin));
        // The confirmation dialog's ok button performs the logout.
        tapHandled(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        // Logout is checked in three places: the saved user preference, the in-memory user and the
        // AppContext flag.
        assertTrue(TextUtils.isEmpty(Preferences.getString("user")));
        assertNull(ActsData.getInstance().getUser());
        assertFalse(AppContext.isLogin);

        // back to a fresh MainActivity (the welcome guide on top of it), no longer logged in
        assertEquals(GuideActivity.class.getName(), shadowOf(seting).getNextStartedActivity().getComponent().getClassName());
        // The guide is started first and the home screen second, so the recorded intents are read
        // in that order.
        Intent home = shadowOf(seting).getNextStartedActivity(); // started beneath the guide
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means the restarted home replaces the old task instead of
        // stacking on it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity fresh = server.open(MainActivity.class, home);
        assertEquals(MainActivity.TAB_HOME, fresh.tabAdapter.getCurrentTab());
        tapHandled(fresh.findViewById(R.id.tab_my_llayout));
        // Once logged out, the own tab starts the login screen instead of showing the page.
        assertEquals(LoginActivity.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
    }
}
