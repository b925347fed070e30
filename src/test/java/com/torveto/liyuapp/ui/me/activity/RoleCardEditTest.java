/*
 * Robolectric tests of the screens that edit a role card: base data, tags, experiences, a single
 * profile field and a video. Each screen is opened with the extras the card's tabs or the profile
 * editor put; withCard fetches user 3's card from the server and passes it as a DiretorBean, as
 * the card screen does. Edits are saved through the screens and then read back from the server
 * with ApiClient. The field-edit test instead catches the EventBus event that hands the new value
 * back.
 */
package com.torveto.liyuapp.ui.me.activity;

import static com.torveto.liyuapp.StandInServer.ask;
import static com.torveto.liyuapp.StandInServer.tap;
import static com.torveto.liyuapp.UiSteps.items;
import static com.torveto.liyuapp.UiSteps.pick;
import static com.torveto.liyuapp.UiSteps.text;
import static com.torveto.liyuapp.UiSteps.texts;
import static com.torveto.liyuapp.UiSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.MyEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The role card's edit screens, opened with the extras that the card's tabs put. */
@RunWith(RobolectricTestRunner.class)
public class RoleCardEditTest {
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * The context for the direct ApiClient calls and for building intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The card of user 3 (张小演) as the role card screen reads it. */
    private JSONObject card() throws Exception {
        // The card is fetched fresh on each call, so it shows what the server holds after a save.
        return ask(a -> ApiClient.getDirectorDetail(app, "3", "3", "", "", "", "", a)).getJSONObject("data");
    }

    private Intent withCard(Class<? extends Activity> screen) throws Exception {
        // The JSON is mapped onto DiretorBean with Gson, the bean that the edit screens read from
        // the "data" extra.
        DiretorBean director = new Gson().fromJson(card().toString(), DiretorBean.class);
        return new Intent(app, screen).putExtra("data", director);
    }

    @Test
    public void baseDataIsEditedWithPickersAndSaved() throws Exception {
        server.logIn("13800000003");
        RoleEdit_BaseMsg_Activity edit = server.open(RoleEdit_BaseMsg_Activity.class, withCard(RoleEdit_BaseMsg_Activity.class));
        assertEquals("张小演", text(edit, R.id.ed_roleName));
        assertEquals("13800000003", text(edit, R.id.ed_rolePhone));
        type(edit, R.id.ed_roleName, "张小演员");
        tap(edit, R.id.tv_roleHeight);
        pick("170cm");
        tap(edit, R.id.tv_roleAddress);
        pick("浙江");
        tap(edit, R.id.textView_right);
        StandInServer.await("saved", edit::isFinishing);
        // The screen returns RESULT_OK so that the card reloads.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        JSONObject card = card();
        assertEquals("张小演员", card.getString("userName"));
        assertEquals("170cm", card.getString("userHeight"));
        assertEquals("浙江", card.getString("userHome"));
        // A field left untouched keeps its stored value after the save.
        assertEquals("中央戏剧学院", card.getString("userCollege"));
    }

    @Test
    public void tagsAreChosenAndSaved() throws Exception {
        server.logIn("13800000003");
        final RoleTagActivity tags = server.open(RoleTagActivity.class,
                withCard(RoleTagActivity.class).putExtra("type", "edit_user_info"));
        assertEquals("女", text(tags, R.id.tv_sex));
        final GridView strong = (GridView) tags.findViewById(R.id.techang_gridView);
        // The card already holds two specialties, awaited because they are drawn after the
        // screen's data arrives.
        StandInServer.await("specialties shown", () -> shown(strong).size() == 2);
        // 语言 → 英语, and one typed in
        tap(tags, R.id.tv_11);
        pick("英语");
        type(tags, R.id.ed_techeng, "书法");
        tap(tags, R.id.iv_add_techang);
        // Four specialties: the two stored, the chosen language and the typed one.
        StandInServer.await("specialties added", () -> shown(strong).size() == 4);
        tap(tags, R.id.image_add);
        StandInServer.await("saved", tags::isFinishing);

        // The saved list keeps the order shown: the stored specialties first, then the added ones.
        assertEquals("舞蹈,唱歌,英语,书法", card().getString("labelStrong"));
    }

    @Test
    public void experienceAndAwardRowsAreAdded() throws Exception {
        server.logIn("13800000003");
        // as the experience tab's edit button opens it for an actor (profession 2)
        AddExperienceActivity add = server.open(AddExperienceActivity.class,
                new Intent(app, AddExperienceActivity.class).putExtra("type", 2).putExtra("id", "3"));
        assertEquals("演艺经历", text(add, R.id.tv_exprience));
        LinearLayout experiences = (LinearLayout) add.findViewById(R.id.ll_container1);
        LinearLayout awards = (LinearLayout) add.findViewById(R.id.ll_container2);
        // The screen starts with one blank row in each container, which is filled in.
        assertEquals(1, experiences.getChildCount());
        View row = experiences.getChildAt(0);
        StandInServer.tap(row.findViewById(R.id.tv_type));
        pick("电视剧");
        typeIn(row, R.id.ed_title, "《归途》");
        typeIn(row, R.id.ed_content, "小雨");
        View award = awards.getChildAt(0);
        typeIn(award, R.id.ed_title, "金鸡奖");
        typeIn(award, R.id.ed_content, "最佳新人");
        tap(add, R.id.textView_right);
        StandInServer.await("saved", add::isFinishing);

        JSONArray rows = ask(a -> ApiClient.getRoleExperiences(app, "3", a)).getJSONArray("data");
        List<String> kept = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject e = rows.getJSONObject(i);
            // Each stored row is flattened to its type, type name, title and role name, so a row
            // can be matched as one string.
            kept.add(e.getInt("type") + " " + e.getString("experienceTypeName") + " " + e.getString("experienceName")
                    + " " + e.getString("experienceRoleName"));
        }
        assertTrue(kept.toString(), kept.contains("1 电视剧 《归途》 小雨"));
        // The award row is stored with type 2, and the screen supplies 2016 as its type name.
        assertTrue(kept.toString(), kept.contains("2 2016 金鸡奖 最佳新人"));
    }

    @Test
    public void aFieldEditIsHandedBackToTheProfile() throws Exception {
        // as the profile editor opens it for the signature: the field's value under "flag"
        EditInfoActivity edit = server.open(EditInfoActivity.class, new Intent(app, EditInfoActivity.class)
                .putExtra("from_flag", "edit_usersigne").putExtra("flag", "旧签名"));
        assertEquals("旧签名", text(edit, R.id.edit_gxqm));
        assertFalse(edit.findViewById(R.id.edit_nc).isShown());
        type(edit, R.id.edit_gxqm, "新的签名");
        // The counter shows the typed length, 4 characters, against a limit of 50.
        assertEquals("4/50", text(edit, R.id.text_num));
        Profile profile = new Profile();
        List<MyEvent> posted = profile.posted;
        // The subscriber is registered only around the tap, and the finally block removes it even
        // if the tap fails, so no other test sees it on the default bus.
        EventBus.getDefault().register(profile);
        try {
            tap(edit, R.id.textView_right);
        } finally {
            EventBus.getDefault().unregister(profile);
        }
        assertTrue(edit.isFinishing());
        // Saving posts exactly one event, with the field's name as its type and the new value as
        // its first extra.
        assertEquals(1, posted.size());
        assertEquals("edit_usersigne", posted.get(0).type);
        assertEquals("新的签名", posted.get(0).extra[0]);
    }

    @Test
    public void aVideoIsPlayedAndDeleted() throws Exception {
        server.logIn("13800000003");
        JSONArray videos = ask(a -> ApiClient.getRoleVideos(app, "3", a)).getJSONArray("data");
        // The first stored video is opened with its address and id, as the video tab passes them.
        JSONObject video = videos.getJSONObject(0);
        // as the video tab opens a video of the card
        MyVideoPlayActivity play = server.open(MyVideoPlayActivity.class, new Intent(app, MyVideoPlayActivity.class)
                .putExtra("arg_video_path", video.getString("userVideoAddress"))
                .putExtra("arg_video_id", video.getString("id")));
        assertTrue(play.findViewById(R.id.playBtn).isShown());
        tap(play, R.id.imageView_delete);
        // The deletion asks for confirmation first, and 确定 is picked in that dialog.
        pick("确定");
        StandInServer.await("deleted", play::isFinishing);

        JSONArray left = ask(a -> ApiClient.getRoleVideos(app, "3", a)).getJSONArray("data");
        // Exactly one video is gone, and the remaining ones do not include the deleted id.
        assertEquals(videos.length() - 1, left.length());
        for (int i = 0; i < left.length(); i++) {
            assertFalse(video.getString("id").equals(left.getJSONObject(i).getString("id")));
        }
    }

    /** Stands for the profile editor, which takes a field's new value from EventBus. */
    public static class Profile {
        /**
         * Holds every event received, in order of delivery.
         */
        final List<MyEvent> posted = new ArrayList<>();

        /**
         * This EventBus calls public methods named onEvent, chosen by the event's type.
         */
        public void onEvent(MyEvent event) {
            posted.add(event);
        }
    }

    /** The names the grid shows. */
    private static List<String> shown(GridView grid) {
        List<String> names = new ArrayList<>();
        // Every text of each grid item is collected, so an item with several labels adds several
        // names.
        for (View item : items(grid)) names.addAll(texts(item));
        return names;
    }

    /**
     * The text is set directly, with no tap or focus, which is enough for the screen to read it
     * when saving.
     */
    private static void typeIn(View row, int id, String text) {
        ((android.widget.EditText) row.findViewById(id)).setText(text);
    }
}
