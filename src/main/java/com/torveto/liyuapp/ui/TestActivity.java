/*
 * Test screen that wires four buttons to separate actions. The first sends a fixed HTTP request
 * and shows the JSON reply as a toast. The second launches the Qupai recorder through QupaiUtils.
 * The other two start third-party login through LoginApi with the QQ and Wechat platform name
 * constants. When the recorder returns RESULT_OK, onActivityResult reads the video path and
 * thumbnails from a RecordResult, shows them and passes the path to uploadVideo. Any other result
 * code shows a cancellation toast.
 */
package com.torveto.liyuapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseMainActivity;
import com.torveto.liyuapp.bean.RecordResult;
import com.torveto.liyuapp.utils.AlibcUploadUtils;
import com.torveto.liyuapp.utils.MediaUtils;
import com.torveto.liyuapp.utils.QupaiUtils;
import com.common.net.RequestParams;
import com.common.otherlogin.LoginApi;
import com.common.otherlogin.OnLoginListener;
import com.common.otherlogin.UserInfo;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class TestActivity extends BaseMainActivity {
    private Button btn;
    private Button btn_qp;
    private Button btn_qq;
    private Button btn_wx;
    private String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);
        btn = (Button) findViewById(R.id.btn);
        btn_qp = (Button) findViewById(R.id.btn_qp);
        btn_qq = (Button) findViewById(R.id.btn_qq);
        btn_wx = (Button) findViewById(R.id.btn_wx);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestHttp();
            }
        });
        btn_qp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StartQupai receives this activity, so the recorder's result comes back through
                // onActivityResult below.
                QupaiUtils.getInstance().StartQupai(TestActivity.this);
            }
        });
        btn_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(QQ.NAME);
            }
        });
        btn_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(Wechat.NAME);
            }
        });
        btn.setText("1111");
    }

    /**
     * A new LoginApi is built on each click, set to the given platform name and started with this
     * activity. Both listener callbacks return true and ignore the platform map and UserInfo they
     * receive.
     */
    private void login(String platformName) {
        LoginApi api = new LoginApi();
        api.setPlatform(platformName);
        api.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                return true;
            }

            @Override
            public boolean onRegister(UserInfo info) {
                return true;
            }
        });
        api.login(this);
    }


    /**
     * Builds a form of fixed parameters and sends it through RequestClient.test. The method value
     * 0 is passed as it stands.
     */
    private void TestHttp() {
        RequestParams params = new RequestParams();
        params.addParam("czy01", "test_user");
        params.addParam("czy02", "PASSWORD_PLACEHOLDER");
        params.addParam("imei", "IMEI_PLACEHOLDER");
        params.addParam("type", "1");
        params.addParam("version", "31");
        params.url = "http://www.app-server.example//acts/api//Fans/showFans";
        params.method = 0;


        RequestClient.test(this, params, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // mContext comes from the base class; the whole JSON object is turned into text
                // for a long toast.
                Toast.makeText(mContext, response.toString(), Toast.LENGTH_LONG).show();
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK lands here whatever the requestCode, and the returned intent is read as a
        // recording result.
        if (resultCode == RESULT_OK) {
            //处理录制结果
            RecordResult result = new RecordResult(data);
            String videoPath = result.getPath();
            // The toast reads thum[0], so the result must carry at least one thumbnail path.
            String[] thum = result.getThumbnail();
            Toast.makeText(this, "视频路径:" + videoPath + "\n 图片路径：" + thum[0], Toast.LENGTH_LONG).show();
            uploadVideo(videoPath);
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            mFilePath = MediaUtils.getFilePath(data, this);
            if (null != mFilePath && !mFilePath.isEmpty()) {
                File mFile = new File(mFilePath);
                if (mFile.exists() && mFile.isFile()) {
                    Log.d("zd", "videoPath :" + mFilePath);
                }
            }
        } else {
            // Every result code other than RESULT_OK, including a cancel, ends here.
            Toast.makeText(this, "您已取消拍摄", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * initUpload is called on the shared AlibcUploadUtils instance before uploadFile, so the
     * uploader is set up with this context before the file is handed over; false is passed to both
     * as it stands.
     */
    private void uploadVideo(String videoPath) {
        Toast.makeText(this, "上传视频:" + videoPath, Toast.LENGTH_LONG).show();
        AlibcUploadUtils.getInstance().initUpload(mContext, false);
        AlibcUploadUtils.getInstance().uploadFile(videoPath, false);
    }

}
