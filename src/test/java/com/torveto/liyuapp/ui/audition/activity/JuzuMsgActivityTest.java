/*
 * Opens the crews' messages list with no extras and checks that each tab page, looked up by key
 * with page(list, "1") or "2", fills from the server with its crews in order. Tapping a crew
 * starts the detail screen. The test opens it from the recorded intent and reads its header and
 * script fields, then its roles tab and finally the contact dialog. Rows are read through helpers
 * that ask each adapter for its views, so the checks see what the adapters hold rather than what
 * happens to be laid out on screen.
 */
package com.torveto.liyuapp.ui.audition.activity;

import static com.torveto.liyuapp.UiSteps.text;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.column;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.page;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.tapRow;
import static com.torveto.liyuapp.ui.audition.activity.AuditionScreens.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.weight.PagerSlidingTabStrip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Crews' messages: a tab per class of play, then one crew's detail, roles and contact; all from the server. */
@RunWith(RobolectricTestRunner.class)
public class JuzuMsgActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    private static ListView crews(View page) {
        // The pull-to-refresh wrapper holds the real ListView, and column and tapRow need that
        // inner AdapterView.
        return ((PullToRefreshListView) page.findViewById(R.id.ptr_listview)).getRefreshableView();
    }

    /** Every text under the view, one after the other. */
    private static String texts(View view) {
        // A TextView ends the recursion and adds its text plus a newline, so texts from separate
        // views never run together in the contains checks.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // Because the instanceof test sits in the loop condition, a view that is neither a
        // TextView nor a ViewGroup gives an empty string without a cast. For example, a layout
        // holding TextViews "a" and "b" gives "a\nb\n".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void listsCrewsByClassAndShowsOneWithItsRolesAndContact() throws Exception {
        // As the home page's 剧组讯息 entry starts it.
        JuzuMsgActivity list = server.open(JuzuMsgActivity.class, new Intent(RuntimeEnvironment.getApplication(), JuzuMsgActivity.class));
        assertEquals("剧组讯息", text(list.getWindow().getDecorView(), R.id.textView_center));
        // page(list, "1") stays null until the pager has built that page, so the null test must
        // come before crews is called on it.
        StandInServer.await("the cinema crews", () -> page(list, "1") != null
                && Arrays.asList("《极速追击》剧组", "《山河故人》剧组").equals(column(crews(page(list, "1")), R.id.juzu_name)));
        tapTab((PagerSlidingTabStrip) list.findViewById(R.id.tab), "电视剧");
        StandInServer.await("the TV crews", () -> page(list, "2") != null
                && Arrays.asList("《大宋提刑》剧组", "《家有儿女新传》剧组").equals(column(crews(page(list, "2")), R.id.juzu_name)));
        tapTab((PagerSlidingTabStrip) list.findViewById(R.id.tab), "院线电影");
        tapRow(crews(page(list, "1")), R.id.juzu_name, "《山河故人》剧组");

        // Opening the detail from the intent the list recorded gives it exactly the extras the
        // tapped row passed.
        JuzuMsgDetailActivity crew = server.open(JuzuMsgDetailActivity.class, shadowOf(list).getNextStartedActivity());
        View screen = crew.getWindow().getDecorView();
        // The title is checked at once, but the director's name is awaited, because it only
        // arrives with the detail request.
        assertEquals("《山河故人》剧组", text(screen, R.id.title));
        StandInServer.await("the crew's detail", () -> "王导".equals(text(screen, R.id.user_name)));
        assertEquals("院线电影", text(screen, R.id.dyType));
        assertEquals("北京怀柔影视基地", text(screen, R.id.adressText));
        assertEquals("山海影业", text(screen, R.id.playProducers));
        assertEquals("三代人的家国故事。", text(screen, R.id.play_desc));

        StandInServer.tap(crew.findViewById(R.id.tab_role));
        ListView roles = (ListView) crew.findViewById(R.id.role_listView);
        StandInServer.await("the crew's roles",
                () -> Arrays.asList("女,45-55岁：母亲", "男,26-35岁：长子").equals(column(roles, R.id.role_name)));

        assertEquals("查看联系方式", text(screen, R.id.tv_chakan));
        StandInServer.tap(crew.findViewById(R.id.ll_ckbm));
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        // Every text in the dialog is gathered, so the check does not depend on which view holds
        // the phone number or the email.
        String shown = texts(contact.getWindow().getDecorView());
        assertTrue(shown, shown.contains("010-88880001") && shown.contains("shanhe@example.com"));
    }
}
