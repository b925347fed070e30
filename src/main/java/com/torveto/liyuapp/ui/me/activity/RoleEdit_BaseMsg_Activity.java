/*
 * Edits a user's basic profile. initView reads a profile object and an optional flag from the
 * launching intent, looks up the form views, hides the phone row when the flag is set, and fills
 * the form through showUserData. Tapping a picker field opens an OptionDialog built from the
 * shared options list, and the chosen text is written back into that field; the duty field instead
 * fetches a list from the server and shows a SelectDialog, keeping the chosen id in
 * professionalId. The title-bar save action reads every field back as text and sends it through
 * ApiClient.updateProfile, finishing with RESULT_OK on response code 0. initListener relies on the
 * views that initView looks up.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.SelectBean;
import com.torveto.liyuapp.utils.OptionUtils;
import com.torveto.liyuapp.weight.OptionDialog;
import com.torveto.liyuapp.weight.SelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so a single switch on the view id in onClick handles every
 * registered field and the save button.
 */
public class RoleEdit_BaseMsg_Activity extends BaseActivityWithEventBus implements View.OnClickListener{

    private EditText nameEdit;//昵称
    private TextView sexView;//性別
    private TextView dutyView;//职务
    private TextView addressView;//所在地
    private EditText academyEdit;//毕业学院
    private EditText majorEdit;//专业
    private TextView heightView;//身高
    private TextView weightView;//体重
    private TextView baikeView;//百科
    private EditText phoneEdit;//个人联系方式
    private EditText signatureEdit;//个性签名
    private TextView rightView;//保存

    private LinearLayout phoneLayout;
    private View lineView;

    /**
     * Shared by every picker: it is cleared and refilled just before each OptionDialog is built,
     * so it only holds the entries of the most recently opened picker.
     */
    private List<String> options;
    /**
     * Replaced with a new dialog on each picker tap; only the latest one is referenced.
     */
    private OptionDialog pickerDialog;
    /**
     * Profile passed in the "data" extra; supplies the initial field values, the id sent on save
     * and the checks made on the duty field.
     */
    private DiretorBean userInfo;
    private List<SelectBean> dutyOptions;
    /**
     * Defaults to false when the launching intent does not carry "isFollowAgent"; when true, the
     * phone row and its divider are hidden.
     */
    private boolean followAgent = false;
    /**
     * Stays empty until a duty is picked in the SelectDialog, and is sent as-is on save, so saving
     * without picking a duty sends an empty string.
     */
    private String professionalId = "";



    @Override
    protected int getLayoutId() {
        return R.layout.activity_roleedit_basemsg;
    }

    @Override
    public void initView() {

        if(getIntent().hasExtra("isFollowAgent")){
           followAgent =  getIntent().getExtras().getBoolean("isFollowAgent");
        }

        // When this extra is absent the cast yields null, and showUserData then leaves every field
        // at its layout default.
        userInfo = (DiretorBean) getIntent().getExtras().getSerializable("data");
        options = new ArrayList<>();
        dutyOptions = new ArrayList<>();
        nameEdit = (EditText) findViewById(R.id.ed_roleName);
        academyEdit = (EditText) findViewById(R.id.ed_roleAcademy);
        majorEdit = (EditText) findViewById(R.id.ed_roleMajor);
        phoneEdit = (EditText) findViewById(R.id.ed_rolePhone);
        dutyView = (TextView) findViewById(R.id.tv_roleDuty);
        addressView = (TextView) findViewById(R.id.tv_roleAddress);
        heightView = (TextView) findViewById(R.id.tv_roleHeight);
        weightView = (TextView) findViewById(R.id.tv_roleWeight);
        phoneLayout = (LinearLayout) findViewById(R.id.layout_phone);
        lineView = findViewById(R.id.layout_line);
        signatureEdit = (EditText) findViewById(R.id.ed_roleSignature);
        sexView = (TextView) findViewById(R.id.tv_roleSex);
        baikeView = (TextView) findViewById(R.id.tv_roleBaike);
        rightView = (TextView) findViewById(R.id.textView_right);
        // The title bar's right-hand text view doubles as the save button, so it is shown and
        // relabelled here and routed to saveProfile in onClick.
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("保存");
        // The phone number is displayed but cannot be edited; its text is still read back and sent
        // on save.
        phoneEdit.setEnabled(false);
        if(followAgent){
            phoneLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        // Runs after followAgent has been applied and every view has been found, since it writes
        // into all of them.
        showUserData();

    }



    @Override
    public void initData() {

    }

    /**
     * Only views registered here reach onClick; the major and phone fields get no click handling.
     */
    @Override
    public void initListener() {
        sexView.setOnClickListener(this);
        baikeView.setOnClickListener(this);
        rightView.setClickable(true);
        rightView.setOnClickListener(this);
        dutyView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        heightView.setOnClickListener(this);
        weightView.setOnClickListener(this);
        signatureEdit.setOnClickListener(this);
        academyEdit.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
    }

    @Override
    protected String getTitleText() {
        return "个人资料";
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            // Moves focus into the field and puts the caret after the last character, e.g. for
            // "abc" the selection is placed at index 3.
            case R.id.ed_roleName:
                String nameEditText = nameEdit.getText().toString();
                nameEdit.requestFocus();
                nameEdit.setSelection(nameEditText.length());
                nameEdit.setFocusable(true);
                break;

            // The picked text goes straight into sexView, and that displayed text is what
            // saveProfile later sends.
            case R.id.tv_roleSex:
                options.clear();
                options.addAll(OptionUtils.getOptions(1));
                pickerDialog = new OptionDialog(RoleEdit_BaseMsg_Activity.this, R.style.MyDialogStyle, options);
                pickerDialog.show();
                pickerDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(String text) {
                        sexView.setText(text);
                    }
                });
                break;

            case R.id.tv_roleHeight:
                options.clear();
                // Height entries come from a string-array resource and are copied one by one into
                // the shared options list.
                String[] heights = getResources().getStringArray(R.array.heightArray);
                for (String s : heights){
                    options.add(s);
                }
                pickerDialog = new OptionDialog(RoleEdit_BaseMsg_Activity.this, R.style.MyDialogStyle, options);
                pickerDialog.show();
                pickerDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(String text) {
                        heightView.setText(text);
                    }
                });
                break;

            case R.id.tv_roleWeight:
                options.clear();
                String[] weights = getResources().getStringArray(R.array.weightArray);
                for (String s : weights){
                    options.add(s);
                }

                pickerDialog = new OptionDialog(RoleEdit_BaseMsg_Activity.this, R.style.MyDialogStyle, options);
                pickerDialog.show();
                pickerDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(String text) {
                        weightView.setText(text);
                    }
                });
                break;

            case R.id.tv_roleDuty:
                // The server list is fetched only when it is not the case that an invitation
                // number is present and userProfessionalId equals 2; when both hold, the tap does
                // nothing.
                if(((!TextUtils.isEmpty(userInfo.invitationNumber))
                        && userInfo.userProfessionalId == 2)
                        ){
                    } else {
                        loadDutyList();
                    }
                break;

            case R.id.tv_roleAddress:
                options.clear();
                // Province names come from a string-array resource, and the picked name is saved
                // as the location.
                String[] addresss = getResources().getStringArray(R.array.provinceArray);
                for (String s : addresss){
                    options.add(s);
                }
                pickerDialog = new OptionDialog(RoleEdit_BaseMsg_Activity.this, R.style.MyDialogStyle, options);
                pickerDialog.show();
                pickerDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(String text) {
                        addressView.setText(text);
                    }
                });
                break;

            case R.id.ed_roleAcademy:
                String academyText = academyEdit.getText().toString();
                academyEdit.requestFocus();
                academyEdit.setSelection(academyText.length());
                academyEdit.setFocusable(true);
                break;

            // Shows the picker for the encyclopedia field; the chosen label is later mapped to a
            // code in saveProfile.
            case R.id.tv_roleBaike:
                options.clear();
                options.addAll(OptionUtils.getOptions(7));
                pickerDialog = new OptionDialog(RoleEdit_BaseMsg_Activity.this, R.style.MyDialogStyle, options);
                pickerDialog.show();
                pickerDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(String text) {
                        baikeView.setText(text);
                    }
                });
                break;

            case R.id.ed_roleSignature:
                String signature = signatureEdit.getText().toString();
                signatureEdit.requestFocus();
                signatureEdit.setSelection(signature.length());
                signatureEdit.setFocusable(true);
                break;

            case R.id.textView_right:
                saveProfile();
                break;

        }


    }

    /**
     * Copies the profile fields into the form; when userInfo is null nothing is written.
     */
    public void showUserData(){
        if(userInfo != null){
            nameEdit.setText(userInfo.userName);//昵称
            sexView.setText(userInfo.userSex);
            majorEdit.setText(userInfo.userMajor);
            phoneEdit.setText(userInfo.userPhone);//个人联系方式
            signatureEdit.setText(userInfo.userTheSignature);//个性签名
            // A stored 1 shows "无" and any other value shows "有"; saveProfile maps "有" back to "2"
            // and anything else to "1", so a stored 0 is displayed as "有" and saved as "2".
            baikeView.setText(userInfo.baidubaike == 1 ? "无":"有");//百科
            addressView.setText(userInfo.userHome);//所在地
            dutyView.setText(userInfo.userProfessionalName);//职务
            heightView.setText(userInfo.userHeight);
            weightView.setText(userInfo.userWeight);
            // A certification id of 2 disables the duty field, so taps on it no longer reach
            // onClick and the duty list cannot be opened.
            if(userInfo.userCertificationId == 2){
                dutyView.setEnabled(false);
            }else{
                dutyView.setEnabled(true);
            }
            academyEdit.setText(userInfo.userCollege);

        }
    }

    //保存信息
    public void saveProfile(){
        String name = nameEdit.getText().toString() ;//昵称
        String sex = sexView.getText().toString();//性別 ==
        // Only an empty name blocks saving; a name made only of spaces has non-zero length and is
        // sent.
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this, "艺名不能为空", Toast.LENGTH_SHORT).show();
        }else{
            String address = addressView.getText().toString();//所在地
            String college = academyEdit.getText().toString();
            String major = majorEdit.getText().toString();
            String height = heightView.getText().toString();//身高
            String weight = weightView.getText().toString();////体重
            String phone = phoneEdit.getText().toString();//电话
            // Turns the displayed label into the code the server receives: "有" gives "2", anything
            // else gives "1".
            String ifbaike = baikeView.getText().equals("有") ? "2" : "1";//ifbaike == 无  ？ 1 ： 2
            String signature = signatureEdit.getText().toString();
            // Arguments are positional and include fixed empty strings, so any new value must go
            // into the exact slot updateProfile expects; userInfo.id is concatenated into a
            // string.
            ApiClient.updateProfile(this,
                    userInfo.id + "",
                    name,//艺名
                    sex,//性別 ==
                    "",
                    height,//身高 *
                    weight,//体 重 *
                    signature,//个性签名 *
                    "",
                    address,//所在地 *
                    college,//毕业学院 *
                    major,//专业 *
                    ifbaike,//是否在百科 *
                    sex,
                    "",
                    "",
                    "",
                    "",
                    "",
                    professionalId,
                    new ApiCallback<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // A code of 0 means success; any other code shows the server's outMsg text and
                    // keeps the screen open for another try.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("outMsg");
                    if(code == 0){
                        Toast.makeText(context, "资料修改成功", Toast.LENGTH_SHORT).show();
                        // Returns RESULT_OK to the activity that started this one for a result,
                        // then closes the screen.
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    //--------------------获取职务------------------------
    private void loadDutyList() {
        // The list is requested again on every tap of the duty field; nothing is cached between
        // taps.
        ApiClient.getProfessionalList(this, new ApiCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // On a non-zero code no dialog appears and no message is shown.
                if (jsonObject.optInt("code") == 0) {
                    JSONArray datas = jsonObject.optJSONArray("data");
                    // Clearing first keeps repeated taps from adding the same entries twice.
                    dutyOptions.clear();
                    // Each array element becomes a SelectBean, e.g.
                    // {"id":3,"professionalName":"X"} gives id 3 and text "X".
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject object = datas.optJSONObject(i);
                        SelectBean bean = new SelectBean();
                        String property = object.optString("professionalName");
                        int code = object.optInt("id");
                        bean.id = code;
                        bean.text = property;
                        dutyOptions.add(bean);
                    }
                    SelectDialog selectDialog = new SelectDialog(RoleEdit_BaseMsg_Activity.this, R.style.MyDialogStyle, dutyOptions);
                    selectDialog.show();
                    selectDialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
                        @Override
                        public void onSelect(SelectBean bean) {
                            // The numeric id is stored as text, e.g. 3 becomes "3", and is passed
                            // to updateProfile when the user saves.
                            professionalId = "" + bean.id;
                            dutyView.setText(bean.text);
                        }
                    });
                }
            }
        });
    }

}
