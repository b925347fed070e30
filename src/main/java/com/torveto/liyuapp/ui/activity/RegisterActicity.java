/*
 * Registers a new account for a phone number passed in the intent extras. The profession list is
 * fetched at start and wrapped in a RegisterDialog. The user picks an avatar, name, sex and
 * profession. On register, checkInfo validates the form, the avatar is uploaded through
 * AlibcUploadUtils, and the returned path is sent with the other fields to AddUserInfo. On success
 * the returned user is stored in Preferences and ActsData, AppContext.isLogin is set, a refresh
 * event is posted, the JPush alias is set to the user id, and the screen finishes.
 */
package com.torveto.liyuapp.ui.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BasePhotoPickerActivity;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.bean.WorkBean;
import com.torveto.liyuapp.utils.AlibcUploadUtils;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Preferences;
import com.torveto.liyuapp.utils.Tip;
import com.torveto.liyuapp.weight.CircularImage;
import com.torveto.liyuapp.weight.RegisterDialog;
import com.torveto.liyuapp.weight.SelectSexDialog;
import com.common.otherlogin.Tool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActicity extends BasePhotoPickerActivity implements View.OnClickListener {


    private EditText editName;
    private TextView textSex, textWork;
    private ImageView imageback, imageView_colse;
    private Button btn_register;
    private CircularImage ivUserIcon;// 用户头像
    private SelectSexDialog selectSexDialog;
    private RegisterDialog registerDialog;
    /**
     * Options for the sex dialog, cleared and refilled by addSex on every open.
     */
    private List<String> datas = new ArrayList<>();
    /**
     * localPath is set by the photo picker; picturePath is set by the upload callback and sent to
     * the server.
     */
    private String userSex, userName, userWork, localPath, picturePath;
    private String phone;//手机号
    /**
     * Set only by the profession dialog callback; the server receives this id, not the label text.
     */
    private String workId;
    private int selectType = 0;//1是性别


    private static final int INTENT_ACTION_PICTURE = 0;
    private static final int INTENT_ACTION_CAREMA = 1;
    private static final int INTENT_ACTION_CROP = 2;
    private static final int LOAD_USER_ICON = 3;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_register_layout;
    }

    @Override
    public void findView() {
        imageback = (ImageView) findViewById(R.id.imageView_back);
        imageView_colse = (ImageView) findViewById(R.id.imageView_colse);
        ivUserIcon = (CircularImage) findViewById(R.id.cover_user_photo);
        editName = (EditText) findViewById(R.id.edit_name);
        textSex = (TextView) findViewById(R.id.sex);
        textWork = (TextView) findViewById(R.id.work);
        btn_register = (Button) findViewById(R.id.btn_register);
    }

    @Override
    public void findData() {
        // Needs extras containing "phone"; getExtras() is null for an intent without extras.
        phone = getIntent().getExtras().getString("phone");
        // Asynchronous: registerDialog stays null until the profession list loads successfully.
        queryWork();
    }

    @Override
    public void findListener() {
        imageback.setOnClickListener(this);
        imageView_colse.setOnClickListener(this);
        ivUserIcon.setOnClickListener(this);
        textSex.setOnClickListener(this);
        textWork.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back and close both leave the screen the same way.
            case R.id.imageView_back://退出
            case R.id.imageView_colse:
                back();
                break;
            case R.id.cover_user_photo:// 修改头像
                showCameraPopwindow(view, false);
                break;
            case R.id.sex://性别
                // A new dialog is built on each tap over the freshly refilled list.
                addSex();
                selectSexDialog = new SelectSexDialog(mContext, datas);
                if (!selectSexDialog.isShowing()) {
                    selectSexDialog.show();
                }
                selectType = 1;
                selectSexDialog.setCallBackListener(new SelectSexDialog.ClickSexListItemListener() {
                    @Override
                    public void ClickCallBack(String data) {
                        // Only the label changes here; checkInfo reads the choice back from the
                        // label.
                        textSex.setText(data);
                    }
                });
                break;
            case R.id.work://工作
                // the list of professions may not have loaded yet
                if (registerDialog == null) {
                    break;
                }
                if (!registerDialog.isShowing()) {
                    registerDialog.show();
                }
                // The listener is set again on every open; a choice updates both the label and
                // workId.
                registerDialog.setCallBackListener(new RegisterDialog.ClickListItemListener() {
                    @Override
                    public void ClickCallBack(String data, String id) {
                        textWork.setText(data);
                        workId = id;
                    }
                });
                break;
            case R.id.btn_register://注册
                // Registration is sent only from the upload callback, after the avatar has a
                // server path.
                if(checkInfo()) {
                    uploadPhoto();
                }
                break;
        }
    }

    /**
     * Checks avatar, name, sex and profession in that order; the first missing one shows a toast
     * and false is returned. The read values are kept in fields for RegisterAPP. The name is not
     * trimmed, so a name of only spaces passes.
     */
    private boolean checkInfo() {
        boolean flag=false;
        userName = editName.getText().toString();
        userSex = textSex.getText().toString();
        userWork = textWork.getText().toString();
        if(TextUtils.isEmpty(localPath)){
            Tip.showToast(mContext,"请选择头像");
        }else if (TextUtils.isEmpty(userName)){
            Tip.showToast(mContext,"请输入昵称");
        }else if(TextUtils.isEmpty(userSex)){
            Tip.showToast(mContext,"请选择性别");
        }else if(TextUtils.isEmpty(userWork)){
            Tip.showToast(mContext,"请选择您的职业");
        }else{
            flag=true;
        }
        return flag;
    }

    /**
     * On success the user is saved and the screen closes. On failure, code "-3" shows outMsg and
     * any other code shows errorMsg.
     */
    private void RegisterAPP() {
        RequestClient.AddUserInfo(mContext, picturePath, userName, userSex, phone, workId, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    saveInfo(response.toString());
                    finish();
                } else {
                    if ("-3".equals(JsonParseUtils.getString(response.toString(),"code"))){
                        Tip.showToast(mContext, JsonParseUtils.getString(response.toString(),"outMsg"));
                    }else {
                        Tip.showToast(mContext, JsonParseUtils.getString(response.toString(),"errorMsg"));
                    }
                }
            }
        });
    }

    /**
     * Cleared first so that opening the dialog again does not duplicate the two entries.
     */
    private List<String> addSex() {
        datas.clear();
        datas.add("男");
        datas.add("女");
        return datas;
    }

    public void uploadPhoto() {
        // The upload is started and then its callback is set. The callback stores the returned
        // path before calling RegisterAPP, so picturePath is filled when the request reads it.
        AlibcUploadUtils.getInstance().initUpload(mContext, true);
        AlibcUploadUtils.getInstance().uploadPhotoFile(mContext, localPath, true);
        AlibcUploadUtils.getInstance().setCallBack(new AlibcUploadUtils.AlibCallBack() {
            @Override
            public void backPathCallBack(String path, int totalsize) {
                picturePath = path;
                RegisterAPP();
            }
        });
    }

    private void queryWork() {
        RequestClient.QUERY_WORK(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("zd", response.toString());
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    // The data list of the parsed WorkBean supplies the dialog's entries.
                    WorkBean bean = JsonParseUtils.json2bean(response.toString(), WorkBean.class);
                    registerDialog = new RegisterDialog(mContext, bean.data);
                }
            }
        });
    }

    /**
     * The raw "data" JSON is kept under "user" in Preferences, and its parsed bean is kept in
     * ActsData. LoginSuccessCallBack reads the user id from ActsData, so it runs last.
     */
    private void saveInfo(String responses) {
        AppContext.isLogin = true;
        String data = JsonParseUtils.getString(responses, "data");
        UserBean bean = JsonParseUtils.json2bean(data, UserBean.class);
        Preferences.putString("user", data);
        ActsData.getInstance().setUser(bean);
        LoginSuccessCallBack();
    }

    public void LoginSuccessCallBack() {
        // Posts the refresh event with "-1" as its payload, then sets the JPush alias to the new
        // user id; the alias result is ignored.
        EventBus.getDefault().post(new MyEvent("refresh_login_data",new Object[]{"-1"}));
        JPushInterface.setAlias(mContext, ActsData.getInstance().getUser().userId, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
            }
        });
    }

    @Override
    public void onPhotoPickComplete(String imageUri) {
        // Shows a compressed preview, and keeps the picked path for checkInfo and the upload.
        super.onPhotoPickComplete(imageUri);
        ivUserIcon.setImageBitmap(Tool.compressImageFromFile(imageUri));
        localPath = imageUri;

    }
}
