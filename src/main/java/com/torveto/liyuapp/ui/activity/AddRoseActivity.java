/*
 * Collects a role name and description for a play. The from_type extra picks the mode. In mode
 * Type (10) the values go back to the caller as an EventBus event and the screen closes. In any
 * other mode they are packed into one string and sent to addPlayRole with the playId extra. Both
 * modes call checkInfo first, which also caches the text in jsm and desc.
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
import com.torveto.liyuapp.api.RequestCode;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Tip;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class AddRoseActivity extends BaseActivityWithEventBus{

	public static final String FROM_ADD="from_type";
	public static final int Type=10;
	public static final int From_Type=11;
	private int from;


	private ImageView imageBack;
	private TextView text_center;
	private TextView text_right;

	private EditText edit_jsm;
	private EditText edit_desc;

	private String jsm;
	private String desc;

	private String playId;
	private String data;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_addrose_layout;
	}

	@Override
	public void findView() {
		imageBack = (ImageView) findViewById(R.id.imageView_back);
		text_center = (TextView) findViewById(R.id.textView_center);
		text_right = (TextView) findViewById(R.id.textView_right);

		edit_jsm=(EditText)findViewById(R.id.jsm);
		edit_desc=(EditText)findViewById(R.id.desc);
	}

	@Override
	public void findData() {
		// getExtras() is dereferenced directly, so the launching intent must carry extras with
		// from_type and playId.
		from=getIntent().getExtras().getInt("from_type");
		playId=getIntent().getExtras().getString("playId");
		if (from==Type){
			text_center.setText("增加角色");
			text_right.setText("确定");

		}else if (from==From_Type){
			text_center.setText("增加角色");
			text_right.setText("发布");

		}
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
				if (from==Type){
					if (checkInfo()){
						callBack();
					}
				}else{
					if (checkInfo()){
						// Packs the role as "name,desc;", e.g. "Hero,brave;" for name "Hero" and
						// description "brave".
						data=jsm+","+desc+";";
						AddRoseSubmit();
					}
				}
			}
		});
	}

	private void callBack(){
		// The listener for RECORDE_ADDROSE receives extra[0] as the name and extra[1] as the
		// description.
		MyEvent myEvent=new MyEvent(RequestCode.RECORDE_ADDROSE, new Object[]{jsm,desc});
		EventBus.getDefault().post(myEvent);
		back();
	}

	private boolean checkInfo(){
		// True only when both fields are non-empty; the name is checked first, so only one toast
		// shows.
		boolean isEnable=false;
		jsm=edit_jsm.getText().toString();
		desc=edit_desc.getText().toString();
		if (TextUtils.isEmpty(jsm)){
			Tip.showToast(mContext,"请输入角色名称");
		}else if (TextUtils.isEmpty(desc)){
			Tip.showToast(mContext,"请输入角色描述");
		}else{
			isEnable=true;
		}
		return isEnable;
	}
	private void AddRoseSubmit(){
		RequestClient.addPlayRole(mContext, playId, data, new RequestCallback<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The server's outMsg is shown for success and failure alike, and the screen stays
				// open.
				Tip.showToast(mContext, JsonParseUtils.getString(response.toString(), "outMsg"));
			}
		});
	}

}
