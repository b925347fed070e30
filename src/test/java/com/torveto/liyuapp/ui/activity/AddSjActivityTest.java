package com.torveto.liyuapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torveto.liyuapp.AppContext;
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
import com.torveto.liyuapp.weight.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A director creates an audition play with a poster and a role: published, or kept as a draft. */
@RunWith(RobolectricTestRunner.class)
public class AddSjActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    /** The gallery: answers the picked image's file path in the DATA column. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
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
    @After
    public void freshDraftStore() throws Exception {
        // The draft store is a process-wide singleton; each test has its own database.
        Field store = SQLJbOpeartImpl.class.getDeclaredField("sqlOpearte");
        store.setAccessible(true);
        store.set(null, null);
    }

    private static void tap(View view) throws InterruptedException {
        StandInServer.tap(view);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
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

    /** Opens the class or theme sheet and taps the named row, once the sheet lists it. */
    private static void choose(final Activity activity, final int field, final String name) throws Exception {
        StandInServer.await(name + " offered", () -> {
            activity.findViewById(field).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            ListView list = (ListView) sheet.findViewById(R.id.xListView);
            ListAdapter rows = list.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                Object row = rows.getItem(i);
                if (row instanceof JuBenBean.JuBenEntity && name.equals(((JuBenBean.JuBenEntity) row).classText)
                        || row instanceof ThemeBean.ThemeEntity && name.equals(((ThemeBean.ThemeEntity) row).periodText)) {
                    list.performItemClick(rows.getView(i, null, list), i, i);
                    return !sheet.isShowing();
                }
            }
            sheet.dismiss();
            return false;
        });
    }

    /** Opens the date wheel of a field, turns the year wheel ahead and saves. */
    private static void pickDate(Activity activity, int field, int yearsAhead) throws InterruptedException {
        tap(activity.findViewById(field));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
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

    /** Adds a role through AddRoseActivity, which hands it back over EventBus. */
    private void addRole(AddSjActivity screen, String name, String desc) throws InterruptedException {
        tap(screen.findViewById(R.id.ll_addrose));
        AddRoseActivity rose = follow(screen, AddRoseActivity.class);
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
        pickDate(screen, R.id.kjsj, 1);
        pickDate(screen, R.id.sjjz, 0);
        type(screen, R.id.pszq, "45");
        type(screen, R.id.dyname, "王导");
        type(screen, R.id.cbdd, "横店");
        type(screen, R.id.desc, "雨夜里的一桩旧案。");
        addRole(screen, "阿澄", "女，20-25岁，冷静的侦探助手");
        ListView roles = (ListView) screen.findViewById(R.id.listview);
        assertEquals(1, roles.getAdapter().getCount());
        assertEquals("阿澄", ((RoseEntity) roles.getAdapter().getItem(0)).RoseName);
    }

    /** Picks a poster in the gallery, which answers a content Uri of a small image. */
    private static void pickPoster(AddSjActivity screen) throws Exception {
        File poster = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(poster)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = poster.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        tap(screen.findViewById(R.id.ll_addhb));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_addhb).getVisibility());
    }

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
        tap(main.findViewById(R.id.tab_my_llayout));
        StandInServer.await("his works listed", () -> newestOwnPlay(main) != null);
        tap(main.getFragment(MainActivity.TAB_MY).getView().findViewById(R.id.ll_cjsj));
        final AddSjActivity screen = follow(main, AddSjActivity.class);

        fill(screen, "雨夜来客");
        assertEquals("电视剧", text(screen, R.id.jblb));
        assertEquals("悬疑", text(screen, R.id.tc));
        assertEquals(date(1), text(screen, R.id.kjsj));
        assertEquals(date(0), text(screen, R.id.sjjz));

        pickPoster(screen);
        tap(screen.findViewById(R.id.btn_send));
        StandInServer.await("published and closed", screen::isFinishing);

        // Back on his page, the works list reloads with the new play first.
        StandInServer.await("the new play listed", () -> "雨夜来客".equals(newestOwnPlay(main).playName));
        UserPlayBean.DataEntity play = newestOwnPlay(main);
        assertEquals("悬疑", play.periodText);
        assertEquals(date(1), play.playActionTime);
        assertTrue(play.playImage, play.playImage.startsWith(System.getProperty("liyuapp.server") + "/files/"));

        // Its page shows the play and its role.
        Bundle extras = new Bundle();
        extras.putString("id", play.id + "");
        extras.putString("image", play.playImage);
        final ActorDetailActivity detail = server.open(ActorDetailActivity.class,
                new Intent(main, ActorDetailActivity.class).putExtras(extras));
        StandInServer.await("roles shown", () -> detail.datas.size() == 1);
        PlayBeanDetail.RoledataBean.DataJSBean role = detail.datas.get(0);
        assertEquals("阿澄", role.playRoleName);
        assertEquals("女，20-25岁，冷静的侦探助手", role.playRoleText);
        assertEquals("电视剧", text(detail, R.id.dyType));
        assertEquals("横店", text(detail, R.id.adressText));
    }

    /** The drafts DraftActivity lists. */
    private static List<LocalJuBenEntity> drafts(DraftActivity screen) {
        List<LocalJuBenEntity> drafts = new ArrayList<>();
        ListAdapter rows = ((ListView) screen.findViewById(R.id.xListView)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof LocalJuBenEntity) drafts.add((LocalJuBenEntity) rows.getItem(i));
        }
        return drafts;
    }

    @Test
    public void draftIsListedReopensFilledAndPublishes() throws Exception {
        server.logIn("13800000001"); // 王导
        Intent create = new Intent(RuntimeEnvironment.getApplication(), AddSjActivity.class).putExtra("fromType", "0");
        AddSjActivity screen = server.open(AddSjActivity.class, create);
        fill(screen, "雨夜来客");
        pickPoster(screen);
        tap(screen.findViewById(R.id.textView_right)); // 存草稿
        assertTrue(screen.isFinishing());

        DraftActivity drafts = server.open(DraftActivity.class, new Intent(screen, DraftActivity.class));
        assertEquals(1, drafts(drafts).size());
        ListView list = (ListView) drafts.findViewById(R.id.xListView);
        int row = list.getHeaderViewsCount();
        View item = list.getAdapter().getView(row, null, list);
        assertEquals("雨夜来客", ((TextView) item.findViewById(R.id.playname)).getText().toString());
        tap(item.findViewById(R.id.edit));

        final AddSjActivity again = follow(drafts, AddSjActivity.class);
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
        assertEquals("女，20-25岁，冷静的侦探助手", role.RoseDesc);

        // Published from the draft: the server has the play with its role, the draft is gone.
        tap(again.findViewById(R.id.btn_send));
        StandInServer.await("published and closed", again::isFinishing);
        Answer mine = new Answer(false);
        RequestClient.showPlay(AppContext.appContext, "1", 5, 1, mine);
        UserPlayBean.DataEntity play = JsonParseUtils.json2bean(mine.await().toString(), UserPlayBean.class).data.get(0);
        assertEquals("雨夜来客", play.playName);
        Answer detail = new Answer(false);
        RequestClient.SelectPlayById(AppContext.appContext, play.id + "", "1", detail);
        PlayBeanDetail stored = JsonParseUtils.json2bean(detail.await().toString(), PlayBeanDetail.class);
        assertEquals("阿澄", stored.Roledata.data.get(0).playRoleName);
        assertTrue(drafts(server.open(DraftActivity.class, new Intent(screen, DraftActivity.class))).isEmpty());
    }
}
