/*
 * Plays one streamed video on a SurfaceView and shows its details, a paged comment list and
 * actions that send view, like, follow, promote, comment and delete requests. findView reads the
 * video URL and registers a surface callback; once the surface exists, playVideo builds a
 * MediaPlayer and prepares it asynchronously, and onPrepared starts playback plus a background
 * thread that copies the position into the bars while seekBarAutoFlag is true. findData reads the
 * intent extras and starts the detail and first comment requests; the detail response fills bean
 * and the ids the click handlers need. Constants.playPosition holds a pause point shared across
 * player instances (-1 means none), and isPlay chooses what btn_play does.
 */
package com.torveto.liyuapp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.CommentAdapter;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.CommentBean;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.RecordResult;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.bean.Videodetail;
import com.torveto.liyuapp.utils.Constants;
import com.torveto.liyuapp.utils.ImageManager;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.LogUtil;
import com.torveto.liyuapp.utils.MediaUtils;
import com.torveto.liyuapp.utils.Tip;
import com.torveto.liyuapp.weight.CircularImage;
import com.torveto.liyuapp.weight.SelectMorePopWindow;
import com.torveto.liyuapp.weight.SharePopwindow;
import com.torveto.liyuapp.weight.TipsDialog;
import com.torveto.liyuapp.weight.xlist.ScollViewXListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is itself the MediaPlayer's prepared, error, buffering and completion listener
 * (registered in playVideo), and the comment list's load-more listener.
 */
public class VideoDetailPlayActivity extends BaseActivityWithEventBus implements View.OnClickListener, ScollViewXListView.IXListViewListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = "VideoDetailPlayActivity";

    private ImageView imageBack, imageMore;
    private TextView viewNumber, zanNumber, username, time, text_roseName, commentNumber, text_sigine;
    private Button btn_jj, btn_gz;
    private LinearLayout ll_wysj, ll_dianzan, ll_title;
    private SelectMorePopWindow mPopupWindow;
    private CircularImage circularImage;
    private ImageView jjSuccess, zf_image, image_zan;
    private TextView text_sjxy;

    private ScollViewXListView xListView;
    private CommentAdapter adapter;
    private EditText edit_comment;
    private TextView btnSubimtComment;
    private UserBean userBean;
    /**
     * videoId comes from the intent; videoUserId, dyId, roseId, playId and zpId stay null until
     * UpdateDataUI copies them from the detail response.
     */
    private String imageUrl, type, title, videoId, videoUserId, dyId, roseId, playId, zpId;

    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private SeekBar seekBar;
    private TextView vedioTiemTextView;
    /**
     * Duration in milliseconds, set in onPrepared and used by onCompletion to fill the seek bar.
     */
    private long videoTimeLong;
    private String videoTimeString;
    private FrameLayout frame_userinfo;
    private RelativeLayout rl_rose;
    private String videoUrl;
    private ProgressBar loadProgressBar, progressBar;
    /**
     * Loop condition of the polling runnable; setting it false ends that thread's loop.
     */
    private boolean seekBarAutoFlag = false;
    private ImageView btn_play;
    /**
     * Set to 1 only by onCompletion; onPrepared, onBufferingUpdate, onPause and resetinit put it
     * back to 0.
     */
    private int isPlay = 0; // 0暂停，1 停止，为了停止时，点击播放从而恢复播放
    private TextView text_playname;
    private String playname;

    /**
     * The same list instance is handed to CommentAdapter in initXlist, so every change to it must
     * be followed by notifyDataSetChanged.
     */
    private List<CommentBean.CommentEntity> datas;
    private Videodetail bean;
    private String mFilePath;

    /**
     * One-based page number sent to selectVideoDiscuss; onLoadMore increments it and sumbitComment
     * resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Five comments per page; with totalRowNum 12 it takes three requests to load them all.
     */
    private int pageSize = 5;
    private TipsDialog tipsDialog;
    private SharePopwindow sharePopwindow;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_video_detail_layout;
    }

    /**
     * Binds the views and hooks up the surface; the play button starts hidden and is shown only
     * when playback pauses or completes.
     */
    @Override
    public void findView() {
        imageBack = (ImageView) findViewById(R.id.imageView_back);
        imageMore = (ImageView) findViewById(R.id.imageView_more);
        viewNumber = (TextView) findViewById(R.id.lls_text);
        zanNumber = (TextView) findViewById(R.id.dzs_text);
        circularImage = (CircularImage) findViewById(R.id.head);
        username = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        jjSuccess = (ImageView) findViewById(R.id.is_success);

        btn_jj = (Button) findViewById(R.id.btn_jj);
        btn_gz = (Button) findViewById(R.id.btn_gz);
        ll_wysj = (LinearLayout) findViewById(R.id.ll_wysj);
        text_sigine = (TextView) findViewById(R.id.text_signe);
        zf_image = (ImageView) findViewById(R.id.zf_image);

        text_roseName = (TextView) findViewById(R.id.rose);

        xListView = (ScollViewXListView) findViewById(R.id.xListView);
        commentNumber = (TextView) findViewById(R.id.comment_number);
        btnSubimtComment = (TextView) findViewById(R.id.btn_fb);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        text_sjxy = (TextView) findViewById(R.id.sjxy);
        ll_dianzan = (LinearLayout) findViewById(R.id.ll_zan);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        loadProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        btn_play = (ImageView) findViewById(R.id.playBtn);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        vedioTiemTextView = (TextView) findViewById(R.id.textView_showTime);
        frame_userinfo = (FrameLayout) findViewById(R.id.frame_info);
        rl_rose = (RelativeLayout) findViewById(R.id.rl_rose);
        btn_play.setVisibility(View.GONE);
        image_zan = (ImageView) findViewById(R.id.image_zan);
        text_playname = (TextView) findViewById(R.id.play_Name);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);

        // The extra key "videUrl" must match exactly what the launching screen puts in the intent.
        videoUrl = getIntent().getExtras().getString("videUrl");

        Log.e(TAG, "findview......................");

        // Playback does not start here: the player is built only when the surface reports itself
        // created.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceCallback());

    }

    /**
     * Ties the player's lifetime to the surface: each creation builds a fresh player, each
     * destruction releases it.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            // When the surface is created again, for example after returning from the background,
            // a new player is built and onPrepared seeks to the position onPause stored in
            // Constants.playPosition.
            playVideo();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "SurfaceCallback------surfaceDestroyed----------");
            if (mediaPlayer != null) {
                // The flag is cleared before release so the polling loop exits instead of reading
                // a released player; the loop also skips a null player.
                seekBarAutoFlag = false;
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

    }

    /**
     * initXlist uses xListView, so this relies on findView having bound the views first.
     */
    @Override
    public void findData() {
        initXlist();
        imageUrl = getIntent().getExtras().getString("url");
        videoId = getIntent().getExtras().getString("videoId");
        type = getIntent().getExtras().getString("type");

        title = getIntent().getExtras().getString("title");

        // Type "1" hides the role and user panels and the more button and shows the intent's title
        // as the text; any other type shows them.
        if ("1".equals(type)) {
            rl_rose.setVisibility(View.GONE);
            frame_userinfo.setVisibility(View.GONE);
            text_sjxy.setText(title);
            imageMore.setVisibility(View.GONE);
        } else {
            rl_rose.setVisibility(View.VISIBLE);
            frame_userinfo.setVisibility(View.VISIBLE);
            imageMore.setVisibility(View.VISIBLE);
        }
        // Captured once; a null user means a guest, who gets the detail with an empty user id and
        // does not increment the view count.
        userBean = ActsData.getInstance().getUser();
        getHttp();
        getHttpComment();
        if (userBean != null) {
            addViewNumber();
        }
    }

    @Override
    public void findListener() {
        imageBack.setOnClickListener(this);
        imageMore.setOnClickListener(this);
        ll_dianzan.setOnClickListener(this);
        ll_wysj.setOnClickListener(this);
        btn_jj.setOnClickListener(this);
        btn_gz.setOnClickListener(this);
        btnSubimtComment.setOnClickListener(this);
        zf_image.setOnClickListener(this);
        circularImage.setOnClickListener(this);

    }

    /**
     * Actions that change server state send guests to LoginActivity; actions that need bean.data
     * return silently until the detail has loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                back();
                break;
            case R.id.btn_gz:// 关注
                if (userBean == null) {
                    IntentUtil.startActivity(mContext, LoginActivity.class);
                    return;
                } else {
                    addFans();
                }
                break;
            case R.id.ll_zan:
                if (userBean == null) {
                    IntentUtil.startActivity(mContext, LoginActivity.class);
                    return;
                } else {
                    addDZSNumber();
                }
                break;
            case R.id.zf_image:
                if (bean == null || bean.data == null) {
                    return;
                }
                String text;
                // Type "1" shares the video's own text; otherwise the text joins the user name,
                // the play name in 《》 and the role name.
                if ("1".equals(type)) {
                    text = bean.data.videoText;
                } else {
                    text = bean.data.userName + "试镜了《" + bean.data.playName + "》" + bean.data.playRoleName;
                }
                sharePopwindow = new SharePopwindow(mContext, text, bean.data.videoNews,videoId,2,videoUserId);
                if (!sharePopwindow.isShowing()) {

                    sharePopwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.imageView_more:
                if (userBean == null) {
                    Tip.showToast(mContext, "请先登录");
                    return;
                }
                if (bean == null || bean.data == null) {
                    return;
                }
                int selecttype;
                // The author's id is numeric and the user's is a string, so it is converted before
                // comparing; the owner gets selecttype 2, anyone else 1.
                if (String.valueOf(bean.data.userId).equals(userBean.userId)) {
                    selecttype = 2;
                } else {
                    selecttype = 1;
                }
                mPopupWindow = new SelectMorePopWindow(mContext, new PopItemClickListener(), selecttype);

                if (!mPopupWindow.isShowing()) {
                    mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.head:
                if (bean == null || bean.data == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("userId", videoUserId);
                bundle.putString("userType", bean.data.userProfessionalId);
                IntentUtil.openActivity(mContext, PersonalCenterActivity.class, bundle);
                break;
            case R.id.btn_jj:
                if (userBean == null) {
                    IntentUtil.startActivity(mContext, LoginActivity.class);
                    return;
                }
                // Promotion is sent only when the user's userProfessionalId is "1" and the user is
                // dyId; before the detail loads dyId is null, equals returns false and the toast
                // is shown.
                if (userBean.userProfessionalId.equals("1")) {
                    if (userBean.userId.equals(dyId)) {
                        promotionVideo(zpId);
                    } else {
                        Tip.showToast(mContext, "亲，这不是你发布的剧本不能点击哦!");
                    }
                } else {
                    Tip.showToast(mContext, "亲，你不是导演，不能点击哦!");
                }

                break;
            case R.id.ll_wysj:
                if (bean == null || bean.data == null) {
                    return;
                }
                Bundle bundle3 = new Bundle();
                bundle3.putString("id", playId);
                bundle3.putString("image", bean.data.playImage);
                IntentUtil.openActivity(mContext, ActorDetailActivity.class, bundle3);
                break;
            case R.id.btn_fb:
                if (userBean == null) {
                    IntentUtil.startActivity(mContext, LoginActivity.class);
                    return;
                }
                // TextUtils.isEmpty only checks for zero length, so a comment of spaces is still
                // submitted.
                if (TextUtils.isEmpty(edit_comment.getText().toString())) {
                    Tip.showToast(mContext, "请输入评论内容");
                    return;
                }
                sumbitComment(edit_comment.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Guests send an empty user id; the response replaces bean and refreshes the header through
     * UpdateDataUI.
     */
    private void getHttp() {
        String user_Id;
        if (userBean == null) {
            user_Id = "";
        } else {
            user_Id = userBean.userId;
        }
        RequestClient.queryVideoDetail(mContext, videoId, user_Id, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("zd", "response : " + response.toString());
                // In every request here, the success branch runs when isSuccessJSONResult returns
                // true.
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    bean = JsonParseUtils.json2bean(response.toString(), Videodetail.class);
                    UpdateDataUI();
                }
            }
        });
    }

    /**
     * Requests page pageIndex of pageSize; updateCommentUI appends the result, so a caller
     * restarting at page 1 must clear datas first, as sumbitComment does.
     */
    private void getHttpComment() {
        RequestClient.selectVideoDiscuss(mContext, videoId, pageIndex + "", pageSize + "", new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("zd", "response : " + response.toString());
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    CommentBean bean = JsonParseUtils.json2bean(response.toString(), CommentBean.class);
                    updateCommentUI(bean);
                }
            }
        });
    }

    private void addViewNumber() {
        RequestClient.addLlNumber(mContext, videoId, ActsData.getInstance().getUser().userId, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    // The shown count is parsed and incremented locally instead of refetched, so
                    // "12" becomes "13".
                    String nowNum = viewNumber.getText().toString();
                    int intNowNum = Integer.valueOf(nowNum);
                    intNowNum = intNowNum + 1;
                    viewNumber.setText(intNowNum + "");
                }
            }
        });
    }

    private void addDZSNumber() {
        RequestClient.addVideoLove(mContext, videoId, ActsData.getInstance().getUser().userId, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    // Same local increment as the view count; the red icon and disabling
                    // ll_dianzan keep the like from being sent twice on this screen, and a failure
                    // shows the server's outMsg.
                    String nowNum = zanNumber.getText().toString();
                    int intNowNum = Integer.valueOf(nowNum);
                    intNowNum = intNowNum + 1;
                    zanNumber.setText(intNowNum + "");
                    image_zan.setImageResource(R.drawable.red_zan);
                    ll_dianzan.setEnabled(false);
                } else {
                    Tip.showToast(mContext, JsonParseUtils.getString(response.toString(), "outMsg"));
                }

            }
        });
    }

    private void sumbitComment(String content) {
        RequestClient.addVideoDiscuss(mContext, videoId, ActsData.getInstance().getUser().userId, content,
                new RequestCallback<JSONObject>(false) {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                            // Clearing datas and resetting pageIndex before refetching makes the
                            // list restart at page 1, so the new comment appears without
                            // duplicating loaded rows.
                            edit_comment.setText("");
                            edit_comment.setHint("编写评论");
                            datas.clear();
                            pageIndex = 1;
                            getHttpComment();
                        } else {
                            Tip.showToast(mContext, JsonParseUtils.getString(response.toString(), "outMsg"));
                        }
                    }
                });
    }

    private void addFans() {
        RequestClient.addFans(mContext, videoUserId, ActsData.getInstance().getUser().userId, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    btn_gz.setText("已关注");
                    btn_gz.setBackgroundResource(R.drawable.jj_background);
                    btn_gz.setEnabled(false);
                    // The refresh_login_data event lets other EventBus subscribers reload the
                    // user's data after the follow.
                    EventBus.getDefault().post(new MyEvent("refresh_login_data", null));
                } else {
                    Tip.showToast(mContext, JsonParseUtils.getString(response.toString(), "outMsg"));
                }

            }
        });
    }

    private void promotionVideo(String id) {
        // id is zpId, the detail's own id; on success the button is switched to the promoted state
        // without refetching.
        RequestClient.updateVideo(mContext, id, new RequestCallback<JSONObject>(false) {

            @Override
            public void onResponse(JSONObject response) {
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    btn_jj.setText("已晋级");
                    btn_jj.setEnabled(false);
                    btn_jj.setBackgroundResource(R.drawable.jj_background);
                    jjSuccess.setVisibility(View.VISIBLE);
                } else {
                    Tip.showToast(mContext, JsonParseUtils.getString(response.toString(), "outMsg"));
                }
            }
        });
    }

    /**
     * Does nothing when the response has no data, leaving the ids null and the click handlers
     * returning early.
     */
    private void UpdateDataUI() {
        if (bean.data != null) {
            viewNumber.setText(bean.data.showNumber + "");
            zanNumber.setText(bean.data.loveNumber + "");
            ImageManager.Load(bean.data.userImage, circularImage, ImageManager.options);
            username.setText(bean.data.userName);
            time.setText(bean.data.createTime);

            // promoteState 1 leaves promotion available; any other value shows the
            // already-promoted state with the success badge.
            if (bean.data.promoteState == 1) {
                btn_jj.setText("晋级");// 可以进晋级赛
                btn_jj.setEnabled(true);
                jjSuccess.setVisibility(View.GONE);
                btn_jj.setBackgroundColor(getResources().getColor(R.color.button_menu_select));
            } else {
                btn_jj.setText("已晋级");
                btn_jj.setEnabled(false);
                jjSuccess.setVisibility(View.VISIBLE);
                btn_jj.setBackgroundResource(R.drawable.jj_background);
            }
            text_sigine.setText("此处需要签名字段");
            // These ids are read later by the follow, avatar, promote, play-detail and
            // upload-result handlers.
            videoUserId = bean.data.userId + "";
            dyId = bean.data.userIda;
            text_sjxy.setText(bean.data.videoText);
            roseId = bean.data.tdrafRoleId + "";

            text_roseName.setText(bean.data.playRoleName);
            zpId = String.valueOf(bean.data.id);
            // isFlag 1 shows the button as already followed and disables it; any other value lets
            // the user follow.
            if (bean.data.isFlag == 1) {
                btn_gz.setText("已关注");
                btn_gz.setBackgroundResource(R.drawable.jj_background);
                btn_gz.setEnabled(false);
            } else {
                btn_gz.setText("关注");
                btn_gz.setBackgroundColor(getResources().getColor(R.color.welcome_background_color));
                btn_gz.setEnabled(true);
            }
            // The follow button is hidden when the viewer is the video's author.
            if (userBean != null) {
                if (userBean.userId.equals(bean.data.userId + ""))
                    btn_gz.setVisibility(View.GONE);
            }

            playId = bean.data.playId;
            text_playname.setText(bean.data.playName);
        }

    }

    /**
     * The count label shows loaded comments, not the total; with totalRowNum 12 and pages of 5,
     * counts 5 and 10 keep the footer, and 12 hides it and disables load-more.
     */
    private void updateCommentUI(CommentBean bean) {
        datas.addAll(bean.data);
        adapter.notifyDataSetChanged();
        commentNumber.setText("评论  " + adapter.getCount());
        if (adapter.getCount() >= bean.totalRowNum) {
            // 数据全部加载完毕
            xListView.hideFooter();
            xListView.setPullLoadEnable(false);
        } else {
            xListView.showFooter();
            xListView.setPullLoadEnable(true);
        }

        // Both stop calls end whichever loading gesture triggered this page.
        xListView.finishRefresh();
        xListView.stopLoadMore();

    }

    /**
     * Pull-to-refresh is off and load-more on; the list created here is the one updateCommentUI
     * fills and sumbitComment clears.
     */
    private void initXlist() {
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);

        datas = new ArrayList<CommentBean.CommentEntity>();
        adapter = new CommentAdapter(mContext, datas);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a comment opens the commenter's personal center with their id and
                // userProfessionalId.
                CommentBean.CommentEntity bean = (CommentBean.CommentEntity) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("userId", bean.userId + "");
                bundle.putString("userType", bean.userProfessionalId);
                IntentUtil.openActivity(mContext, PersonalCenterActivity.class, bundle);

            }
        });
    }

    /**
     * Pull-to-refresh is disabled in initXlist, so nothing is expected to call this.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

        // From page 1, the next request asks for page 2, rows 6 to 10 at five per page.
        pageIndex++;
        getHttpComment();

    }

    /**
     * The seek bar's max is the duration in milliseconds, so progress is a position in
     * milliseconds.
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress >= 0) {
                // Only drags by the user seek the player; setProgress calls from the polling
                // thread just update the time label.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
                vedioTiemTextView.setText(getShowTime(progress) + "/" + videoTimeString);
            }
        }
    }

    /**
     * Busy-loops while seekBarAutoFlag is true, writing the position in milliseconds to seekBar
     * and in whole seconds to progressBar; any exception ends the loop.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                while (seekBarAutoFlag) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            Log.e("zd","CurrentPosition========="+mediaPlayer.getCurrentPosition());
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            progressBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reached only through the delete confirmation, which the more button shows only when userBean
     * and bean.data are non-null; success posts refresh_login_data and closes the screen.
     */
    private void deleteVideo() {
        RequestClient.deleteVideo(mContext, bean.data.id + "", userBean.userId,
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                            EventBus.getDefault().post(new MyEvent("refresh_login_data", null));
                            finish();
                        } else {
                            Tip.showToast(mContext,
                                    JsonParseUtils.getString(response.toString(), "outMsg"));
                        }
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from the recorder is read through RecordResult and forwarded with the first
        // thumbnail and roseId to SendAuditionActivity.
        if (resultCode == RESULT_OK) {
            RecordResult result = new RecordResult(data);
            String videoPath = result.getPath();

            String[] thum = result.getThumbnail();
            Bundle bundle = new Bundle();
            bundle.putString("videoPath", videoPath);
            bundle.putString("photoPath", thum[0]);
            bundle.putString("playname", playname);
            bundle.putString("roseId", roseId);
            IntentUtil.openActivity(mContext, SendAuditionActivity.class, bundle);

        } else if (resultCode == RESULT_OK && requestCode == 1) {
            mFilePath = MediaUtils.getFilePath(data, this);
            if (mFilePath != null && !mFilePath.isEmpty()) {
                File file = new File(mFilePath);
                if (file.exists() && file.isFile()) {
                    Log.d("zd", "videoPath :" + mFilePath);
                }
            }

        } else {
            // Any result other than RESULT_OK shows the cancelled-recording toast.
            Tip.showToast(this, "您已取消拍摄");
        }
    }

    /**
     * Builds a new player each call; prepareAsync returns at once and onPrepared or onError
     * arrives later, and an IOException from setDataSource only shows a toast.
     */
    public void playVideo() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        // 设置在播放视频时，使用STREAM_MUSIC音乐流。
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);

        Uri uri = Uri.parse(videoUrl);
        try {
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "加载视频错误！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // A buffering update while playing puts isPlay back to 0, so btn_play takes the
        // pause/resume path until the next completion.
        if (mp.isPlaying()) {
            isPlay = 0;
        }

    }

    /*
     * 播放完毕
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The long duration goes through its decimal string to an int for the seek bar; clearing
        // the flag stops polling and isPlay 1 makes btn_play restart from the start.
        seekBar.setProgress(Integer.parseInt(String.valueOf(videoTimeLong)));
        seekBarAutoFlag = false;
        if (mediaPlayer != null) {
            isPlay = 1;
            btn_play.setVisibility(View.VISIBLE);
        }

    }

    /*
     * 出现错误-
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Shows a toast naming the recognised what and extra codes; returning false makes
        // MediaPlayer call onCompletion afterwards, which shows the play button.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Toast.makeText(this, "MEDIA_ERROR_SERVER_DIED", Toast.LENGTH_SHORT).show();
                break;

            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Toast.makeText(this, "MEDIA_ERROR_UNKNOWN", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                Toast.makeText(this, "MEDIA_ERROR_IO", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Toast.makeText(this, "MEDIA_ERROR_MALFORMED", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Toast.makeText(this, "MEDIA_ERROR_TIMED_OUT", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Toast.makeText(this, "MEDIA_ERROR_UNSUPPORTED", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Toast.makeText(this, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // A saved pause point is applied once and then cleared to -1 so a later preparation starts
        // from the beginning.
        loadProgressBar.setVisibility(View.GONE);
        if (Constants.playPosition >= 0) {
            mediaPlayer.seekTo(Constants.playPosition);
            Constants.playPosition = -1;
        }

        seekBarAutoFlag = true;
        // For a 95000 ms video the seek bar's max is 95000 and progressBar's max is 95.
        seekBar.setMax(mediaPlayer.getDuration());
        videoTimeLong = mediaPlayer.getDuration();
        progressBar.setMax((int) videoTimeLong / 1000);
        videoTimeString = getShowTime(videoTimeLong);
        vedioTiemTextView.setText("00:00:00/" + videoTimeString);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());

        mediaPlayer.start();
        mediaPlayer.setDisplay(surfaceHolder);
        // The thread keeps updating seekBar and progressBar until seekBarAutoFlag is cleared by
        // onCompletion, onPause, surfaceDestroyed or resetinit.
        new Thread(runnable).start();
        mediaPlayer.setScreenOnWhilePlaying(true);
        surfaceHolder.setKeepScreenOn(true);
        surfaceView.setBackgroundColor(getResources().getColor(R.color.transparent));

        isPlay = 0;
        // Both listeners are attached only here, so taps before the first preparation do nothing.
        btn_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // isPlay 0 toggles pause and resume through GoPlay; 1, set after completion,
                // restarts through resetPlay.
                if (isPlay == 0) {
                    LogUtil.d("zd", "暂停播放");
                    GoPlay();
                } else {// 播放完毕，重新播放
                    LogUtil.d("zd", "重新播放");
                    resetPlay();
                }
            }
        });
        // Tapping the video toggles pause and resume but never restarts after completion.
        surfaceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoPlay();

            }
        });

    }

    /**
     * With a live player it seeks to 0 and restarts playback and polling only if not already
     * playing; after the surface released the player it builds a new one, and isPlay stays 1 here.
     */
    private void resetPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            seekBar.setProgress(0);
            if (!mediaPlayer.isPlaying()) {
                seekBarAutoFlag = true;
                new Thread(runnable).start();
                btn_play.setVisibility(View.GONE);
                progressBar.setProgress(0);
                mediaPlayer.start();
            }
        } else {
            btn_play.setVisibility(View.GONE);
            progressBar.setProgress(0);
            playVideo();
        }
    }

    /**
     * Pausing stores the position in Constants.playPosition; resuming happens only when a position
     * is stored, so after completion (position -1) a tap does nothing.
     */
    private void GoPlay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {

                Constants.playPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                btn_play.setVisibility(View.VISIBLE);

            } else if (Constants.playPosition >= 0) {

                btn_play.setVisibility(View.GONE);
                mediaPlayer.seekTo(Constants.playPosition);
                mediaPlayer.start();
                // 播放完之后恢复默认值，重新播放时不受影响
                Constants.playPosition = -1;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    // Paused at 42000 ms, the position is kept; if the surface is recreated, the
                    // new player's onPrepared seeks back to 42000, and isPlay 0 lets btn_play
                    // resume.
                    Constants.playPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                    seekBarAutoFlag = false;
                    isPlay = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and clears the shared pause point when the screen is destroyed.
        resetinit();
    }

    /**
     * Treats the duration as an instant in milliseconds and formats its fields with
     * SimpleDateFormat, using hours only when the minute count exceeds 60.
     */
    @SuppressLint("SimpleDateFormat")
    public String getShowTime(long milliseconds) {
        // 获取日历函数
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat dateFormat = null;

        if (milliseconds / 1000 / 60 > 60) {
            dateFormat = new SimpleDateFormat("hh:mm:ss");
        } else {
            dateFormat = new SimpleDateFormat("mm:ss");
        }
        return dateFormat.format(calendar.getTime());
    }

    /**
     * playPosition is reset, also when surfaceDestroyed has already released the player, so the
     * next opened video does not inherit this one's resume point; the flag is cleared so polling
     * stops.
     */
    private void resetinit() {
        try {
            Constants.playPosition = -1;
            if (mediaPlayer != null) {
                seekBarAutoFlag = false;
                // stop is called only on a playing player; release runs in every case once a
                // player exists.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                isPlay = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 三点按钮事件
    class PopItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take_photo: // 举报
                    if (userBean == null) {
                        IntentUtil.startActivity(mContext, LoginActivity.class);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("videoID", videoId);
                    IntentUtil.openActivity(mContext, JuBaoActivity.class, bundle);
                    break;
                case R.id.btn_pick_photo: // 删除
                    // The popup is dismissed before the login check, so it closes in both paths.
                    mPopupWindow.dismiss();
                    if (userBean == null) {
                        IntentUtil.startActivity(mContext, LoginActivity.class);
                        return;
                    }
                    // Deletion needs a second confirmation; the dialog is dismissed before the
                    // delete request is sent.
                    tipsDialog = new TipsDialog(mContext, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipsDialog.dismiss();
                            deleteVideo();
                        }
                    });
                    tipsDialog.setText("是否删除该视频");
                    tipsDialog.show();
                    break;
                default:
                    break;
            }
        }
    }
}
