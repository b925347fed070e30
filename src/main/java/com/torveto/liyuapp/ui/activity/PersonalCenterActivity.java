/*
 * Shows one user's profile page. The profile's userId and userType come from the intent extras.
 * One of two server calls is chosen by userType, and the parsed UserBean fills the header. The
 * works, following, fans and profile counters act as tabs that swap fragments in R.id.content. The
 * follow button calls addFans; on success it marks the button as followed, posts a
 * "refresh_login_data" event and fetches the profile again. The profile-data fragment is built
 * only in initUI, so that tab depends on a successful profile response.
 */
package com.torveto.liyuapp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.fragment.ActorZpFragment;
import com.torveto.liyuapp.ui.fragment.FsFragment;
import com.torveto.liyuapp.ui.fragment.GzFragment;
import com.torveto.liyuapp.ui.fragment.PersonalDataFragment;
import com.torveto.liyuapp.ui.fragment.ZpFragment;
import com.torveto.liyuapp.utils.ImageManager;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Tip;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 个人主页
 */
public class PersonalCenterActivity extends BaseActivityWithEventBus implements View.OnClickListener {

    private ImageView imagehead;
    private ImageView is_rz, image_sex, zp_line, gz_line, fs_line, zl_line, imageview_back;
    private TextView text_name, text_type, text_desc, zp_number, gz_number, fs_number, zl_number,textView_jb,btn_gz;
    private Fragment currentFragment = null;
    private ZpFragment zpFragment;
    private ActorZpFragment actorZpFragment;
    private GzFragment gzFragment;
    private FsFragment fsFragment;
    /**
     * userId is the profile being viewed. currentUserId is the logged-in user, or null when nobody
     * is logged in; both are sent with the profile request.
     */
    private String userId, currentUserId;
    /**
     * "1" selects the director layout and endpoint. Any other value, including null, takes the
     * actor path.
     */
    private String userType;
    /**
     * Built in initUI from the fetched bean, so it stays null until a profile response succeeds.
     */
    private PersonalDataFragment personalDataFragment;
    /**
     * Null until a profile response succeeds; replaced by each later successful response.
     */
    private UserBean userBean;
    private LinearLayout ll_cjsj;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_personal_layout;
    }

    @Override
    public void findView() {
        imagehead = (ImageView) findViewById(R.id.cover_user_photo);
        is_rz = (ImageView) findViewById(R.id.renzheng);
        image_sex = (ImageView) findViewById(R.id.sex);
        text_name = (TextView) findViewById(R.id.username);
        text_type = (TextView) findViewById(R.id.user_type);
        text_desc = (TextView) findViewById(R.id.sigin);
        zp_line = (ImageView) findViewById(R.id.zp_line);
        gz_line = (ImageView) findViewById(R.id.gz_line);
        fs_line = (ImageView) findViewById(R.id.fs_line);
        zl_line = (ImageView) findViewById(R.id.wdzl_line);
        zp_number = (TextView) findViewById(R.id.zp_number);
        gz_number = (TextView) findViewById(R.id.gz_number);
        fs_number = (TextView) findViewById(R.id.fs_number);
        zl_number = (TextView) findViewById(R.id.wdzl_number);
        ll_cjsj=(LinearLayout) findViewById(R.id.ll_cjsj);
        imageview_back=(ImageView)findViewById(R.id.imageBack);
        textView_jb=(TextView)findViewById(R.id.imageView_jb);
        btn_gz=(TextView)findViewById(R.id.btn_gz);
    }

    @Override
    public void findData() {
        // getExtras() returns null for an intent without extras, so callers must put "userId" and
        // "userType" into the intent.
        userId = getIntent().getExtras().getString("userId");
        userType = getIntent().getExtras().getString("userType");
        // When nobody is logged in, currentUserId stays null and is passed to the request as null.
        if(ActsData.getInstance().getUser()!=null){
            currentUserId=ActsData.getInstance().getUser().userId;
        }
        // The request is asynchronous, so initFragment runs at once and the header keeps its
        // layout defaults until the response arrives.
        initGetHttp();
        initFragment();
    }

    @Override
    public void findListener() {
        // The four counters double as tab buttons and are handled in onClick by view id.
        zp_number.setOnClickListener(this);
        gz_number.setOnClickListener(this);
        fs_number.setOnClickListener(this);
        zl_number.setOnClickListener(this);
        imageview_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        textView_jb.setOnClickListener(this);
        btn_gz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Following needs a logged-in user, because addFans reads the user id from
                // ActsData.
                if(ActsData.getInstance().getUser()==null) {
                    Tip.showToast(mContext, "请先登录");
                }else {
                    addFans();
                }
            }
        });
    }

    /**
     * All list fragments are created up front with the same userId, so switching tabs reuses these
     * instances. Directors open on zpFragment and everyone else on actorZpFragment, which matches
     * the works-tab case in onClick.
     */
    private void initFragment() {
        zpFragment = ZpFragment.getInstance(userId, "1");
        actorZpFragment = ActorZpFragment.getInstance(userId);
        gzFragment = GzFragment.getInstance(userId, "1");
        fsFragment = FsFragment.getInstance(userId, "1");
        if ("1".equals(userType)) {
            showFragment(R.id.content, zpFragment);
        } else {
            showFragment(R.id.content, actorZpFragment);
        }
    }

    /**
     * Runs after each successful profile response, including the refetch after following, and
     * rebuilds personalDataFragment from the new bean. Directors hide ll_cjsj as INVISIBLE, so it
     * keeps its space; others use GONE. The signature and works count come from different bean
     * fields for the two types.
     */
    private void initUI() {
        if(userBean!=null) {
            personalDataFragment = PersonalDataFragment.getInstance(userBean);
            if ("1".equals(userType)) {
                ll_cjsj.setVisibility(View.INVISIBLE);
                text_type.setText(userBean.userProfessionalName);
                text_desc.setText(TextUtils.isEmpty(userBean.directorSignature) ? "我好像忘记写签名了..." : userBean.directorSignature);
                // Example: playNumber "12" gives "作品(12)"; null or "" gives "作品(0)".
                zp_number.setText(TextUtils.isEmpty(userBean.playNumber) ? "作品(0)" : "作品(" + userBean.playNumber + ")");
                // The certification badge is only changed for directors; it shows when
                // userCertificationId is exactly "2".
                if("2".equals(userBean.userCertificationId)){
                    is_rz.setVisibility(View.VISIBLE);
                }else{
                    is_rz.setVisibility(View.GONE);
                }
            } else {
                ll_cjsj.setVisibility(View.GONE);
                text_type.setText(userBean.userProfessionalName);
                text_desc.setText(TextUtils.isEmpty(userBean.dataTheSignature) ? "我好像忘记写签名了..." : userBean.dataTheSignature);
                zp_number.setText(TextUtils.isEmpty(userBean.zuopinNumber) ? "作品(0)" : "作品(" + userBean.zuopinNumber + ")");
            }

            ImageManager.Load(userBean.userImage, imagehead, ImageManager.options);
            // Any value other than exactly "男", including null, shows the female icon.
            if ("男".equals(userBean.userSex)) {
                image_sex.setImageResource(R.mipmap.nan);
            } else {
                image_sex.setImageResource(R.mipmap.nv);
            }
            text_name.setText(userBean.userName);
            gz_number.setText(TextUtils.isEmpty(userBean.guanzhuNumber) ? "关注(0)" : "关注(" + userBean.guanzhuNumber + ")");
            fs_number.setText(TextUtils.isEmpty(userBean.fansNumber) ? "粉丝(0)" : "粉丝(" + userBean.fansNumber + ")");
            // isFlag 0 leaves the button enabled as "关注"; any other value disables it and shows
            // "已关注".
            if (userBean.isFlag == 0) {
                btn_gz.setEnabled(true);
                btn_gz.setText("关注");
            } else {
                btn_gz.setEnabled(false);
                btn_gz.setText("已关注");
            }
        }
    }

    /**
     * Called from findData and again after a successful follow, so the header counts are refreshed
     * from the server.
     */
    private void initGetHttp() {
        if ("1".equals(userType)) {
            Log.d("usertype", "导演: " + userType);
            getDyData();
        } else {
            Log.d("usertype", "演员 粉丝： " + userType);
            getActorData();
        }
    }

    private void getDyData() {
        RequestClient.selectDirector(mContext, userId,currentUserId, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The bean is built and the header filled only when isSuccessJSONResult returns
                // true. Otherwise the response is dropped and the header keeps its layout
                // defaults.
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    userBean = JsonParseUtils.json2bean(JsonParseUtils.getString(response.toString(), "data"), UserBean.class);
                    initUI();
                }
            }
        });
    }

    private void getActorData() {
        // Parsed the same way as getDyData; only the endpoint differs, and the "data" object maps
        // to the same UserBean.
        RequestClient.selectData(mContext, userId,currentUserId, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    userBean = JsonParseUtils.json2bean(JsonParseUtils.getString(response.toString(), "data"), UserBean.class);
                    initUI();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tab case underlines and colours its own counter and resets the other three, so
        // exactly one tab looks selected.
        switch (view.getId()) {
            case R.id.imageView_jb :
                Bundle b=new Bundle();
                b.putString("userId",userId);
                // The report screen gets the viewed user's id, not the logged-in user's.
                IntentUtil.openActivity(mContext,JuBaoActivity.class,b);
                break;
            case R.id.zp_number:
                zp_line.setVisibility(View.VISIBLE);
                zp_number.setTextColor(getResources().getColor(R.color.button_menu_select));
                gz_line.setVisibility(View.INVISIBLE);
                gz_number.setTextColor(getResources().getColor(R.color.black_text_color));
                fs_line.setVisibility(View.INVISIBLE);
                fs_number.setTextColor(getResources().getColor(R.color.black_text_color));
                zl_line.setVisibility(View.INVISIBLE);
                zl_number.setTextColor(getResources().getColor(R.color.black_text_color));
                // The works tab picks its fragment by userType, the same rule as initFragment.
                if ("1".equals(userType)) {
                    showFragment(R.id.content, zpFragment);
                } else {
                    showFragment(R.id.content, actorZpFragment);
                }
                break;
            case R.id.gz_number:
                gz_line.setVisibility(View.VISIBLE);
                gz_number.setTextColor(getResources().getColor(R.color.button_menu_select));
                zp_line.setVisibility(View.INVISIBLE);
                zp_number.setTextColor(getResources().getColor(R.color.black_text_color));
                fs_line.setVisibility(View.INVISIBLE);
                fs_number.setTextColor(getResources().getColor(R.color.black_text_color));
                zl_line.setVisibility(View.INVISIBLE);
                zl_number.setTextColor(getResources().getColor(R.color.black_text_color));
                showFragment(R.id.content, gzFragment);
                break;
            case R.id.fs_number:
                fs_line.setVisibility(View.VISIBLE);
                fs_number.setTextColor(getResources().getColor(R.color.button_menu_select));
                gz_line.setVisibility(View.INVISIBLE);
                gz_number.setTextColor(getResources().getColor(R.color.black_text_color));
                zp_line.setVisibility(View.INVISIBLE);
                zp_number.setTextColor(getResources().getColor(R.color.black_text_color));
                zl_line.setVisibility(View.INVISIBLE);
                zl_number.setTextColor(getResources().getColor(R.color.black_text_color));
                showFragment(R.id.content, fsFragment);
                break;
            case R.id.wdzl_number:
                fs_line.setVisibility(View.INVISIBLE);
                fs_number.setTextColor(getResources().getColor(R.color.black_text_color));
                gz_line.setVisibility(View.INVISIBLE);
                gz_number.setTextColor(getResources().getColor(R.color.black_text_color));
                zp_line.setVisibility(View.INVISIBLE);
                zp_number.setTextColor(getResources().getColor(R.color.black_text_color));
                zl_line.setVisibility(View.VISIBLE);
                zl_number.setTextColor(getResources().getColor(R.color.button_menu_select));
                // personalDataFragment is whatever initUI last built, and is null before any
                // successful profile response.
                showFragment(R.id.content, personalDataFragment);
                break;
        }
    }
    private void addFans() {
        // The follow request pairs the viewed userId with the logged-in user's id; the click
        // handler checks login before calling this.
        RequestClient.addFans(mContext,userId,ActsData.getInstance().getUser().userId, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {
                if(JsonParseUtils.isSuccessJSONResult(response.toString())){
                    btn_gz.setText("已关注");
                    btn_gz.setEnabled(false);
                    // The event tells subscribers to reload login data, and initGetHttp refetches
                    // this profile so the fan count and isFlag reflect the follow.
                    EventBus.getDefault().post(new MyEvent("refresh_login_data",null));
                    initGetHttp();
                }
            }
        });
    }
}
