/*
 * A general single-field editor set up by the "title", "hint", "text" and "tag" extras. Saving
 * posts an EventBus event named by the tag, with the entered text as its only element, and closes
 * the page. There is no check, so an empty string can be posted.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.MyEvent;

import de.greenrobot.event.EventBus;

public class EditPlayInfoActivity extends BaseActivityWithEventBus {

    private String titleText;
    private String text;
    private String hint;
    private String tag;

    private EditText contentEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editplayinfo_layout;
    }

    @Override
    public void initView() {
        contentEdit = (EditText) findViewById(R.id.edit_content);
    }

    @Override
    public void initData() {
        titleText = getIntent().getStringExtra("title");
        hint = getIntent().getStringExtra("hint");
        text = getIntent().getStringExtra("text");
        tag = getIntent().getStringExtra("tag");

        setTitleText(titleText);
        contentEdit.setHint(hint);
        contentEdit.setText(text);

        // The tag extra is required, since equals is called on it. "0x11" limits input to digits;
        // any other tag keeps the layout's input type.
        if (tag.equals("0x11")) {
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    public void initListener() {

        setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's tag becomes the event name, so the subscriber that matches that
                // name receives the text.
                EventBus.getDefault().post(new MyEvent(tag, new Object[]{contentEdit.getText().toString()}));
                closePage();
            }
        }, "保存");

    }

    @Override
    protected String getPageTitle() {
        return titleText;
    }
}
