/*
 * Shows a casting call loaded from the server and lets a logged-in user record and upload an
 * audition video for one of its roles. findData reads the id and image from the intent extras and
 * calls getHttp, whose response ParseJson turns into a PlayBeanDetail that fills the header views
 * and the role list that MyAdapter shows. Tapping a role's audition button stores roseId and
 * roseName and starts the Qupai recorder, and the recording result is forwarded to
 * SendAuditionActivity. An upload_video event later drives uploadVideo: its progress callback
 * updates the matching row, and its completion callback calls submit, which reloads the data.
 */
package com.torveto.liyuapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.PlayBeanDetail;
import com.torveto.liyuapp.bean.RecordResult;
import com.torveto.liyuapp.utils.AlibcUploadUtils;
import com.torveto.liyuapp.utils.ImageManager;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.MediaUtils;
import com.torveto.liyuapp.utils.QupaiUtils;
import com.torveto.liyuapp.utils.Tip;
import com.torveto.liyuapp.weight.CircularImage;
import com.torveto.liyuapp.weight.MyListView;
import com.torveto.liyuapp.weight.SharePopwindow;
import com.torveto.liyuapp.weight.TextDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 演员在线招募试镜
 */
public class ActorDetailActivity extends BaseActivityWithEventBus {

    private ImageView imageBack;
    private ImageView imageShare;
    private CircularImage circularImage;
    private ImageView imageSex;
    private TextView typeText;
    private TextView englishName;
    private TextView userName;
    private TextView playName;
    private TextView dyType;
    private TextView movieSubjects;
    private TextView cycleText;
    private TextView bootTimeText;
    private TextView adressText;
    private TextView number;
    private TextView createTime;
    private MyListView myListView;


    /**
     * Role rows behind MyAdapter. getHttp clears them before each request, ParseJson refills them,
     * and the upload progress callback changes entries in place.
     */
    public List<PlayBeanDetail.RoledataBean.DataJSBean> datas;
    private MyAdapter mAdapter;
    /**
     * Casting call id from the intent extra "id"; it is sent to SelectPlayById and handed to the
     * share popup.
     */
    private String id;
    private String playImage;
    /**
     * Stays null until the first successful ParseJson; the share button and each row's work button
     * read it.
     */
    private PlayBeanDetail beanDetail;

    private TextDialog dialog;
    private SharePopwindow mSharePopwindow;

    private String mFilePath;
    /**
     * Role id and name from the last audition tap, put into the bundle for SendAuditionActivity
     * when the recording returns; roseId is also overwritten by a work-button tap.
     */
    private String roseId;
    private String roseName;
    private String playname;

    private boolean isUpoad = false;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_actor_detail_layout;
    }

    @Override
    public void findView() {
        imageBack = (ImageView) findViewById(R.id.imageView_back);
        imageShare = (ImageView) findViewById(R.id.imageView_share);
        circularImage = (CircularImage) findViewById(R.id.cover_user_photo);
        imageSex = (ImageView) findViewById(R.id.image_sex);
        typeText = (TextView) findViewById(R.id.type);
        englishName = (TextView) findViewById(R.id.english_name);
        userName = (TextView) findViewById(R.id.user_name);
        playName = (TextView) findViewById(R.id.play_name);
        dyType = (TextView) findViewById(R.id.dyType);
        movieSubjects = (TextView) findViewById(R.id.movieSubjects);
        cycleText = (TextView) findViewById(R.id.cycleText);
        bootTimeText = (TextView) findViewById(R.id.bootTimeText);
        adressText = (TextView) findViewById(R.id.adressText);
        number = (TextView) findViewById(R.id.number);
        createTime = (TextView) findViewById(R.id.create_time);
        myListView = (MyListView) findViewById(R.id.listview);
    }

    @Override
    public void findData() {
        datas = new ArrayList<>();
        datas.clear();
        // The adapter is created once and reused if findData runs again.
        if (mAdapter == null) {
            mAdapter = new MyAdapter();
        }
        myListView.setAdapter(mAdapter);
        // The launching intent must carry extras, because the bundle is used without a null check.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        playImage = bundle.getString("image");
        getHttp();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void findListener() {

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Does nothing until beanDetail has been loaded by ParseJson.
                if (beanDetail == null || beanDetail.data == null) {
                    return;
                }
                // For example, playClassName 电影 and playName X give "电影《X》演员在线招募试镜".
                String desc = beanDetail.data.playClassName + "《" + beanDetail.data.playName + "》演员在线招募试镜";

                // A new popup is built on each tap, with the description, the cover image from the
                // intent and the call id.
                mSharePopwindow = new SharePopwindow(mContext, desc, playImage, id,
                        1, "");
                mSharePopwindow.showAtLocation(v, Gravity.CENTER, 0, 0);

            }
        });

    }

    private void getHttp() {
        // An empty userid is sent when ActsData holds no user.
        String userid = "";
        if (ActsData.getInstance().getUser() != null) {
            userid = ActsData.getInstance().getUser().userId;
        }
        // The rows are cleared before each request, so ParseJson's addAll replaces them instead of
        // appending on a reload such as the one after submit.
        if (mAdapter != null) {
            datas.clear();
        }
        RequestClient.SelectPlayById(mContext, id, userid, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ParseJson(response.toString());
            }
        });
    }

    private void ParseJson(String s) {
        // Parsing continues only when isSuccessJSONResult returns true. submit() uses the same check
        // for a successful response.
        if (JsonParseUtils.isSuccessJSONResult(s)) {
            beanDetail = JsonParseUtils.json2bean(s, PlayBeanDetail.class);
            if (beanDetail != null) {
                ImageManager.Load(beanDetail.data.userImage, circularImage, ImageManager.options);
                // Any userSex other than 男, including null, shows R.mipmap.nv.
                if ("男".equals(beanDetail.data.userSex)) {
                    imageSex.setImageResource(R.mipmap.nan);
                } else {
                    imageSex.setImageResource(R.mipmap.nv);
                }
                typeText.setText("导演");
                userName.setText(beanDetail.data.periodDirectorName);
                dyType.setText(beanDetail.data.playClassName);
                movieSubjects.setText(beanDetail.data.periodText);
                cycleText.setText(beanDetail.data.playActionPeriod);
                bootTimeText.setText(beanDetail.data.playActionTime);
                adressText.setText(beanDetail.data.periodSite);
                // Appending "" turns the int into a String, so the setText(CharSequence) overload
                // runs rather than setText(int), which would look up a resource id.
                number.setText(beanDetail.data.number + "");
                createTime.setText(beanDetail.data.creatiTime);
                playName.setText(beanDetail.data.playName);
                // The new roles are appended to the list that getHttp cleared, and
                // notifyDataSetChanged then redraws the rows.
                datas.addAll(beanDetail.Roledata.data);

                mAdapter.notifyDataSetChanged();
                playname = beanDetail.data.playName;

                // The avatar listener is attached only after data has loaded, so a tap before that
                // does nothing. A tap opens PersonalCenterActivity with the director's userId and
                // userType "1".
                circularImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", beanDetail.data.userId);
                        bundle.putString("userType", "1");
                        IntentUtil.openActivity(mContext, PersonalCenterActivity.class, bundle);
                    }
                });

            }

        }

    }


    /**
     * Reads straight from datas; getItemId returns the row position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHodler hodler;
            // A row's views are inflated once, and the holder kept in the view's tag lets recycled
            // rows skip findViewById.
            if (convertView == null) {
                hodler = new ViewHodler();
                convertView = View.inflate(mContext, R.layout.activity_actor_detail_jiaose_item_layout, null);
                hodler.jsName = (TextView) convertView.findViewById(R.id.jiaosename);
                hodler.jsDesc = (TextView) convertView.findViewById(R.id.desc);
                hodler.btnZP = (TextView) convertView.findViewById(R.id.click_work);
                hodler.btnSj = (TextView) convertView.findViewById(R.id.btn_sj);
                hodler.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                convertView.setTag(hodler);

            } else {
                hodler = (ViewHodler) convertView.getTag();
            }

            final PlayBeanDetail.RoledataBean.DataJSBean item = datas.get(position);
            hodler.jsName.setText(item.playRoleName);
            hodler.jsDesc.setText(item.playRoleText);

            // Only isFlag "0" shows the audition label and enables the button; any other value,
            // null included, shows 已试镜.
            if ("0".equals(item.isFlag)) {
                hodler.btnSj.setText("马上试镜");
                hodler.btnSj.setEnabled(true);
            } else {
                hodler.btnSj.setText("已试镜");
            }

            // While a row is uploading, its button is hidden and its progress bar is shown. The
            // bar's tag records the position this recycled view was bound to. After 1000 ms,
            // progress is applied only if the tag still matches. Example: a view bound to row 2
            // and then reused for row 5 has tag 5, and since 5 is not 2, row 2's progress is not
            // written into it.
            if (item.isUpload) {
                hodler.progressBar.setVisibility(View.VISIBLE);
                hodler.progressBar.setTag(position);
                hodler.btnSj.setVisibility(View.GONE);
                hodler.progressBar.setMax(100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int pos = (int) hodler.progressBar.getTag();
                        if (pos == position) {
                            hodler.progressBar.setProgress(item.progress);
                        }
                    }
                }, 1000);
            } else {
                hodler.progressBar.setVisibility(View.GONE);
                hodler.btnSj.setVisibility(View.VISIBLE);
            }

            // A user who is not logged in is sent to LoginActivity. For a logged-in user, the
            // choice follows the button text that getView rendered rather than re-reading
            // item.isFlag.
            hodler.btnSj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppContext.isLogin) {
                        if ("已试镜".equals(hodler.btnSj.getText().toString())) {
                            dialog = new TextDialog(mContext, null);
                            dialog.setText("请删除已发布作品才可重复试镜。");
                            dialog.show();
                        } else {
                            roseId = String.valueOf(item.id);
                            roseName = item.playRoleName;
                            // onActivityResult reads roseId and roseName, set just above, when the
                            // recording comes back.
                            QupaiUtils.getInstance().StartQupai(ActorDetailActivity.this);
                        }
                    } else {
                        IntentUtil.openActivity(mContext, LoginActivity.class, null);
                    }
                }
            });

            // Opens VideoShowActivity with the role id, the row position as a string under the key
            // "postion", and the whole beanDetail put as a Serializable.
            hodler.btnZP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    roseId = String.valueOf(item.id);
                    Bundle bundle = new Bundle();
                    bundle.putString("roseId", roseId);
                    bundle.putString("postion", position + "");
                    bundle.putSerializable("bean", beanDetail);
                    IntentUtil.openActivity(mContext, VideoShowActivity.class, bundle);
                }
            });

            return convertView;
        }
    }

    /**
     * Holder for one row's views, stored in the row view's tag.
     */
    class ViewHodler {
        TextView jsName;
        TextView jsDesc;
        TextView btnZP;
        TextView btnSj;
        ProgressBar progressBar;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK is treated as a finished recording, whatever the requestCode.
        if (resultCode == RESULT_OK) {
            //处理录制结果
            RecordResult result = new RecordResult(data);
            String videoPath = result.getPath();
            String[] thum = result.getThumbnail();
            Bundle bundle = new Bundle();
            bundle.putString("videoPath", videoPath);
            // thum[0] requires at least one thumbnail path in the result.
            bundle.putString("photoPath", thum[0]);
            bundle.putString("playname", playname);
            bundle.putString("roseId", roseId);
            bundle.putString("roseName", roseName);
            // No upload starts here; SendAuditionActivity receives the video and thumbnail paths
            // together with the play and role from the last audition tap.
            IntentUtil.openActivity(mContext, SendAuditionActivity.class, bundle);

        } else if (resultCode == RESULT_OK && requestCode == 1) {
            mFilePath = MediaUtils.getFilePath(data, this);
            if (null != mFilePath && !mFilePath.isEmpty()) {
                File mFile = new File(mFilePath);
                if (mFile.exists() && mFile.isFile()) {
                    Log.d("zd", "videoPath :" + mFilePath);
                }
            }
        } else {
            Tip.showToast(this, "您已取消拍摄");
        }
    }

    /**
     * Last share event received: 1 for wx, 2 for qq, 3 for weibo; it stays 0 until one arrives.
     */
    private int isShare = 0;

    /**
     * Handles MyEvent posts from EventBus. For upload_video, extra must hold at least four
     * entries, each cast to String: video path, role id, description and image URL.
     */
    public void onEvent(MyEvent events) {
        if (events != null && "upload_video".equals(events.type)) {
            Log.e("onEvent", "videopath : " + events.extra[0] + "   roseId : " + events.extra[1]);
            Log.e("onEvent", "desc : " + events.extra[2] + "   imageurl : " + events.extra[3]);
            String videopath = (String) events.extra[0];
            String playRoseId = (String) events.extra[1];
            String desc = (String) events.extra[2];
            String imageurl = (String) events.extra[3];
            uploadVideo(videopath, playRoseId, desc, imageurl);
        } else if (events != null && "wx".equals(events.type)) {
            isShare = 1;
        } else if (events != null && "qq".equals(events.type)) {
            isShare = 2;
        } else if (events != null && "weibo".equals(events.type)) {
            isShare = 3;
        }
    }


    /**
     * The uploader is initialized with the role id before uploadFile, and the progress and
     * completion callbacks are then set on the same instance. The id given to initUploadVideo
     * comes back in processCallBack and is used to find the row.
     */
    private void uploadVideo(String videoPath, String playroseId, String playDesc, String imageUrl) {
        AlibcUploadUtils.getInstance().initUploadVideo(mContext, playroseId);
        AlibcUploadUtils.getInstance().uploadFile(videoPath, false);
        AlibcUploadUtils.getInstance().setProcessCallBack(new AlibcUploadUtils.UpdloadProcessCallBack() {
            @Override
            public void processCallBack(int process, String playroseId) {
                Log.e("upload", "上传进度： " + process + "--------------- " + playroseId);
                for (PlayBeanDetail.RoledataBean.DataJSBean bean : datas) {
                    if (playroseId.equals(String.valueOf(bean.id))) {
                        bean.isUpload = true;
                        bean.progress = process;
                        if (process == 100) {
                            bean.isFlag = "1";
                            bean.isUpload = false;
                        }
                        mAdapter.notifyDataSetChanged();

                        break;
                    }
                }

            }
        });

        AlibcUploadUtils.getInstance().setCallBack(new AlibcUploadUtils.AlibCallBack() {
            @Override
            public void backPathCallBack(String path, int totalsize) {
                submit(path, totalsize, playroseId, playDesc, imageUrl);
            }
        });
    }

    private void submit(String path, int totalsize, String playroseId, String playDesc, String imageUrl) {

        // A user must be stored in ActsData here; unlike getHttp, there is no empty-id fallback.
        String userId = ActsData.getInstance().getUser().userId;
        RequestClient.addVideo(mContext, userId, path, "", totalsize, playroseId, playDesc, imageUrl, "1", new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On success, a toast is shown, refresh_login_data is posted with a null extra,
                // and getHttp reloads the call so role flags come from the server. Otherwise the
                // response's outMsg field is shown.
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    Tip.showToast(mContext, "视频发布成功");
                    EventBus.getDefault().post(new MyEvent("refresh_login_data", null));
                    isUpoad = true;
                    getHttp();

                } else {
                    String msg = JsonParseUtils.getString(response.toString(), "outMsg");
                    Tip.showToast(mContext, msg);
                }

            }
        });
    }
}
