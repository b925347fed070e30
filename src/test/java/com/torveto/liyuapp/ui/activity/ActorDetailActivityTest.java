/*
 * Follows an actor's audition from the hot list to the server. A signed-in user opens a play from
 * the first tab and taps a role's audition button. The record page hands back a clip, which the
 * user describes and sends on SendAuditionActivity. The test then asks the server through
 * RequestClient whether the role is flagged and the video is stored with its text, bytes and JPEG
 * cover. Last, it checks that a second audition is refused with a dialog and starts no recording.
 */
package com.torveto.liyuapp.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duanqu.qupai.sdk.android.RecordPageActivity;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.StandInServer.Answer;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.api.RequestCode;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.PlayBean;
import com.torveto.liyuapp.bean.RecordResult;
import com.torveto.liyuapp.ui.MainActivity;
import com.torveto.liyuapp.ui.MainActivityTest;
import com.torveto.liyuapp.ui.fragment.RmFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** An actor records an audition for a role of a hot play and sends it; the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class ActorDetailActivityTest {
    /**
     * A new rule instance wraps every test; the screens opened through it are destroyed when the
     * test ends.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /** Opens the screen the intent names; the rule destroys it at the end. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early if the intent started by the previous screen names another class, so a wrong
        // navigation shows up here and not as a cast error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return server.open(type, intent);
    }

    private static ListView hotList(MainActivity main) {
        // Finds the same nested RmFragment that MainActivityTest.hotPlays reads. It throws when
        // none is attached, so a missing list fails with a clear message.
        for (Fragment page : main.getFragment(MainActivity.TAB_HOME).getChildFragmentManager().getFragments()) {
            if (page instanceof RmFragment && page.getView() != null) {
                return (ListView) page.getView().findViewById(R.id.xListView);
            }
        }
        throw new AssertionError("no hot list");
    }

    /** The audition button in the role's row of the play's role list, as the list shows it; null while not listed. */
    private static TextView auditionButton(ActorDetailActivity detail, String role) {
        // Idles first so that adapter changes posted to the main thread are in place before the
        // rows are built.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) detail.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh by getView with no recycled view, so its texts come from the
            // adapter's current data.
            View row = adapter.getView(i, null, list);
            if (role.equals(((TextView) row.findViewById(R.id.jiaosename)).getText().toString())) {
                return (TextView) row.findViewById(R.id.btn_sj);
            }
        }
        // null means no row has the role's name yet, for example while the roles are still
        // loading.
        return null;
    }

    private static String auditionLabel(ActorDetailActivity detail, String role) {
        TextView button = auditionButton(detail, role);
        return button == null ? null : button.getText().toString();
    }

    /**
     * Reads a URL's whole body in 8 KB chunks, so the stored video and cover can be compared with
     * what was recorded.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, and only the n bytes read each time are copied.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void recordedAuditionIsUploadedAndKeptForTheRole() throws Exception {
        // Signs in. The stored user must have id "3", which later has to appear as the video's
        // owner.
        server.logIn("13800000003");
        String userId = ActsData.getInstance().getUser().userId;
        assertEquals("3", userId);

        // The hot list: tap 《侠客行》.
        MainActivity main = open(MainActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torveto.liyuapp"));
        StandInServer.await("hot plays loaded", () -> MainActivityTest.hotPlays(main).contains("侠客行"));
        ListView hot = hotList(main);
        // Stays -1 until a SumBean row named 侠客行 is found; if several match, the last one wins.
        int at = -1;
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            Object item = hot.getAdapter().getItem(i);
            if (item instanceof PlayBean.DataBean.SumBean && "侠客行".equals(((PlayBean.DataBean.SumBean) item).playName)) {
                at = i;
            }
        }
        // The found position is passed both as the position and as the row id.
        hot.performItemClick(hot.getAdapter().getView(at, null, hot), at, at);
        // The detail screen is built from the intent the list click started, so it gets the same
        // extras.
        final ActorDetailActivity detail = open(ActorDetailActivity.class, shadowOf(main).getNextStartedActivity());
        // datas holds the play's roles and fills only after the detail request answers.
        StandInServer.await("roles loaded", () -> !detail.datas.isEmpty());
        assertEquals("侠客行", ((TextView) detail.findViewById(R.id.play_name)).getText().toString());
        assertEquals("马上试镜", auditionLabel(detail, "侠客"));

        // 马上试镜 → the Qupai record page, which hands back a clip and its thumbnail.
        StandInServer.await("Qupai set up", () -> AppContext.mediaService != null);
        auditionButton(detail, "侠客").performClick();
        // The record page must be started for a result with RECORDE_SHOW; the test builds that
        // page itself from the intent.
        ShadowActivity.IntentForResult recording = shadowOf(detail).getNextStartedActivityForResult();
        assertNotNull("the record page is started", recording);
        assertEquals(RequestCode.RECORDE_SHOW, recording.requestCode);
        // Creating the record page is enough for it to set RESULT_OK and a result intent that
        // names the clip.
        RecordPageActivity camera = Robolectric.buildActivity(RecordPageActivity.class, recording.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent clip = shadowOf(camera).getResultIntent();
        // The clip's bytes are read now so they can be compared with what the server serves later.
        byte[] recorded = Files.readAllBytes(Paths.get(new RecordResult(clip).getPath()));
        // Delivers the clip to the detail screen as a real result would, and that screen then
        // starts SendAuditionActivity for a result.
        shadowOf(detail).receiveResult(recording.intent, Activity.RESULT_OK, clip);

        // The send screen shows the play, the role and the thumbnail; describe and send.
        final SendAuditionActivity send = open(SendAuditionActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        assertEquals("侠客行", ((TextView) send.findViewById(R.id.desc)).getText().toString());
        assertEquals("侠客", ((TextView) send.findViewById(R.id.rose_des)).getText().toString());
        assertNotNull("thumbnail shown", ((ImageView) send.findViewById(R.id.fm_image)).getDrawable());
        String description = "一人一剑走江湖";
        ((EditText) send.findViewById(R.id.edit_desc)).setText(description);
        // The counter shows the typed length over 50, so this seven-character text reads 7/50.
        assertEquals(description.length() + "/50", ((TextView) send.findViewById(R.id.text_num)).getText().toString());
        Thread.sleep(600); // taps closer than 500 ms (wall clock) are dropped as fast clicks
        send.findViewById(R.id.btn_send).performClick();

        // Cover, then video upload; the role is stored as auditioned and the list reloads from the server.
        StandInServer.await("video published", () -> "视频发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // Advances the main looper clock by 500 ms so that work delayed after the success toast,
        // such as closing the send screen, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("send screen closes", send.isFinishing());
        // The role row is reloaded from the server, so its label changes from 马上试镜 to 已试镜.
        StandInServer.await("role reloaded as auditioned", () -> "已试镜".equals(auditionLabel(detail, "侠客")));

        // The server: the role is flagged for this actor, and lists the new video with its bytes.
        Answer play = new Answer();
        // Asks the server for the play's roles as this user sees them, using the same
        // RequestClient call the app makes.
        RequestClient.SelectPlayById(AppContext.appContext, "13", userId, play);
        JSONObject role = play.await().getJSONObject("Roledata").getJSONArray("data").getJSONObject(0);
        assertEquals("侠客", role.getString("playRoleName"));
        // isFlag "1" marks the role as auditioned by this user.
        assertEquals("1", role.getString("isFlag"));
        Answer videos = new Answer();
        // Lists the videos stored for the role, looked up by the role's id.
        RequestClient.queryroseplay(AppContext.appContext, 1, 10, role.getString("id"), 2, videos);
        JSONArray rows = videos.await().getJSONArray("data");
        assertEquals(1, rows.length());
        JSONObject video = rows.getJSONObject(0);
        assertEquals(userId, video.getString("userId"));
        assertEquals(description, video.getString("videoText"));
        // domian holds the video URL, and its body must equal the recorded clip byte for byte.
        // videoAccessToken carries the clip's length in bytes.
        assertArrayEquals(recorded, fetch(video.getString("domian")));
        assertEquals(String.valueOf(recorded.length), video.getString("videoAccessToken"));
        byte[] cover = fetch(video.getString("videoNews"));
        // JPEG data starts with the bytes FF D8, so checking the first two confirms the cover's
        // format without decoding the image.
        assertTrue("cover is a JPEG", cover.length > 2 && (cover[0] & 0xff) == 0xff && (cover[1] & 0xff) == 0xd8);

        // Auditioning again asks to delete the published video first, and records nothing.
        auditionButton(detail, "侠客").performClick();
        Intent last = shadowOf(detail).peekNextStartedActivity(); // the latest start
        // The last started intent must be missing or for another screen, so the second tap started
        // no new recording.
        assertTrue(last == null || !RecordPageActivity.class.getName().equals(last.getComponent().getClassName()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请删除已发布作品才可重复试镜。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        // Runs the work the dialog posted before the rule destroys the screens.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
