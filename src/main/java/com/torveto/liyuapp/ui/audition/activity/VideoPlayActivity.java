/*
 * Plays one audition video through the Vitamio VideoView and shows its details, like and follow
 * controls, and a paged comment list. initData reads the Intent extras, sets up the comment list
 * and the player, then requests the video detail and the first comment page, and records a play
 * for logged-in users. When the detail response arrives, bindVideoDetail stores targetUserId,
 * authorId, scriptId and playId, which the later click handlers depend on. The player switches
 * between a portrait layout with a 220dp player area and a fullscreen landscape layout, tracked by
 * the portrait flag; onPause saves the playback position and onResume restores it.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.CommentBean;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.bean.Videodetail;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.adapter.CommentAdapter;
import com.torveto.liyuapp.ui.activity.JuBaoActivity;
import com.torveto.liyuapp.ui.activity.LoginActivity;
import com.torveto.liyuapp.utils.ImageLoader2;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ScreenUtils;
import com.torveto.liyuapp.utils.ToastUtils;
import com.torveto.liyuapp.weight.CircularImage;
import com.torveto.liyuapp.weight.ConfirmDialog2;
import com.torveto.liyuapp.weight.MorePopupWindow;
import com.torveto.liyuapp.weight.SharePopupWindow;
import com.torveto.liyuapp.weight.xlist.ScollViewXListView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance serves as the click listener, the list's load-more listener and the player's
 * buffering and info listener, so all of these callbacks share the fields below.
 */
public class VideoPlayActivity extends BaseActivityWithEventBus implements View.OnClickListener, ScollViewXListView.XListViewListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    private RelativeLayout titleLayout;
    private RelativeLayout bottomLayout;
    private ImageView backImage;
    private ImageView moreImage;
    private TextView showCountText;
    private TextView loveCountText;
    private CircularImage headImage;
    private TextView userNameText;
    private TextView createTimeText;
    private ImageView promoteSuccessImage;
    private Button promoteButton;
    private Button followButton;
    private LinearLayout playDetailLayout;
    private TextView signatureText;
    private ImageView shareImage;
    private TextView roleText;
    private ScollViewXListView commentList;
    private TextView commentCountText;
    private TextView sendButton;
    private EditText commentInput;
    private TextView synopsisText;
    private LinearLayout likeLayout;
    private FrameLayout infoFrame;

    private RelativeLayout roseLayout;
    private ImageView likeImage;
    private TextView playNameText;
    private MorePopupWindow morePopup;
    private SharePopupWindow sharePopup;
    private CommentAdapter commentAdapter;
    /**
     * Backing list handed to commentAdapter; showComments appends each fetched page to it, and
     * sendComment clears it before reloading from the first page.
     */
    private List<CommentBean.CommentEntity> comments;
    private String videoId;
    /**
     * One-based page number sent with each comment request; onLoadMore raises it before fetching
     * and sendComment resets it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Uploader id as a string, set by bindVideoDetail; it stays null until a successful detail
     * response, and it is passed to followUser and the share popup.
     */
    private String targetUserId;
    private Videodetail videoDetail;
    private String playId;
    private UserBean currentUser;
    private String fromType;
    private String title;
    private String videoPath;
    /**
     * Compared with the current user's id to decide whether the promote dialog may open.
     */
    private String authorId;
    private ConfirmDialog2 confirmDialog;
    private String draftRoleId;
    private String scriptId;

    //播放器
    private VideoView videoView;
    private MediaController mediaController;
    private ProgressBar bufferProgress;
    private TextView downloadRateText;
    private TextView loadRateText;
    private Uri videoUri;//视频的uri
    private FrameLayout controllerContainer;
    private int statusBarHeight = 0;
    /**
     * Playback position saved in onPause; zero means onResume has nothing to seek back to.
     */
    private long playbackPosition = 0l;
    /**
     * True while the portrait layout is shown; every layout switch updates it, and the controller
     * click, the completion listener and the back key read it to choose a direction.
     */
    private boolean portrait = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videoplay_layout;
    }

    @Override
    protected String getActivityTitle() {
        return null;
    }

    @Override
    public void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        backImage = (ImageView) findViewById(R.id.imageView_back);
        moreImage = (ImageView) findViewById(R.id.imageView_more);
        showCountText = (TextView) findViewById(R.id.lls_text);
        loveCountText = (TextView) findViewById(R.id.dzs_text);
        headImage = (CircularImage) findViewById(R.id.head);
        userNameText = (TextView) findViewById(R.id.name);
        createTimeText = (TextView) findViewById(R.id.time);
        promoteSuccessImage = (ImageView) findViewById(R.id.is_success);
        promoteButton = (Button) findViewById(R.id.btn_jj);
        followButton = (Button) findViewById(R.id.btn_gz);
        playDetailLayout = (LinearLayout) findViewById(R.id.ll_wysj);
        signatureText = (TextView) findViewById(R.id.text_signe);
        shareImage = (ImageView) findViewById(R.id.zf_image);
        roleText = (TextView) findViewById(R.id.rose);
        commentList = (ScollViewXListView) findViewById(R.id.xListView);
        commentCountText = (TextView) findViewById(R.id.comment_number);
        sendButton = (TextView) findViewById(R.id.btn_fb);
        commentInput = (EditText) findViewById(R.id.edit_comment);
        synopsisText = (TextView) findViewById(R.id.sjxy);
        likeLayout = (LinearLayout) findViewById(R.id.ll_zan);
        infoFrame = (FrameLayout) findViewById(R.id.frame_info);
        roseLayout = (RelativeLayout) findViewById(R.id.rl_rose);
        likeImage = (ImageView) findViewById(R.id.image_zan);
        playNameText = (TextView) findViewById(R.id.play_Name);
        controllerContainer = (FrameLayout) findViewById(R.id.fl_controller);
        videoView = (VideoView) findViewById(R.id.buffer);
        bufferProgress = (ProgressBar) findViewById(R.id.probar);
        downloadRateText = (TextView) findViewById(R.id.download_rate);
        loadRateText = (TextView) findViewById(R.id.load_rate);
        // Stored here, but the fullscreen switch measures the status bar again through
        // getStatusBarHeight.
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);
    }

    @Override
    public void initData() {
        //初始化播放器
        Vitamio.isInitialized(getApplicationContext());
        // A null result is treated as logged out; several handlers check it and open LoginActivity
        // instead of acting.
        currentUser = (UserBean)PrefsHelper.getInstance(this).getObject("userBean");
        // Runs before loadComments so that comments and commentAdapter exist when the first page
        // arrives.
        initCommentList();
        videoId = getIntent().getExtras().getString("arg_video_id");
        fromType = getIntent().getExtras().getString("arg_from_type");
        title = getIntent().getExtras().getString("arg_title");
        // videoPath must be present here, because initPlayer parses it into the Uri handed to the
        // VideoView.
        videoPath = getIntent().getExtras().getString("arg_video_path");
        initPlayer();
        // A fromType of "1" hides the role section, the info frame and the more button, and shows
        // the passed title as the synopsis until bindVideoDetail replaces it with videoText.
        if ("1".equals(fromType)) {
            roseLayout.setVisibility(View.GONE);
            infoFrame.setVisibility(View.GONE);
            synopsisText.setText(title);
            moreImage.setVisibility(View.GONE);
        } else {
            roseLayout.setVisibility(View.VISIBLE);
            infoFrame.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.VISIBLE);
        }
        // The detail, comment and play-count requests are started back to back; nothing here makes
        // their responses arrive in any order.
        loadVideoDetail();
        loadComments();
        if (currentUser != null) {
            recordPlayCount();
        }
    }

    @Override
    public void initListener() {
        backImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        playDetailLayout.setOnClickListener(this);
        promoteButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    private void initCommentList() {
        commentList.setPullLoadEnable(true);
        commentList.setPullRefreshEnable(false);
        // Pull-to-refresh is off, so onRefresh stays empty; load-more is on until showComments
        // finds that every row has been loaded.
        commentList.setXListViewListener(this);
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(context, comments);
        commentList.setAdapter(commentAdapter);
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up through the adapter that the list reports, so position is
                // resolved by that adapter rather than by indexing comments directly.
                CommentBean.CommentEntity entity = (CommentBean.CommentEntity) parent.getAdapter().getItem(position);
                Bundle b = new Bundle();
                // RoleCardActivity reads the user as a DiretorBean under "data"; the id is enough.
                DiretorBean commenter = new DiretorBean();
                // The comment's userId is a string here; Integer.parseInt throws
                // NumberFormatException if it is not a decimal integer.
                commenter.id = Integer.parseInt(entity.userId);
                b.putSerializable("data", commenter);
                IntentUtils.startActivity(context,RoleCardActivity.class,b);
            }
        });
    }

    /**
     * Left empty because initCommentList disables pull-to-refresh.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Example: once page 1 holds ten rows, pageIndex becomes 2 and showComments appends the
        // next ten rows to the ones already shown.
        pageIndex++;
        loadComments();
    }

    @Override
    public void onClick(View v) {
        // Only the ll_wysj branch fills this bundle; the other branches build their own or need
        // none.
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.imageView_back:
                exitPage();
                break;
            case R.id.ll_zan:
                if (currentUser == null) {
                    IntentUtils.startActivity(context, LoginActivity.class);
                } else {
                    likeVideo();
                }
                break;
            case R.id.zf_image:
                // The share, more, head and play-detail actions need the detail response; before
                // it arrives, or if it failed, they show a toast and do nothing else.
                if (videoDetail == null || videoDetail.data == null) {
                    ToastUtils.show(context, "数据异常,无法操作");
                    return;
                }
                String title = "";
                // With fromType "1" the share title is the video text; otherwise it joins
                // userName, a fixed phrase, playName inside 《》 and playRoleName, so "A", "B" and
                // "C" give "A试镜了《B》C".
                if ("1".equals(fromType)) {
                   title = videoDetail.data.videoText;
                } else {
                    title = videoDetail.data.userName + "试镜了《" + videoDetail.data.playName + "》" + videoDetail.data.playRoleName;
                }
                // A new popup is built on each tap, carrying the detail's videoNews, the video id
                // and targetUserId from bindVideoDetail.
                sharePopup = new SharePopupWindow(context, title, videoDetail.data.videoNews, videoId,2,targetUserId,1);
                if (!sharePopup.isShowing()) {
                    sharePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.imageView_more:
                if (currentUser == null) {
                    ToastUtils.show(context, "请先登录");
                } else {
                    if (videoDetail == null || videoDetail.data == null) {
                        ToastUtils.show(context, "数据异常,无法操作");
                        return;
                    }
                    int type = 2;
                    // Both ids are compared as strings, so the types of the two fields do not
                    // matter; uploader 42 and viewer 42 give "42" equals "42" and keep type 2, and
                    // any other viewer gets type 1.
                    if (!String.valueOf(videoDetail.data.userId).equals(String.valueOf(currentUser.id))) {
                        type = 1;
                    }
                    // The popup's button clicks go to ReportClickListener, which handles only the
                    // report button.
                    morePopup = new MorePopupWindow(context, new ReportClickListener(),type);
                    if (!morePopup.isShowing()) {
                        morePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            case R.id.head:
                if (videoDetail == null || videoDetail.data == null) {
                    ToastUtils.show(context, "数据异常,无法操作");
                    return;
                }
                Bundle b = new Bundle();
                DiretorBean uploader = new DiretorBean();
                // Opens the uploader's role card, passing only the id, the same way the comment
                // item click does for commenters.
                uploader.id = videoDetail.data.userId;
                b.putSerializable("data", uploader);
                IntentUtils.startActivity(context,RoleCardActivity.class,b);
                break;
            case R.id.btn_jj:
                if (currentUser == null) {
                    IntentUtils.startActivity(context, LoginActivity.class);
                } else {
                    // Promotion needs two checks: userProfessionalId must be "1" and the viewer's
                    // id must equal authorId, the detail's userIda; failing either shows its own
                    // toast.
                    if ("1".equals(currentUser.userProfessionalId)) {
                        if (("" + currentUser.id).equals(authorId)) {
                            confirmDialog = new ConfirmDialog2(context);
                            confirmDialog.setTitle("是否晋级");
                            confirmDialog.setLeftText("取消");
                            confirmDialog.setRightText("确定");
                            confirmDialog.show();
                            confirmDialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {

                                @Override
                                public void onCancel() {
                                    confirmDialog.dismiss();
                                }

                                @Override
                                public void onConfirm() {
                                    confirmDialog.dismiss();
                                    // scriptId holds the detail's id, stored by bindVideoDetail,
                                    // so the promote request targets this video's record.
                                    promoteScript(scriptId);
                                }
                            });
                        } else {
                            ToastUtils.show(context, "亲，这不是你发布的剧本不能点击哦!");
                        }
                    } else {
                        ToastUtils.show(context, "亲，你不是导演，不能点击哦!");
                    }
                }
                break;
            case R.id.btn_gz:
                if (currentUser == null) {
                    IntentUtils.startActivity(context, LoginActivity.class);
                } else {
                    followUser();
                }
                break;
            case R.id.ll_wysj:
                if (videoDetail == null || videoDetail.data == null) {
                    ToastUtils.show(context, "数据异常,无法操作");
                    return;
                }
                bundle = new Bundle();
                // The data check above means bindVideoDetail has already run, so playId holds the
                // detail's playId.
                bundle.putString("playId", playId);
                bundle.putString("playImage", videoDetail.data.playImage);
                bundle.putString("playName", videoDetail.data.playName);
                IntentUtils.startActivity(context, PlayDetailActivity.class, bundle);
                break;
            case R.id.btn_fb:
                if (currentUser == null) {
                    IntentUtils.startActivity(context, LoginActivity.class);
                } else {
                    // TextUtils.isEmpty rejects only empty text, so a comment made only of spaces
                    // is still sent.
                    if (TextUtils.isEmpty(commentInput.getText().toString())) {
                        ToastUtils.show(context, "请输入评论内容");
                    } else {
                        sendComment(commentInput.getText().toString());
                    }
                }
                break;
        }
    }

    private void loadVideoDetail() {
        // A logged-out viewer sends an empty user id.
        String userId = currentUser == null ? "" : "" + currentUser.id;
        ApiClient.getVideoDetail(context, videoId, userId, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // A response that is not a success is ignored; videoDetail stays null and the
                // guarded click handlers keep showing their toast.
                if (JsonUtils.isSuccess(response.toString())) {
                    videoDetail = JsonUtils.fromJson(response.toString(), Videodetail.class);
                    bindVideoDetail();
                }
            }
        });
    }

    private void loadComments() {
        // Page number and page size travel as strings; with pageSize 10, page 3 asks for rows 21
        // to 30.
        ApiClient.getComments(context, videoId, "" + pageIndex, "" + pageSize, new ApiCallback<JSONObject>(false) {

            @Override
            public void onSuccess(JSONObject response) {
                Log.d("zd", "response : " + response.toString());
                if (JsonUtils.isSuccess(response.toString())) {
                    CommentBean commentBean = JsonUtils.fromJson(response.toString(), CommentBean.class);
                    // showComments appends to the current list, so repeated calls grow it page by
                    // page.
                    showComments(commentBean);
                }
            }
        });
    }

    /**
     * 记录播放次数
     */
    private void recordPlayCount() {
        // The user id comes from the stored "userId" preference, not from currentUser.id.
        ApiClient.recordPlay(context, videoId, PrefsHelper.getInstance(this).getString("userId"), new ApiCallback<JSONObject>(false) {
            @Override
            public void onSuccess(JSONObject response) {
                if (JsonUtils.isSuccess(response.toString())) {
                    // Adds one to the number already on screen instead of fetching it again, so
                    // "15" becomes "16"; Integer.valueOf throws if the text is not a number.
                    int count = Integer.valueOf(showCountText.getText().toString()) + 1;
                    showCountText.setText("" + count);
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void likeVideo() {
        ApiClient.likeVideo(context, videoId, PrefsHelper.getInstance(this).getString("userId"),
                new ApiCallback<JSONObject>(false) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (JsonUtils.isSuccess(response.toString())) {
                            // Same local increment as the play count; the like icon turns red and
                            // the like area is disabled, which stops a second like from this
                            // screen.
                            int count = Integer.valueOf(loveCountText.getText().toString()) + 1;
                            loveCountText.setText("" + count);
                            likeImage.setImageResource(R.drawable.red_zan);
                            likeLayout.setEnabled(false);
                        } else {
                            // On failure the server's outMsg field is shown as the toast text.
                            ToastUtils.show(context, JsonUtils.getFieldValue(response.toString(), "outMsg"));
                        }
                    }
                });
    }

    /**
     * 发送评论
     */
    private void sendComment(String content) {
        ApiClient.sendComment(context, videoId, PrefsHelper.getInstance(this).getString("userId"), content,
                new ApiCallback<JSONObject>(false) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (JsonUtils.isSuccess(response.toString())) {
                            // After a successful send, the input is reset and the list is cleared
                            // before reloading page 1; since showComments only appends, skipping
                            // the clear would show the old rows twice.
                            commentInput.setText("");
                            commentInput.setHint("编写评论");
                            comments.clear();
                            pageIndex = 1;
                            loadComments();
                        } else {
                            ToastUtils.show(context, JsonUtils.getFieldValue(response.toString(), "outMsg"));
                        }
                    }
                });
    }

    /**
     * 关注用户
     */
    private void followUser() {
        ApiClient.followUser(context, targetUserId, PrefsHelper.getInstance(this).getString("userId"),
                new ApiCallback<JSONObject>(false) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (JsonUtils.isSuccess(response.toString())) {
                            // Puts the button into the same state that bindVideoDetail uses when
                            // isFlag is 1.
                            followButton.setText("已关注");
                            followButton.setBackgroundColor(getResources().getColor(R.color.white));
                            followButton.setEnabled(false);
                        } else {
                            ToastUtils.show(context, JsonUtils.getFieldValue(response.toString(), "outMsg"));
                        }
                    }
                });
    }
    /**
     * 剧本晋级
     */
    private void promoteScript(String modelId) {
        ApiClient.promoteScript(context, modelId,
                new ApiCallback<JSONObject>(false) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (JsonUtils.isSuccess(response.toString())) {
                            // Puts the button into the same state that bindVideoDetail uses for
                            // any promoteState other than 1.
                            promoteButton.setText("已晋级");
                            promoteButton.setEnabled(false);
                            promoteButton.setBackgroundColor(getResources().getColor(R.color.white));
                            promoteSuccessImage.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.show(context, JsonUtils.getFieldValue(response.toString(), "outMsg"));
                        }
                    }
                });
    }

    private void bindVideoDetail() {
        // With null data nothing is bound, so targetUserId, authorId, scriptId and playId keep
        // their earlier values.
        if (videoDetail.data != null) {
            showCountText.setText(videoDetail.data.showNumber + "");
            loveCountText.setText(videoDetail.data.loveNumber + "");
            ImageLoader2.display(videoDetail.data.userImage, headImage, ImageLoader2.defaultOptions);
            userNameText.setText(videoDetail.data.userName);
            createTimeText.setText(videoDetail.data.createTime);
            // A promoteState of 1 leaves the button active; any other value shows the promoted
            // state with the button disabled and the success mark visible.
            if (videoDetail.data.promoteState == 1) {
                promoteButton.setText("晋级");
                promoteButton.setEnabled(true);
                promoteSuccessImage.setVisibility(View.GONE);
                promoteButton.setBackgroundColor(getResources().getColor(R.color.button_menu_select));
            } else {
                promoteButton.setText("已晋级");
                promoteButton.setEnabled(false);
                promoteSuccessImage.setVisibility(View.VISIBLE);
                promoteButton.setBackgroundColor(getResources().getColor(R.color.white));
            }
            signatureText.setText("此处需要签名字段");
            // These stored ids drive the later follow, promote, share and play-detail actions.
            targetUserId = "" + videoDetail.data.userId;
            authorId = videoDetail.data.userIda;
            synopsisText.setText(videoDetail.data.videoText);
            draftRoleId = videoDetail.data.tdrafRoleId + "";
            roleText.setText(videoDetail.data.playRoleName);
            scriptId = String.valueOf(videoDetail.data.id);
            // An isFlag of 1 means the viewer already follows the uploader, so the button is shown
            // disabled.
            if (videoDetail.data.isFlag == 1) {
                followButton.setText("已关注");
                followButton.setBackgroundColor(getResources().getColor(R.color.white));
                followButton.setEnabled(false);
            } else {
                followButton.setText("关注");
                followButton.setBackgroundColor(getResources().getColor(R.color.welcome_background_color));
                followButton.setEnabled(true);
            }
            // The follow button is hidden when the viewer is the uploader, comparing both ids as
            // strings.
            if (currentUser != null && ("" + currentUser.id).equals("" + videoDetail.data.userId)) {
                followButton.setVisibility(View.GONE);
            }
            playId = videoDetail.data.playId;
            playNameText.setText(videoDetail.data.playName);
        }
    }

    private void showComments(CommentBean commentBean) {
        // totalRowNum is the server's total across all pages, not the size of this page.
        comments.addAll(commentBean.data);
        commentAdapter.notifyDataSetChanged();
        commentCountText.setText("评论  " + commentBean.totalRowNum);
        // Example: with totalRowNum 23 and pageSize 10, the adapter holds 10, 20 and then 23 rows;
        // at 23 the check 23 >= 23 shows the no-more footer and turns load-more off.
        if (commentAdapter.getCount() >= commentBean.totalRowNum) {
            commentList.showNoMore();
            commentList.setPullLoadEnable(false);
        } else {
            commentList.hideNoMore();
            commentList.setPullLoadEnable(true);
        }
        // Both loading indicators are stopped after every page, whichever way the list was pulled.
        commentList.stopRefresh();
        commentList.stopLoadMore();
    }

    private void initPlayer() {
        // The controller is placed inside controllerContainer and hidden at first; its click
        // callback below toggles fullscreen.
        mediaController = new MediaController(this, true, controllerContainer);
        videoUri = Uri.parse(videoPath);
        videoView.setVideoURI(videoUri);
        videoView.setMediaController(mediaController);
        mediaController.setVisibility(View.GONE);
        videoView.requestFocus();
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);
        mediaController.setOnControllerClick(new MediaController.OnControllerClick() {
            @Override
            public void OnClick() {
                if (portrait) {
                    // Screen metrics are read while still in portrait, so height and width are
                    // swapped for landscape, minus the status bar; on a 1080 by 1920 screen with a
                    // 63 pixel status bar this gives 1920 by 1017.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getScreenHeight(VideoPlayActivity.this), getScreenWidth(VideoPlayActivity.this) - getStatusBarHeight(VideoPlayActivity.this));
                    controllerContainer.setLayoutParams(layoutParams);
                   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置是横屏
                    titleLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    videoView.setVideoLayout(1, 0);
                    portrait = false;
                } else {
                    // Back to portrait: the container returns to full width and 220dp, and the
                    // title and bottom bars reappear; onCompletion and onKeyDown repeat these same
                    // steps.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(220, VideoPlayActivity.this));
                    controllerContainer.setLayoutParams(layoutParams);
                    titleLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    portrait = true;
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Sets normal speed once the media is prepared.
                mp.setPlaybackSpeed(1.0f);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When a video ends in landscape, the layout returns to portrait; in portrait
                // nothing changes.
                if (!portrait) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(220, VideoPlayActivity.this));
                    controllerContainer.setLayoutParams(layoutParams);
                    titleLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    portrait = true;
                }
            }
        });
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start pauses and shows the progress only if the video is playing; buffering
        // end restarts playback and hides the progress whatever the earlier state; a rate change
        // shows extra as kb/s.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                //开始缓存
                if (videoView.isPlaying()) {
                    Log.e("VideoView", "MEDIA_INFO_BUFFERING_START 缓冲开始");
                    videoView.pause();
                    bufferProgress.setVisibility(View.VISIBLE);
                    downloadRateText.setText("");
                    loadRateText.setText("");
                    downloadRateText.setVisibility(View.VISIBLE);
                    loadRateText.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                //结束缓存
                Log.e("VideoView", "MEDIA_INFO_BUFFERING_END 缓冲结束");
                videoView.start();
                bufferProgress.setVisibility(View.GONE);
                downloadRateText.setVisibility(View.GONE);
                loadRateText.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // 显示 下载速度
                downloadRateText.setText(extra + "kb/s" + "  ");
                break;
        }
        // Every info code is reported as handled, including those the switch ignores.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape the back key restores portrait and consumes the event; in portrait it falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !portrait) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(220, context));
            controllerContainer.setLayoutParams(layoutParams);
            titleLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            portrait = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The position is read before stopPlayback, which ends the current playback.
        playbackPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The saved position is cleared after seeking, so each pause leads to at most one seek.
        if (playbackPosition > 0l) {
            videoView.seekTo(playbackPosition);
            playbackPosition = 0l;
        }
        super.onResume();
        // Playback starts after the base onResume, whether or not a position was restored.
        videoView.start();
    }

    /**
     * Only the report button is handled: a logged-in viewer opens JuBaoActivity with the video id
     * under "videoID", and a logged-out viewer is sent to LoginActivity.
     */
    class ReportClickListener implements View.OnClickListener {

        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_take_photo:
                    if (currentUser == null) {
                        IntentUtils.startActivity(context, LoginActivity.class);
                    } else {
                        Bundle b = new Bundle();
                        b.putString("videoID",videoId);
                        IntentUtils.startActivity(context, JuBaoActivity.class,b);
                    }

                    break;
            }
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Shows the buffered percentage, for example "45%"; onInfo makes this text visible when
        // buffering starts and hides it when buffering ends.
        loadRateText.setText(percent + "%");
    }

    /**
     * Current display height in pixels; the fullscreen switch uses it as the landscape width.
     */
    public int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Current display width in pixels; the fullscreen switch subtracts the status bar from it to
     * get the landscape height.
     */
    public int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Uses the top of the window's visible display frame as the status bar height.
     */
    public int getStatusBarHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

}
