/*
 * Drives a personal centre screen with a header and a content area. The header shows the stored
 * user's avatar, name, type, signature, verification badge and counts. The content area swaps
 * between a works list, a follow list and a fans list. The value "1" in userProfessionalId chooses
 * the director path, with director fields, director requests and the UserZpFragment works list;
 * any other value takes the actor path. Each successful profile fetch redraws the header and
 * writes the user back through saveInfo, EventBus events trigger reloads and toggle the message
 * dot, and a picked photo is previewed, uploaded, saved to the profile and then fetched again.
 */
package com.torveto.liyuapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.PhotoPickerFragment;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.activity.AddSjActivity;
import com.torveto.liyuapp.ui.activity.MsgListActivity;
import com.torveto.liyuapp.ui.activity.SetingActivity;
import com.torveto.liyuapp.ui.activity.UserRzActivity;
import com.torveto.liyuapp.utils.AlibcUploadUtils;
import com.torveto.liyuapp.utils.ImageManager;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.LogUtil;
import com.torveto.liyuapp.utils.Preferences;
import com.torveto.liyuapp.weight.CircularImage;
import com.torveto.liyuapp.weight.TextDialog;
import com.torveto.liyuapp.weight.TipsDialog;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 个人中心
 */
public class StageFragment extends PhotoPickerFragment implements View.OnClickListener {
    private TextView zp_number, gz_number, fs_number;
    private ImageView zp_line, gz_line, fs_line;
    private FragmentManager fragmentManager;
    private UserZpFragment userZpFragment;
    /**
     * Fragment now visible in R.id.content; showFragment hides it before it shows another one.
     */
    private Fragment currentFragment = null;
    private GzFragment gzFragment;
    private FsFragment fsFragment;
    private ImageView image_seting;
    private ImageView image_msg;
    private LinearLayout ll_cjsj;
    /**
     * Current user; replaced by each successful profile fetch and read by the header methods and
     * the click handlers.
     */
    private UserBean userBean;
    private CircularImage imagehead;
    private TextView text_name, text_type, text_desc;
    private ImageView image_sex;
    private ImageView is_rz;
    private TipsDialog tipsDialog;
    private ImageView imageview_tips;
    private TextDialog textDialog;
    private UserActorZpFragment actorZpFragment;

    @Override
    protected int setContentView() {
        return R.layout.fragment_user_center_layout;
    }

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        image_msg = (ImageView) view.findViewById(R.id.msg);
        image_seting = (ImageView) view.findViewById(R.id.imageView_seting);
        ll_cjsj = (LinearLayout) view.findViewById(R.id.ll_cjsj);
        imagehead = (CircularImage) view.findViewById(R.id.cover_user_photo);
        is_rz = (ImageView) view.findViewById(R.id.renzheng);
        image_sex = (ImageView) view.findViewById(R.id.sex);
        text_name = (TextView) view.findViewById(R.id.username);
        text_type = (TextView) view.findViewById(R.id.user_type);
        text_desc = (TextView) view.findViewById(R.id.sigin);
        zp_line = (ImageView) view.findViewById(R.id.zp_line);
        gz_line = (ImageView) view.findViewById(R.id.gz_line);
        fs_line = (ImageView) view.findViewById(R.id.fs_line);
        zp_number = (TextView) view.findViewById(R.id.zp_number);
        gz_number = (TextView) view.findViewById(R.id.gz_number);
        fs_number = (TextView) view.findViewById(R.id.fs_number);
        imageview_tips = (ImageView) view.findViewById(R.id.imageView_remind);
    }

    @Override
    protected void setListener() {
        super.setListener();
        zp_number.setOnClickListener(this);
        gz_number.setOnClickListener(this);
        fs_number.setOnClickListener(this);
        ll_cjsj.setOnClickListener(this);
        image_seting.setOnClickListener(this);
        imagehead.setOnClickListener(this);
        image_msg.setOnClickListener(this);
        // initFragment loads userBean, which initdata then reads, so these two calls must stay in
        // this order.
        initFragment();
        initdata();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Does nothing without a stored user; UpdateData calls it again after login while gzFragment
     * is still null.
     */
    public void initFragment() {
        userBean = ActsData.getInstance().getUser();
        Log.d("zd", "userBean -- id =======" + (userBean != null ? userBean.userId : null));
        if (userBean != null) {
            if ("1".equals(userBean.userProfessionalId)) {
                // Directors get UserZpFragment and everyone else gets UserActorZpFragment, and
                // that works list is shown first. The follow and fans fragments are only created
                // here and are added when their tab is first tapped.
                userZpFragment = UserZpFragment.getInstance(userBean.userId, "0");
                showFragment(userZpFragment);
            } else {
                actorZpFragment = UserActorZpFragment.getInstance(userBean.userId);
                showFragment(actorZpFragment);
            }
            gzFragment = GzFragment.getInstance(userBean.userId, "0");
            fsFragment = FsFragment.getInstance(userBean.userId, "0");
        }

    }

    private void initdata() {
        // Draws the header from the stored user straight away, then asks the server for fresh
        // data, which redraws it.
        if (userBean != null) {
            if ("1".equals(userBean.userProfessionalId)) {
                //导演
                initDirector();
                //获取导演基本信息
                getDyData();
            } else {
                initActor();
                getActorData();
            }
        }
    }


    //获取演员信息
    private void getActorData() {
        RequestClient.selectData(mContext, userBean.userId, userBean.userId,
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                            // Only the "data" object of the response becomes the user; the whole
                            // response goes to saveInfo, which extracts the same object again.
                            String data = JsonParseUtils.getString(response.toString(), "data");
                            userBean = JsonParseUtils.json2bean(data, UserBean.class);
                            initActor();
                            saveInfo(response.toString());
                        }
                    }
                });
    }

    //获取导演基本信息
    private void getDyData() {
        RequestClient.selectDirector(mContext, userBean.userId, userBean.userId,
                new RequestCallback<JSONObject>(false) {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                            String data = JsonParseUtils.getString(response.toString(), "data");
                            userBean = JsonParseUtils.json2bean(data, UserBean.class);
                            initDirector();
                            saveInfo(response.toString());
                        }
                    }
                });
    }

    /**
     * Marks the app as logged in, stores the raw "data" JSON under "user" in Preferences, and
     * hands a freshly parsed copy to ActsData, so later reads from ActsData see the fetched
     * profile.
     */
    private void saveInfo(String result) {
        AppContext.isLogin = true;
        String data = JsonParseUtils.getString(result, "data");
        UserBean userBean = JsonParseUtils.json2bean(data, UserBean.class);
        //保存用户基本信息
        Preferences.putString("user", data);
        ActsData.getInstance().setUser(userBean);
    }

    private void initDirector() {
        ll_cjsj.setVisibility(View.VISIBLE);
        if (userBean != null) {
            ImageManager.Load(userBean.userImage, imagehead, ImageManager.options);
            // Certification id "2" shows the badge; every other value, including null, hides it.
            if ("2".equals(userBean.userCertificationId)) {
                is_rz.setVisibility(View.VISIBLE);
            } else {
                is_rz.setVisibility(View.GONE);
            }
            // Any sex value other than "男", including an empty one, gets the nv icon.
            if ("男".equals(userBean.userSex)) {
                image_sex.setImageResource(R.mipmap.nan);
            } else {
                image_sex.setImageResource(R.mipmap.nv);
            }
            text_name.setText(userBean.userName);
            text_type.setText(userBean.userProfessionalName);
            //签名
            if (TextUtils.isEmpty(userBean.directorSignature)) {
                text_desc.setText("我好像忘记写签名了...");
            } else {
                text_desc.setText(userBean.directorSignature);
            }
            //作品组数 N
            zp_number.setText((TextUtils.isEmpty(userBean.playNumber)) ? "作品(" + 0 + ")" : "作品(" + userBean.playNumber + ")");
            gz_number.setText((TextUtils.isEmpty(userBean.guanzhuNumber)) ? "关注(" + 0 + ")" : "关注(" + userBean.guanzhuNumber + ")");
            fs_number.setText((TextUtils.isEmpty(userBean.fansNumber)) ? "粉丝(" + 0 + ")" : "粉丝(" + userBean.fansNumber + ")");
        }
    }

    private void initActor() {
        // The create entry ll_cjsj is shown only on the director path, so the actor header hides
        // it.
        ll_cjsj.setVisibility(View.GONE);
        ImageManager.Load(userBean.userImage, imagehead, ImageManager.options);
        if ("2".equals(userBean.userCertificationId)) {
            is_rz.setVisibility(View.VISIBLE);
        } else {
            is_rz.setVisibility(View.GONE);
        }
        if ("男".equals(userBean.userSex)) {
            image_sex.setImageResource(R.mipmap.nan);
        } else {
            image_sex.setImageResource(R.mipmap.nv);
        }
        text_name.setText(userBean.userName);
        if (TextUtils.isEmpty(userBean.dataTheSignature)) {
            text_desc.setText("我好像忘记写签名了...");
        } else {
            text_desc.setText(userBean.dataTheSignature);
        }
        //演员类型(导演为1，演员为2)
        if ("2".equals(userBean.userProfessionalId)) {
            text_type.setText(userBean.userProfessionalName);
        } else {
            text_type.setText(userBean.userProfessionalName);
        }
        //作品组数 N
        zp_number.setText((TextUtils.isEmpty(userBean.zuopinNumber)) ? "作品(" + 0 + ")" : "作品(" + userBean.zuopinNumber + ")");
        gz_number.setText((TextUtils.isEmpty(userBean.guanzhuNumber)) ? "关注(" + 0 + ")" : "关注(" + userBean.guanzhuNumber + ")");
        fs_number.setText((TextUtils.isEmpty(userBean.fansNumber)) ? "粉丝(" + 0 + ")" : "粉丝(" + userBean.fansNumber + ")");
    }

    /**
     * Shows the fragment in R.id.content of the activity's fragment manager and hides the current
     * one; null is ignored, and a fragment that is already added and visible is left as is. A
     * fragment is added on its first display and only shown after that, so hiding keeps its
     * instance between tab switches.
     */
    public void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (!fragment.isAdded() || fragment.isHidden()) {
            fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transation = fragmentManager.beginTransaction();
            if (currentFragment != null && currentFragment.isAdded()) {
                transation.hide(currentFragment);
            }
            if (!fragment.isAdded()) {
                transation.add(R.id.content, fragment);
                transation.commit();
            } else {
                transation.show(fragment);
                transation.commit();
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover_user_photo: //上传头像
                showCameraPopwindow(v, false);
                break;
            case R.id.ll_cjsj: //需导演认证后才可进入
                Log.d("zd","userCertificationId=="+userBean.userCertificationId);
                // Gates entry on the certification id. "1" or empty offers a dialog leading to
                // UserRzActivity, "2" opens AddSjActivity with fromType "0", "3" says the request
                // is under review, "4" says it was rejected, and any other value does nothing.
                if ("1".equals(userBean.userCertificationId) || TextUtils.isEmpty(userBean.userCertificationId)) {
                    tipsDialog = new TipsDialog((Activity) mContext, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipsDialog.dismiss();
                            IntentUtil.openActivity((Activity) mContext, UserRzActivity.class, null);
                        }
                    });
                    tipsDialog.setText("该权限需要导演官方认证");
                    tipsDialog.setLeftText("取消");
                    tipsDialog.setRightText("认证");
                    tipsDialog.show();
                } else if ("2".equals(userBean.userCertificationId)) {
                    Bundle bundlea = new Bundle();
                    bundlea.putString("fromType", "0");
                    IntentUtil.openActivity((Activity) mContext, AddSjActivity.class, bundlea);
                } else if ("3".equals(userBean.userCertificationId)) {
                    textDialog = new TextDialog((Activity) mContext, null);
                    textDialog.setText("您的认证信息尚在审核中,请耐心等候。");
                    textDialog.show();
                } else if ("4".equals(userBean.userCertificationId)) {
                    textDialog = new TextDialog((Activity) mContext, null);
                    textDialog.setText("抱歉，您的认证信息未通过，请重新认证。");
                    textDialog.show();
                }

                break;
            case R.id.zp_number: //所有作品
                // Each tab tap highlights its own label and underline and resets the other two
                // before it swaps the content fragment.
                zp_line.setVisibility(View.VISIBLE);
                zp_number.setTextColor(getResources().getColor(R.color.button_menu_select));
                gz_line.setVisibility(View.INVISIBLE);
                gz_number.setTextColor(getResources().getColor(R.color.black_text_color));
                fs_line.setVisibility(View.INVISIBLE);
                fs_number.setTextColor(getResources().getColor(R.color.black_text_color));
                // Uses the same director test as initFragment, so it shows whichever works
                // fragment was created there.
                if (userBean != null) {
                    if ("1".equals(userBean.userProfessionalId)) {
                        showFragment(userZpFragment);
                    } else {
                        showFragment(actorZpFragment);
                    }
                }

                break;
            case R.id.gz_number: //所有关注
                gz_line.setVisibility(View.VISIBLE);
                gz_number.setTextColor(getResources().getColor(R.color.button_menu_select));
                zp_line.setVisibility(View.INVISIBLE);
                zp_number.setTextColor(getResources().getColor(R.color.black_text_color));
                fs_line.setVisibility(View.INVISIBLE);
                fs_number.setTextColor(getResources().getColor(R.color.black_text_color));
                showFragment(gzFragment);

                break;
            case R.id.fs_number:
                fs_line.setVisibility(View.VISIBLE);
                fs_number.setTextColor(getResources().getColor(R.color.button_menu_select));
                gz_line.setVisibility(View.INVISIBLE);
                gz_number.setTextColor(getResources().getColor(R.color.black_text_color));
                zp_line.setVisibility(View.INVISIBLE);
                zp_number.setTextColor(getResources().getColor(R.color.black_text_color));
                showFragment(fsFragment);
                break;
            case R.id.msg: //我的信息
                IntentUtil.openActivity((Activity) mContext, MsgListActivity.class, null);

                break;
            case R.id.imageView_seting: //我的设置
                IntentUtil.openActivity((Activity) mContext, SetingActivity.class, null);

                break;

            default:
                break;
        }
    }

    /**
     * Matches events on their type. "refresh_login_data" reloads everything for the newly stored
     * user, "refresh_user_data" refetches one profile, "new_msg" shows the message dot and
     * "msg_status" hides it.
     */
    public void onEvent(MyEvent event) {
        if (event != null && event.type.equals("refresh_login_data")) {
            Log.d("login", "刷新数据。。。");
            UpdateData();
        } else if (event != null && event.type.equals("refresh_user_data")) {
            Log.d("zd", "实名认证更新数据");
            // extra[0] names the source: "from_user_update_dy" refetches the director profile, and
            // any other value refetches the actor profile.
            String from = (String) event.extra[0];
            if ("from_user_update_dy".equals(from)) {
                getDyData();
            } else {
                getActorData();
            }
        } else if (event != null && event.type.equals("new_msg")) {
            Log.d("zd", "我的界面-- 消息红点显示");
            imageview_tips.setVisibility(View.VISIBLE);
        } else if (event != null && event.type.equals("msg_status")) {
            imageview_tips.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the screen for whichever user ActsData now holds and posts a "res" event carrying
     * that user's id.
     */
    private void UpdateData() {
        userBean = ActsData.getInstance().getUser();
        // gzFragment stays null only when initFragment ran without a user, so this builds the tab
        // fragments on the first data refresh after login.
        if (gzFragment == null) {
            initFragment();
        }
        if (userBean != null) {
            if ("1".equals(userBean.userProfessionalId)) {
                initDirector();
                getDyData();
            } else {
                getActorData();
            }
            EventBus.getDefault().post(new MyEvent("res", new Object[]{userBean.userId}));
        }
    }

    @Override
    public void onPhotoPickComplete(String photopath) {
        super.onPhotoPickComplete(photopath);
        LogUtil.d("onPhotoPickComplete", "path : " + photopath);
        if (!TextUtils.isEmpty(photopath)) {
            // Shows the picked local file at once through a file-scheme URI, before the upload
            // finishes.
            ImageManager.Load(ImageDownloader.Scheme.FILE.wrap(photopath), imagehead);
            uploadPhoto(photopath);
        }
    }

    public void uploadPhoto(String photopath) {
        if (!TextUtils.isEmpty(photopath)) {
            AlibcUploadUtils.getInstance().initUpload(mContext, false);
            AlibcUploadUtils.getInstance().uploadPhotoFile(mContext, photopath, true);
            // The callback receives the uploaded file's path and stores it in picturePath before
            // the matching profile update sends it.
            AlibcUploadUtils.getInstance().setCallBack(new AlibcUploadUtils.AlibCallBack() {
                @Override
                public void backPathCallBack(String path, int totalsize) {
                    picturePath = path;
                    //修改个人图像
                    if (userBean != null) {
                        if ("1".equals(userBean.userProfessionalId)) {
                            updateDyPhoto();
                        } else {
                            updateActorPhoto();
                        }

                    }
                }

            });
        }
    }

    /**
     * Remote path of the last uploaded avatar; only the upload callback sets it, and the two
     * update requests read it.
     */
    private String picturePath;

    //更新导演头像
    private void updateDyPhoto() {
        RequestClient.updateDirector(mContext, userBean.userId, picturePath,
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.d("zd", response.toString());
                        // On success, fetches the director profile again so the header and the
                        // stored user reflect the new image.
                        if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                            getDyData();
                        }
                    }
                });
    }

    //更新演员头像
    private void updateActorPhoto() {
        RequestClient.updateActor(mContext, userBean.userId, picturePath,
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.d("zd", response.toString());
                        // On success, refetches the actor profile, which redraws the header
                        // through initActor and stores the result through saveInfo.
                        if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                            getActorData();
                        }
                    }
                });
    }

}
