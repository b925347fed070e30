/*
 * Drives the actor library screen end to end as a logged-in agent: it checks the two listed cards,
 * then creates a third through the registration form and hands that form's result back to the
 * library. It then hides one card and deletes another through long-press menus. It reopens the
 * screen with the same intent to show the server kept those changes, and deletes the rest until
 * the grid is empty.
 */
package com.torveto.liyuapp.ui.me.activity;

import static com.torveto.liyuapp.StandInServer.tap;
import static com.torveto.liyuapp.UiSteps.choosePicture;
import static com.torveto.liyuapp.UiSteps.findText;
import static com.torveto.liyuapp.UiSteps.items;
import static com.torveto.liyuapp.UiSteps.longPress;
import static com.torveto.liyuapp.UiSteps.offered;
import static com.torveto.liyuapp.UiSteps.openFromMeTab;
import static com.torveto.liyuapp.UiSteps.pick;
import static com.torveto.liyuapp.UiSteps.text;
import static com.torveto.liyuapp.UiSteps.texts;
import static com.torveto.liyuapp.UiSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ActorLibraryActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    /** Each card the grid shows: the name, with " 已隐藏" on a hidden actor. */
    private static Set<String> cards(GridView grid) {
        // A set makes the comparisons ignore grid order, but equal cards collapse into one, so the
        // size checks rely on every shown card being distinct.
        Set<String> cards = new HashSet<>();
        for (View item : items(grid)) {
            List<String> texts = texts(item);
            // remove drops the hidden marker from the list and reports whether it was there, so
            // get(0) is then the name: texts [高远, 已隐藏] give "高远 已隐藏", and [林小雨] gives "林小雨".
            cards.add(texts.remove("已隐藏") ? texts.get(0) + " 已隐藏" : texts.get(0));
        }
        return cards;
    }

    private static View card(GridView grid, String name) {
        // The match is on a whole text of the card, so a hidden card is still found by its bare
        // name, because the marker is a separate text.
        for (View item : items(grid)) if (texts(item).contains(name)) return item;
        throw new AssertionError(name + " shown");
    }

    @Test
    public void agentListsCreatesHidesAndDeletesTheActorsOfTheLibrary() throws Exception {
        server.logIn("13800000007"); // 赵经纪, certified agent with two actors
        ActorLibraryActivity library = openFromMeTab(server, R.id.ll_item1, ActorLibraryActivity.class);
        final GridView grid = ((PullToRefreshGridView) library.findViewById(R.id.gridview)).getRefreshableView();
        assertEquals("我的演员库", text(library, R.id.textView_center));
        // The cards are awaited until there are two before the exact set is compared.
        StandInServer.await("actors listed", () -> cards(grid).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("林小雨", "高远 已隐藏")), cards(grid));

        // 创 建: a new actor card with avatar, name, sex and age
        tap(library, R.id.textView_right);
        // The same captured intent opens the form and is later used to route the form's result
        // back to the library.
        ShadowActivity.IntentForResult create = shadowOf(library).getNextStartedActivityForResult();
        final RegisterSetActivity form = server.open(RegisterSetActivity.class, create.intent);
        assertEquals("创建演员卡", text(form, R.id.tv_title));
        assertTrue(!form.findViewById(R.id.work).isShown());
        choosePicture(form, R.id.cover_user_photo);
        type(form, R.id.edit_name, "沈星");
        tap(form, R.id.sex);
        pick("男");
        tap(form, R.id.age);
        // Taking the first offered age keeps the test independent of the age range the picker
        // offers.
        pick(offered().get(0));
        tap(form, R.id.btn_register);
        StandInServer.await("actor created", () -> ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该演员已经创建成功！") != null);
        pick("返回演员库");
        assertTrue(form.isFinishing());
        // Robolectric does not deliver results by itself, so the form's result code and intent are
        // passed back here, and the new card is then awaited.
        shadowOf(library).receiveResult(create.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        StandInServer.await("new actor listed", () -> cards(grid).size() == 3);
        assertTrue(cards(grid).contains("沈星"));

        // long press: 隐藏 林小雨, then 删除 高远
        longPress(grid, card(grid, "林小雨"));
        pick("隐藏");
        // Hiding keeps the card in the grid, so the wait is for the marker rather than for a
        // change in count.
        StandInServer.await("林小雨 hidden", () -> cards(grid).contains("林小雨 已隐藏"));
        longPress(grid, card(grid, "高远"));
        pick("删除");
        StandInServer.await("高远 deleted", () -> cards(grid).size() == 2);
        assertTrue(cards(grid).contains("林小雨 已隐藏"));
        assertTrue(cards(grid).contains("沈星"));

        // the server keeps it: a fresh library screen lists the same cards
        ActorLibraryActivity again = server.open(ActorLibraryActivity.class, library.getIntent());
        final GridView fresh = ((PullToRefreshGridView) again.findViewById(R.id.gridview)).getRefreshableView();
        StandInServer.await("library reloaded", () -> cards(fresh).size() == 2);
        assertEquals(cards(grid), cards(fresh));

        // deleting the last two leaves the grid empty
        longPress(fresh, card(fresh, "沈星"));
        pick("删除");
        StandInServer.await("沈星 deleted", () -> cards(fresh).size() == 1);
        longPress(fresh, card(fresh, "林小雨"));
        pick("删除");
        StandInServer.await("the last actor deleted", () -> cards(fresh).isEmpty());
    }
}
