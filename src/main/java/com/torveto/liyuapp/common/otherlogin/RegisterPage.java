/*
 * Completes sign-up after a third-party login. The page prefills nickname, gender and avatar from
 * the ShareSDK platform's stored profile and loads job options from the server. On submit it
 * registers the user, fetches the new account, saves it and broadcasts a refresh. A login helper
 * and platform name arrive through static fields that onCreate reads once and clears, and
 * validateInput must run before submitRegister because submitRegister reads the values it stores.
 */
package com.torveto.liyuapp.common.otherlogin;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivity;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.bean.WorkBean;
import com.torveto.liyuapp.utils.ImageLoader2;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ToastUtils;
import com.torveto.liyuapp.utils.UploadManager;
import com.torveto.liyuapp.weight.CircularImage;
import com.torveto.liyuapp.weight.SexPickerDialog;
import com.torveto.liyuapp.weight.WorkPickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class RegisterPage extends BaseActivity implements Handler.Callback, View.OnClickListener {
	// 头像
	private CircularImage avatarView;
	// 昵称
	private EditText nameEdit;
	// 性别
	private TextView sexView;
	private TextView workView;
	private ImageView backButton;
	private ImageView closeButton;
	private EditText invitationEdit;
	// 注册按钮
	private Button registerButton;

	private LoginHelper loginHelper;
	private Platform platform;
	private UserInfo userInfo = new UserInfo();
	
	/**
	 * Hand-off slots read by the next onCreate and cleared right after, so a later page starts
	 * without them.
	 */
	private static LoginHelper pendingLogin;
	private static String pendingPlatformName;
	private WorkPickerDialog workPicker;
	private SexPickerDialog sexPicker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.loginHelper = pendingLogin;
		// The platform looked up by the pending name may be null; initData handles that case.
		this.platform = ShareSDK.getPlatform(pendingPlatformName);
		pendingLogin = null;
		pendingPlatformName = null;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		
		// Views must be bound before listeners are attached and before initData writes into them.
		initViews();
		initListener();
		initData();
	}
	@Override
	protected void initViews() {
		super.initViews();
		nameEdit = (EditText) findViewById(R.id.edit_name);
		avatarView = (CircularImage)findViewById(R.id.cover_user_photo);
		sexView = (TextView) findViewById(R.id.sex);
		workView = (TextView) findViewById(R.id.work);
		backButton = (ImageView) findViewById(R.id.imageView_back);
		closeButton = (ImageView)findViewById(R.id.imageView_colse);
		registerButton = (Button) findViewById(R.id.btn_register);
		invitationEdit = (EditText) findViewById(R.id.invitationNumber);
	}
	@Override
	protected void initListener() {
		super.initListener();
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		sexView.setOnClickListener(this);
		workView.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		super.initData();
		if(platform != null) {
			// Only "m" counts as male; any other or missing gender, such as null, becomes female
			// and shows 女.
			if("m".equals(platform.getDb().getUserGender())) {
				userInfo.setGender(UserInfo.Gender.MALE);
				sexView.setText("男");
			}else {
				userInfo.setGender(UserInfo.Gender.FEMALE);
				sexView.setText("女");
			}
			userInfo.setImagePath(platform.getDb().getUserIcon());
			userInfo.setName(platform.getDb().getUserName());
			userInfo.setUserId(platform.getDb().getUserId());
		}
		// Without a platform the name is null, the field shows empty, and the user has to type a
		// nickname.
		nameEdit.setText(userInfo.getName());
		// At this point the image path can only have come from the platform above, so loadAvatar
		// is reached only with platform non-null.
		if(!TextUtils.isEmpty(userInfo.getImagePath()))
			loadAvatar();
		loadWorkOptions();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.imageView_back:
			case R.id.imageView_colse:
				goBack();
				break;
			case R.id.btn_register:
				// Input is validated and sent only when onRegister accepts userInfo, or when the helper
				// was lost because the page was recreated. Otherwise the register_failed toast is shown.
				if(loginHelper == null || loginHelper.onRegister(userInfo)){
					if(validateInput()){
						submitRegister();
					}
				}else
					Toast.makeText(this, R.string.register_failed, Toast.LENGTH_SHORT).show();
				break;
			case R.id.cover_user_photo:
				pickImage();
				break;
			case R.id.sex:
				buildSexOptions();
				// A new dialog is built on every tap from the freshly rebuilt two-item list; the
				// chosen text goes straight into sexView, which validateInput reads.
				sexPicker = new SexPickerDialog(context, sexOptions);
				if(!sexPicker.isShowing()){
					sexPicker.show();
				}
				sexPicker.setOnSelectListener(new SexPickerDialog.OnSelectListener() {
					@Override
					public void onSelect(String cate) {
						sexView.setText(cate);
					}
				});
				break;
			case R.id.work:
				// 职业列表在网络返回前为空
				if(workPicker == null){
					break;
				}
				if(!workPicker.isShowing()){
					workPicker.show();
				}
				// Picking stores the shown label and its id; submitRegister maps the label, not
				// workId, to a user type.
				workPicker.setOnSelectListener(new WorkPickerDialog.OnSelectListener() {
					@Override
					public void onSelect(String cate, String id) {
						workView.setText(cate);
						workId = id;
					}
				});
				break;
			default:break;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false means this page consumes no message.
		return false;
	}
	/**
	 * Filled by validateInput and read by submitRegister, so they hold the values from the last
	 * successful check.
	 */
	private String nickname;
	private String sexText;
	private String workText;
	private String workId;

	/**
	 * Checks run in the order nickname, gender, job. The first empty one shows its toast and
	 * stops, so each tap shows at most one message.
	 */
	private boolean validateInput(){
		nickname = nameEdit.getText().toString();
		sexText = sexView.getText().toString();
		workText = workView.getText().toString();
		if(TextUtils.isEmpty(nickname)){
			ToastUtils.show(context, "请输入昵称");
			return false;
		}else if(TextUtils.isEmpty(sexText)){
			ToastUtils.show(context, "请选择性别");
			return false;
		}else if(TextUtils.isEmpty(workText)){
			ToastUtils.show(context, "请选择您的职业");
			return false;
		}
		return true;
	}
	private void submitRegister(){
		// The job label picks the type: 导演 gives 1, 演员 gives 2, 粉丝 gives 3, and any other label
		// keeps the default 1.
		int userType = 1;
		if("导演".equals(workText)){
			userType = 1;
		}else if("演员".equals(workText)){
			userType = 2;
		}else if("粉丝".equals(workText)){
			userType = 3;
		}
		// Sends the platform user id, the checked values and avatarPath. avatarPath holds the
		// platform icon URL, the uploaded URL, or null if neither was set.
		ApiClient.register(context, userInfo.getUserId(), sexText, nickname, AppContext.deviceId, avatarPath, userType, invitationEdit.getText().toString(), new ApiCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// On failure the server's errorMsg is toasted and the page stays open for another
				// try.
				if(JsonUtils.isSuccess(response.toString())){
					fetchUserDetail(userInfo.getUserId());
				}else {
					ToastUtils.show(context, JsonUtils.getString(response.toString(), "errorMsg"));
				}
			}
		});
	}
	private void fetchUserDetail(String userId){
		ApiClient.getUserInfo(context, userId, new ApiCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("zd",response.toString());
				// outMsg is toasted whatever the result; only on success is the account saved, the
				// next screen opened and this page finished.
				ToastUtils.show(context, JsonUtils.getString(response.toString(), "outMsg"));
				if (JsonUtils.isSuccess(response.toString())) {
                    onRegisterSuccess(response.toString());
					IntentUtils.open(0, context);
					finish();
				}
			}
		});
	}
	private void onRegisterSuccess(String result){
        AppContext.isLogin = true;
		// Here userInfo names the UserBean parsed from the data field, hiding the UserInfo field
		// of the same name.
		UserBean userInfo = JsonUtils.fromJson(JsonUtils.getString(result,"data"), UserBean.class);
		PrefsHelper.get(this).put("userBean", userInfo);
		// The id is also stored on its own as a string, for example "42" for id 42.
		PrefsHelper.get(this).put("userId", userInfo.id+"");
		// Sent after the prefs are written, so a receiver that reads them finds the new user.
		sendRefreshBroadcast();
	}
	// 发送刷新登录界面广播
	public void sendRefreshBroadcast() {
		Intent intent = new Intent();
		intent.setAction("refresh_login_data");
		sendBroadcast(intent);
	}
	private List<String> sexOptions = new ArrayList<String>();
	private List<String> buildSexOptions(){
		// Cleared first so repeated taps don't grow the list past two entries.
		sexOptions.clear();
		sexOptions.add("男");
		sexOptions.add("女");
		return sexOptions;
	}
	private String avatarPath;
	private void loadAvatar() {
		// The platform icon URL is used as is; it is what registration sends unless a gallery
		// upload later replaces it.
		avatarPath = platform.getDb().getUserIcon();
		ImageLoader2.display(avatarPath, avatarView);
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the gallery pick started by pickImage.
        if (requestCode == 0 && resultCode == RESULT_OK && data!=null) {
            // 调用系统相册，从图库获得头像
            ContentResolver resolver = getBaseContext().getContentResolver();
            Uri uri = data.getData();
            // The picked URI is resolved to a file path through the media DATA column of its first
            // row. A missing cursor, row, column or path ends the handling without any message.
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor == null) {
                return;
            }
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (!cursor.moveToNext() || column < 0) {
                cursor.close();
                return;
            }

            // This local avatarPath holds the file path; the field of the same name is left for
            // cacheAvatar's upload callback to set.
            String avatarPath = cursor.getString(column);

            cursor.close();
            if (avatarPath == null) {
                return;
            }
            File file = new File(avatarPath);
            // Only an existing file is shown and uploaded. userInfo keeps the local path while the
            // field waits for the remote URL.
            if (file.exists()){
                Log.d(getClass().getSimpleName(), "onActivityResult == "+avatarPath+" == exist");
                userInfo.setImagePath(avatarPath);
                avatarView.setImageBitmap(BitmapLoader.decode(avatarPath));
                // 上传图片文件
                cacheAvatar(avatarPath);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // 调用系统拍照，拍摄头像
            userInfo.setImagePath(avatarPath);
            // Requests 1 and 2 build the avatar from the avatarPath field rather than from the
            // returned intent.
            Drawable drawable = Drawable.createFromPath(avatarPath);
            avatarView.setImageDrawable(drawable);
        } else if (requestCode == 2 && resultCode == RESULT_OK && data!=null) {
            // 调用系统剪切，设置裁剪后的头像
            Drawable drawable = Drawable.createFromPath(avatarPath);
            avatarView.setImageDrawable(drawable);
        }
    }
	//调用系统相册
	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The result comes back to onActivityResult under request code 0.
		startActivityForResult(intent, 0);
	}
	public void cacheAvatar(String imagePath){
		// An empty path does nothing and leaves avatarPath as it was.
		if (!TextUtils.isEmpty(imagePath)) {
			UploadManager.getInstance().setShowProgress(context, true);
			UploadManager.getInstance().upload(context,imagePath, true);
			// The listener is set on the shared UploadManager instance. When the upload completes,
			// its remote URL replaces avatarPath, so a register tap before then sends the older
			// value.
			UploadManager.getInstance().setUploadListener(new UploadManager.UploadListener2() {
				@Override
				public void onUploaded(String remoteUrl, int requestId) {
					avatarPath = remoteUrl;
				}
			});
		}
	}
	private void loadWorkOptions(){
		ApiClient.getWorkList(context, new ApiCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("zd",response.toString());
				// On a failed response workPicker stays null and taps on the job field are
				// ignored. On success the whole response is parsed and its data list feeds the
				// dialog.
				if (JsonUtils.isSuccess(response.toString())) {
					WorkBean result = JsonUtils.fromJson(response.toString(), WorkBean.class);
					workPicker = new WorkPickerDialog(context, result.data);
				}
			}
		});
	}
}
