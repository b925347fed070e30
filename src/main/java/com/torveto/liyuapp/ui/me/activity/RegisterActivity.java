/*
 * Drives one phone form for three flows chosen by the "tag" intent extra: new registration,
 * password reset, and binding a phone to a third-party login. initData maps the tag to
 * registerType and the button label, and getTitleText maps the same tag to the title. onClick
 * routes the code button to sendVerifyCode; the submit button, once validateInput passes, goes to
 * submitVerifyCode for types 1 and 3 or to resetPassword for type 2. A passed code check hands
 * phone and password, plus uuid, userName and gender when binding, to RegisterSetActivity; a
 * successful reset posts a "findpassword" event and closes. CodeCountDownTimer locks the code
 * button for 60 seconds after the server accepts a send request.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.ui.activity.WebActivity;
import com.torveto.liyuapp.utils.DateUtils;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivityWithEventBus implements View.OnClickListener {

    private TextView agreementTips;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText codeInput;
    private TextView codeButton;
    private CheckBox agreeCheckBox;
    private Button submitButton;

    /**
     * Created once in initData and restarted by sendVerifyCode on each accepted send request; the
     * button stays disabled while it runs.
     */
    private CodeCountDownTimer countDownTimer;
    private String registerTag;//1 忘记密码， 2 立即注册, 3 绑定手机
    private int registerType = 1; // 1为注册， 2 为忘记密码， 3 为绑定手机
    private String uuid;
    private String userName;
    private String gender;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {
        agreementTips = (TextView) findViewById(R.id.register_tips);
        phoneInput = (EditText) findViewById(R.id.user_phone);
        passwordInput = (EditText) findViewById(R.id.user_password);
        codeInput = (EditText) findViewById(R.id.user_code);
        codeButton = (TextView) findViewById(R.id.btn_code);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        submitButton = (Button) findViewById(R.id.btnOk);
    }

    @Override
    public void initData() {
        // Counts down 60000 ms and ticks every 1000 ms, so the label steps down one second at a
        // time; for example 59500 ms left shows 59 because onTick divides with integers.
        countDownTimer = new CodeCountDownTimer(60000, 1000);
        String html = "<font color=\"#999999\"><b>同意</b></font>" + "<font color=\"#fea500\"><b>《爱上镜用户协议》</b></font>";
        agreementTips.setText(Html.fromHtml(html));
        agreementTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(context, WebActivity.class);
            }
        });

        // With no tag or an unknown tag, registerType keeps its default of 1 (registration) and
        // the button keeps the text from the layout; getTitleText also reads this same field.
        registerTag = getIntent().getStringExtra("tag");
        // The third-party identity extras are read only for binding; in the other flows uuid,
        // userName and gender stay null and are never forwarded.
        if ("3".equals(registerTag)) {
            gender = getIntent().getStringExtra("gender");
            userName = getIntent().getStringExtra("userName");
            uuid = getIntent().getStringExtra("uuid");

            Log.d("zd", "userName:" + userName + "    uuid :" + uuid);
        }
        if ("1".equals(registerTag)) {
            submitButton.setText("确定");
            registerType = 2;
        } else if ("2".equals(registerTag)) {
            submitButton.setText("注册");
            registerType = 1;
        } else if ("3".equals(registerTag)) {
            submitButton.setText("确定");
            registerType = 3;
        }
    }

    @Override
    public void initListeners() {
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected String getTitleText() {
        String title = "立即注册";
        if ("1".equals(registerTag)) {
            title = "忘记密码";
        } else if ("2".equals(registerTag)) {
            title = "立即注册";
        } else if ("3".equals(registerTag)) {
            title = "绑定手机";
        }
        return title;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_code:
                // Sending a code checks only the phone number, not the password or the agreement
                // box, so a code can be requested before the rest of the form is filled.
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    ToastUtils.show(this.context, "请输入手机号码");
                } else if (!DateUtils.isMobileNumber(phoneInput.getText().toString())) {
                    ToastUtils.show(this.context, "请输入正确的手机号码");
                } else {
                    sendVerifyCode(phoneInput.getText().toString());
                }
                break;
            case R.id.btnOk:
                // registerType 1 and 3 both go through the SMS code check first; type 2 sends the
                // code together with the new password in a single reset call.
                if (validateInput()) {
                    if (registerType == 1) {
                        submitVerifyCode(registerType);
                    } else if (2 == registerType) {
                        resetPassword();
                    } else if (3 == registerType) {
                        submitVerifyCode(registerType);
                    }
                }
                break;
        }
    }

    /**
     * 校验用户输入
     *
     * @return 校验结果
     */
    private boolean validateInput() {
        // Checks run in a fixed order, and the first one that fails shows its toast and leaves
        // flag false. The password is checked only for length, 6 to 16 inclusive: 5 characters
        // fail and 16 pass. The agreement box is checked last.
        boolean flag = false;
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            ToastUtils.show(this.context, "请输入手机号码");
        } else if (!DateUtils.isMobileNumber(phoneInput.getText().toString())) {
            ToastUtils.show(this.context, "请输入正确的手机号码");
        } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            ToastUtils.show(this.context, "请输入6-16位数字或英文字母密码");
        } else if (passwordInput.getText().toString().length() < 6) {
            ToastUtils.show(this.context, "请输入6-16位数字或英文字母密码");
        } else if (passwordInput.getText().toString().length() > 16) {
            ToastUtils.show(this.context, "请输入6-16位数字或英文字母密码");
        } else if (TextUtils.isEmpty(codeInput.getText().toString())) {
            ToastUtils.show(this.context, "请输入验证码");
        } else if (!agreeCheckBox.isChecked()) {
            ToastUtils.show(this.context, "请同意爱上镜用户协议");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 获取短信请求接口
     *
     * @param phoneNumber
     */
    private void sendVerifyCode(String phoneNumber) {
        // registerType is sent as its decimal string ("1", "2" or "3") so the server can pick the
        // message for the flow.
        ApiClient.sendSmsCode(this.context, phoneNumber, registerType + "",
                new ApiCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        String code = response.optString("code");
                        String msg = response.optString("outMsg");
                        // A response code of "0" means the code was sent; the server's outMsg is
                        // shown in both branches, and only success locks the button.
                        if (!code.equals("0")) {
                            Toast.makeText(RegisterActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                        } else {
                            // The button is disabled before the timer starts so a second tap can't
                            // fire another request before the first tick.
                            codeButton.setEnabled(false);
                            countDownTimer.start();
                            Toast.makeText(RegisterActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * 校验短信验证码
     */
    private void submitVerifyCode(final int type) {
        // Only phone and code are sent here; the password is passed on to RegisterSetActivity,
        // which performs the actual registration.
        ApiClient.checkSmsCode(this.context, phoneInput.getText().toString(),
                codeInput.getText().toString(), new ApiCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (JsonUtils.isSuccess(response.toString())) {
                            // submitVerifyCode is never called with type 2, so a passed check only
                            // has the registration and binding branches; finish() removes this
                            // screen from the back stack.
                            if (type == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putString("phone", phoneInput.getText().toString());
                                bundle.putString("password", passwordInput.getText().toString());
                                IntentUtils.startActivity(context, RegisterSetActivity.class, bundle);
                                finish();
                            } else if (type == 3) {
                                //绑定手机
                                Bundle bundle = new Bundle();
                                bundle.putString("phone", phoneInput.getText().toString());
                                bundle.putString("password", passwordInput.getText().toString());
                                bundle.putString("uuid", uuid);
                                bundle.putString("userName", userName);
                                bundle.putString("gender", gender);
                                IntentUtils.startActivity(context, RegisterSetActivity.class, bundle);
                                finish();
                            }
                        } else {
                            ToastUtils.show(context, JsonUtils.getValue(response.toString(), "outMsg"));
                        }

                    }
                });
    }

    /**
     * 重置密码
     *
     */
    private void resetPassword() {
        // The reset call sends phone, new password and code together, so no separate code check
        // runs for this flow.
        ApiClient.findPassword(this.context,
                phoneInput.getText().toString(),
                passwordInput.getText().toString(), codeInput.getText().toString(),
                new ApiCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (JsonUtils.isSuccess(response.toString())) {
                            // The event payload is ordered [phone, new password] so that a
                            // subscriber can refill its login form with the new credentials.
                            EventBus.getDefault().post(new MyEvent("findpassword", new Object[]{phoneInput.getText().toString(), passwordInput.getText().toString()}));
                            finish();
                        } else {
                            ToastUtils.show(context, JsonUtils.getValue(response.toString(), "outMsg"));
                        }
                    }
                });
    }

    /**
     * A non-static inner class, so its callbacks can reach codeButton directly.
     */
    class CodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture The number of millis in the future from the call
         *                       to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                       is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the original label and re-enables the button so a new code can be
            // requested.
            codeButton.setText("获取验证码");
            codeButton.setEnabled(true);
        }

        @Override
        public void onTick(long leftTimeInMilliseconds) {
            // The button is disabled again on each tick, so it stays locked for the whole
            // countdown.
            codeButton.setEnabled(false);
            codeButton.setText(leftTimeInMilliseconds / 1000 + "秒后可重新获取");

        }
    }
}
