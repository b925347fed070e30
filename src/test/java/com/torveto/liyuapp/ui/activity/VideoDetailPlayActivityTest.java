/*
 * Logs a fan in through the server and opens video 7's detail screen with the extras a list click
 * supplies. It then works through commenting, liking, following the uploader and reporting the
 * video. Each step is checked first on screen, with StandInServer.await because answers arrive
 * asynchronously, and then by asking the server directly through RequestClient with an Answer. The
 * steps build on the seed state in the class comment and on one another. The like count, the
 * follow state and the show count of 13 all assume this run makes the only view, like and follow.
 */
package com.torveto.liyuapp.ui.activity;

import static com.torveto.liyuapp.StandInServer.valuesOf;
import static com.torveto.liyuapp.UiSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.volley.toolbox.JsonObjectRequest;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.StandInServer.Answer;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.CommentBean;
import com.torveto.liyuapp.utils.JsonParseUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A fan (13800000005) on a seeded audition video: comment, like, follow the uploader, report. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailPlayActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    /** Seed video 7 "第一次试镜", uploaded by 微信演员 (id 6), whom the fan does not follow; no likes, no comments. */
    private static final String VIDEO = "7";
    private static final String UPLOADER = "6";

    /** Logs in through the server as LoginActivity.saveInfo keeps it. */
    @Before
    public void logIn() throws Exception {
        // server.logIn leaves the user in ActsData as a real login would; user id 5 is the fan the
        // seed data expects.
        server.logIn("13800000005");
        assertEquals("5", ActsData.getInstance().getUser().userId);
    }

    /** Opened with the extras FeaturedFragment's item click puts. */
    private VideoDetailPlayActivity openVideo() {
        // The base address comes from the system property JsonObjectRequest reads, so thumbnail
        // and video URLs point at the server's seed files.
        String base = System.getProperty(JsonObjectRequest.SERVER_PROPERTY);
        Bundle bundle = new Bundle();
        bundle.putString("videoId", VIDEO);
        bundle.putString("url", base + "/files/seed/thumb7.jpg");
        // The key is spelled "videUrl", as the screen reads it.
        bundle.putString("videUrl", base + "/files/seed/video7.mp4");
        bundle.putString("type", "0");
        bundle.putString("title", "第一次试镜");
        Intent intent = new Intent(AppContext.appContext, VideoDetailPlayActivity.class).putExtras(bundle);
        return server.open(VideoDetailPlayActivity.class, intent);
    }

    /** This screen and the report screen don't drop fast taps (no ViewUtils.isFastClick), so no spacing. */
    private static void tap(View view) {
        // performClick returns false when the view has no click listener, so a tap on an inert
        // view fails here. Idling then runs the work the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** "name: content" of the comment rows the screen shows. */
    private static List<String> comments(Activity activity) {
        // Reads only the rows the ListView has laid out; rows without comment_content, such as
        // headers, are skipped.
        ListView list = (ListView) activity.findViewById(R.id.xListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.comment_content) != null) {
                rows.add(((TextView) row.findViewById(R.id.comment_name)).getText() + ": "
                        + ((TextView) row.findViewById(R.id.comment_content)).getText());
            }
        }
        return rows;
    }

    @Test
    public void fanCommentsLikesFollowsTheUploaderAndReports() throws Exception {
        final VideoDetailPlayActivity activity = openVideo();
        StandInServer.await("the video's details shown", () -> "微信演员".equals(text(activity, R.id.name)));
        assertEquals("第一次试镜", text(activity, R.id.sjxy));
        assertEquals("0", text(activity, R.id.dzs_text));
        assertEquals("关注", text(activity, R.id.btn_gz));
        // Two spaces follow 评论, as the screen formats the count; 0 means the first comment page
        // has been answered.
        StandInServer.await("the empty comment list loaded", () -> "评论  0".equals(text(activity, R.id.comment_number)));

        // 评论
        ((EditText) activity.findViewById(R.id.edit_comment)).setText("期待你的下一部作品");
        tap(activity, R.id.btn_fb);
        StandInServer.await("the comment listed", () -> comments(activity).contains("周小粉: 期待你的下一部作品"));
        assertEquals("评论  1", text(activity, R.id.comment_number));
        // Sending a comment clears the input field.
        assertEquals("", text(activity, R.id.edit_comment));
        // Asks the server for page "1" of size "10" of the video's comments, blocking for the
        // answer, and parses it as a CommentBean.
        CommentBean listed = JsonParseUtils.json2bean(new Answer().send(a -> RequestClient.selectVideoDiscuss(
                AppContext.appContext, VIDEO, "1", "10", a)).toString(), CommentBean.class);
        assertEquals(1, listed.totalRowNum);
        assertEquals("期待你的下一部作品", listed.data.get(0).content);
        assertEquals("5", listed.data.get(0).userId);

        // 点赞
        tap(activity, R.id.ll_zan);
        StandInServer.await("the like counted", () -> "1".equals(text(activity, R.id.dzs_text)));
        // The like button is disabled after one like, so a second tap can't count twice.
        assertFalse(activity.findViewById(R.id.ll_zan).isEnabled());
        JSONObject detail = new Answer().send(a -> RequestClient.queryVideoDetail(AppContext.appContext, VIDEO, "5", a));
        assertEquals(1, detail.getJSONObject("data").getInt("loveNumber"));
        // This view is counted (12 seeded); the screen's label races with the detail answer.
        assertEquals(13, detail.getJSONObject("data").getInt("showNumber"));

        // 关注
        tap(activity, R.id.btn_gz);
        final Button follow = (Button) activity.findViewById(R.id.btn_gz);
        StandInServer.await("the follow button changed", () -> "已关注".equals(follow.getText().toString()));
        // Following disables the button, so the follow can't be sent twice.
        assertFalse(follow.isEnabled());
        // Page 1 of up to 10 of the uploader's fans; valuesOf gathers the userName of each entry.
        List<String> names = valuesOf(new Answer().send(a -> RequestClient.showFans(AppContext.appContext, UPLOADER, 10, 1, a))
                .getJSONArray("data"), "userName");
        assertTrue(names.toString(), names.contains("周小粉"));

        // 举报: 更多 → 举报 → a reason → 确定
        tap(activity, R.id.imageView_more);
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(more.isShowing());
        // In the 更多 popup, btn_take_photo is the 举报 entry, and it starts JuBaoActivity.
        tap(more.getContentView().findViewById(R.id.btn_take_photo));
        JuBaoActivity report = server.follow(activity, JuBaoActivity.class);
        ListView reasons = (ListView) report.findViewById(R.id.listView);
        assertEquals(6, reasons.getAdapter().getCount());
        // Row 2 of the six reasons is chosen; the checked position then reads back as 政治敏感.
        reasons.performItemClick(reasons.getChildAt(2), 2, 2);
        assertEquals("政治敏感", reasons.getAdapter().getItem(reasons.getCheckedItemPosition()));
        tap(report, R.id.submit);
        // The report is done when its success toast appears.
        StandInServer.await("the report accepted", () -> "已举报成功！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
