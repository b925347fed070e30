/*
 * Lets the user bind a mobile number to the current account using a verification code. The
 * launching intent's "phone" extra, when present, pre-fills the number field. Tapping the code
 * button checks the number, requests a code and starts a 60-second countdown that keeps the button
 * disabled. Tapping submit checks the number and the code, then sends both with the stored user
 * id. On a successful reply it posts one EventBus event asking for login data to be refreshed and
 * another carrying the new number, then closes.
 */
package com.torveto.liyuapp.ui.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.StringUtils;
import com.torveto.liyuapp.utils.Tip;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 绑定手机号界面
 */
public class BindPhoneActivity extends BaseActivityWithEventBus implements View.OnClickListener {
    private ImageView imageViewBack, imageViewColse;
    private Button submit;
    private TextView btn_code;
    /**
     * Used only to pre-fill the number field; it stays null when the intent has no extras, and
     * setText then leaves the field empty.
     */
    private String phone;
    private EditText editText_phone, edit_code;
    /**
     * Built once in findData and restarted on each code request, so findData must run before any
     * click on the code button.
     */
    private TimeCount mTimeCount;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_bind_phone_layout;
    }

    @Override
    public void findView() {
        imageViewBack = (ImageView) findViewById(R.id.imageView_back);
        imageViewColse = (ImageView) findViewById(R.id.imageView_colse);
        editText_phone = (EditText) findViewById(R.id.editText_phone);
        edit_code = (EditText) findViewById(R.id.text_code);
        btn_code = (TextView) findViewById(R.id.btn_code);
        submit = (Button) findViewById(R.id.submit);
    }

    @Override
    public void findData() {
        if (getIntent().getExtras() != null) {
            phone = getIntent().getExtras().getString("phone");
        }
        editText_phone.setText(phone);
        // 60000 ms in total with a tick every 1000 ms gives a countdown that updates about once a
        // second for one minute.
        mTimeCount = new TimeCount(60000, 1000);
    }

    @Override
    public void findListener() {
        imageViewBack.setOnClickListener(this);
        imageViewColse.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
            case R.id.imageView_colse:
                back();
                break;
            case R.id.submit:
                // The checks run in order (number present, number format, code present), and each
                // failure shows a toast and returns before any request is sent.
                if (TextUtils.isEmpty(editText_phone.getText().toString())) {
                    Tip.showToast(mContext, "请输入手机号码");
                    return;
                }
                if (!StringUtils.isMobileNO(editText_phone.getText().toString())) {
                    Tip.showToast(mContext, "请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(edit_code.getText().toString())) {
                    Tip.showToast(mContext, "请输入验证码");
                    return;
                }
                submit();
                break;
            case R.id.btn_code:
                // 获取验证码
                if (TextUtils.isEmpty(editText_phone.getText().toString())) {
                    Tip.showToast(mContext, "请输入手机号码");
                    return;
                }
                if (!StringUtils.isMobileNO(editText_phone.getText().toString())) {
                    Tip.showToast(mContext, "请输入正确的手机号码");
                    return;
                }
                // The code is requested, and the button disabled, without waiting for the reply,
                // so the countdown runs whether or not the request succeeds; only onFinish enables
                // the button again.
                getCode(editText_phone.getText().toString());
                btn_code.setEnabled(false);
                mTimeCount.start();
                break;
        }
    }


    /**
     * Sends the code request; the reply is not read, so this screen gives no feedback on it.
     */
    private void getCode(String phone) {
        RequestClient.getCode(mContext, phone, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        });
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the original label once the minute is over so a new code can be requested.
            btn_code.setText("获取验证码");
            btn_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button is disabled again on every tick, so it stays locked for the whole
            // countdown.
            btn_code.setEnabled(false);
            // Integer division truncates, e.g. 59400 ms remaining shows "59秒后可重新获取".
            btn_code.setText((millisUntilFinished / 1000) + "秒后可重新获取");
        }
    }

    /**
     * 绑定账号
     */
    private void submit() {
        // Sends the stored user id together with the text the two inputs hold at the moment of the
        // tap.
        RequestClient.bindPhone(mContext, ActsData.getInstance().getUser().userId,
                editText_phone.getText().toString(), edit_code.getText().toString(), new RequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                            // The server's "outMsg" text is shown as the toast in both the success
                            // and the failure branch.
                            Tip.showToast(mContext, JsonParseUtils.getString(response.toString(), "outMsg"));
                            EventBus.getDefault().post(new MyEvent("refresh_login_data", null));
                            // The number is read from the field again when the reply arrives, so
                            // this event carries whatever the field holds at that time.
                            EventBus.getDefault().post(new MyEvent("phone", new Object[]{editText_phone.getText().toString()}));
                            // The screen closes only on success; on failure it stays open so the
                            // user can retry.
                            finish();
                        } else {
                            Tip.showToast(mContext, JsonParseUtils.getString(response.toString(), "outMsg"));
                        }

                    }
                });
    }
}
