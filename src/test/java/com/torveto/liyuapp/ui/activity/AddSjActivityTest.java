/*
 * Walks a director through AddSjActivity. He types the required fields, chooses a class and a
 * theme from sheets, picks two dates, adds a role through AddRoseActivity and a poster from the
 * gallery. He then either publishes the play or saves it as a draft. The first test checks that
 * the published play heads his works on the last tab and that ActorDetailActivity shows its role.
 * The second reopens the draft filled in from DraftActivity, publishes it, and checks the server's
 * copy and that the draft is gone.
 */
package com.torveto.liyuapp.ui.activity;

import static com.torveto.liyuapp.StandInServer.tap;
import static com.torveto.liyuapp.UiSteps.date;
import static com.torveto.liyuapp.UiSteps.listed;
import static com.torveto.liyuapp.UiSteps.pickDate;
import static com.torveto.liyuapp.UiSteps.text;
import static com.torveto.liyuapp.UiSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.Gallery;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.StandInServer.Answer;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.bean.JuBenBean;
import com.torveto.liyuapp.bean.LocalJuBenEntity;
import com.torveto.liyuapp.bean.PlayBeanDetail;
import com.torveto.liyuapp.bean.RoseEntity;
import com.torveto.liyuapp.bean.ThemeBean;
import com.torveto.liyuapp.bean.UserPlayBean;
import com.torveto.liyuapp.db.SQLJbOpeartImpl;
import com.torveto.liyuapp.ui.MainActivity;
import com.torveto.liyuapp.ui.fragment.UserZpFragment;
import com.torveto.liyuapp.utils.JsonParseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** A director creates an audition play with a poster and a role: published, or kept as a draft. */
@RunWith(RobolectricTestRunner.class)
public class AddSjActivityTest {
    /**
     * A new rule instance wraps every test; screens opened or followed through it are destroyed
     * when the test ends.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    @After
    public void freshDraftStore() throws Exception {
        // The draft store is a process-wide singleton; each test has its own database.
        Field store = SQLJbOpeartImpl.class.getDeclaredField("sqlOpearte");
        store.setAccessible(true);
        // A null target writes the static field, which drops the cached store. Running before and
        // after each test keeps a store tied to an earlier test's database out of the next one.
        store.set(null, null);
    }

    /** Opens the class or theme sheet and taps the named row, once the sheet lists it. */
    private static void choose(final Activity activity, final int field, final String name) throws Exception {
        // The whole open, look and tap is retried until it succeeds, because the sheet's rows
        // arrive from the server after it opens.
        StandInServer.await(name + " offered", () -> {
            activity.findViewById(field).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            ListView list = (ListView) sheet.findViewById(R.id.xListView);
            ListAdapter rows = list.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                Object row = rows.getItem(i);
                // Class sheets list JuBenEntity rows matched by classText, and theme sheets list
                // ThemeEntity rows matched by periodText. && binds tighter than ||, so each type
                // check is paired with its own field.
                if (row instanceof JuBenBean.JuBenEntity && name.equals(((JuBenBean.JuBenEntity) row).classText)
                        || row instanceof ThemeBean.ThemeEntity && name.equals(((ThemeBean.ThemeEntity) row).periodText)) {
                    list.performItemClick(rows.getView(i, null, list), i, i);
                    // The attempt counts only if the sheet closed after the tap, which means the
                    // choice was taken.
                    return !sheet.isShowing();
                }
            }
            // A sheet that does not list the name yet is dismissed, so the next attempt opens a
            // fresh one.
            sheet.dismiss();
            return false;
        });
    }

    /** Adds a role through AddRoseActivity, which hands it back over EventBus. */
    private void addRole(AddSjActivity screen, String name, String desc) throws InterruptedException {
        tap(screen.findViewById(R.id.ll_addrose));
        // follow opens the screen the tap started. Tapping textView_right there must finish it
        // once the role is handed back.
        AddRoseActivity rose = server.follow(screen, AddRoseActivity.class);
        type(rose, R.id.jsm, name);
        type(rose, R.id.desc, desc);
        tap(rose.findViewById(R.id.textView_right));
        assertTrue(rose.isFinishing());
    }

    /** Fills the required fields and a role, as a director does. */
    private void fill(AddSjActivity screen, String name) throws Exception {
        type(screen, R.id.jbmc, name);
        choose(screen, R.id.jblb, "电视剧");
        choose(screen, R.id.tc, "悬疑");
        // The same offsets are later passed to date to get the expected text, so the start date
        // and the deadline carry different picks.
        pickDate(screen, R.id.kjsj, 1);
        pickDate(screen, R.id.sjjz, 0);
        type(screen, R.id.pszq, "45");
        type(screen, R.id.dyname, "王导");
        type(screen, R.id.cbdd, "横店");
        type(screen, R.id.desc, "雨夜里的一桩旧案。");
        addRole(screen, "阿澄", "女，20-25岁，冷静的侦探助手");
        ListView roles = (ListView) screen.findViewById(R.id.listview);
        // One role row with the typed name shows the hand-back reached AddSjActivity's list.
        assertEquals(1, roles.getAdapter().getCount());
        assertEquals("阿澄", ((RoseEntity) roles.getAdapter().getItem(0)).RoseName);
    }

    /** Picks a poster in the gallery, which answers a content Uri of a small image. */
    private static void pickPoster(AddSjActivity screen) throws Exception {
        // Offers a small image before the tap, so the Uri returned below resolves to it.
        Gallery.offer("poster.png", 40, 60);
        tap(screen.findViewById(R.id.ll_addhb));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The poster row must start a pick for a result with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick as the gallery would, with a content Uri under MediaStore's external
        // images.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // The add-poster row hides once a poster is set.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_addhb).getVisibility());
    }

    /**
     * Returns the first UserPlayBean row from an attached UserZpFragment among MainActivity's
     * fragments, taken as the newest. It returns null while no such fragment is attached or the
     * list has no rows.
     */
    private static UserPlayBean.DataEntity newestOwnPlay(MainActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof UserZpFragment && page.getView() != null) {
                ListAdapter rows = ((ListView) page.getView().findViewById(R.id.xListView)).getAdapter();
                for (int i = 0; rows != null && i < rows.getCount(); i++) {
                    if (rows.getItem(i) instanceof UserPlayBean.DataEntity) {
                        return (UserPlayBean.DataEntity) rows.getItem(i);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void directorPublishesAPlayWithPosterAndRoleAndSeesItInHisWorks() throws Exception {
        server.logIn("13800000001"); // 王导
        final MainActivity main = server.open(MainActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torveto.liyuapp"));
        // The works list must show a row on the last tab before its create entry ll_cjsj is
        // tapped.
        tap(main.findViewById(R.id.tab_my_llayout));
        StandInServer.await("his works listed", () -> newestOwnPlay(main) != null);
        tap(main.getFragment(MainActivity.TAB_MY).getView().findViewById(R.id.ll_cjsj));
        final AddSjActivity screen = server.follow(main, AddSjActivity.class);

        fill(screen, "雨夜来客");
        assertEquals("电视剧", text(screen, R.id.jblb));
        assertEquals("悬疑", text(screen, R.id.tc));
        assertEquals(date(1), text(screen, R.id.kjsj));
        assertEquals(date(0), text(screen, R.id.sjjz));

        pickPoster(screen);
        tap(screen.findViewById(R.id.btn_send));
        // Publishing finishes the screen, so isFinishing serves as the signal that the server
        // accepted the play.
        StandInServer.await("published and closed", screen::isFinishing);

        // Back on his page, the works list reloads with the new play first.
        StandInServer.await("the new play listed", () -> "雨夜来客".equals(newestOwnPlay(main).playName));
        UserPlayBean.DataEntity play = newestOwnPlay(main);
        assertEquals("悬疑", play.periodText);
        assertEquals(date(1), play.playActionTime);
        // The poster was uploaded, so playImage is a URL under /files/ on the server named by the
        // liyuapp.server property. The assertion message shows the URL on failure.
        assertTrue(play.playImage, play.playImage.startsWith(System.getProperty("liyuapp.server") + "/files/"));

        // Its page shows the play and its role.
        Bundle extras = new Bundle();
        extras.putString("id", play.id + "");
        extras.putString("image", play.playImage);
        final ActorDetailActivity detail = server.open(ActorDetailActivity.class,
                new Intent(main, ActorDetailActivity.class).putExtras(extras));
        // The published play has exactly one role, so the list settles at a single row.
        StandInServer.await("roles shown", () -> detail.datas.size() == 1);
        PlayBeanDetail.RoledataBean.DataJSBean role = detail.datas.get(0);
        assertEquals("阿澄", role.playRoleName);
        assertEquals("女，20-25岁，冷静的侦探助手", role.playRoleText);
        assertEquals("电视剧", text(detail, R.id.dyType));
        assertEquals("横店", text(detail, R.id.adressText));
    }

    /** The drafts DraftActivity lists. */
    private static List<LocalJuBenEntity> drafts(DraftActivity screen) {
        // The drafts as DraftActivity's list adapter holds them, read as LocalJuBenEntity rows.
        return listed(((ListView) screen.findViewById(R.id.xListView)).getAdapter(), LocalJuBenEntity.class);
    }

    @Test
    public void draftIsListedReopensFilledAndPublishes() throws Exception {
        server.logIn("13800000001"); // 王导
        Intent create = new Intent(RuntimeEnvironment.getApplication(), AddSjActivity.class).putExtra("fromType", "0");
        // Opened directly with its intent, not from the works tab, and signed in beforehand.
        AddSjActivity screen = server.open(AddSjActivity.class, create);
        fill(screen, "雨夜来客");
        pickPoster(screen);
        tap(screen.findViewById(R.id.textView_right)); // 存草稿
        // Saving the draft finishes the screen right away.
        assertTrue(screen.isFinishing());

        DraftActivity drafts = server.open(DraftActivity.class, new Intent(screen, DraftActivity.class));
        assertEquals(1, drafts(drafts).size());
        ListView list = (ListView) drafts.findViewById(R.id.xListView);
        // List positions count the headers, so the first data row sits at the header count.
        int row = list.getHeaderViewsCount();
        View item = list.getAdapter().getView(row, null, list);
        assertEquals("雨夜来客", ((TextView) item.findViewById(R.id.playname)).getText().toString());
        // The row's edit button starts AddSjActivity again for this draft.
        tap(item.findViewById(R.id.edit));

        final AddSjActivity again = server.follow(drafts, AddSjActivity.class);
        // Every field typed, chosen or picked before saving must come back from the draft.
        assertEquals("雨夜来客", text(again, R.id.jbmc));
        assertEquals("电视剧", text(again, R.id.jblb));
        assertEquals("悬疑", text(again, R.id.tc));
        assertEquals(date(1), text(again, R.id.kjsj));
        assertEquals(date(0), text(again, R.id.sjjz));
        assertEquals("王导", text(again, R.id.dyname));
        ListView roles = (ListView) again.findViewById(R.id.listview);
        assertEquals(1, roles.getAdapter().getCount());
        RoseEntity role = (RoseEntity) roles.getAdapter().getItem(0);
        assertEquals("阿澄", role.RoseName);
        // The role's description is restored from the draft together with its name.
        assertEquals("女，20-25岁，冷静的侦探助手", role.RoseDesc);

        // Published from the draft: the server has the play with its role, the draft is gone.
        tap(again.findViewById(R.id.btn_send));
        StandInServer.await("published and closed", again::isFinishing);
        Answer mine = new Answer(false);
        RequestClient.showPlay(AppContext.appContext, "1", 5, 1, mine);
        // Index 0 of the returned list must be the play just published from the draft.
        UserPlayBean.DataEntity play = JsonParseUtils.json2bean(mine.await().toString(), UserPlayBean.class).data.get(0);
        assertEquals("雨夜来客", play.playName);
        Answer detail = new Answer(false);
        RequestClient.SelectPlayById(AppContext.appContext, play.id + "", "1", detail);
        PlayBeanDetail stored = JsonParseUtils.json2bean(detail.await().toString(), PlayBeanDetail.class);
        // The play the server stores kept the draft's role.
        assertEquals("阿澄", stored.Roledata.data.get(0).playRoleName);
        // A fresh DraftActivity lists nothing, so publishing removed the draft from the store.
        assertTrue(drafts(server.open(DraftActivity.class, new Intent(screen, DraftActivity.class))).isEmpty());
    }
}
