/*
 * Registration page shown after a third-party sign-in. The caller sets the listener and platform
 * name through the static setters before launch; onCreate takes them over, then gender, name, icon
 * and platform user id are prefilled from the platform's stored data and the profession list is
 * fetched. The user may change nickname, sex, profession and icon, where a picked gallery image is
 * uploaded and its returned path kept. Pressing register consults the listener, checks the fields,
 * sends the register request and, on success, performs the third-party login with the same
 * platform user id, saves the user, notifies the app and opens the main screen.
 */
package com.common.otherlogin;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseActivity;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.bean.WorkBean;
import com.torveto.liyuapp.utils.AlibcUploadUtils;
import com.torveto.liyuapp.utils.ImageManager;
import com.torveto.liyuapp.utils.IntentUtil;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Preferences;
import com.torveto.liyuapp.utils.Tip;
import com.torveto.liyuapp.weight.CircularImage;
import com.torveto.liyuapp.weight.RegisterDialog;
import com.torveto.liyuapp.weight.SelectSexDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 第三方登录后的注册页面
 * 
 */
public class RegisterPage extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	/**
	 * Only this code is started by the page itself, from getPicture; the camera and crop codes are
	 * only matched in onActivityResult.
	 */
	private static final int INTENT_ACTION_PICTURE = 0x000000;
	private static final int INTENT_ACTION_CAREMA = 0x000001;
	private static final int INTENT_ACTION_CROP = 0x000002;
	private static final int LOAD_USER_ICON = 0x000003;
	private static final String PICTURE_NAME = "UserIcon.jpg";

	private EditText tvUserName;
	private TextView textSex,textWork;
	private CircularImage ivUserIcon;
	private Button btn_register;
	private ImageView imageback, imageView_colse;
	/**
	 * Filled by checkInfo when register is pressed; workId is set when a profession is picked from
	 * the dialog.
	 */
	private String userName, userSex,userWork,workId;
	/**
	 * Starts as the platform icon URL set by loadIcon and is replaced by the path returned after
	 * an upload; RegisterAPP sends whatever value it holds at that moment.
	 */
	private String picturePath;
	/**
	 * The note field holds the platform user id, which is used as the uuid for both the register
	 * and the login request.
	 */
	private UserInfo userInfo = new UserInfo();
	private OnLoginListener registerListener;
	/**
	 * Static hand-off slots written by the setters before the activity starts and cleared in
	 * onCreate.
	 */
	private static OnLoginListener tmpRegisterListener;
	private Platform platform;
	private static String tmpPlatform;
	private SelectSexDialog selectSexDialog;
	private RegisterDialog registerDialog;
	/**
	 * Shared list that addSex clears and refills each time the sex dialog is opened.
	 */
	private List<String> datas = new ArrayList<String>();

	static final void setOnLoginListener(OnLoginListener login) {
		tmpRegisterListener = login;
	}

	static final void setPlatform(String platName) {
		tmpPlatform = platName;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The statics are nulled so a later launch cannot reuse them; each launch must set both
		// again. A recreated page takes the platform back from its saved state.
		registerListener = tmpRegisterListener;
		String platName = tmpPlatform;
		if (platName == null && savedInstanceState != null) {
			platName = savedInstanceState.getString("platform");
		}
		platform = ShareSDK.getPlatform(platName);
		tmpRegisterListener = null;
		tmpPlatform = null;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		initViews();
		setListener();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// platform is null when no name was handed over, and then nothing is saved.
		if (platform != null) {
			outState.putString("platform", platform.getName());
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		tvUserName = (EditText) findViewById(R.id.edit_name);
		ivUserIcon = (CircularImage) findViewById(R.id.cover_user_photo);
		textSex = (TextView) findViewById(R.id.sex);
		textWork = (TextView) findViewById(R.id.work);
		imageback = (ImageView) findViewById(R.id.imageView_back);
		imageView_colse = (ImageView) findViewById(R.id.imageView_colse);
		btn_register = (Button) findViewById(R.id.btn_register);
	}

	@Override
	protected void setListener() {
		super.setListener();
		imageback.setOnClickListener(this);
		imageView_colse.setOnClickListener(this);
		ivUserIcon.setOnClickListener(this);
		textSex.setOnClickListener(this);
		textWork.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		if (null != platform) {
			String gender = platform.getDb().getUserGender();
			// Any value other than "m", including null, is treated as female.
			if ("m".equals(gender)) {
				userInfo.setUserGender(UserInfo.Gender.MALE);
				textSex.setText("男");
			} else {
				userInfo.setUserGender(UserInfo.Gender.FEMALE);
				textSex.setText("女");
			}
			userInfo.setUserIcon(platform.getDb().getUserIcon());
			userInfo.setUserName(platform.getDb().getUserName());
			userInfo.setUserNote(platform.getDb().getUserId());
		}
		tvUserName.setText(userInfo.getUserName());
		// loadIcon reads the icon again from the platform data rather than from userInfo.
		if(!TextUtils.isEmpty(userInfo.getUserIcon())){
			loadIcon();
		}
		// The request runs asynchronously; registerDialog stays null until a successful response
		// arrives.
		queryWork();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
		case R.id.imageView_colse:
			back();
			break;
			case R.id.cover_user_photo:
				getPicture();
				break;
		case R.id.sex:
			addSex();
			// A new dialog is built on every click, so the isShowing check is made on a fresh
			// instance.
			selectSexDialog = new SelectSexDialog(mContext, datas);
			if (!selectSexDialog.isShowing()) {
				selectSexDialog.show();
			}
			selectSexDialog
					.setCallBackListener(new SelectSexDialog.ClickSexListItemListener() {
						@Override
						public void ClickCallBack(String name) {
							textSex.setText(name);
						}
					});
			break;
		case R.id.work:
			// 职业列表尚未加载完成
			if (registerDialog == null) {
				break;
			}
			if (!registerDialog.isShowing()) {
				registerDialog.show();
			}
			// The pick callback is set again on each open and records both the shown name and the
			// id.
			registerDialog
					.setCallBackListener(new RegisterDialog.ClickListItemListener() {
						@Override
						public void ClickCallBack(String name,String id) {
							textWork.setText(name);
							workId = id;
						}
					});
			break;
		case R.id.btn_register:
			// The listener is consulted before the fields are checked; a false answer only shows a
			// failure toast. A listener lost when the page was recreated does not block.
			if (registerListener == null || registerListener.onRegister(userInfo)) {
				if (checkInfo()) {
					RegisterAPP();
				}
			} else {
				Toast.makeText(this, R.string.register_failed,
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * 检验输入的信息是否完整
	 * 
	 * @return true 表示信息输入完整，false 为不完整
	 */
	private boolean checkInfo() {
		// Fields are checked in the order name, sex, profession, and only the first missing one is
		// reported.
		userName = tvUserName.getText().toString();
		userSex = textSex.getText().toString();
		userWork = textWork.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			Tip.showToast(mContext, "请输入昵称");
		} else if (TextUtils.isEmpty(userSex)) {
			Tip.showToast(mContext, "请选择性别");
		}  else if (TextUtils.isEmpty(userWork)) {
			Tip.showToast(mContext, "请选择您的职业");
		} else {
			return true;
		}
		return false;
	}

	// 上传注册信息
	private void RegisterAPP() {
		// Label to type mapping: the first label or any unrecognised text gives 1, the second
		// gives 2, the third gives 3; for example picking the actor label yields 2.
		int workType = 1;
		if("导演".equals(userWork)){
			workType = 1;
		}else if("演员".equals(userWork)){
			workType = 2;
		}else if("粉丝".equals(userWork)){
			workType = 3;
		}
		// On success the login follows with the same platform user id; otherwise the server's
		// errorMsg field is shown.
		RequestClient.register(mContext, userInfo.getUserNote(),userSex,userName, AppContext.useLoginType,
				picturePath,workType,new RequestCallback<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if(JsonParseUtils.isSuccessJSONResult(response.toString())){
							thridLogin(userInfo.getUserNote());
						}else{
							Tip.showToast(mContext,JsonParseUtils.getString(response.toString(),"errorMsg"));
						}
					}
				});
	}

	private void thridLogin(String uuid) {
		RequestClient.thridLogin(mContext, uuid, new RequestCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("zd",response.toString());
				// The outMsg toast is shown whether or not the login succeeded.
				Tip.showToast(mContext,JsonParseUtils.getString(response.toString(),"outMsg"));
				if(JsonParseUtils.isSuccessJSONResult(response.toString())){
					// The user is saved before the event is posted, so receivers of the event find
					// the new user data already stored.
					saveInfo(response.toString());
					EventBus.getDefault().post(new MyEvent("refresh_login_data", new Object[]{"-1"}));
					IntentUtil.startToMainActivity(0,mContext);
					finish();
				}
			}
		});
	}

	/**
	 * 本地保存用户信息
	 */
	private void saveInfo(String json) {
		// The raw "data" JSON is kept in preferences under "user" and the parsed bean is set in
		// ActsData, followed by the login broadcast.
		AppContext.isLogin = true;
		String data = JsonParseUtils.getString(json, "data");
		UserBean userBean = JsonParseUtils.json2bean(data, UserBean.class);
		Preferences.putString("user", data);
		ActsData.getInstance().setUser(userBean);
		LoginSuccessCallBack();
	}

	/**
	 * 登录成功以后响应
	 */
	public void LoginSuccessCallBack() {
		Intent in = new Intent();
		// The broadcast action matches the EventBus event name posted after login.
		in.setAction("refresh_login_data");
		sendBroadcast(in);
	}

	/**
	 * 添加性别数据
	 *
	 * @return
	 */
	private List<String> addSex() {
		datas.clear();
		datas.add("男");
		datas.add("女");
		return datas;
	}

	// 加载用户头像
	private void loadIcon() {
		String imageUrl = platform.getDb().getUserIcon();
		picturePath = imageUrl;
		ImageManager.Load(imageUrl, ivUserIcon);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == INTENT_ACTION_PICTURE && resultCode == RESULT_OK
				&& data != null) {
			// The chosen image's file path is read from the "_data" column; if the cursor, the
			// column or a row is missing, path stays null and the result is ignored.
			Cursor c = getBaseContext().getContentResolver().query(
					data.getData(), null, null, null, null);
			String path = null;
			if (c != null) {
				try {
					int index = c.getColumnIndex("_data");
					if (index >= 0 && c.moveToNext()) {
						path = c.getString(index);
					}
				} finally {
					c.close();
				}
			}
			if (path == null) {
				return;
			}

			File file = new File(path);
			// Only an existing file is shown (compressed) and uploaded; picturePath keeps its old
			// value until the upload callback fires.
			if (file.exists()) {
				Log.d(this.getClass().getSimpleName(), "onActivityResult == "
						+ path + " == exist");
				userInfo.setUserIcon(path);
				ivUserIcon.setImageBitmap(Tool.compressImageFromFile(path));
				// 上传用户头像
				uploadPhoto(path);
			}
		} else if (requestCode == INTENT_ACTION_CAREMA && resultCode == RESULT_OK) {

			userInfo.setUserIcon(picturePath);
			ivUserIcon.setImageDrawable(Drawable.createFromPath(picturePath));
		} else if (requestCode == INTENT_ACTION_CROP && resultCode == RESULT_OK) {
			if (data != null) {
				ivUserIcon.setImageDrawable(Drawable.createFromPath(picturePath));
			}
		}
	}

	/**
	 * 获取本地照片
	 */
	private void getPicture() {
		// 跳转到相册选择照片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*"); // 选择的数据类型
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI); // 选择的数据路径
		startActivityForResult(intent, INTENT_ACTION_PICTURE);
	}

	/**
	 * 上传照片
	 */
	public void uploadPhoto(String headPath) {
		// An empty path does nothing; otherwise the uploader is initialised, the upload is started
		// and the callback stores the returned path into picturePath for RegisterAPP.
		if (!TextUtils.isEmpty(headPath)) {
			// 初始化上传照片
			AlibcUploadUtils.getInstance().initUpload(mContext, false);
			// 上传照片
			AlibcUploadUtils.getInstance().uploadPhotoFile(mContext,
					headPath, true);
			// 上传完成以后的返回结果
			AlibcUploadUtils.getInstance().setCallBack(
					new AlibcUploadUtils.AlibCallBack() {
						@Override
						public void backPathCallBack(String path, int totalsize) {
							picturePath = path;
						}
					});
		}

	}

	// 查询职业
	private void queryWork(){
		RequestClient.QUERY_WORK(mContext, new RequestCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("zd",response.toString());
				// On a failed response registerDialog stays null, so tapping the profession field
				// does nothing.
				if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
					WorkBean bean = JsonParseUtils.json2bean(response.toString(), WorkBean.class);
					registerDialog = new RegisterDialog(mContext,bean.data);
				}
			}
		});
	}

}
