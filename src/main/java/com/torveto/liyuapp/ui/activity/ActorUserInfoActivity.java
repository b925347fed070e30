/*
 * Lets an actor view and edit their profile. findData loads the profession list and the user
 * record from the server, and updateUI fills the form once the record arrives. Sex, profession and
 * birth date are picked in dialogs. Location, native place, specialty and phone are picked on
 * other screens, which report back through the EventBus onEvent handlers. Saving checks the
 * nickname, sends every field to updateActor, and on success posts a refresh event and closes.
 * clickType records which area field opened AreaActivity, so the shared Address event lands in the
 * right view.
 */
package com.torveto.liyuapp.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.torveto.liyuapp.utils.StringUtils;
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
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ActorUserInfoActivity extends BaseActivityWithEventBus implements View.OnClickListener{
	private ImageView imageBack;
	private TextView text_center;
	private TextView text_right;

	private EditText edit_nc;
	private TextView edit_sex;
	private TextView edit_birthday;
	private TextView edit_work;
	private TextView edit_address;
	private EditText edit_school;
	private TextView edit_phone;
	private EditText edit_gxqm;
	private EditText edit_sgtz;
	private TextView edit_actorjg;
	private TextView edit_techang;
	private TextView text_num;

	private LinearLayout ll_phone;
	private EditText edit_tz;
	private SelectSexDialog selectSexDialog;
	private RegisterDialog registerDialog;

	private WheelMain wheelMain;
	/**
	 * Shared by showDateDialog both to read the current field text and to parse the wheel's picked
	 * date.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Backing list for the sex dialog; addSex clears and refills it on each open.
	 */
	private List<String> datas = new ArrayList<>();
	private String userId;
	/**
	 * Stays null until queryUserInfo succeeds; the phone click passes a null phone in that case.
	 */
	private UserBean userBean;
	/**
	 * Set by the profession dialog callback together with the displayed name; the save request
	 * sends the name from edit_work.
	 */
	private String workId;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_actor_userinfo_layout;
	}

	@Override
	public void findView() {
		imageBack = (ImageView) findViewById(R.id.imageView_back);
		text_center = (TextView) findViewById(R.id.textView_center);
		text_right = (TextView) findViewById(R.id.textView_right);

		edit_nc = (EditText) findViewById(R.id.edit_nc);
		edit_sex = (TextView) findViewById(R.id.edit_sex);
		edit_birthday = (TextView) findViewById(R.id.edit_birthday);
		edit_work = (TextView) findViewById(R.id.edit_work);
		edit_address = (TextView) findViewById(R.id.edit_address);
		edit_school = (EditText) findViewById(R.id.edit_school);
		edit_phone = (TextView) findViewById(R.id.edit_phone);
		edit_gxqm = (EditText) findViewById(R.id.edit_gxqm);
		edit_sgtz = (EditText) findViewById(R.id.edit_sgtz);
		edit_actorjg = (TextView) findViewById(R.id.edit_actorjg);
		edit_techang = (TextView) findViewById(R.id.edit_techang);
		text_num = (TextView) findViewById(R.id.text_num);

		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);

		edit_tz=(EditText)findViewById(R.id.edit_tz);
	}

	@Override
	public void findData() {
		text_center.setText("我的资料");
		text_right.setText("保存");
		// Both requests run independently; until queryWork succeeds registerDialog stays null and
		// tapping the profession field does nothing.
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
		edit_actorjg.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		edit_techang.setOnClickListener(this);

		// Nothing is sent unless checkInfo passes.
		text_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInfo()){
					upateUserInfo();
				}
			}
		});

		edit_gxqm.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			// Signature limit; the counter shows e.g. "12/50".
			int num = 50;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Keeps the latest text so afterTextChanged can test its length.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				text_num.setText(s.length() + "/" + num);
				selectionStart = edit_gxqm.getSelectionStart();
				selectionEnd = edit_gxqm.getSelectionEnd();
				// The signature is capped at num characters. When an edit goes over, the excess
				// characters just before the cursor are removed. The setText below runs this watcher again.
				if (temp.length() > num) {
					// Example: 48 characters with the cursor at the end, paste 5 → length 53,
					// cursor 53, excess 3, from 50, so delete(50, 53) drops the last three pasted
					// characters. Math.max keeps the range from going below 0 when the cursor sits
					// near the start. On the re-entrant call the length is 50, so nothing more is
					// trimmed.
					int excess = s.length() - num;
					int from = Math.max(selectionStart - excess, 0);
					s.delete(from, from + excess);
					edit_gxqm.setText(s);
					edit_gxqm.setSelection(from);
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.imageView_back:
				back();
				break;
			case R.id.edit_sex:
				selectSex();
				break;
			case R.id.edit_birthday:
				showDateDialog(edit_birthday,"出生日期");
				break;

			case R.id.edit_work:
				selectWork();
				break;

			case R.id.edit_techang:
				IntentUtil.openActivity(mContext,SelectTcActivity.class,null);
				break;

			case R.id.edit_address:
				// clickType 1 makes onEvent write the full address into edit_address; the
				// native-place branch sets 2 so only the province is used.
				clickType=1;
				Bundle a1=new Bundle();
				a1.putString("level","2");
				a1.putString("title","选择所在地");
				IntentUtil.openActivity(mContext,AreaActivity.class,a1);
				break;
			case R.id.edit_actorjg:
				clickType=2;
				Bundle a2=new Bundle();
				a2.putString("level","1");
				a2.putString("title","选择籍贯");
				IntentUtil.openActivity(mContext,AreaActivity.class,a2);

				break;
			case R.id.ll_phone:
				Bundle a3=new Bundle();
				// userBean may still be null here if the profile request has not returned.
				a3.putString("phone",userBean == null ? null : userBean.userPhone);
				IntentUtil.openActivity(mContext,BindPhoneActivity.class,a3);
				break;
		}

	}

	/**
	 * 获取用户信息接口
	 */
	private void queryUserInfo() {
		// The logged-in user's id is passed as both arguments, so the profile fetched is the
		// user's own.
		userId = ActsData.getInstance().getUser().userId;
		RequestClient.selectData(mContext, userId, userId, new RequestCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
					// Only the "data" member is mapped to UserBean; a failed response leaves the
					// form as it was.
					userBean = JsonParseUtils.json2bean(JsonParseUtils.getString(response.toString(), "data"), UserBean.class);
					updateUI();

				}
			}
		});
	}

	private void upateUserInfo(){
		// The phone field holds the placeholder "未绑定" when no phone is bound; it is sent as an
		// empty string so the placeholder is never saved as a number.
		RequestClient.updateActor(mContext, userId,
				edit_nc.getText().toString(),
				edit_sex.getText().toString(),
				edit_birthday.getText().toString(),
				edit_work.getText().toString(),
				edit_sgtz.getText().toString(),
				edit_techang.getText().toString(),
				edit_address.getText().toString(),
				edit_actorjg.getText().toString(),
				edit_school.getText().toString(),
				"未绑定".equals(edit_phone.getText().toString()) ? "" : edit_phone.getText().toString(),
				edit_gxqm.getText().toString(),
				edit_tz.getText().toString(),
				new RequestCallback<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Shows the server message; on success tells listeners to reload user data and
						// closes the screen.
						Tip.showToast(mContext, JsonParseUtils.getString(response.toString(), "outMsg"));
						if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
							EventBus.getDefault().post(new MyEvent("refresh_user_data", new Object[]{"from_user_update_actor"}));

							finish();
						}
					}
				});
	}

	/**
	 * The nickname is the only required field; everything else may be blank.
	 */
	private boolean checkInfo(){
		boolean isEnable=true;
		//昵称不能为空
		if (TextUtils.isEmpty(edit_nc.getText().toString())){
			Tip.showToast(mContext,"请输入昵称");
			isEnable=false;
		}
		return isEnable;
	}

	private void updateUI(){
		// Falls back to the cached logged-in user when no fresh record was parsed.
		if (null==userBean){
			userBean=ActsData.getInstance().getUser();
		}
		edit_nc.setText(userBean.userName);//昵称
		edit_sex.setText(userBean.userSex);//性别
		edit_birthday.setText(userBean.dataAge);//出生日期
		edit_work.setText(userBean.userProfessionalName);//职业
		edit_sgtz.setText(userBean.dataHeight);//身高
		edit_tz.setText(userBean.dataWeight);//体重
		edit_techang.setText(userBean.dataSpecialty);//擅长
		edit_address.setText(userBean.dataHome);//所在地
		edit_actorjg.setText(userBean.dataNativePlace);//籍贯
		edit_school.setText(userBean.dataCollege);//学校
		// An empty phone shows the placeholder, which upateUserInfo maps back to "".
		if (TextUtils.isEmpty(userBean.userPhone)){//手机号
			edit_phone.setText("未绑定");
		}else{
			edit_phone.setText(userBean.userPhone);
		}
		edit_gxqm.setText(userBean.dataTheSignature);//个性签名

	}

	private List<String> addSex(){
		// Clearing first keeps repeated opens from duplicating the two entries.
		datas.clear();
		datas.add("男");
		datas.add("女");
		return datas;
	}

	private void selectSex(){
		addSex();
		// A new dialog is built on every tap; the listener is attached after show and only writes
		// the chosen name.
		selectSexDialog=new SelectSexDialog(mContext,datas);
		if (!selectSexDialog.isShowing()){
			selectSexDialog.show();
		}
		selectSexDialog.setCallBackListener(new SelectSexDialog.ClickSexListItemListener() {
			@Override
			public void ClickCallBack(String name) {
				edit_sex.setText(name);
			}
		});
	}

	private void selectWork(){
		// Returns silently while the profession list has not loaded or its request failed.
		if (registerDialog == null){
			return;
		}
		if (!registerDialog.isShowing()){
			registerDialog.show();
		}
		registerDialog.setCallBackListener(new RegisterDialog.ClickListItemListener() {
			@Override
			public void ClickCallBack(String name, String id) {
				edit_work.setText(name);
				workId=id;
			}
		});
	}

	private void queryWork(){
		RequestClient.QUERY_WORK(mContext, new RequestCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (JsonParseUtils.isSuccessJSONResult(response.toString())){
					WorkBean bean=JsonParseUtils.json2bean(response.toString(),WorkBean.class);
					// The dialog is built once from the list in the response and reused by
					// selectWork.
					registerDialog=new RegisterDialog(mContext,bean.data);
				}
			}
		});
	}

	private void showDateDialog(final TextView mTextView, String titlename) {

		final View timepickerview1 = View.inflate(mContext, R.layout.timepicker,
				null);

		ScreenInfo screenInfo1 = new ScreenInfo(mContext);
		wheelMain = new WheelMain(timepickerview1);
		wheelMain.screenheight = screenInfo1.getHeight();

		// Seeds the wheel from the field when it parses as yyyy-MM-dd, else from today. Example:
		// "1990-05-12" gives year 1990, month 4 (Calendar.MONTH is zero-based), day 12. After a
		// save the field holds an age such as "34", so the next open starts at today.
		String time1 = mTextView.getText().toString();
		Calendar calendar1 = Calendar.getInstance();
		if (JudgeDate.isDate(time1, "yyyy-MM-dd")) {
			try {
				calendar1.setTime(dateFormat.parse(time1));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year1 = calendar1.get(Calendar.YEAR);
		int month1 = calendar1.get(Calendar.MONTH);
		int day1 = calendar1.get(Calendar.DAY_OF_MONTH);

		wheelMain.initDateTimePicker(year1, month1, day1);

		final MyAlertDialog dialog = new MyAlertDialog(mContext).builder()
				.setTitle(titlename).setView(timepickerview1)
				.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		dialog.setPositiveButton("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Saving turns the picked date into an age with StringUtils.getAge and shows
					// that number, not the date. Any exception is printed and the field keeps its
					// old text.
					Date date = dateFormat.parse(wheelMain.getTime2());
					int age=StringUtils.getAge(date);
					mTextView.setText(""+age);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		dialog.show();
	}

	/**
	 * Defaults to the location branch if an Address event arrives before either area field was
	 * tapped.
	 */
	private int clickType=1;
	public void onEvent(AreaActivity.Address address) {
		if (null != address) {
			if (clickType==1){
				edit_address.setText(address.toString());
			}else{
				// Native place keeps only the province, while the location field uses the whole
				// Address.toString().
				edit_actorjg.setText(address.province);
			}
		}
	}

	/**
	 * Any non-null String posted on the bus replaces the specialty text, e.g. the result from
	 * SelectTcActivity.
	 */
	public void onEvent(String tc) {
		if (null != tc) {
			edit_techang.setText(tc);
		}
	}

	public void onEvent(MyEvent event) {
		if (null != event) {
			// Only "phone" events are handled; extra[0] is expected to hold the new number as a
			// String.
			if(event.type.equals("phone")){
				String phone = (String) event.extra[0];
				edit_phone.setText(phone);
			}
		}
	}
}
