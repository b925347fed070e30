/*
 * Feedback screen. The "发送" right button checks that the feedback text is non-empty, then
 * submitSuggestion reads the stored user and sends the user id, feedback and email text through
 * ApiClient.addSuggestion. A toast confirms success, and logged-out users get a login prompt
 * instead of a request.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Description 意见反馈
 */
public class SuggestionActivity extends BaseActivityWithEventBus {

    private ImageView backImage;
    private TextView centerTitle, rightText;
    private EditText suggestionEdit, emailEdit;
    private UserBean user;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggestion_layout;
    }

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imageView_back);
        centerTitle = (TextView) findViewById(R.id.textView_center);
        rightText = (TextView) findViewById(R.id.textView_right);

        suggestionEdit = (EditText) findViewById(R.id.edit_suggestion);
        emailEdit = (EditText) findViewById(R.id.edit_email);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

        // The send button is wired in initData; initListeners stays empty.
        setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the feedback field is required; the email field may be empty.
                if (TextUtils.isEmpty(suggestionEdit.getText().toString())) {
                    ToastUtils.showShort(context, "请输入反馈意见内容");
                } else {
                    submitSuggestion();
                }
            }
        }, "发送");
    }

    @Override
    protected String getTitleText() {
        return "意见反馈";
    }

    private void submitSuggestion() {
        // The user is read at submit time, so a login done after opening this screen still counts.
        user = (UserBean) PrefsHelper.get(this).getAsObject("userBean");
        if (user == null) {
            ToastUtils.showShort(context, "请先登录");
        }else {
        // The id is turned into a string by concatenation. The inputs are not cleared after
        // success, and the screen stays open.
        ApiClient.addSuggestion(context, user.id + "", suggestionEdit.getText().toString(), emailEdit.getText().toString(), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastUtils.showShort(context, "您的反馈意见已提交成功");
            }
        });
        }
    }
}
