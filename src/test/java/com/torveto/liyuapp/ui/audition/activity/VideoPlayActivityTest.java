/*
 * Drives the video screen from end to end against the server rule. The first test reaches the
 * screen by tapping a grid item on the studio screen. It then checks playback and the loaded
 * details, posts a comment, likes the video and opens the commenter's card. Finally it queries the
 * server directly to confirm what was stored. The second test starts the screen with explicit
 * extras, follows the audition link and files a report through the more popup. Every step opens
 * screens through the rule from recorded intents and polls with await until asynchronous responses
 * have reached the views.
 */
package com.torveto.liyuapp.ui.audition.activity;

import static com.torveto.liyuapp.UiSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.common.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.StandInServer.Answer;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.bean.CommentBean;
import com.torveto.liyuapp.bean.StudioBean;
import com.torveto.liyuapp.ui.activity.JuBaoActivity;
import com.torveto.liyuapp.ui.discover.activity.PianChangActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

/** A fan opens a studio video from the 片场 grid: it plays, she comments on it, likes it and opens a commenter's card. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * One rule instance serves the whole test: it holds the login, opens each activity and is the
     * server every request goes to.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /** "name: content" of the comment rows. */
    private static List<String> comments(Activity activity) {
        // The list is cast straight to ListView, so the rows are read from the activity's own view
        // with this id.
        ListView list = (ListView) activity.findViewById(R.id.xListView);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built with getView(i, null, list), so the adapter is read directly and
            // the result does not depend on what the list has laid out.
            View row = adapter.getView(i, null, list);
            // Rows with no comment_content view are skipped, so a list with no comments gives an
            // empty result rather than failing.
            if (row.findViewById(R.id.comment_content) != null) {
                rows.add(((TextView) row.findViewById(R.id.comment_name)).getText() + ": "
                        + ((TextView) row.findViewById(R.id.comment_content)).getText());
            }
        }
        return rows;
    }

    /** The grid position of the video with that text, or -1. */
    private static int position(GridView grid, String videoText) {
        // The adapter is null until the grid is filled, and the loop guard then returns -1, so
        // await can poll this before the first response arrives.
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Every grid item is cast to StudioEntity and matched on videoText; the first match
            // wins.
            if (videoText.equals(((StudioBean.StudioEntity) adapter.getItem(i)).videoText)) return i;
        }
        return -1;
    }

    @Test
    public void fanPlaysAStudioVideoCommentsAndLikesIt() throws Exception {
        // The comment and the like are sent as this user; the server check at the end expects
        // userId "5" for them.
        server.logIn("13800000005"); // 周小粉

        // DiscoverFragment starts 片场 without extras; seed video 7 "第一次试镜" by 微信演员, no likes or comments
        PianChangActivity studio = server.open(PianChangActivity.class, new Intent(AppContext.appContext, PianChangActivity.class));
        // getRefreshableView unwraps the pull-to-refresh container to reach the GridView that
        // holds the adapter.
        final GridView grid = ((PullToRefreshGridView) studio.findViewById(R.id.gridview)).getRefreshableView();
        StandInServer.await("the studio videos listed", () -> position(grid, "第一次试镜") >= 0);
        int item = position(grid, "第一次试镜");
        // The click passes a freshly built row view, its position and its id, as a real tap would.
        // The studio screen records the intent it starts instead of launching it.
        grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, grid.getAdapter().getItemId(item));
        // The video screen is then opened from that same recorded intent, so it gets exactly the
        // extras the studio screen put in it.
        Intent next = shadowOf(studio).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        final VideoPlayActivity activity = server.open(VideoPlayActivity.class, next);

        // it plays the video's file
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.buffer));
        // The server's base address comes from a system property, and the expected video address
        // is built on it.
        String base = System.getProperty(JsonObjectRequest.SERVER_PROPERTY);
        assertEquals(base + "/files/seed/video7.mp4", player.getVideoURIString());
        // START means start() was called on the VideoView after its URI was set.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        StandInServer.await("the video's details shown", () -> "微信演员".equals(text(activity, R.id.name)));
        assertEquals("第一次试镜", text(activity, R.id.sjxy));
        assertEquals(View.GONE, activity.findViewById(R.id.frame_info).getVisibility()); // a studio video: no uploader bar
        // Waiting for a count of 0 ensures the first comment load has finished before posting, so
        // the later count of 1 reflects only the new comment.
        StandInServer.await("the empty comment list loaded", () -> "评论  0".equals(text(activity, R.id.comment_number)));

        // 评论
        ((EditText) activity.findViewById(R.id.edit_comment)).setText("期待你的下一部作品");
        // tap returns true only when a click listener handled the view, so the assertion catches a
        // button that is not wired.
        assertTrue(StandInServer.tap(activity.findViewById(R.id.btn_fb)));
        StandInServer.await("the comment listed", () -> comments(activity).contains("周小粉: 期待你的下一部作品"));
        assertEquals("评论  1", text(activity, R.id.comment_number));
        // After a successful post, the input box is expected to be emptied.
        assertEquals("", text(activity, R.id.edit_comment));

        // 点赞
        assertEquals("0", text(activity, R.id.dzs_text));
        assertTrue(StandInServer.tap(activity.findViewById(R.id.ll_zan)));
        StandInServer.await("the like counted", () -> "1".equals(text(activity, R.id.dzs_text)));
        // After one like the like button is expected to be disabled, so the count cannot rise
        // again from this screen.
        assertFalse(activity.findViewById(R.id.ll_zan).isEnabled());

        // the commenter's row opens her card
        ListView list = (ListView) activity.findViewById(R.id.xListView);
        // The scan skips items that are not comment entities. It assumes one exists; otherwise
        // getItem runs past the end of the adapter.
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof CommentBean.CommentEntity)) row++;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoleCardActivity.class.getName(), card.getComponent().getClassName());
        final RoleCardActivity commenter = server.open(RoleCardActivity.class, card);
        // Showing the commenter's name on the card shows that the intent carried that commenter's
        // identity.
        StandInServer.await("her card shown", () -> "周小粉".equals(text(commenter, R.id.director_name)));

        // what the server stored
        Answer detail = new Answer();
        RequestClient.queryVideoDetail(AppContext.appContext, "7", "5", detail);
        JSONObject video = detail.await().getJSONObject("data");
        assertEquals(1, video.getInt("loveNumber"));
        Answer listed = new Answer();
        RequestClient.selectVideoDiscuss(AppContext.appContext, "7", "1", "10", listed);
        // The seed video had no comments, so the new comment is the first entry of the returned
        // data.
        JSONObject comment = listed.await().getJSONArray("data").getJSONObject(0);
        assertEquals("期待你的下一部作品", comment.getString("content"));
        assertEquals("5", comment.getString("userId"));
    }

    /** Started without arg_from_type (not from 片场): 我要试镜 opens the video's play, the more menu shows, and the fan reports video 7. */
    @Test
    public void fanReportsAVideoFromTheMoreMenu() throws Exception {
        server.logIn("13800000005"); // 周小粉
        String base = System.getProperty(JsonObjectRequest.SERVER_PROPERTY);
        Bundle extras = new Bundle();
        // Without arg_from_type the screen takes its non-studio branch, which shows the uploader
        // bar and the more button checked below.
        extras.putString("arg_video_id", "7");
        extras.putString("arg_video_path", base + "/files/seed/video7.mp4");
        extras.putString("arg_title", "第一次试镜");
        final VideoPlayActivity activity = server.open(VideoPlayActivity.class,
                new Intent(AppContext.appContext, VideoPlayActivity.class).putExtras(extras));
        StandInServer.await("the video's details shown", () -> "微信演员".equals(text(activity, R.id.name)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_info).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView_more).getVisibility());

        // 我要试镜: video 7 is for role 1 of play 1 夏日微风
        assertTrue(StandInServer.tap(activity.findViewById(R.id.ll_wysj)));
        // The audition tap's recorded intent is opened directly; the play's title is set from it
        // before any request returns.
        final PlayDetailActivity play = server.open(PlayDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("夏日微风", text(play, R.id.title));
        // getPlayDetail stays null until the play detail response has been applied.
        StandInServer.await("the play's detail loaded", () -> play.getPlayDetail() != null);
        assertEquals("夏日微风", play.getPlayDetail().playName);

        // 更多 → 举报 → 政治敏感 → 确定
        assertTrue(StandInServer.tap(activity.findViewById(R.id.imageView_more)));
        // The popup is taken as the latest one the application shadow saw.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(more.isShowing());
        // The report entry uses the id btn_take_photo, so its label is asserted to make sure the
        // right button is tapped.
        View report = more.getContentView().findViewById(R.id.btn_take_photo);
        assertEquals("举报", ((TextView) report).getText().toString());
        assertTrue(StandInServer.tap(report));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JuBaoActivity.class.getName(), next.getComponent().getClassName());
        JuBaoActivity reporting = server.open(JuBaoActivity.class, next);
        ListView reasons = (ListView) reporting.findViewById(R.id.listView);
        // getChildAt(2) requires the reasons list to be laid out already. The click at position 2
        // then makes position 2 the checked item whose reason is asserted.
        reasons.performItemClick(reasons.getChildAt(2), 2, 2);
        assertEquals("政治敏感", reasons.getAdapter().getItem(reasons.getCheckedItemPosition()));
        assertTrue(StandInServer.tap(reporting.findViewById(R.id.submit)));
        // The server keeps reports with no way to read them back; the toast shows only on its "0" answer.
        StandInServer.await("the report accepted", () -> "已举报成功！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
