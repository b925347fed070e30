/*
 * Final step of sending an audition. It shows the photo, the play name and the roseName passed in
 * the launching intent, lets the user write a description and tick one share target, and then
 * uploads the photo. When the upload reports its remote path, an "upload_video" MyEvent is posted
 * on the default EventBus and the screen closes half a second later. The event carries the local
 * video path, roseId, the description and the photo URL. findView must run first, since findData
 * and findListener use the views it binds.
 */
package com.torveto.liyuapp.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.utils.AlibcUploadUtils;
import com.torveto.liyuapp.utils.LogUtil;
import com.torveto.liyuapp.utils.ViewUtils;
import com.common.otherlogin.Tool;

import de.greenrobot.event.EventBus;

import java.io.File;

public class SendAuditionActivity extends BaseActivityWithEventBus implements View.OnClickListener {


    /**
     * Local file paths from the intent extras. Only photoPath is uploaded here; videoPath travels
     * onward in the posted event.
     */
    private String videoPath;
    private String photoPath;


    private CheckBox imageView_wx;

    private CheckBox imageView_qq;

    private CheckBox imageView_weibo;

    private ImageView back;

    private TextView text_desc;

    private String playname;

    private Button btn_send;

    private EditText edit_desc;

    /**
     * Remote path of the uploaded photo. It is set only inside the upload callback, just before
     * the event is built.
     */
    private String imageUrl;

    private String roseId;
    private String roseName;

    private TextView text_rose;


    private TextView text_num;

    private ImageView fmImage;


    private RadioGroup radioGroup;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_video_send_layout;
    }

    @Override
    public void findView() {
        fmImage = (ImageView) findViewById(R.id.fm_image);
        btn_send = (Button) findViewById(R.id.btn_send);
        edit_desc = (EditText) findViewById(R.id.edit_desc);
        imageView_wx = (CheckBox) findViewById(R.id.wx);
        imageView_qq = (CheckBox) findViewById(R.id.qq);
        imageView_weibo = (CheckBox) findViewById(R.id.weibo);
        back = (ImageView) findViewById(R.id.imageView_back);
        text_desc = (TextView) findViewById(R.id.desc);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        text_num = (TextView) findViewById(R.id.text_num);

        text_rose = (TextView) findViewById(R.id.rose_des);


    }

    @Override
    public void findData() {
        // The activity expects extras on its intent. photoPath in particular must be present,
        // because it is wrapped in a File below.
        Bundle bundle = getIntent().getExtras();
        videoPath = bundle.getString("videoPath");
        photoPath = bundle.getString("photoPath");

        playname = bundle.getString("playname");
        roseId = bundle.getString("roseId");
        roseName = bundle.getString("roseName");

        LogUtil.d("zd", "videoPath:" + videoPath);
        LogUtil.d("zd", "photoPath:" + photoPath);

        text_desc.setText(playname);
        text_rose.setText(roseName);


        // The preview is set only when the photo file exists; otherwise the image view keeps
        // whatever the layout gives it.
        if (new File(photoPath).exists()) {
            fmImage.setImageBitmap(Tool.compressImageFromFile(photoPath));
        }
        ActsData.getInstance().getUser();

    }

    @Override
    public void findListener() {

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload starts only when ViewUtils.isFastClick() returns false, so taps it
                // flags do not start a second upload.
                if (!ViewUtils.isFastClick()) {
                    uploadImage(photoPath);
                }
            }
        });


        back.setOnClickListener(this);

        // The three checkboxes act as a single choice: checking one unchecks the other two.
        // Unchecking fires their listeners with isChecked false, which do nothing, so the calls
        // never bounce back and forth.
        imageView_wx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    imageView_qq.setChecked(false);
                    imageView_weibo.setChecked(false);
                }
            }
        });
        imageView_qq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    imageView_wx.setChecked(false);
                    imageView_weibo.setChecked(false);
                }
            }
        });
        imageView_weibo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    imageView_qq.setChecked(false);
                    imageView_wx.setChecked(false);
                }
            }
        });


        edit_desc.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            // Length limit for the description. The counter shows the current length against it,
            // for example 12/50 after twelve characters.
            int num = 50;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = num - s.length();
                text_num.setText(s.length() + "/" + num);
                selectionStart = edit_desc.getSelectionStart();
                selectionEnd = edit_desc.getSelectionEnd();
                //超出字数限制时删除光标前的字符
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    // The cursor position is saved before setText replaces the field's content,
                    // then applied again so the cursor does not jump after trimming.
                    int tempSelection = selectionStart;
                    edit_desc.setText(s);
                    edit_desc.setSelection(tempSelection);
                }
            }
        });

    }


    /**
     * Closes the screen 500 ms after the event is posted, using a Handler bound to the looper of
     * the thread that calls it.
     */
    private void run() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    private void uploadImage(String photoPath) {
        // The uploader is initialised and the photo upload is started before the callback is
        // registered. backPathCallBack receives the remote path and a total size, and only the
        // path is used.
        AlibcUploadUtils.getInstance().initUpload(mContext, true);
        AlibcUploadUtils.getInstance().uploadPhotoFile(mContext, photoPath, true);
        AlibcUploadUtils.getInstance().setCallBack(new AlibcUploadUtils.AlibCallBack() {
            @Override
            public void backPathCallBack(String path, int totalsize) {
                Log.d("zd", "path:" + path);
                imageUrl = path;
                // The description is read when the callback fires, so text edited while the upload
                // runs is what gets sent.
                MyEvent event = new MyEvent("upload_video", videoPath, roseId, edit_desc.getText().toString(), imageUrl);
                EventBus.getDefault().post(event);
                run();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back image is routed here; the send button, checkboxes and text field have
        // their own listeners.
        switch (v.getId()) {
            case R.id.imageView_back:
                back();
                break;
        }
    }


}
