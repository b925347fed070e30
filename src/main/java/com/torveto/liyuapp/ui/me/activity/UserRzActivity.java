/*
 * Collects real-name verification data: name, ID card number, phone and photos of the front and
 * back of the card. Tapping a photo area records which side is being picked in currentSide. Once
 * storage and camera permissions are granted, the tap opens the photo picker, and onPhotoSelected
 * shows the image and stores its path for that side. Submit runs a strict chain: upload the front
 * image, then in its callback upload the back image, then in that callback call submitAuth with
 * both returned URLs. The submitting flag stops a second chain from starting while one is running.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BasePhotoPickerActivity;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.common.otherlogin.BitmapLoader;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.ToastUtils;
import com.torveto.liyuapp.utils.UploadManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class UserRzActivity extends BasePhotoPickerActivity
        implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView rightView;
    private EditText nameEdit, cardEdit, phoneEdit;
    private ImageView zmView, fmView;
    private LinearLayout zmLayout, fmLayout;
    /**
     * 1 means the front photo and 2 the back; onPhotoSelected uses it to decide which view and
     * path receive the picked image.
     */
    private int currentSide = 1;
    /**
     * The paths are local files from the picker; the URLs are set by the upload callbacks and sent
     * by submitAuth.
     */
    private String zmPath, fmPath, zmUrl, fmUrl;
    private UserBean user;
    private final int PERMISSION_REQUEST_CODE = 11;
    /**
     * True while an upload-and-submit chain is running, so a second tap does not start another.
     */
    private boolean submitting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smrz_layout;
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.imageView_back);
        titleView = (TextView) findViewById(R.id.textView_center);
        rightView = (TextView) findViewById(R.id.textView_right);
        nameEdit = (EditText) findViewById(R.id.name);
        cardEdit = (EditText) findViewById(R.id.card);
        phoneEdit = (EditText) findViewById(R.id.phone);
        zmView = (ImageView) findViewById(R.id.zhengmian);
        fmView = (ImageView) findViewById(R.id.fanmian);
        zmLayout = (LinearLayout) findViewById(R.id.ll_addzm);
        fmLayout = (LinearLayout) findViewById(R.id.ll_addfm);
    }

    @Override
    public String getTitleText() {
        return "实名认证";
    }

    @Override
    public void initData() {
        // The cached user fills the phone field in advance, and submitAuth later uses its id.
        user = (UserBean) PrefsHelper.getInstance(this).getObject("userBean");
        if (user != null && !TextUtils.isEmpty(user.userPhone)) {
            phoneEdit.setText(user.userPhone);
        }
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        zmLayout.setOnClickListener(this);
        fmLayout.setOnClickListener(this);
        zmView.setOnClickListener(this);
        fmView.setOnClickListener(this);
        setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!submitting) {
                    submitting = true;
                    // With an empty front path nothing is uploaded and no callback fires. The flag
                    // is then cleared only by a new photo in onPhotoSelected or by the submit
                    // call's onFinish.
                    uploadFrontImage(zmPath);
                }
            }
        }, "提交");
    }

    // 提交认证信息
    private void submitAuth() {
        String uId = user.id + "";
        // Runs only after both uploads have reported back, so zmUrl and fmUrl hold the URLs from
        // this chain. onFinish clears submitting, so a retry is possible whether the call succeeds
        // or fails.
        ApiClient.submitCertification(context, zmUrl, fmUrl, uId,
                nameEdit.getText().toString(), cardEdit.getText()
                        .toString(), phoneEdit.getText().toString(),
                new ApiCallback<JSONObject>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        submitting = false;
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (JsonUtils.isSuccess(response
                                .toString())) {
                            ToastUtils
                                    .showToast(context,
                                            "您已成功提交认证,请耐心等待审核");
                            // After a successful submit, a "refresh_state" event with no extra is
                            // posted and the screen closes.
                            EventBus.getDefault().post(new MyEvent("refresh_state", null));
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                goBack();
                break;
            case R.id.zhengmian:
            case R.id.ll_addzm:
                currentSide = 1;
                checkPermissionAndPick(v);
                break;
            case R.id.fanmian:
            case R.id.ll_addfm:
                currentSide = 2;
                checkPermissionAndPick(v);
                break;
        }
    }

    private void checkPermissionAndPick(View view) {
        // The picker opens only when both permissions are already granted; otherwise only the
        // request is made, and the picker is not opened on this tap.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showPhotoPicker(view, false);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onPhotoSelected(String bitmapPath) {
        super.onPhotoSelected(bitmapPath);
        // Picking a new photo clears the flag, so a new submission can start even if an earlier
        // chain never finished.
        submitting = false;
        if (currentSide == 1) {
            zmLayout.setVisibility(View.GONE);
            zmView.setImageBitmap(BitmapLoader
                    .loadBitmap(bitmapPath));
            zmPath = bitmapPath;
        } else if (currentSide == 2) {
            fmLayout.setVisibility(View.GONE);
            fmView.setImageBitmap(BitmapLoader
                    .loadBitmap(bitmapPath));
            fmPath = bitmapPath;
        }
    }

    /**
     * The listener handles completion of the front upload: it stores the URL and starts the back
     * upload. uploadBackImage then sets its own listener on the same UploadManager.
     */
    public void uploadFrontImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            UploadManager.getInstance().prepare(context, true);
            UploadManager.getInstance().upload(context, path, true);
            UploadManager.getInstance()
                    .setListener(new UploadManager.UploadListener2() {
                        @Override
                        public void onUploaded(String filePath, int index) {
                            zmUrl = filePath;
                            uploadBackImage(fmPath);
                        }
                    });
        }
    }

    public void uploadBackImage(String path) {
        // An empty back path stops the chain here, so submitAuth is never called.
        if (!TextUtils.isEmpty(path)) {
            UploadManager.getInstance().prepare(context, true);
            UploadManager.getInstance().upload(context, path, true);
            UploadManager.getInstance()
                    .setListener(new UploadManager.UploadListener2() {
                        @Override
                        public void onUploaded(String filePath, int index) {
                            fmUrl = filePath;
                            // 提交认证信息
                            submitAuth();
                        }
                    });
        }
    }
}
