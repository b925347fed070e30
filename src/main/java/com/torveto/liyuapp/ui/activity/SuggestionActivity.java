/*
 * Feedback form in which the title bar's right text acts as the send button. An empty suggestion
 * only shows a toast asking for content. Otherwise submit sends the current user's id, the email
 * field and the suggestion text through RequestClient.addAdvise, and a success toast appears when
 * onResponse is called. The fields are left as typed and the screen stays open.
 */
package com.torveto.liyuapp.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.utils.Tip;

import org.json.JSONObject;

public class SuggestionActivity extends BaseActivityWithEventBus {

    private ImageView imageBack;
    private TextView text_center;
    private TextView text_right;

    private EditText edit_suggest;

    private EditText edit_email;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_suggestion_layout;
    }

    @Override
    public void findView() {
        imageBack = (ImageView) findViewById(R.id.imageView_back);
        text_center = (TextView) findViewById(R.id.textView_center);
        text_right = (TextView) findViewById(R.id.textView_right);
        edit_suggest = (EditText) findViewById(R.id.edit_suggestion);
        edit_email = (EditText) findViewById(R.id.edit_email);


    }

    @Override
    public void findData() {
        text_center.setText("意见反馈");
        // The right-hand title text is reused as the send action, which findListener attaches
        // below.
        text_right.setText("发送");
    }

    @Override
    public void findListener() {
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });


        text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the suggestion is required; the email may be empty and is sent exactly as
                // typed.
                if (TextUtils.isEmpty(edit_suggest.getText().toString())) {
                    Tip.showToast(mContext, "请输入反馈意见内容");
                } else {
                    submit();
                }

            }
        });
    }

    private void submit() {

        // The user is read at send time, so getUser must return one then. The toast is shown for
        // any response this callback receives, without reading its body.
        RequestClient.addAdvise(mContext, ActsData.getInstance().getUser().userId, edit_email.getText().toString(), edit_suggest.getText().toString(), new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Tip.showToast(mContext, "您的反馈意见已提交成功");
            }
        });


    }


}
