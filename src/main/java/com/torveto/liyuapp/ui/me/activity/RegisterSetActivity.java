/*
 * Collects profile details (avatar, nickname, gender, age, job, invitation code) and submits them
 * either as a new account or as an actor card, chosen by the int extra "registerType" (1 means
 * actor card, anything else means account). initData reads phone, password, uuid, a prefilled name
 * and gender, and userNumber from the extras, hides the job and invitation rows in actor mode, and
 * starts loadWorkOptions, which builds the job dialog when the list arrives. Submitting runs
 * validateInput, then uploadAvatarAndSubmit uploads the photo and, in the upload callback, calls
 * registerAccount or registerActor with the returned URL. A successful account registration stores
 * the user, sets the push alias and opens the main screen; a created actor gets a dialog with two
 * ways out.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BasePhotoPickerActivity;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.bean.WorkBean;
import com.torveto.liyuapp.common.otherlogin.BitmapLoader;
import com.android.volley.VolleyError;
import com.torveto.liyuapp.ui.audition.activity.RoleCardActivity;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.OptionUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ToastUtils;
import com.torveto.liyuapp.utils.UploadManager;
import com.torveto.liyuapp.weight.CircularImage;
import com.torveto.liyuapp.weight.ConfirmDialog2;
import com.torveto.liyuapp.weight.OptionDialog;
import com.torveto.liyuapp.weight.SexPickerDialog;
import com.torveto.liyuapp.weight.WorkPickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class RegisterSetActivity extends BasePhotoPickerActivity implements View.OnClickListener {

    private RelativeLayout jobLayout;
    private TextView titleView;
    private EditText nameInput, invitationInput;
    private ImageView backButton, closeButton;
    private CircularImage avatarView;
    private TextView genderView, workView, ageView;
    private Button submitButton;
    private WorkPickerDialog workDialog;
    private SexPickerDialog genderDialog;
    private OptionDialog ageDialog;
    private List<String> ageOptions;
    private RelativeLayout jobRow;
    private View jobLine, inviteLine;
    /**
     * One list is reused: buildGenderOptions clears and refills it each time the gender picker
     * opens.
     */
    private List<String> genderOptions = new ArrayList<>();

    private String phone, password, uuid;
    private int pickerMode = 0; // 打开性别选择后为 1
    /**
     * nickname, genderText, workText and ageText are filled by validateInput and then read by the
     * register calls; uploadedAvatarUrl is set by the upload callback.
     */
    private String photoPath, gender, nickname, genderText, workText, ageText, uploadedAvatarUrl;
    /**
     * userNameValue starts as "" so the isEmpty check in initData still works when no name extra
     * is passed.
     */
    private String userNumber, userNameValue = "";

    private int registerType = 0; //0 注册， 1 创建演员卡

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_layout;
    }

    @Override
    public void initViews() {
        // jobLayout and jobRow are looked up from the same id, so both point to the same view.
        jobLayout = (RelativeLayout) findViewById(R.id.rl_job);
        jobRow = (RelativeLayout) findViewById(R.id.rl_job);
        jobLine = (View) findViewById(R.id.line_job);
        inviteLine = (View) findViewById(R.id.line_invite);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.imageView_back);
        closeButton = (ImageView) findViewById(R.id.imageView_colse);
        avatarView = (CircularImage) findViewById(R.id.cover_user_photo);
        nameInput = (EditText) findViewById(R.id.edit_name);
        genderView = (TextView) findViewById(R.id.sex);
        ageView = (TextView) findViewById(R.id.age);
        workView = (TextView) findViewById(R.id.work);
        submitButton = (Button) findViewById(R.id.btn_register);
        invitationInput = (EditText) findViewById(R.id.invitationNumber);

        // The age dialog is built once here from OptionUtils.getOptions(2) and shown again on
        // later taps.
        ageOptions = new ArrayList<>();
        ageOptions.addAll(OptionUtils.getOptions(2));
        ageDialog = new OptionDialog(this, R.style.MyDialogStyle, ageOptions);
    }

    @Override
    public void initData() {
        // Each extra is read only when present, so missing ones leave their defaults: null for
        // strings, "" for userNameValue and 0 for registerType.
        if (getIntent().hasExtra("phone")) {
            phone = getIntent().getExtras().getString("phone");
        }
        if (getIntent().hasExtra("password")) {
            password = getIntent().getExtras().getString("password");
        }
        if (getIntent().hasExtra("uuid")) {
            uuid = getIntent().getExtras().getString("uuid");
        }

        if (getIntent().hasExtra("userName")) {
            userNameValue = getIntent().getExtras().getString("userName");
        }
        if (getIntent().hasExtra("gender")) {
            gender = getIntent().getExtras().getString("gender");
        }

        // Read with getIntExtra, so the caller must put "registerType" as an int; a string value
        // would not be picked up here.
        if (getIntent().hasExtra("registerType")) {
            registerType = getIntent().getIntExtra("registerType", 0);
        }

        if (getIntent().hasExtra("userNumber")) {
            userNumber = getIntent().getStringExtra("userNumber");
        }

        if (!TextUtils.isEmpty(userNameValue)) {
            nameInput.setText(userNameValue);
        }
        // A prefilled gender of "m" shows the male label; any other non-empty value shows the
        // female label.
        if (!TextUtils.isEmpty(gender)) {
            if ("m".equals(gender)) {
                genderView.setText("男");
            } else {
                genderView.setText("女");
            }
        }

        // Actor mode hides the job row, its divider, the invitation divider and the invitation
        // field; validateInput also skips the job check in this mode.
        if (registerType == 1) {
            titleView.setText("创建演员卡");
            jobLayout.setVisibility(View.GONE);
            jobRow.setVisibility(View.GONE);
            jobLine.setVisibility(View.GONE);
            inviteLine.setVisibility(View.GONE);
            invitationInput.setVisibility(View.GONE);
        }
        // The request is asynchronous: until it succeeds workDialog stays null, and tapping the
        // job field does nothing.
        loadWorkOptions();
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        genderView.setOnClickListener(this);
        workView.setOnClickListener(this);
        ageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Remembered so onRequestPermissionsResult can open the picker for the same view once the user
     * grants the permissions.
     */
    private View pendingPhotoView;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
            case R.id.imageView_colse:
                exitPage();
                break;
            case R.id.cover_user_photo:
                // 调用相机，或者图片浏览器
                checkPhotoPermissionAndPick(v);
                // When permissions are missing, the grant result arrives later through a callback,
                // so this view is stored by then.
                pendingPhotoView= v;
                break;
            case R.id.sex:
                genderOptions = buildGenderOptions();
                // A new dialog is built on each tap; the chosen value lives only in genderView's
                // text, which validateInput reads.
                genderDialog = new SexPickerDialog(context, genderOptions);
                if (genderDialog.isShowing() == false)
                    genderDialog.show();
                pickerMode = 1;
                genderDialog.setListener(new SexPickerDialog.SexPickListener() {
                    @Override
                    public void onSelected(String option) {
                        genderView.setText(option);
                    }
                });
                break;
            case R.id.age:
                if (ageDialog == null) {
                    ageDialog = new OptionDialog(this, R.style.MyDialogStyle, ageOptions);
                } else {
                    ageDialog.show();
                }

                // The listener is replaced on each tap and writes the chosen option into ageView,
                // which validateInput later reads as ageText.
                ageDialog.setListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(String option) {
                        ageView.setText(option);
                    }
                });

                break;
            case R.id.work:
                // 职业列表尚未加载成功
                if (workDialog == null)
                    break;

                if (workDialog.isShowing() == false)
                    workDialog.show();

                // The picker returns both a title and an id: the title is only displayed, while
                // workId is what registerAccount sends.
                workDialog.setListener(new WorkPickerDialog.WorkPickListener() {
                    @Override
                    public void onSelected(String title, String id) {
                        workView.setText(title);
                        workId = id;
                    }
                });
                break;
            case R.id.btn_register:
                if (validateInput()) {
                    uploadAvatarAndSubmit();
                }
                break;
        }
    }

    private final int permissionRequestCode = 10;
    /**
     * The picker needs both camera and storage; if either permission is missing, both are
     * requested together with permissionRequestCode.
     */
    private void checkPhotoPermissionAndPick(View v) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        } else {
            showPhotoPicker(v, false);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // The grant results follow the requested order [camera, storage], and both must be
            // granted; if either is denied, a toast asks the user to enable the permissions.
            if (grantResults.length > 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
               showPhotoPicker(pendingPhotoView, false);
            } else {
                Toast.makeText(this.context, "请开启相关权限", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * 验证输入框
     *
     * @return
     */
    private boolean validateInput() {
        // The form is read into fields here, so this must run before uploadAvatarAndSubmit. The
        // avatar is checked first, then nickname, gender and age, and the job only when
        // registerType is not 1.
        boolean flag = false;
        nickname = nameInput.getText().toString();
        genderText = genderView.getText().toString();
        workText = workView.getText().toString();
        ageText = ageView.getText().toString();
        if (TextUtils.isEmpty(photoPath)) {
            ToastUtils.show(context, "请选择头像");
        } else if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(context, "请输入昵称");
        } else if (TextUtils.isEmpty(genderText)) {
            ToastUtils.show(context, "请选择性别");
        } else if (TextUtils.isEmpty(ageText)) {
            ToastUtils.show(context, "请选择年龄");
        } else if (registerType != 1) {
            if (TextUtils.isEmpty(workText)) {
                ToastUtils.show(context, "请选择您的职业");
            } else {
                flag = true;
            }
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * 注册账号
     */
    private void registerAccount() {
        // The invitation code is read when the call is made. uuid is null for plain phone
        // registration and carries the third-party id when binding.
        ApiClient.register(context, uploadedAvatarUrl, nickname,
                genderText, ageText, phone,
                workId, invitationInput.getText().toString(), uuid, password,
                new ApiCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (JsonUtils.isSuccess(response.toString())) {
                            Log.d("zd", "phone register ：" + response.toString());
                            saveLoginUser(response.toString());
                            IntentUtils.startMainActivity(0, context);
                            finish();

                        } else {
                            // For code "-3" the message comes from outMsg; for any other failure
                            // it comes from errorMsg.
                            if ("-3".equals(JsonUtils.getValue(response.toString(), "code"))) {
                                ToastUtils.show(context, JsonUtils.getValue(response.toString(), "outMsg"));
                            } else {
                                ToastUtils.show(context, JsonUtils.getValue(response.toString(), "errorMsg"));
                            }

                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }
                });
    }

    /**
     * 注册演员
     */
    private void registerActor() {
        ApiClient.createActor(this, uploadedAvatarUrl, nickname,
                genderText, ageText, userNumber,
                new ApiCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        // Code 0 means the actor was created; its "id" is kept for opening the
                        // role card.
                        int code = response.optInt("code");
                        String errorMsg = response.optString("outMsg");
                        if (code == 0){

                            int userId = response.optInt("id");
                            // Both dialog callbacks dismiss it, set RESULT_OK and finish. onCancel
                            // also opens RoleCardActivity with a DiretorBean carrying the new id.
                            final ConfirmDialog2 dialog = new ConfirmDialog2(context);
                            dialog.setMessage("该演员已经创建成功！");
                            dialog.setFirstButtonText("返回演员库");
                            dialog.setSecondButtonText("完善资料");
                            dialog.show();
                            dialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
                                @Override
                                public void onConfirm() {
                                    dialog.dismiss();
                                    setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                    dialog.dismiss();
                                    DiretorBean diretorBean = new DiretorBean();
                                    diretorBean.id = userId;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("data", diretorBean);
                                    com.torveto.liyuapp.utils.IntentUtils.startActivity(RegisterSetActivity.this, RoleCardActivity.class, bundle);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }else {
                            Toast.makeText(context, ""+errorMsg, Toast.LENGTH_SHORT).show();


                        }
                    }
                });
    }


    /**
     * 性别
     *
     * @return
     */

    private List<String> buildGenderOptions() {
        // The list is cleared first, so repeated taps don't stack duplicate entries; the same list
        // instance is returned.
        genderOptions.clear();
        genderOptions.add("男");
        genderOptions.add("女");
        return genderOptions;
    }

    /**
     * Set by the job picker's listener and sent with account registration; it stays null if no job
     * is picked, as in actor mode.
     */
    private String workId;

    /**
     * 上传图片
     */
    public void uploadAvatarAndSubmit() {
        // The uploaded file's network path becomes uploadedAvatarUrl before either submit call
        // runs, so both request types send the uploaded avatar URL rather than the local path.
        UploadManager.getInstance().init(context, true);
        UploadManager.getInstance().upload(context, photoPath, true);
        UploadManager.getInstance().setListener(new UploadManager.UploadListener2() {
            @Override
            public void onUploaded(String networkPath, int code) {
                uploadedAvatarUrl = networkPath;
                if (registerType == 1) {
                    registerActor();
                } else {
                    registerAccount();
                }
            }
        });
    }

    private void loadWorkOptions() {
        ApiClient.getWorkList(context, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.d("zd", response.toString());
                // The job dialog is built only from a successful response, using the list in
                // WorkBean.data.
                if (JsonUtils.isSuccess(response.toString())) {
                    WorkBean workBean = JsonUtils.fromJson(response.toString(), WorkBean.class);
                    workDialog = new WorkPickerDialog(RegisterSetActivity.this.context, workBean.data);
                }
            }
        });
    }

    /**
     * 保存登录信息
     */
    private void saveLoginUser(String response) {
        // Sets the app-wide login flag, then stores the user and its id as a string. setJPushAlias
        // reads userId back from prefs, so it has to run after putString.
        AppContext.isLogin = true;
        String data = JsonUtils.getValue(response, "data");// user
        UserBean userBean = JsonUtils.fromJson(data, UserBean.class);
        PrefsHelper.get(this).putObject("userBean", userBean);
        PrefsHelper.get(this).putString("userId", userBean.id + "");
        setJPushAlias();
    }

    /**
     * 设置推送别名,用户ID
     */
    public void setJPushAlias() {
        // The alias is the stored user id, so pushes can target this user; the callback ignores
        // the result.
        String userIdStr = PrefsHelper.get(this).getString("userId");
        JPushInterface.setAlias(this.context, userIdStr, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
    }

    @Override
    public void onPhotoSelected(String path) {
        // photoPath is set only after the preview is shown, and validateInput refuses to submit
        // until it is non-empty.
        super.onPhotoSelected(path);
        Bitmap bitmap = BitmapLoader.loadBitmap(path);
        avatarView.setImageBitmap(bitmap);
        photoPath = path;
    }
}
