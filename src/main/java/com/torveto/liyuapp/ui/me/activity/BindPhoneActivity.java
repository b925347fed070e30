/*
 * Lets the user bind a phone number using a verification code. initData fills the field from the
 * "phone" extra and builds a 60-second timer. The code button checks the number, then requests a
 * code; a successful request disables the button and starts the countdown, and the countdown
 * re-enables the button when it ends. Submit checks the number and the code and calls the bind
 * API. On success it posts two EventBus events, one asking listeners to refresh login data and one
 * carrying the bound number, and then finishes.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.utils.DateUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivityWithEventBus implements View.OnClickListener {

    private ImageView backButton;
    private ImageView closeButton;

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private Button submitButton;

    /**
     * Created once in initData and reused for every request; each successful request calls start
     * on the same instance.
     */
    private SendCodeTimer countDownTimer;

    /**
     * Stays null when the intent has no extras, and setText with null leaves the field empty.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone_layout;
    }

    @Override
    public void initView() {

        backButton = (ImageView) findViewById(R.id.imageView_back);
        closeButton = (ImageView) findViewById(R.id.imageView_colse);
        phoneEdit = (EditText) findViewById(R.id.editText_phone);
        codeEdit = (EditText) findViewById(R.id.text_code);
        sendCodeView = (TextView) findViewById(R.id.btn_code);
        submitButton = (Button) findViewById(R.id.submit);
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    public void initData() {

        if (getIntent().getExtras() != null) {
            phone = getIntent().getExtras().getString("phone");
        }

        phoneEdit.setText(phone);

        // 1000 * 60 gives 60000 ms in total with a 1000 ms tick, so the label counts down about
        // once a second.
        countDownTimer = new SendCodeTimer(1000 * 60, 1000);
    }

    @Override
    public void initListener() {

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Back and close both just call closePage. The code and submit branches run the same two
        // phone checks in the same order: empty first, then format. An empty field therefore gets
        // the "enter a number" toast, not the "invalid number" one.
        switch (v.getId()) {
            case R.id.imageView_back:
                closePage();
                break;
            case R.id.imageView_colse:
                closePage();
                break;
            case R.id.btn_code:
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {

                    ToastUtils.show(context, "请输入手机号码");
                } else if (!(DateUtils.isPhoneNumber(phoneEdit.getText().toString()))) {

                    ToastUtils.show(context, "请输入正确的手机号码");
                } else {

                    // The number is read again from the field, so an edit made after the field was
                    // filled is the number that gets the code.
                    sendCode(phoneEdit.getText().toString());
                }

                break;
            case R.id.submit:

                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {

                    ToastUtils.show(context, "请输入手机号码");
                } else if (!(DateUtils.isPhoneNumber(phoneEdit.getText().toString()))) {

                    ToastUtils.show(context, "请输入正确的手机号码");

                } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {

                    ToastUtils.show(context, "请输入验证码");

                } else {
                    bindPhone();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Requests a code for the given phone, passing "3" as the API's type argument. A response
     * whose "code" is "-4" only shows its outMsg. Any other code locks the button and starts the
     * countdown, including an empty one, because optString returns "" when the key is missing.
     */
    private void sendCode(final String phone) {
        ApiClient.sendVerifyCode(context, phone, "3",
                new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonInfo) {
                        String code = jsonInfo.optString("code");
                        String out_msg = jsonInfo.optString("outMsg");

                        if (code.equals("-4")) {
                            Toast.makeText(BindPhoneActivity.this, "" + out_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            // Disabled right away rather than waiting for the first onTick.
                            sendCodeView.setEnabled(false);
                            countDownTimer.start();
                        }
                    }
                });
    }

    //绑定手机
    private void bindPhone() {

        // Sends the current text of both fields, not the value taken from the extras.
        ApiClient.bindPhone(context, phoneEdit.getText().toString(), codeEdit.getText().toString(), new ApiCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonInfo) {

                // On success it shows outMsg, posts "refresh_login_data" with no payload, posts
                // "phone" with the number as the only element, and finishes. On failure it only
                // shows outMsg, so the page stays open for another try.
                if (JsonUtils.isSuccess(jsonInfo.toString())) {
                    ToastUtils.show(context, JsonUtils.getString(jsonInfo.toString(), "outMsg"));
                    EventBus.getDefault().post(new MyEvent("refresh_login_data", null));
                    EventBus.getDefault().post(new MyEvent("phone", new Object[]{phoneEdit.getText().toString()}));
                    finish();
                } else {
                    ToastUtils.show(context, JsonUtils.getString(jsonInfo.toString(), "outMsg"));
                }
            }
        });
    }

    /**
     * 倒计时
     *
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the label and enables the button so that a new code can be requested.
         */
        @Override
        public void onFinish() {
            sendCodeView.setText("获取验证码");
            sendCodeView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeView.setEnabled(false);
            // Integer division truncates, so 45800 ms left shows 45.
            sendCodeView.setText(millisUntilFinished / 1000 + "秒后可重新获取");
        }

    }
}
