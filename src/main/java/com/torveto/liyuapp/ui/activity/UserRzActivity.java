/*
 * Collects a user's real name, ID card number and phone, plus photos of the card's front and back,
 * and submits them for identity verification. `onClick` records which side is being picked in
 * `type`, and `onPhotoPickComplete` stores that photo's local path and shows a preview. Tapping
 * submit validates the form, sets `submitting`, and starts a chain of steps: upload the front,
 * upload the back in the front's callback, then call `submit()` with both returned server paths.
 * The request's `onFinish` clears `submitting`, and a successful result posts a refresh event and
 * closes the screen.
 */
package com.torveto.liyuapp.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BasePhotoPickerActivity;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.utils.AlibcUploadUtils;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Tip;
import com.common.otherlogin.Tool;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class UserRzActivity extends BasePhotoPickerActivity implements OnClickListener {

    private ImageView imageBack, image_zm, image_fm;
    private TextView text_center, text_right;
    private LinearLayout ll_zm, ll_fm;
    private EditText edit_name, edit_card, edit_phone;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_smrz_layout;
    }

    @Override
    public void findView() {
        imageBack = (ImageView) this.findViewById(R.id.imageView_back);
        text_center = (TextView) this.findViewById(R.id.textView_center);
        text_right = (TextView) this.findViewById(R.id.textView_right);
        edit_name = (EditText) this.findViewById(R.id.name);
        edit_card = (EditText) this.findViewById(R.id.card);
        edit_phone = (EditText) this.findViewById(R.id.phone);
        image_zm = (ImageView) this.findViewById(R.id.zhengmian);
        image_fm = (ImageView) this.findViewById(R.id.fanmian);
        ll_zm = (LinearLayout) this.findViewById(R.id.ll_addzm);
        ll_fm = (LinearLayout) this.findViewById(R.id.ll_addfm);
    }

    @Override
    public void findData() {
        text_center.setText("实名认证");
        text_right.setText("提交");

        // Fills the phone field from the cached user when a number is known; otherwise it is left
        // for the user to type.
        if (!TextUtils.isEmpty(ActsData.getInstance().getUser().userPhone)) {
            edit_phone.setText(ActsData.getInstance().getUser().userPhone);
        }

        text_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // `submitting` blocks repeat taps while the uploads and request are running.
                if (!submitting && checkInfo()) {
                    submitting = true;
                    // The chain always starts with the front photo; the back upload and `submit()`
                    // only run from the upload callbacks.
                    uploadPhotoZm(localZmPath);
                }
            }
        });

    }

    @Override
    public void findListener() {
        imageBack.setOnClickListener(this);
        ll_zm.setOnClickListener(this);
        ll_fm.setOnClickListener(this);
        image_zm.setOnClickListener(this);
        image_fm.setOnClickListener(this);
    }

    /**
     * Sends the server paths returned by the uploads, not the local file paths that `checkInfo`
     * looked at.
     */
    private void submit() {
        String managerid = ActsData.getInstance().getUser().userId;

        RequestClient.addDirectorAttestation(mContext, picturePath, fmPath,
                managerid, edit_name.getText().toString(),
                edit_card.getText().toString(),
                edit_phone.getText().toString(),
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Cleared in `onFinish`, so a failed request also lets the user submit
                        // again.
                        submitting = false;
                    }

                    @Override
                    public void onResponse(JSONObject result) {
                        // On failure the screen stays open with its inputs, so the user can retry.
                        if (JsonParseUtils.isSuccessJSONResult(result.toString())) {
                            Tip.showToast(mContext, "您已成功提交认证,请耐心等待审核");
                            EventBus.getDefault().post(new MyEvent("refresh_user_data", "from_user_update_dy"));
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                back();
                break;
            case R.id.zhengmian:
            case R.id.ll_addzm:
                // `type` 1 is the front and 2 is the back; the picture view and the add-photo
                // layout for a side share the same case.
                type = 1;
                showCameraPopwindow(v, false);
                break;
            case R.id.fanmian:
            case R.id.ll_addfm:
                type = 2;
                showCameraPopwindow(v, false);
                break;
            default:
                break;
        }
    }

    /**
     * 验证信息输入
     */
    private boolean checkInfo() {
        // The checks run in order and only the first missing item is reported, ending with the two
        // local photo paths.
        if (TextUtils.isEmpty(edit_name.getText().toString())) {
            Tip.showToast(mContext, "请输入您的真实姓名");
            return false;
        } else if (TextUtils.isEmpty(edit_card.getText().toString())) {
            Tip.showToast(mContext, "请输入您的身份证号");
            return false;
        } else if (TextUtils.isEmpty(edit_phone.getText().toString())) {
            Tip.showToast(mContext, "请输入您的手机号");
            return false;
        } else if (TextUtils.isEmpty(localZmPath)) {
            Tip.showToast(mContext, "请上传身份证正面");
            return false;
        } else if (TextUtils.isEmpty(localFmPath)) {
            Tip.showToast(mContext, "请上传身份证反面");
            return false;
        }
        return true;
    }


    /**
     * Tells `onPhotoPickComplete` which side the next picked photo fills.
     */
    private int type = 1;

    /**
     * True while an upload-and-submit chain is running, so a second tap does not start another.
     */
    private boolean submitting = false;


    @Override
    public void onPhotoPickComplete(String photoPath) {
        super.onPhotoPickComplete(photoPath);
        // A newly picked photo clears `submitting`, so the next tap on submit starts a fresh
        // chain.
        submitting = false;
        if (type == 1) {
            // Hides the add-photo layout for that side and shows a compressed preview in its
            // place.
            ll_zm.setVisibility(View.GONE);
            image_zm.setImageBitmap(Tool.compressImageFromFile(photoPath));
            localZmPath = photoPath;
        } else if (type == 2) {
            ll_fm.setVisibility(View.GONE);
            image_fm.setImageBitmap(Tool.compressImageFromFile(photoPath));
            localFmPath = photoPath;
        }
    }

    /**
     * Filled by photo picking and checked before submitting.
     */
    private String localZmPath, localFmPath;// 本地路径
    /**
     * Filled only by the upload callbacks, in chain order: `picturePath` first, then `fmPath`.
     */
    private String picturePath, fmPath;// 上传到服务器返回的路径

    public void uploadPhotoZm(String headPath) {
        // An empty path starts no upload, so the chain goes no further.
        if (!TextUtils.isEmpty(headPath)) {
            AlibcUploadUtils.getInstance().initUpload(mContext, true);
            AlibcUploadUtils.getInstance().uploadPhotoFile(mContext, headPath, true);

            AlibcUploadUtils.getInstance().setCallBack(new AlibcUploadUtils.AlibCallBack() {

                @Override
                public void backPathCallBack(String path, int totalSize) {
                    // Keeps the front's returned path, then moves on to the back photo.
                    picturePath = path;
                    uploadPhotoFm(localFmPath);
                }
            });

        }
    }

    public void uploadPhotoFm(String Path) {
        if (!TextUtils.isEmpty(Path)) {
            AlibcUploadUtils.getInstance().initUpload(mContext, true);
            AlibcUploadUtils.getInstance().uploadPhotoFile(mContext, Path, true);

            AlibcUploadUtils.getInstance().setCallBack(new AlibcUploadUtils.AlibCallBack() {

                @Override
                public void backPathCallBack(String path, int totalSize) {
                    // With both server paths stored, the verification request can be sent.
                    fmPath = path;
                    submit();
                }
            });

        }
    }

}
