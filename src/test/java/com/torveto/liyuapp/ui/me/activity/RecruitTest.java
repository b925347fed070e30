package com.torveto.liyuapp.ui.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.bean.DraftBean;
import com.torveto.liyuapp.bean.HomeBean;
import com.torveto.liyuapp.bean.RoleBean;
import com.torveto.liyuapp.bean.SelectBean;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.SelectDialog;
import com.torveto.liyuapp.weight.wheelview.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A director publishes a recruitment with its roles and poster, and keeps and edits one as a draft. */
@RunWith(RobolectricTestRunner.class)
public class RecruitTest {
    @Rule
    public StandInServer server = new StandInServer();

    /** The gallery: answers the picked image's file path in the DATA column. */
    public static class Gallery extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {file.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void noDrafts() {
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).remove("draft_array_data");
    }

    private static void tap(View view) throws InterruptedException {
        StandInServer.tap(view);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return server.open(screen, next);
    }

    /** Hands a finished screen's result back to the one that started it for a result. */
    private static void result(Activity from, ShadowActivity.IntentForResult started, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Taps a field of the recruitment and types its text in EditPlayInfoActivity, then 保存. */
    private void edit(CreateRecruitActivity screen, int field, String value) throws Exception {
        tap(screen.findViewById(field));
        EditPlayInfoActivity edit = follow(screen, EditPlayInfoActivity.class);
        ((EditText) edit.findViewById(R.id.edit_content)).setText(value);
        tap(edit.findViewById(R.id.textView_right));
        assertTrue(edit.isFinishing());
        assertEquals(value, text(screen, field));
    }

    /** Opens a field's sheet (loaded from the server or not) and taps the named rows; several rows are confirmed. */
    private static void choose(Activity screen, int field, String... names) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        tap(screen.findViewById(field));
        StandInServer.await("the choices shown", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof SelectDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = (ListView) sheet.findViewById(R.id.xListView);
        ListAdapter rows = list.getAdapter();
        for (String name : names) {
            boolean found = false;
            for (int i = 0; i < rows.getCount() && !found; i++) {
                Object row = rows.getItem(i);
                if (row instanceof SelectBean && name.equals(((SelectBean) row).text)) {
                    list.performItemClick(rows.getView(i, null, list), i, i);
                    found = true;
                }
            }
            assertTrue(name + " offered", found);
        }
        if (names.length > 1) {
            tap(sheet.findViewById(R.id.btn_confirm));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!sheet.isShowing());
    }

    /** Opens the date wheel of a field, turns the year wheel ahead and saves. */
    private static void pickDate(Activity screen, int field, int yearsAhead) throws InterruptedException {
        tap(screen.findViewById(field));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WheelView year = find(root, WheelView.class, null);
        year.setCurrentItem(year.getCurrentItem() + yearsAhead);
        find(root, TextView.class, "保存").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View view, Class<V> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String date(int yearsAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, yearsAhead);
        return String.format("%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH));
    }

    /** Types into the role dialog that a tap opened, and confirms. */
    private static void typeInDialog(String value) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.input)).setText(value);
        tap(dialog.findViewById(R.id.ok));
        assertTrue(!dialog.isShowing());
    }

    /** Adds a role in AddRoleActivity: name, description, and sex and age in RoleTagActivity; 确定. */
    private void addRole(CreateRecruitActivity screen, String name, String desc, String sex, String age) throws Exception {
        tap(screen.findViewById(R.id.ll_addrole));
        AddRoleActivity add = follow(screen, AddRoleActivity.class);
        tap(add.findViewById(R.id.ll_addrole));
        ListView rows = (ListView) add.findViewById(R.id.listview);
        int last = rows.getAdapter().getCount() - 1;
        tap(rows.getAdapter().getView(last, null, rows).findViewById(R.id.tv_role_name));
        typeInDialog(name);
        tap(rows.getAdapter().getView(last, null, rows).findViewById(R.id.tv_role_desc));
        typeInDialog(desc);

        tap(rows.getAdapter().getView(last, null, rows).findViewById(R.id.tv_role_tag));
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(RoleTagActivity.class.getName(), started.intent.getComponent().getClassName());
        RoleTagActivity tags = server.open(RoleTagActivity.class, started.intent);
        choose(tags, R.id.tv_sex, sex);
        choose(tags, R.id.tv_age, age);
        tap(tags.findViewById(R.id.image_add));
        result(add, started, tags);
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
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!posters.isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_add_poster).getVisibility());
    }

    /** Picks the licence image in the gallery; it is uploaded to the server. */
    private static void pickLicence(CreateRecruitActivity screen) throws Exception {
        File licence = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(licence)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.file = licence;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(screen.findViewById(R.id.ll_addyszz));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        final Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "9")));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_addyszz).getVisibility());
        StandInServer.await("uploaded", () -> ShadowDialog.getLatestDialog() != before
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Fills what a draft needs: poster, name, class, theme, recruit type (the director is the user). */
    private void fillDraft(CreateRecruitActivity screen, String name) throws Exception {
        pickPoster(screen, 1);
        edit(screen, R.id.tvPlayName, name);
        choose(screen, R.id.tvPlayType, "网剧");
        choose(screen, R.id.tvPlayTheme, "悬疑", "都市");
        choose(screen, R.id.tvPlayRecruitType, "演员", "群演");
        assertEquals("悬疑,都市", text(screen, R.id.tvPlayTheme));
        assertEquals("演员,群演", text(screen, R.id.tvPlayRecruitType));
    }

    private static List<HomeBean.DataRmzmEntity> recruits(MeRecruitActivity screen) {
        List<HomeBean.DataRmzmEntity> list = new ArrayList<>();
        ListAdapter rows = ((PullToRefreshListView) screen.findViewById(R.id.ptr_listview)).getRefreshableView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof HomeBean.DataRmzmEntity) list.add((HomeBean.DataRmzmEntity) rows.getItem(i));
        }
        return list;
    }

    @Test
    public void directorPublishesARecruitmentWithRolesAndPoster() throws Exception {
        server.logIn("13800000001"); // 王导
        // As MeFragment opens it.
        final MeRecruitActivity mine = server.open(MeRecruitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeRecruitActivity.class));
        StandInServer.await("his recruitments loaded",
                () -> mine.findViewById(R.id.loading_view_rt).getVisibility() == View.GONE);
        int before = recruits(mine).size();

        tap(mine.findViewById(R.id.image_add));
        ShadowActivity.IntentForResult started = shadowOf(mine).getNextStartedActivityForResult();
        final CreateRecruitActivity screen = server.open(CreateRecruitActivity.class, started.intent);
        assertEquals("王导", text(screen, R.id.tvDirector));

        fillDraft(screen, "雾港");
        pickDate(screen, R.id.tvActionTime, 1);
        pickDate(screen, R.id.tvEndTime, 0);
        edit(screen, R.id.tvPeriod, "40");
        edit(screen, R.id.tvPlayProducers, "山海影业");
        choose(screen, R.id.tvPlayAddress, "浙江");
        edit(screen, R.id.tvDesc, "港口小城的一桩旧案。");
        addRole(screen, "阿澄", "冷静的侦探助手", "女", "18-25岁");
        ListView roles = (ListView) screen.findViewById(R.id.listview);
        assertEquals(1, roles.getAdapter().getCount());
        assertEquals("阿澄", ((RoleBean) roles.getAdapter().getItem(0)).playRoleName);
        pickLicence(screen);

        tap(screen.findViewById(R.id.btn_send));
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
        assertTrue(data.getString("playLicence"), data.getString("playLicence")
                .startsWith(System.getProperty("liyuapp.server") + "/files/"));
        JSONArray storedRoles = ask(reply -> ApiClient.getPlayRoles(AppContext.appContext, play.id + "", "1", reply))
                .getJSONArray("data");
        assertEquals(1, storedRoles.length());
        assertEquals("阿澄", storedRoles.getJSONObject(0).getString("playRoleName"));
        assertEquals("女", storedRoles.getJSONObject(0).getString("playRoleSex"));
        assertEquals("18-25岁", storedRoles.getJSONObject(0).getString("playRoleAge"));
    }

    /** Sends an ApiClient request and waits for the server's answer. */
    private static JSONObject ask(java.util.function.Consumer<ApiCallback<JSONObject>> request) throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        request.accept(new ApiCallback<JSONObject>(false) {
            @Override
            public void onSuccess(JSONObject response) {
                answer[0] = response;
            }
        });
        StandInServer.await("an answer from the server", () -> answer[0] != null);
        return answer[0];
    }

    private static List<DraftBean> drafts(DraftActivity screen) {
        List<DraftBean> list = new ArrayList<>();
        ListAdapter rows = ((PullToRefreshListView) screen.findViewById(R.id.ptr_listview)).getRefreshableView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof DraftBean) list.add((DraftBean) rows.getItem(i));
        }
        return list;
    }

    @Test
    public void draftIsKeptReopenedAndEdited() throws Exception {
        server.logIn("13800000001"); // 王导
        CreateRecruitActivity screen = server.open(CreateRecruitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateRecruitActivity.class).putExtra("fromType", 1));
        fillDraft(screen, "雾港");
        tap(screen.findViewById(R.id.textView_right)); // 存为草稿
        assertTrue(screen.isFinishing());
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        DraftActivity box = server.open(DraftActivity.class, new Intent(RuntimeEnvironment.getApplication(), DraftActivity.class));
        assertEquals(1, drafts(box).size());
        ListView list = ((PullToRefreshListView) box.findViewById(R.id.ptr_listview)).getRefreshableView();
        int row = list.getHeaderViewsCount();
        View item = list.getAdapter().getView(row, null, list);
        assertEquals("雾港（悬疑,都市)", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(item, row, row);

        ShadowActivity.IntentForResult started = shadowOf(box).getNextStartedActivityForResult();
        CreateRecruitActivity again = server.open(CreateRecruitActivity.class, started.intent);
        assertEquals("雾港", text(again, R.id.tvPlayName));
        assertEquals("网剧", text(again, R.id.tvPlayType));
        assertEquals("悬疑,都市", text(again, R.id.tvPlayTheme));
        assertEquals("演员,群演", text(again, R.id.tvPlayRecruitType));
        assertEquals("王导", text(again, R.id.tvDirector));
        assertEquals(View.GONE, again.findViewById(R.id.ll_add_poster).getVisibility());

        edit(again, R.id.tvPlayName, "雾港夜话");
        choose(again, R.id.tvPlayAddress, "上海");
        tap(again.findViewById(R.id.textView_right)); // 存为草稿
        result(box, started, again);

        // The box now holds the edited draft in place of the old one.
        List<DraftBean> kept = drafts(box);
        assertEquals(1, kept.size());
        assertEquals("雾港夜话", kept.get(0).playName);
        assertEquals("上海", kept.get(0).playAddress);
        assertEquals("http://images.example/poster/poster2.png?t=1480318270407", kept.get(0).playPoster);
    }
}
