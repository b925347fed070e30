/*
 * Robolectric tests of creating recruitments: a director fills CreateRecruitActivity through its
 * sub-screens and dialogs, then either publishes or keeps the result as a draft. The helpers each
 * drive one field: edit through EditPlayInfoActivity, choose through a SelectDialog, addRole
 * through AddRoleActivity and RoleTagActivity, pickPoster through the poster grid and pickLicence
 * through the gallery and an upload. Screens started for a result are opened by hand and their
 * results are returned with result, since Robolectric does not deliver them. Drafts live in
 * preferences under one key, which is cleared before each test. The outcome is read back from the
 * listing screens and from the server.
 */
package com.torveto.liyuapp.ui.me.activity;

import static com.torveto.liyuapp.StandInServer.ask;
import static com.torveto.liyuapp.StandInServer.tap;
import static com.torveto.liyuapp.UiSteps.date;
import static com.torveto.liyuapp.UiSteps.listed;
import static com.torveto.liyuapp.UiSteps.pickDate;
import static com.torveto.liyuapp.UiSteps.text;
import static com.torveto.liyuapp.UiSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.Gallery;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.bean.DraftBean;
import com.torveto.liyuapp.bean.HomeBean;
import com.torveto.liyuapp.bean.RoleBean;
import com.torveto.liyuapp.bean.SelectBean;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.SelectDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A director publishes a recruitment with its roles and poster, and keeps and edits one as a draft. */
@RunWith(RobolectricTestRunner.class)
public class RecruitTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void noDrafts() {
        // Drafts are kept in preferences, and the draft test counts exactly one, so any draft left
        // by an earlier test would break it.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).remove("draft_array_data");
    }

    /** Hands a finished screen's result back to the one that started it for a result. */
    private static void result(Activity from, ShadowActivity.IntentForResult started, Activity finished) {
        // A screen that has not finished has set no final result to hand back.
        assertTrue(finished.isFinishing());
        // The result goes to the screen that started the activity with the same intent, which is
        // how its onActivityResult tells the requests apart.
        shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Taps a field of the recruitment and types its text in EditPlayInfoActivity, then 保存. */
    private void edit(CreateRecruitActivity screen, int field, String value) throws Exception {
        tap(screen.findViewById(field));
        // follow opens the activity that the tap started, so its fields can be driven as a real
        // screen.
        EditPlayInfoActivity edit = server.follow(screen, EditPlayInfoActivity.class);
        type(edit, R.id.edit_content, value);
        tap(edit.findViewById(R.id.textView_right));
        assertTrue(edit.isFinishing());
        // The value must come back into the recruitment's field after 保存, proving the edit screen
        // returned it.
        assertEquals(value, text(screen, field));
    }

    /** Opens a field's sheet (loaded from the server or not) and taps the named rows; several rows are confirmed. */
    private static void choose(Activity screen, int field, String... names) throws Exception {
        // The earlier dialog is kept so that the wait below notices only a newly opened sheet and
        // not one left over from a previous field.
        final Dialog before = ShadowDialog.getLatestDialog();
        tap(screen.findViewById(field));
        // Some sheets load their rows from the server, so the sheet is awaited rather than
        // expected at once.
        StandInServer.await("the choices shown", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof SelectDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = (ListView) sheet.findViewById(R.id.xListView);
        ListAdapter rows = list.getAdapter();
        for (String name : names) {
            boolean found = false;
            // Only SelectBean rows whose text equals the name are clicked, and the search stops at
            // the first match, so a duplicate row is never clicked twice.
            for (int i = 0; i < rows.getCount() && !found; i++) {
                Object row = rows.getItem(i);
                if (row instanceof SelectBean && name.equals(((SelectBean) row).text)) {
                    // getView with no recycled view builds the row fresh; the row position is
                    // passed as the id as well.
                    list.performItemClick(rows.getView(i, null, list), i, i);
                    found = true;
                }
            }
            assertTrue(name + " offered", found);
        }
        // A single choice closes the sheet on its own click, while several choices are sent with
        // the confirm button.
        if (names.length > 1) {
            tap(sheet.findViewById(R.id.btn_confirm));
        }
        // The dismissal is posted to the main looper, so it is idled before the sheet is checked
        // as closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!sheet.isShowing());
    }

    /** Types into the role dialog that a tap opened, and confirms. */
    private static void typeInDialog(String value) throws InterruptedException {
        // The dialog that the preceding tap opened is assumed to be the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.input)).setText(value);
        tap(dialog.findViewById(R.id.ok));
        assertTrue(!dialog.isShowing());
    }

    /** Adds a role in AddRoleActivity: name, description, and sex and age in RoleTagActivity; 确定. */
    private void addRole(CreateRecruitActivity screen, String name, String desc, String sex, String age) throws Exception {
        tap(screen.findViewById(R.id.ll_addrole));
        AddRoleActivity add = server.follow(screen, AddRoleActivity.class);
        // Tapping add appends an empty role row, which is always the last row of the list.
        tap(add.findViewById(R.id.ll_addrole));
        ListView rows = (ListView) add.findViewById(R.id.listview);
        int last = rows.getAdapter().getCount() - 1;
        // The row view is rebuilt through the adapter before each tap, so every tap reads the
        // row's current data after the previous dialog changed it.
        tap(rows.getAdapter().getView(last, null, rows).findViewById(R.id.tv_role_name));
        typeInDialog(name);
        tap(rows.getAdapter().getView(last, null, rows).findViewById(R.id.tv_role_desc));
        typeInDialog(desc);

        tap(rows.getAdapter().getView(last, null, rows).findViewById(R.id.tv_role_tag));
        // Sex and age are edited in RoleTagActivity, which the row starts for a result and which
        // must be opened from that exact intent.
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(RoleTagActivity.class.getName(), started.intent.getComponent().getClassName());
        RoleTagActivity tags = server.open(RoleTagActivity.class, started.intent);
        choose(tags, R.id.tv_sex, sex);
        choose(tags, R.id.tv_age, age);
        tap(tags.findViewById(R.id.image_add));
        // Returning RoleTagActivity's result to AddRoleActivity is what writes the sex and age
        // into the row's RoleBean.
        result(add, started, tags);
        // The adapter item itself is checked, because that bean is what is sent back to the
        // recruitment.
        RoleBean role = (RoleBean) rows.getAdapter().getItem(last);
        assertEquals(sex, role.playRoleSex);
        assertEquals(age, role.playRoleAge);

        tap(add.findViewById(R.id.textView_right)); // 确定
        assertTrue(add.isFinishing());
    }

    private static void pickPoster(CreateRecruitActivity screen, int position) throws InterruptedException {
        tap(screen.findViewById(R.id.ll_add_poster));
        Dialog posters = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) posters.findViewById(R.id.poster_grid);
        // The grid position doubles as the click id; picking a poster closes the dialog and hides
        // the add-poster block.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!posters.isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_add_poster).getVisibility());
    }

    /** Picks the licence image in the gallery; it is uploaded to the server. */
    private static void pickLicence(CreateRecruitActivity screen) throws Exception {
        // The gallery is given one 60 by 40 image, which the picker result below points to.
        Gallery.offer("licence.png", 60, 40);
        // The storage permission is granted before the tap, so the tap is expected to start the
        // picker at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(screen.findViewById(R.id.ll_addyszz));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        final Dialog before = ShadowDialog.getLatestDialog();
        // The picker's answer is a MediaStore content URI, which the screen resolves to the
        // offered image and then uploads.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "9")));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_addyszz).getVisibility());
        // The upload shows a progress dialog of its own; a new dialog that has closed again marks
        // the upload as done.
        StandInServer.await("uploaded", () -> ShadowDialog.getLatestDialog() != before
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Fills what a draft needs: poster, name, class, theme, recruit type (the director is the user). */
    private void fillDraft(CreateRecruitActivity screen, String name) throws Exception {
        // Position 1 is the second poster, and that poster's address is what the server and the
        // draft are later expected to hold.
        pickPoster(screen, 1);
        edit(screen, R.id.tvPlayName, name);
        choose(screen, R.id.tvPlayType, "网剧");
        choose(screen, R.id.tvPlayTheme, "悬疑", "都市");
        choose(screen, R.id.tvPlayRecruitType, "演员", "群演");
        // Several choices are joined with commas, in the order they were picked.
        assertEquals("悬疑,都市", text(screen, R.id.tvPlayTheme));
        assertEquals("演员,群演", text(screen, R.id.tvPlayRecruitType));
    }

    /** Fills what publishing needs beyond a draft: dates, period, producer, address, synopsis, a role and the licence. */
    private void fillForPublishing(CreateRecruitActivity screen) throws Exception {
        // The action time is later checked against date(1), the same offset as picked here.
        pickDate(screen, R.id.tvActionTime, 1);
        pickDate(screen, R.id.tvEndTime, 0);
        edit(screen, R.id.tvPeriod, "40");
        edit(screen, R.id.tvPlayProducers, "山海影业");
        choose(screen, R.id.tvPlayAddress, "浙江");
        edit(screen, R.id.tvDesc, "港口小城的一桩旧案。");
        addRole(screen, "阿澄", "冷静的侦探助手", "女", "18-25岁");
        ListView roles = (ListView) screen.findViewById(R.id.listview);
        // The new role is the only role, and it appears in the recruitment's own list once
        // AddRoleActivity finishes.
        assertEquals(1, roles.getAdapter().getCount());
        assertEquals("阿澄", ((RoleBean) roles.getAdapter().getItem(0)).playRoleName);
        pickLicence(screen);
    }

    private static List<HomeBean.DataRmzmEntity> recruits(MeRecruitActivity screen) {
        // listed returns the adapter's items of the given type only.
        return listed(((PullToRefreshListView) screen.findViewById(R.id.ptr_listview)).getRefreshableView().getAdapter(),
                HomeBean.DataRmzmEntity.class);
    }

    @Test
    public void directorPublishesARecruitmentWithRolesAndPoster() throws Exception {
        server.logIn("13800000001"); // 王导
        // As MeFragment opens it.
        final MeRecruitActivity mine = server.open(MeRecruitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeRecruitActivity.class));
        // The count is taken only after the first load ends, or it would read an empty list before
        // the server answered.
        StandInServer.await("his recruitments loaded",
                () -> mine.findViewById(R.id.loading_view_rt).getVisibility() == View.GONE);
        int before = recruits(mine).size();

        // The new recruitment is started for a result, which is what makes this list reload after
        // publishing.
        tap(mine.findViewById(R.id.image_add));
        ShadowActivity.IntentForResult started = shadowOf(mine).getNextStartedActivityForResult();
        final CreateRecruitActivity screen = server.open(CreateRecruitActivity.class, started.intent);
        assertEquals("王导", text(screen, R.id.tvDirector));

        fillDraft(screen, "雾港");
        fillForPublishing(screen);

        tap(screen.findViewById(R.id.btn_send));
        // Publishing goes through the server, so the screen finishes asynchronously.
        StandInServer.await("published and closed", screen::isFinishing);
        result(mine, started, screen);

        // His list reloads with the new recruitment first.
        StandInServer.await("listed", () -> recruits(mine).size() == before + 1);
        HomeBean.DataRmzmEntity play = recruits(mine).get(0);
        assertEquals("雾港", play.playName);
        assertEquals(date(1), play.playActionTime);

        // What the server stored.
        JSONObject data = ask(reply -> ApiClient.getPlayDetail(AppContext.appContext, play.id + "", "1", reply))
                .getJSONObject("data");
        assertEquals("演员,群演", data.getString("playRecruitType"));
        assertEquals("山海影业", data.getString("playProducers"));
        assertEquals("http://images.example/poster/poster2.png?t=1480318270407", data.getString("playImage"));
        // The uploaded licence must be stored as a file on the test server; the failure message
        // shows the value found.
        assertTrue(data.getString("playLicence"), data.getString("playLicence")
                .startsWith(System.getProperty("liyuapp.server") + "/files/"));
        JSONArray storedRoles = ask(reply -> ApiClient.getPlayRoles(AppContext.appContext, play.id + "", "1", reply))
                .getJSONArray("data");
        assertEquals(1, storedRoles.length());
        assertEquals("阿澄", storedRoles.getJSONObject(0).getString("playRoleName"));
        assertEquals("女", storedRoles.getJSONObject(0).getString("playRoleSex"));
        assertEquals("18-25岁", storedRoles.getJSONObject(0).getString("playRoleAge"));
    }

    private static List<DraftBean> drafts(DraftActivity screen) {
        return listed(((PullToRefreshListView) screen.findViewById(R.id.ptr_listview)).getRefreshableView().getAdapter(),
                DraftBean.class);
    }

    @Test
    public void draftIsKeptReopenedEditedAndPublished() throws Exception {
        server.logIn("13800000001"); // 王导
        // The screen is opened directly with fromType 1 instead of from the recruitment list.
        CreateRecruitActivity screen = server.open(CreateRecruitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateRecruitActivity.class).putExtra("fromType", 1));
        fillDraft(screen, "雾港");
        fillForPublishing(screen);
        // Saving the draft asks nothing of the server; the screen closes at once with a toast.
        tap(screen.findViewById(R.id.textView_right)); // 存为草稿
        assertTrue(screen.isFinishing());
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        DraftActivity box = server.open(DraftActivity.class, new Intent(RuntimeEnvironment.getApplication(), DraftActivity.class));
        assertEquals(1, drafts(box).size());
        ListView list = ((PullToRefreshListView) box.findViewById(R.id.ptr_listview)).getRefreshableView();
        // The ListView's adapter counts header rows too, so the first draft is at the index that
        // equals the header count.
        int row = list.getHeaderViewsCount();
        View item = list.getAdapter().getView(row, null, list);
        // The draft's title combines its name with its themes.
        assertEquals("雾港（悬疑,都市)", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(item, row, row);

        ShadowActivity.IntentForResult started = shadowOf(box).getNextStartedActivityForResult();
        // Reopening the draft starts CreateRecruitActivity for a result, filled from the draft.
        CreateRecruitActivity again = server.open(CreateRecruitActivity.class, started.intent);
        assertEquals("雾港", text(again, R.id.tvPlayName));
        assertEquals("网剧", text(again, R.id.tvPlayType));
        assertEquals("悬疑,都市", text(again, R.id.tvPlayTheme));
        assertEquals("演员,群演", text(again, R.id.tvPlayRecruitType));
        assertEquals("王导", text(again, R.id.tvDirector));
        // The kept poster is restored, so the add-poster block stays hidden.
        assertEquals(View.GONE, again.findViewById(R.id.ll_add_poster).getVisibility());
        // The synopsis opens for editing with its text.
        tap(again.findViewById(R.id.tvDesc));
        EditPlayInfoActivity synopsis = server.follow(again, EditPlayInfoActivity.class);
        assertEquals("港口小城的一桩旧案。", text(synopsis, R.id.edit_content));
        // The synopsis is saved unchanged, which must keep the draft's text as it was.
        tap(synopsis.findViewById(R.id.textView_right));

        edit(again, R.id.tvPlayName, "雾港夜话");
        choose(again, R.id.tvPlayAddress, "上海");
        // Saving again finishes the screen and returns a result, which makes the draft box reload
        // its list.
        tap(again.findViewById(R.id.textView_right)); // 存为草稿
        result(box, started, again);

        // The box now holds the edited draft in place of the old one.
        List<DraftBean> kept = drafts(box);
        // One draft, not two: a saved edit replaces the draft it was opened from.
        assertEquals(1, kept.size());
        assertEquals("雾港夜话", kept.get(0).playName);
        assertEquals("上海", kept.get(0).playAddress);
        // The poster picked at first survives the edit.
        assertEquals("http://images.example/poster/poster2.png?t=1480318270407", kept.get(0).playPoster);

        // Reopened once more, it publishes as kept, its type included, and leaves the box.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        started = shadowOf(box).getNextStartedActivityForResult();
        CreateRecruitActivity last = server.open(CreateRecruitActivity.class, started.intent);
        tap(last.findViewById(R.id.btn_send));
        StandInServer.await("published and closed", last::isFinishing);
        result(box, started, last);
        // A published draft is removed from the box.
        assertEquals(0, drafts(box).size());
        // The class name is not shown in the list, so the new recruitment is found by searching
        // for its name on the server.
        JSONObject found = ask(reply -> ApiClient.searchAnnouncements(AppContext.appContext, "雾港夜话", "", "", "", "", "", 1, 10, reply))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("网剧", found.getString("playClassName"));
    }
}
