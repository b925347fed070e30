/*
 * Shows a recorded audition's cover, play name and role name, takes a description of at most 50
 * characters, and offers share platforms with at most one checked. initData reads videoPath,
 * photoPath, playname, roseId and roseName from the intent extras. The send button ignores fast
 * repeat clicks, disables itself and calls uploadVideo. When UploadManager reports completion, an
 * "upload_video" MyEvent carrying the video path, role id, description and uploaded URL is posted
 * on the default EventBus, and the screen closes. The share checkboxes are not read when sending.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.common.otherlogin.BitmapLoader;
import com.torveto.liyuapp.utils.ClickUtil;
import com.torveto.liyuapp.utils.UploadManager;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 发布试镜视频界面
 */
public class SendAuditionActivity extends BaseActivityWithEventBus implements View.OnClickListener {

    private ImageView coverImage;
    private Button sendButton;
    private ImageView backButton;
    private EditText descInput;
    private TextView playNameText;
    private CheckBox wxCheckBox;
    private CheckBox qqCheckBox;
    private CheckBox weiboCheckBox;
    private String videoPath;
    private String photoPath;
    private TextView textNumber;

    private String playName;
    private String roseId;
    private String roseName;
    /**
     * Set only in the upload callback, just before it is put into the event.
     */
    private String uploadedUrl;
    private RadioGroup roseRadioGroup;
    private TextView roseDescText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_send_layout;
    }

    @Override
    public void initView() {
        coverImage = (ImageView) findViewById(R.id.fm_image);
        sendButton = (Button) findViewById(R.id.btn_send);
        descInput = (EditText) findViewById(R.id.edit_desc);
        wxCheckBox = (CheckBox) findViewById(R.id.wx);
        qqCheckBox = (CheckBox) findViewById(R.id.qq);
        weiboCheckBox = (CheckBox) findViewById(R.id.weibo);
        backButton = (ImageView) findViewById(R.id.imageView_back);
        playNameText = (TextView) findViewById(R.id.desc);
        roseRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        textNumber = (TextView) findViewById(R.id.text_num);
        roseDescText = (TextView) findViewById(R.id.rose_des);
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    public void initData() {
        Bundle args = getIntent().getExtras();
        // Extras must be present and photoPath must be non-null, since new File(null) throws a
        // NullPointerException.
        videoPath = args.getString("videoPath");
        photoPath = args.getString("photoPath");
        playName = args.getString("playname");
        roseId = args.getString("roseId");
        roseName = args.getString("roseName");
        playNameText.setText(playName);
        roseDescText.setText(roseName);
        File photo = new File(photoPath);
        // The cover is decoded only if the file exists; otherwise the layout's own image stays.
        if (photo.exists()) {
            coverImage.setImageBitmap(BitmapLoader.decodeFile(photoPath));
        }
        // The UploadManager progress setting is applied on entry, before the send button can start
        // any upload.
        UploadManager.getInstance().showProgress(context, true);
    }

    @Override
    public void initListener() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastClick()) {
                    // The button is never enabled again in this class, so one send is possible per
                    // visit.
                    sendButton.setEnabled(false);
                    uploadVideo(photoPath);
                }
            }
        });

        backButton.setOnClickListener(this);

        // 分享平台只能单选
        wxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Each box clears the other two only when it becomes checked. Those unchecks
                    // reach the other listeners with isChecked false, which do nothing, so the
                    // boxes don't loop.
                    qqCheckBox.setChecked(false);
                    weiboCheckBox.setChecked(false);
                }
            }
        });

        qqCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wxCheckBox.setChecked(false);
                    weiboCheckBox.setChecked(false);
                }
            }
        });

        weiboCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    qqCheckBox.setChecked(false);
                    wxCheckBox.setChecked(false);
                }
            }
        });

        descInput.addTextChangedListener(new TextWatcher() {
            // Holds the same text that afterTextChanged receives, which is used for the over-limit
            // check.
            private CharSequence wordNum;//记录输入的内容
            private int selectionStart;
            private int selectionEnd;
            int maxLength = 50;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 剩余可输入的字数 */
                int number = maxLength - s.length();

                // The counter shows current length against the limit, e.g. 12 characters gives
                // "12/50".
                textNumber.setText(s.length() + "/" + maxLength);
                selectionStart = descInput.getSelectionStart();
                selectionEnd = descInput.getSelectionEnd();

                // 超出字数上限时删掉多输入的字符
                if (wordNum.length() > maxLength) {
                    // Removes the text from one character before the selection start up to the
                    // selection end, then writes the text back and restores the cursor. Example:
                    // with 51 characters and the cursor after the last one, delete(50, 51) drops
                    // the character just typed.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    descInput.setText(s);
                    descInput.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * UploadManager is used as a single shared instance, and each call replaces its listener with
     * this one. The upload reports back only through that listener.
     */
    private void uploadVideo(String photoPath) {
        UploadManager.getInstance().uploadFile(context, photoPath, false);
        UploadManager.getInstance().setUploadListener(new UploadManager.UploadListener2() {
            @Override
            public void onUploaded(String videoUrl, int duration) {
                uploadedUrl = videoUrl;

                // Payload order is fixed: index 0 is the video path, 1 the role id, 2 the
                // description, 3 the uploaded URL. Subscribers read by position. The reported
                // duration is not included.
                MyEvent event = new MyEvent("upload_video", new Object[]{
                        videoPath,
                        roseId,
                        descInput.getText().toString(),
                        uploadedUrl
                });
                EventBus.getDefault().post(event);
                // Closes right after posting, so the event carries the description typed at the
                // moment the upload finished.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image uses this listener; it leaves through exitPage.
        switch (v.getId()) {
            case R.id.imageView_back:
                exitPage();
                break;
        }
    }
}
