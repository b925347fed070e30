/*
 * Shows the signed-in user's profile for editing and sends the edited values back to the server.
 * `findData` starts two independent requests: `queryWork` builds the job picker dialog, and
 * `queryUserInfo` loads the profile into `userBean` and fills the fields through `updateUI`. Sex,
 * birthday and job come from dialogs inside this screen, while native place and phone are picked
 * on other screens and come back through the two `onEvent` handlers. Saving checks the nickname,
 * then `upateUserInfo` posts every field's current text plus `workId`, and broadcasts a
 * `refresh_user_data` event when the server answers.
 */
package com.torveto.liyuapp.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.bean.WorkBean;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Tip;
import com.torveto.liyuapp.weight.RegisterDialog;
import com.torveto.liyuapp.weight.SelectSexDialog;
import com.torveto.liyuapp.weight.wheelview.JudgeDate;
import com.torveto.liyuapp.weight.wheelview.MyAlertDialog;
import com.torveto.liyuapp.weight.wheelview.ScreenInfo;
import com.torveto.liyuapp.weight.wheelview.WheelMain;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivityWithEventBus implements OnClickListener {

    private ImageView imageBack;
    private TextView text_center, text_right;

    /**
     * The EditTexts are typed into directly; the TextViews among these fields are only filled from
     * pickers, other screens or the loaded profile.
     */
    private EditText edit_nc, edit_xx, edit_dbz, edit_gxqm, edit_zycj;
    private TextView edit_sex, edit_birthday, edit_work, edit_address, edit_phone;
    private TextView text_num;

    /**
     * Stays null until the profile request succeeds, so click handlers that read it must fall back
     * to the field text.
     */
    private UserBean userBean;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_userinfo_layout;
    }

    @Override
    public void findView() {
        imageBack = (ImageView) this.findViewById(R.id.imageView_back);
        text_center = (TextView) this.findViewById(R.id.textView_center);
        text_right = (TextView) this.findViewById(R.id.textView_right);

        edit_nc = (EditText) this.findViewById(R.id.edit_nc);
        edit_sex = (TextView) this.findViewById(R.id.edit_sex);
        edit_birthday = (TextView) this.findViewById(R.id.edit_birthday);
        edit_work = (TextView) this.findViewById(R.id.edit_work);
        edit_address = (TextView) this.findViewById(R.id.edit_address);
        edit_xx = (EditText) this.findViewById(R.id.edit_school);
        edit_phone = (TextView) this.findViewById(R.id.edit_phone);
        edit_gxqm = (EditText) this.findViewById(R.id.edit_gxqm);
        edit_dbz = (EditText) this.findViewById(R.id.edit_dbz);
        edit_zycj = (EditText) this.findViewById(R.id.edit_zycj);
        text_num = (TextView) this.findViewById(R.id.text_num);
    }

    @Override
    public void findData() {
        text_center.setText("我的资料");
        text_right.setText("保存");
        // Both requests run at once and their callbacks do not depend on each other, so their
        // order does not matter.
        queryWork();
        queryUserInfo();
    }

    @Override
    public void findListener() {
        imageBack.setOnClickListener(this);
        edit_sex.setOnClickListener(this);
        edit_birthday.setOnClickListener(this);
        edit_work.setOnClickListener(this);
        edit_address.setOnClickListener(this);
        edit_phone.setOnClickListener(this);

        text_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname is the only field that must be filled before saving; empty values
                // in the others are sent as they are.
                if (checkInfo()) {
                    upateUserInfo();
                }
            }
        });

        //签名限制输入字数
        edit_gxqm.addTextChangedListener(new TextWatcher() {

            // Captured in `onTextChanged` so that `afterTextChanged` can check the length before
            // cutting anything.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            // The cap on the signature length, also shown as the counter's denominator.
            int num = 50;//限制最大字符

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length before any cut, so typing one character past a full
                // field briefly shows "51/50".
                text_num.setText(s.length() + "/" + num);//TextView显示已输入字数
                selectionStart = edit_gxqm.getSelectionStart();
                selectionEnd = edit_gxqm.getSelectionEnd();
                // Past the cap, the excess characters just before the cursor are cut out and the
                // cursor is put where they began.
                if (temp.length() > num) {
                    // Example: 53 characters with the cursor at 53 gives excess 3 and from 50, so
                    // characters 50 to 52 are deleted and the cursor goes back to 50. With the
                    // cursor at 2, `max(-1, 0)` clamps from to 0, so the first three characters
                    // are removed instead.
                    int excess = s.length() - num;
                    int from = Math.max(selectionStart - excess, 0);
                    s.delete(from, from + excess);
                    // Calling `setText` fires this watcher again, but the text is now exactly at
                    // the cap, so no second cut happens.
                    edit_gxqm.setText(s);
                    edit_gxqm.setSelection(from);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                back();
                break;
            case R.id.edit_sex:
                selectSex();
                break;
            case R.id.edit_birthday:
                showDateDialog(edit_birthday, "出生日期");
                break;
            case R.id.edit_work:
                selectWork();
                break;
            case R.id.edit_address:
                // Level "1" and the title go to `AreaActivity`; the chosen place comes back as an
                // `AreaActivity.Address` event handled by `onEvent`.
                Bundle bundle = new Bundle();
                bundle.putString("level", "1");
                bundle.putString("title", "选择籍贯");
                IntentUtil.openActivity(mContext, AreaActivity.class, bundle);
                break;
            case R.id.edit_phone:
                Bundle bundle2 = new Bundle();
                // Uses the loaded profile's number when there is one, otherwise whatever the field
                // currently shows.
                bundle2.putString("phone", userBean != null ? userBean.userPhone : edit_phone.getText().toString());
                IntentUtil.openActivity(mContext, BindPhoneActivity.class, bundle2);
                break;
            default:
                break;
        }
    }

    /**
     * Set when the profile is queried and reused as the id in the update request.
     */
    private String userId;

    private void queryUserInfo() {
        userId = ActsData.getInstance().getUser().userId;
        // The current user's id is passed for both id arguments.
        RequestClient.selectDirector(mContext, userId, userId, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only a successful result replaces `userBean` and refreshes the fields; a failed
                // one leaves the screen as it was.
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    String object = JsonParseUtils
                            .getString(response.toString(), "data");
                    userBean = JsonParseUtils.json2bean(object, UserBean.class);
                    updateUI();
                }
            }
        });
    }

    private void upateUserInfo() {
        // Each value is read from what the field currently shows; `workId` stays null unless a job
        // was picked in the job dialog during this visit.
        RequestClient.updateDirector(mContext, userId, edit_address.getText().toString(), edit_xx.getText().toString(),
                edit_dbz.getText().toString(), edit_zycj.getText().toString(), edit_gxqm.getText().toString(),
                edit_phone.getText().toString(), edit_sex.getText().toString(),
                edit_birthday.getText().toString(),
                workId, edit_nc.getText().toString(), new RequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The server's `outMsg` is shown whether the update succeeded or not, and
                        // the refresh event is posted in both cases.
                        Tip.showToast(UserInfoActivity.this.mContext, JsonParseUtils.getString(response.toString(), "outMsg"));
                        EventBus.getDefault().post(new MyEvent("refresh_user_data", "from_user_update_dy"));
                    }
                });
    }

    /**
     * 验证信息输入
     */
    private boolean checkInfo() {
        if (TextUtils.isEmpty(edit_nc.getText().toString())) {
            Tip.showToast(mContext, "请输入昵称");
            return false;
        }
        return true;
    }

    /**
     * 更新个人信息
     */
    private void updateUI() {
        // When no profile was parsed, the cached user from `ActsData` fills the fields instead.
        if (userBean == null) {
            userBean = ActsData.getInstance().getUser();
        }

        edit_nc.setText(userBean.userName);
        edit_sex.setText(userBean.userSex);
        edit_birthday.setText(userBean.directorAge);
        edit_work.setText(userBean.userProfessionalName);
        edit_address.setText(userBean.directorNativePlace);
        edit_xx.setText(userBean.directorCollege);
        edit_phone.setText(userBean.userPhone);
        edit_gxqm.setText(userBean.directorSignature);
        edit_dbz.setText(userBean.directorProduction);
        edit_zycj.setText(userBean.directorAchievement);
    }

    private SelectSexDialog selectSexDialog;
    private List<String> datas = new ArrayList<String>();

    private List<String> addSex() {
        // Clearing first keeps the list at exactly two entries however many times the sex picker
        // is opened.
        datas.clear();
        datas.add("男");
        datas.add("女");
        return datas;
    }

    private void selectSex() {
        addSex();
        // A new dialog is built on every tap, and the listener is attached after `show()`; a
        // choice writes straight into the sex field.
        selectSexDialog = new SelectSexDialog(mContext, datas);
        if (!selectSexDialog.isShowing()) {
            selectSexDialog.show();
        }
        selectSexDialog.setCallBackListener(new SelectSexDialog.ClickSexListItemListener() {
            @Override
            public void ClickCallBack(String name) {
                edit_sex.setText(name);
            }
        });
    }

    /**
     * Holds the id of the job picked in the job dialog, sent to the server alongside the job name
     * shown in `edit_work`.
     */
    private String workId;

    private RegisterDialog registerDialog;

    // 选择工作
    private void selectWork() {
        // The dialog exists only after `queryWork` succeeds, so taps before that, or after a
        // failed query, do nothing.
        if (registerDialog == null) {
            return;
        }
        if (!registerDialog.isShowing()) {
            registerDialog.show();
        }
        registerDialog
                .setCallBackListener(new RegisterDialog.ClickListItemListener() {

                    @Override
                    public void ClickCallBack(String name, String id) {
                        edit_work.setText(name);
                        workId = id;
                    }
                });
    }

    private void queryWork() {
        RequestClient.QUERY_WORK(mContext, new RequestCallback<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                    WorkBean workBean = JsonParseUtils.json2bean(
                            response.toString(), WorkBean.class);
                    // The dialog is built once from the server's job list and reused by every
                    // later tap.
                    registerDialog = new RegisterDialog(mContext,
                            workBean.data);
                }
            }
        });
    }

    /**
     * EventBus calls this for posted `AreaActivity.Address` objects; only the province is shown.
     */
    public void onEvent(AreaActivity.Address address) {
        if (address != null) {
            edit_address.setText(address.province);
        }
    }

    public void onEvent(MyEvent event) {
        if (event == null) {
            return;
        }
        // A "phone" event carries the new number as its first extra, written into the phone field.
        if (event.type.equals("phone")) {
            String phone = (String) event.extra[0];
            edit_phone.setText(phone);
        }
    }

    //--------------------------------------------时间、日期选择控件 ☟☟☟☟☟☟☟☟☟☟☟--------------------------------------------
    private WheelMain wheelMain;
    /**
     * The pattern matches the `JudgeDate.isDate` check, so any text that passes the check can be
     * parsed here.
     */
    private DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 显示时间拾取控件
     *
     * @param mTextView 能够传递需要设置时间的TextView
     * @param titlename 时间拾取器的标题
     */
    private void showDateDialog(final TextView mTextView, String titlename) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(mContext);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = mTextView.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // The picker starts on the date already in the field; empty or malformed text leaves the
        // calendar at today.
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // `Calendar.MONTH` counts from zero, so "1990-05-12" gives year 1990, month 4 and day 12
        // for `initDateTimePicker`.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        wheelMain.initDateTimePicker(year, month, day);
        MyAlertDialog dialog = new MyAlertDialog(mContext).builder().setTitle(titlename)
                .setView(timepickerview)
                .setNegativeButton("取消",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
        dialog.setPositiveButton("保存", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the save button writes the wheel's value back; cancel closes the dialog
                // without changing the field.
                mTextView.setText(wheelMain.getTime2());
            }
        });
        dialog.show();
    }
    //--------------------------------------------时间、日期选择控件 ☝☝☝☝☝☝☝☝☝☝☝--------------------------------------------

}
