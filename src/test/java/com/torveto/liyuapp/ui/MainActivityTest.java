/*
 * Robolectric tests of MainActivity's bottom tabs, run with the StandInServer rule answering the
 * app's requests. launch starts the activity through the package's launcher intent, and hotPlays
 * reads play names back out of the home tab's RmFragment pages. Lists fill asynchronously, so
 * tests poll with StandInServer.await instead of asserting right after a tap. The last test points
 * later requests at an unreachable address to check that a failed refresh still ends.
 */
package com.torveto.liyuapp.ui;

import static com.torveto.liyuapp.StandInServer.tap;
import static com.torveto.liyuapp.UiSteps.findText;
import static com.torveto.liyuapp.UiSteps.items;
import static com.torveto.liyuapp.UiSteps.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.common.volley.toolbox.JsonObjectRequest;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.bean.PlayBean;
import com.torveto.liyuapp.ui.activity.LoginActivity;
import com.torveto.liyuapp.ui.fragment.ActorFragment;
import com.torveto.liyuapp.ui.fragment.CreateFragment;
import com.torveto.liyuapp.ui.fragment.PromotionFragment;
import com.torveto.liyuapp.ui.fragment.RmFragment;
import com.torveto.liyuapp.ui.fragment.StageFragment;
import com.torveto.liyuapp.ui.fragment.TopFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test method.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /** Started the way the launcher starts it. */
    public static MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torveto.liyuapp");
        // Confirms the launcher entry is MainActivity; if the package had no launcher intent,
        // launcher would be null and this line would throw.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so fragments and views exist
        // when it returns.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Play names in the hot list of the first tab. */
    public static List<String> hotPlays(MainActivity activity) {
        List<String> names = new ArrayList<>();
        // Pages that are not RmFragment, or whose view is not created yet, are skipped, so an
        // empty result can also mean nothing is laid out.
        for (Fragment page : activity.getFragment(MainActivity.TAB_HOME).getChildFragmentManager().getFragments()) {
            if (!(page instanceof RmFragment) || page.getView() == null) continue;
            ListAdapter adapter = ((ListView) page.getView().findViewById(R.id.xListView)).getAdapter();
            // A null adapter adds nothing, and only SumBean rows count, so rows of any other type
            // are skipped.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof PlayBean.DataBean.SumBean) {
                    names.add(((PlayBean.DataBean.SumBean) adapter.getItem(i)).playName);
                }
            }
        }
        return names;
    }

    @Test
    public void opensOnFirstTabWithItsListLoadedFromTheServer() throws Exception {
        final MainActivity activity = launch();
        assertEquals(MainActivity.TAB_HOME, activity.tabAdapter.getCurrentTab());
        assertTrue(activity.tabAdapter.getCurrentFragment() instanceof ActorFragment);
        // Waits for exactly three names because the list fills only after the server answers.
        StandInServer.await("hot plays loaded", () -> hotPlays(activity).size() == 3);
        assertTrue(hotPlays(activity).contains("午夜列车"));
    }

    @Test
    public void eachBottomTabShowsItsFragment() throws Exception {
        MainActivity activity = launch();
        tap(activity, R.id.tab_class_llayout);
        assertTrue(activity.tabAdapter.getCurrentFragment() instanceof CreateFragment);
        assertTrue(activity.tabAdapter.getCurrentFragment().isVisible());
        // Switching tabs hides the previous fragment rather than removing it, so the home fragment
        // is still found, just hidden.
        assertTrue(activity.tabAdapter.getFragment(MainActivity.TAB_HOME).isHidden());
        tap(activity, R.id.tab_cart_llayout);
        assertTrue(activity.tabAdapter.getCurrentFragment() instanceof TopFragment);
        tap(activity, R.id.tab_home_llayout);
        assertTrue(activity.tabAdapter.getCurrentFragment() instanceof ActorFragment);
    }

    @Test
    public void lastTabWithoutLoginOpensLogin() throws Exception {
        MainActivity activity = launch();
        tap(activity, R.id.tab_my_llayout);
        // Without a logged-in user the tap starts LoginActivity instead of switching tabs.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!(activity.tabAdapter.getCurrentFragment() instanceof StageFragment));
    }

    @Test
    public void promotedVideosAreListedAndARefreshWithoutNetworkEnds() throws Exception {
        MainActivity activity = launch();
        tap(activity, R.id.tab_class_llayout);
        tap(activity, R.id.tab_wdy_llayout);
        Fragment promoted = null;
        // Keeps the last PromotionFragment among the child pages of the page shown after the
        // tab_wdy_llayout tap; if there is none, promoted stays null and the next line throws.
        for (Fragment page : activity.tabAdapter.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (page instanceof PromotionFragment) promoted = page;
        }
        final ListView list = (ListView) promoted.getView().findViewById(R.id.xListView);
        StandInServer.await("promoted videos listed", () -> items(list).size() == 2);
        // nothing listens there, so the refresh fails
        System.setProperty(JsonObjectRequest.SERVER_PROPERTY, "http://127.0.0.1:1");
        // The property is set only after the first load was awaited, so that load already
        // succeeded and only this pull-down refresh meets the unreachable address.
        pullDown(list);
        // Waits until the header text 正在刷新... is gone, which shows a failed request still ends the
        // refresh; the two rows already loaded must remain.
        StandInServer.await("refresh ended", () -> findText(list, "正在刷新...") == null);
        assertEquals(2, items(list).size());
    }
}
