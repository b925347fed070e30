/*
 * One edit screen that handles a single profile field at a time, chosen by the "from_flag" extra.
 * initData shows only the matching input or layout, sets the title, and fills the input from the
 * "flag" extra. The height-and-weight mode is filled from "height" and "weight" instead. Saving
 * reads the current value through getInputValue and checks it with checkInput. If it passes, an
 * EventBus event named after the flag itself is posted and the page closes. The signature field
 * shows a live character count and is held to 50 characters.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class EditInfoActivity extends BaseActivityWithEventBus {

    private EditText nameEdit;//昵称修改
    private EditText schoolEdit;//毕业院校修改
    private EditText majorEdit;//专业修改
    private EditText userPhoneEdit;//手机号码修改
    private EditText signatureEdit;//个性签名修改

    /**
     * Wrapper layouts shown or hidden as a unit; the edits inside them are looked up separately.
     */
    private LinearLayout heightWeightLayout;
    private LinearLayout signatureLayout;
    private LinearLayout graduationLayout;
    private LinearLayout awardLayout;

    private EditText heightEdit;//身高
    private EditText weightEdit;//体重


    //演艺经历
    private EditText performanceEdit;
    //获奖记录
    private EditText awardEdit;

    /**
     * Shows the signature length as "n/50".
     */
    private TextView countText;

    //标题
    private String title;

    /**
     * Every branching method compares this against the same eight string constants. With any other
     * value no branch runs: views keep their layout visibility, the title stays null, and saving
     * posts a null value.
     */
    private String fromFlag;
    /**
     * Text used to fill the single-field modes; it is not used in the height/weight or phone
     * modes.
     */
    private String value;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edite_layout;
    }

    @Override
    public void initView() {

        nameEdit = (EditText) findViewById(R.id.edit_nc);
        schoolEdit = (EditText) findViewById(R.id.edit_school);
        majorEdit = (EditText) findViewById(R.id.edit_zy);
        userPhoneEdit = (EditText) findViewById(R.id.edit_userphone);//手机号码编辑
        heightWeightLayout = (LinearLayout) findViewById(R.id.ll_heightandweight);
        signatureLayout = (LinearLayout) findViewById(R.id.ll_signe);
        graduationLayout = (LinearLayout) findViewById(R.id.ll_byjl);
        awardLayout = (LinearLayout) findViewById(R.id.ll_hjjl);


        heightEdit = (EditText) findViewById(R.id.edit_height);//Xcm
        weightEdit = (EditText) findViewById(R.id.edit_Weight);//Ykg
        signatureEdit = (EditText) findViewById(R.id.edit_gxqm);
        performanceEdit = (EditText) findViewById(R.id.edit_yyjl);
        awardEdit = (EditText) findViewById(R.id.edit_hjjl);

        countText = (TextView) findViewById(R.id.text_num);
    }

    @Override
    public void initData() {

        fromFlag = getIntent().getStringExtra("from_flag");
        value = getIntent().getStringExtra("flag");
        // Each branch sets all eight toggled views explicitly, so the screen does not rely on
        // layout defaults for the recognised modes.
        if ("edit_name".equals(fromFlag)) {//昵称编辑
            title = "昵称";
            nameEdit.setVisibility(View.VISIBLE);
            schoolEdit.setVisibility(View.GONE);
            majorEdit.setVisibility(View.GONE);
            userPhoneEdit.setVisibility(View.GONE);
            heightWeightLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            graduationLayout.setVisibility(View.GONE);
            awardLayout.setVisibility(View.GONE);
            nameEdit.setText(value);
        } else if ("edit_hightAndWeight".equals(fromFlag)) {//身高体重编辑
            title = "身高体重";
            nameEdit.setVisibility(View.GONE);
            schoolEdit.setVisibility(View.GONE);
            majorEdit.setVisibility(View.GONE);
            userPhoneEdit.setVisibility(View.GONE);//手机号码编辑
            heightWeightLayout.setVisibility(View.VISIBLE);
            signatureLayout.setVisibility(View.GONE);
            graduationLayout.setVisibility(View.GONE);
            awardLayout.setVisibility(View.GONE);
            // Height and weight come from their own extras, not from "flag".
            weightEdit.setText(getIntent().getStringExtra("weight"));
            heightEdit.setText(getIntent().getStringExtra("height"));
        } else if ("edit_scholl".equals(fromFlag)) {//就读学校编辑
            title = "毕业院校";
            nameEdit.setVisibility(View.GONE);
            schoolEdit.setVisibility(View.VISIBLE);
            majorEdit.setVisibility(View.GONE);
            userPhoneEdit.setVisibility(View.GONE);//手机号码编辑
            heightWeightLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            graduationLayout.setVisibility(View.GONE);
            awardLayout.setVisibility(View.GONE);
            schoolEdit.setText(value);

        } else if ("edit_userphone".equals(fromFlag)) { //手机号码编辑
            // Phone mode shows the field but does not fill it.
            title = "手机号码";
            nameEdit.setVisibility(View.GONE);
            schoolEdit.setVisibility(View.GONE);
            majorEdit.setVisibility(View.GONE);
            userPhoneEdit.setVisibility(View.VISIBLE);//手机号码编辑
            heightWeightLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            graduationLayout.setVisibility(View.GONE);
            awardLayout.setVisibility(View.GONE);

        } else if ("edit_usersigne".equals(fromFlag)) { //个性签名编辑
            title = "个性签名";
            nameEdit.setVisibility(View.GONE);
            schoolEdit.setVisibility(View.GONE);
            majorEdit.setVisibility(View.GONE);
            userPhoneEdit.setVisibility(View.GONE);//手机号码编辑
            heightWeightLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.VISIBLE);
            graduationLayout.setVisibility(View.GONE);
            awardLayout.setVisibility(View.GONE);
            signatureEdit.setText(value);

        } else if ("edit_userzy".equals(fromFlag)) { //专业编辑
            title = "专业";
            nameEdit.setVisibility(View.GONE);
            schoolEdit.setVisibility(View.GONE);
            majorEdit.setVisibility(View.VISIBLE);
            userPhoneEdit.setVisibility(View.GONE);//手机号码编辑
            heightWeightLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            graduationLayout.setVisibility(View.GONE);
            awardLayout.setVisibility(View.GONE);
            majorEdit.setText(value);

        } else if ("edit_user_yyjl".equals(fromFlag)) {//我的演艺经历编辑
            title = "演艺经历";
            nameEdit.setVisibility(View.GONE);
            schoolEdit.setVisibility(View.GONE);
            majorEdit.setVisibility(View.GONE);
            userPhoneEdit.setVisibility(View.GONE);//手机号码编辑
            heightWeightLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            // In performance mode the graduation layout is the one made visible, and
            // performanceEdit is the field filled.
            graduationLayout.setVisibility(View.VISIBLE);
            awardLayout.setVisibility(View.GONE);
            performanceEdit.setText(value);

        } else if ("edit_user_record".equals(fromFlag)) {//我的获奖记录编辑
            title = "获奖记录";
            nameEdit.setVisibility(View.GONE);
            schoolEdit.setVisibility(View.GONE);
            majorEdit.setVisibility(View.GONE);
            userPhoneEdit.setVisibility(View.GONE);//手机号码编辑
            heightWeightLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            graduationLayout.setVisibility(View.GONE);
            awardLayout.setVisibility(View.VISIBLE);
            awardEdit.setText(value);

        }
    }

    @Override
    public void initListener() {

        setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getInputValue is called twice, once to check and once for the payload; both
                // calls read the same field contents.
                if (checkInput(getInputValue())) {
                    // The payload always has three elements whatever the mode: the mode's value,
                    // then the weight text, then the height text. Weight comes before height here,
                    // the reverse of the combined string.
                    EventBus.getDefault().post(new MyEvent(fromFlag, new Object[]{getInputValue(), weightEdit.getText().toString(), heightEdit.getText().toString()}));
                    closePage();
                }
            }
        }, "保存");

        signatureEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            // The limit is compared against CharSequence length, which counts UTF-16 units.
            int maxLenth = 50;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The count is shown before any trimming. setText below fires the watcher again,
                // so the displayed count is refreshed with the shortened text.
                countText.setText(s.length() + "/" + maxLenth);
                selectionStart = signatureEdit.getSelectionStart();
                selectionEnd = signatureEdit.getSelectionEnd();
                // Over the limit, this deletes the character just before the cursor and writes the
                // shortened text back into the field.
                if (temp.length() > maxLenth) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    signatureEdit.setText(s);
                    signatureEdit.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    protected String getPageTitle() {
        return title;
    }

    /**
     * Builds the value to post for the current mode. Single-field modes return that field's text.
     * Height/weight joins both inputs, so 175 and 60 give "175cm/60kg". Phone mode and unknown
     * flags return null.
     */
    private String getInputValue() {

        String result = null;
        if ("edit_name".equals(fromFlag)) {
            result = nameEdit.getText().toString();
        } else if ("edit_hightAndWeight".equals(fromFlag)) {//身高体重编辑
            result = heightEdit.getText().toString() + "cm" + "/" + weightEdit.getText().toString() + "kg";
        } else if ("edit_scholl".equals(fromFlag)) {
            result = schoolEdit.getText().toString();
        } else if ("edit_userphone".equals(fromFlag)) {//手机号码编辑, 不返回内容
        } else if ("edit_userzy".equals(fromFlag)) {
            result = majorEdit.getText().toString();
        } else if ("edit_usersigne".equals(fromFlag)) {
            result = signatureEdit.getText().toString();
        } else if ("edit_user_yyjl".equals(fromFlag)) {
            result = performanceEdit.getText().toString();
        } else if ("edit_user_record".equals(fromFlag)) {
            result = awardEdit.getText().toString();
        }

        return result;

    }

    /**
     * Shows a prompt and returns false when the current mode's field is empty. Phone mode and
     * unknown flags always pass. Only the name branch tests the argument; the other branches read
     * their fields again.
     */
    private boolean checkInput(String value) {

        if ("edit_name".equals(fromFlag)) {
            if (TextUtils.isEmpty(value)) {
                ToastUtils.show(context, "请输入昵称");
                return false;
            }
        } else if ("edit_hightAndWeight".equals(fromFlag)) {
            // Either field being empty blocks the save, so both must be filled.
            if (TextUtils.isEmpty(heightEdit.getText().toString()) || TextUtils.isEmpty(weightEdit.getText().toString())) {
                ToastUtils.show(context, "请输入身高体重");
                return false;
            }
        } else if ("edit_scholl".equals(fromFlag)) {
            if (TextUtils.isEmpty(schoolEdit.getText().toString())) {
                ToastUtils.show(context, "请输入毕业院校");
                return false;
            }
        } else if ("edit_userphone".equals(fromFlag)) {
            // 手机号码不做校验
        } else if ("edit_userzy".equals(fromFlag)) {
            if (TextUtils.isEmpty(majorEdit.getText().toString())) {
                ToastUtils.show(context, "请输入专业");
                return false;
            }
        } else if ("edit_usersigne".equals(fromFlag)) {
            if (TextUtils.isEmpty(signatureEdit.getText().toString())) {
                ToastUtils.show(context, "请输入个性签名");
                return false;
            }
        } else if ("edit_user_yyjl".equals(fromFlag)) {
            if (TextUtils.isEmpty(performanceEdit.getText().toString())) {
                ToastUtils.show(context, "请输入演艺经历");
                return false;
            }
        } else if ("edit_user_record".equals(fromFlag)) {
            if (TextUtils.isEmpty(awardEdit.getText().toString())) {
                ToastUtils.show(context, "请输入获奖记录");
                return false;
            }
        }

        return true;

    }

}
