/*
 * Shows and edits the signed-in user's profile: it loads the work list and the user record from
 * the server, fills the views, and saves the visible values back when the save button is pressed.
 * Taps on text rows either open local pickers (sex, birthday, work) or start editor screens with a
 * tag string. Those screens report back through events, and onEvent routes each one to a view by
 * matching the same tag. Changing the work is handled apart from the save button: after a
 * confirmation it is sent at once through modifyWork, and this screen then closes. userId is read
 * in loadUserInfo, and both later server calls reuse it.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.bean.WorkBean;
import com.torveto.liyuapp.ui.audition.activity.RoleCardActivity;
import com.torveto.liyuapp.utils.AppManager;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ToastUtils;
import com.torveto.liyuapp.weight.ConfirmDialog2;
import com.torveto.liyuapp.weight.SexPickerDialog;
import com.torveto.liyuapp.weight.WorkPickerDialog;
import com.torveto.liyuapp.weight.wheelview.AlertDialogBuilder;
import com.torveto.liyuapp.weight.wheelview.DatePickerBuilder;
import com.torveto.liyuapp.weight.wheelview.DatePickerView;
import com.torveto.liyuapp.weight.wheelview.DateUtils;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人资料界面
 */
public class UserInfoActivity extends BaseActivityWithEventBus implements View.OnClickListener {
    private TextView nicknameView, sexView, birthdayView, workView, addressView, schoolView,
            phoneView, signatureView, representativeWorkView, achievementView, numberView, specialtyView;
    private TextView companyView;
    private ConfirmDialog2 confirmDialog;
    private DatePickerView datePicker;
    private WorkPickerDialog workPicker;
    private SexPickerDialog sexPicker;
    /**
     * Assigned only when a work is confirmed in the picker, so until then saveUserInfo and
     * modifyWork send null for it.
     */
    private String workId;
    /**
     * Filled from the server response in loadUserInfo; the phone row needs it and does nothing
     * while it is still null.
     */
    private UserBean user;
    private String userId;
    /**
     * Uses the same pattern that showDatePicker checks with DateUtils.isValidDate, so any text
     * that passes the check can be parsed here.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * A shared list that getSexList clears and refills before each use, so opening the picker
     * again never adds the two entries twice.
     */
    private List<String> sexList = new ArrayList<String>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo_layout;
    }

    @Override
    public void initView() {
        nicknameView = (TextView) findViewById(R.id.edit_nc);
        sexView = (TextView) findViewById(R.id.edit_sex);
        birthdayView = (TextView) findViewById(R.id.edit_birthday);
        workView = (TextView) findViewById(R.id.edit_work);
        addressView = (TextView) findViewById(R.id.edit_address);
        schoolView = (TextView) findViewById(R.id.edit_school);
        phoneView = (TextView) findViewById(R.id.edit_phone);
        signatureView = (TextView) findViewById(R.id.edit_gxqm);
        representativeWorkView = (TextView) findViewById(R.id.edit_dbz);
        achievementView = (TextView) findViewById(R.id.edit_zycj);
        numberView = (TextView) findViewById(R.id.text_num);
        specialtyView = (TextView) findViewById(R.id.edit_specialty);
        companyView = (TextView) findViewById(R.id.edit_company);
    }

    @Override
    public void initData() {
        // Both calls are asynchronous and their order is not guaranteed; the work picker stays
        // null until the list arrives, and showWorkPicker checks for that.
        loadWorkList();
        loadUserInfo();
    }

    @Override
    protected String getTitleText() {
        return "我的资料";
    }

    @Override
    public void initListener() {
        workView.setOnClickListener(this);
        sexView.setOnClickListener(this);

        birthdayView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        schoolView.setOnClickListener(this);
        signatureView.setOnClickListener(this);
        representativeWorkView.setOnClickListener(this);
        achievementView.setOnClickListener(this);
        specialtyView.setOnClickListener(this);
        companyView.setOnClickListener(this);

        // Save only sends data when the nickname is not empty; checkNickname shows a toast and
        // blocks the request otherwise.
        setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNickname()) {
                    saveUserInfo();
                }
            }
        }, "保存");
    }

    @Override
    public void onClick(View v) {
        // Text rows open an editor screen with a tag or flag string; the editor posts a MyEvent
        // whose type is that same string, and onEvent uses it to pick the view to update, so these
        // strings must match the ones in onEvent.
        switch (v.getId()) {
            case R.id.imageView_back:
                goBack();
                break;
            case R.id.edit_gxqm:
                // The bundle variable is declared in this first case and reassigned in the later
                // ones, because all cases share one switch scope.
                Bundle bundle = new Bundle();
                bundle.putString("from_flag", "edit_usersigne");
                bundle.putString("flag", signatureView.getText().toString());
                IntentUtils.startActivity(context, EditInfoActivity.class, bundle);
                break;
            case R.id.edit_nc:
                bundle = new Bundle();
                bundle.putString("title", "昵称");
                bundle.putString("hint", "请输入您的昵称");
                bundle.putString("text", nicknameView.getText().toString());
                // The nickname, specialty, company, representative work and achievement rows all
                // use EditPlayInfoActivity, and only the tag tells their results apart.
                bundle.putString("tag", "0x16");
                IntentUtils.startActivity(context, EditPlayInfoActivity.class, bundle);
                break;
            case R.id.edit_school:
                bundle = new Bundle();
                bundle.putString("from_flag", "edit_scholl");
                bundle.putString("flag", schoolView.getText().toString());
                IntentUtils.startActivity(context, EditInfoActivity.class, bundle);
                break;
            case R.id.edit_sex:
                showSexPicker();
                break;
            case R.id.edit_birthday:
                showDatePicker(birthdayView, "出生日期");
                break;
            case R.id.edit_work:
                showWorkPicker();
                break;
            case R.id.edit_address:
                // The chosen area comes back as an AreaActivity.AreaSelection event, not as an
                // activity result.
                bundle = new Bundle();
                bundle.putString("level", "1");
                bundle.putString("title", "选择籍贯");
                IntentUtils.startActivity(context, AreaActivity.class, bundle);
                break;
            case R.id.edit_specialty:
                bundle = new Bundle();
                bundle.putString("title", "专业");
                bundle.putString("hint", "请输入您的专业");
                bundle.putString("text", specialtyView.getText().toString());
                bundle.putString("tag", "0x21");
                IntentUtils.startActivity(context, EditPlayInfoActivity.class, bundle);
                break;
            case R.id.edit_company:
                bundle = new Bundle();
                bundle.putString("title", "所属公司");
                bundle.putString("hint", "请输入您所属的公司");
                bundle.putString("text", companyView.getText().toString());
                bundle.putString("tag", "0x22");
                IntentUtils.startActivity(context, EditPlayInfoActivity.class, bundle);
                break;
            case R.id.edit_phone:
                // The current phone comes from the loaded user record, so the row does nothing
                // until loadUserInfo has filled it; the new number returns as a MyEvent of type
                // "phone".
                if (user == null) break;
                bundle = new Bundle();
                bundle.putString("phone", user.userPhone);
                IntentUtils.startActivity(context, BindPhoneActivity.class, bundle);
                break;
            case R.id.edit_dbz:
                bundle = new Bundle();
                bundle.putString("title", "代表作");
                bundle.putString("hint", "请输入您的代表作");
                bundle.putString("text", representativeWorkView.getText().toString());
                bundle.putString("tag", "0x17");
                IntentUtils.startActivity(context, EditPlayInfoActivity.class, bundle);
                break;
            case R.id.edit_zycj:
                bundle = new Bundle();
                bundle.putString("title", "主要成就");
                bundle.putString("hint", "请输入您的主要成就");
                bundle.putString("text", achievementView.getText().toString());
                bundle.putString("tag", "0x18");
                IntentUtils.startActivity(context, EditPlayInfoActivity.class, bundle);
                break;
        }
    }

    // 加载用户信息
    private void loadUserInfo() {
        userId = PrefsHelper.getInstance(this).getString("userId");
        // The same stored id is passed as both id arguments. The user is replaced only when the
        // response passes JsonUtils.isSuccess, and then the "data" object becomes the UserBean.
        // Any other response leaves the views as they are.
        ApiClient.getUserInfo(context, userId, userId,
                new ApiCallback<JSONObject>() {
                    public void onSuccess(JSONObject response) {
                        if (JsonUtils.isSuccess(response.toString())) {
                            user = JsonUtils.fromJson(JsonUtils.getString(response.toString(),
                                    "data"), UserBean.class);
                            fillUserInfo();
                        }
                    }
                });
    }

    /**
     * 更新用户基本信息
     */
    private void saveUserInfo() {
        // Every field is sent as its displayed text, so sex goes as the picked label and birthday
        // as the yyyy-MM-dd text set by the date picker. The toast shows the server's outMsg
        // whether or not the call succeeded.
        ApiClient.updateUserInfo(context, userId, addressView.getText().toString(), schoolView.getText().toString(),
                representativeWorkView.getText().toString(), achievementView.getText().toString(),
                signatureView.getText().toString(), phoneView.getText().toString(), sexView.getText().toString(),
                birthdayView.getText().toString(), workId, nicknameView.getText().toString(),
                specialtyView.getText().toString(), companyView.getText().toString(),
                new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        ToastUtils.showToast(context,
                                JsonUtils.getString(response.toString(),
                                        "outMsg"));
                    }
                });
    }

    private boolean checkNickname() {
        boolean flag = true;
        if (TextUtils.isEmpty(nicknameView.getText().toString())) {
            ToastUtils.showToast(context, "请输入昵称");
            flag = false;
        }
        return flag;
    }

    /**
     * 填充个人信息
     */
    private void fillUserInfo() {
        // Falls back to the UserBean cached in preferences when the server data could not be
        // turned into an object.
        if (user == null) {
            user = (UserBean) PrefsHelper.getInstance(this).getObject("userBean");
        }
        // Only nickname, sex, work, phone and specialty are filled from the record; the other rows
        // keep their layout text until an edit event arrives.
        nicknameView.setText(user.userName);
        sexView.setText(user.userSex);
        workView.setText(user.userProfessionalName);
        phoneView.setText(user.userPhone);
        specialtyView.setText(user.userMajor);
        // When userCertificationId is "2" the work row is disabled, so a click on it no longer
        // reaches onClick and the work picker cannot open.
        if ("2".equals(user.userCertificationId)) {
            workView.setEnabled(false);
        } else {
            workView.setEnabled(true);
        }
    }

    private List<String> getSexList() {
        sexList.clear();
        sexList.add("男");
        sexList.add("女");
        return sexList;
    }

    private void showSexPicker() {
        getSexList();
        // A new dialog is built on every tap. The listener is attached after show, and the picked
        // label is written straight into the sex row.
        sexPicker = new SexPickerDialog(context, sexList);
        if (!sexPicker.isShowing()) {
            sexPicker.show();
        }
        sexPicker.setListener(new SexPickerDialog.SexPickListener() {
            @Override
            public void onSexPicked(String sex) {
                sexView.setText(sex);
            }
        });
    }

    private void showWorkPicker() {
        // 职业列表尚未加载完成
        if (workPicker == null) {
            return;
        }
        if (!workPicker.isShowing()) {
            workPicker.show();
        }
        Log.d("zd", "select work ....");
        workPicker.setListener(new WorkPickerDialog.WorkPickListener() {
            @Override
            public void onWorkPicked(final String work, final String id) {
                // Picking the work already shown does nothing. A different work needs
                // confirmation, and cancelling leaves both the text and workId unchanged.
                if (!workView.getText().toString().equals(work)) {
                    confirmDialog = new ConfirmDialog2(context);
                    confirmDialog.setMessage("是否确认修改，修改后信息将丢失");
                    confirmDialog.setCancelText("取消");
                    confirmDialog.setConfirmText("确定");
                    confirmDialog.show();
                    confirmDialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            confirmDialog.dismiss();
                            workView.setText(work);
                            workId = id;
                            // Before the new work is sent, the open RoleCardActivity is closed
                            // through AppManager.
                            AppManager.getInstance().finishActivity(RoleCardActivity.class);
                            modifyWork();
                        }
                    });
                }
            }
        });
    }

    // 保存修改的职业
    private void modifyWork() {
        // On success the new workId is posted as a "modfiyUserWork" MyEvent and this activity
        // finishes, so other edits still on screen are not saved by this call.
        ApiClient.modifyUserWork(context, userId, workId, new ApiCallback<JSONObject>(true,
                "正在为您修改职业中...") {
            @Override
            public void onSuccess(JSONObject response) {
                if (JsonUtils.isSuccess(response.toString())) {
                    EventBus.getDefault().post(new MyEvent("modfiyUserWork",
                            new Object[]{workId}));
                    finish();
                }
            }
        });
    }

    // 加载职业列表
    private void loadWorkList() {
        // The whole response is parsed as a WorkBean, and its data list feeds the picker. On
        // failure workPicker stays null.
        ApiClient.getWorkList(context, new ApiCallback<JSONObject>(false) {
            @Override
            public void onSuccess(JSONObject response) {
                if (JsonUtils.isSuccess(response.toString())) {
                    WorkBean bean = JsonUtils.fromJson(response.toString(),
                            WorkBean.class);
                    workPicker = new WorkPickerDialog(context,
                            bean.data);
                }
            }
        });
    }

    private void showDatePicker(final TextView target, String title) {
        final View view = View.inflate(context, R.layout.timepicker, null);
        DatePickerBuilder dpb = new DatePickerBuilder(context);
        datePicker = new DatePickerView(view);
        // The picker is sized with the screen height from DatePickerBuilder.
        datePicker.screenHeight = dpb.getScreenHeight();
        String timeStr = target.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // 判断字符串是否符合日期格式
        if (DateUtils.isValidDate(timeStr, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(timeStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        datePicker.initDatePicker(year, month, day);
        // The cancel listener is empty, so cancelling leaves the target text unchanged.
        AlertDialogBuilder db = new AlertDialogBuilder(context).builder().setTitle(title).setView(view).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        db.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the datePicker field, which this method reassigned just above, so it is
                // the picker shown in this dialog.
                target.setText(datePicker.getTime());
            }
        });
        db.show();
    }

    /**
     * Handles the area choice from AreaActivity and writes only name1 into the address row.
     */
    public void onEvent(AreaActivity.AreaSelection event) {
        if (event != null) {
            addressView.setText(event.name1);
        }
    }

    public void onEvent(MyEvent event) {
        if (event != null) {
            // extra[0] is read as a String before the type is checked, so every MyEvent handled
            // here must carry a String first extra. Types that match no branch are ignored.
            String text = (String) event.extra[0];
            if (event.type.equals("phone")) {
                phoneView.setText(text);
            } else if (event.type.equals("0x16")) {
                nicknameView.setText(text);
            } else if (event.type.equals("edit_scholl")) {
                schoolView.setText(text);
            } else if (event.type.equals("edit_usersigne")) {
                signatureView.setText(text);
            } else if (event.type.equals("0x17")) {
                representativeWorkView.setText(text);
            } else if (event.type.equals("0x18")) {
                achievementView.setText(text);
            } else if (event.type.equals("0x21")) {
                specialtyView.setText(text);
            } else if (event.type.equals("0x22")) {
                companyView.setText(text);
            }
        }
    }
}
