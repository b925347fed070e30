/*
 * Lets the user pick one report reason for a video and send it. initData reads the video id and
 * fills the list with the fixed reasons through an ArrayAdapter that draws each one as a
 * SingleView. The title-bar button added in initListener reads the checked position, maps it back
 * into the same array and calls the report API.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ToastUtils;
import com.torveto.liyuapp.weight.SingleView;

import org.json.JSONObject;

public class JuBaoActivity extends BaseActivityWithEventBus {

    private ListView listView;
    private String videoId;

    /**
     * Order matters: the checked list position indexes straight into this array on submit, and the
     * reason's text itself is what gets sent.
     */
    private String[] reasons = new String[]{"虚假广告","色情低谷","政治敏感","反动暴力","欺诈骗钱","其他原因"};

    @Override
    protected int getLayoutId() {
        return R.layout.acivity_jubao_layout;
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected String getTitleText() {
        return "举报";
    }

    @Override
    public void initData() {

        // The extra key is "videoID"; getExtras returns null when the intent carries no extras.
        videoId = getIntent().getExtras().getString("videoID");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,R.layout.activity_jubao_item_layout,reasons){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                SingleView v;

                // Recycled rows are cast to SingleView, so every row this list shows must have
                // been created here.
                if(null==convertView)v = new SingleView(context);
                else v = (SingleView)convertView;

                String title = getItem(position);
                v.setTitle(title);

                return v;
            }
        };

        this.listView.setAdapter(adapter);

    }

    @Override
    public void initListener() {
        setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        },"提交");
    }

    private void submitReport(){
        int position = this.listView.getCheckedItemPosition();
        // -1 means no row is checked, in which case nothing is sent.
        if(-1==position)return;
        report(reasons[position]);
    }

    /**
     * 发起举报
     */
    private void report(String content){
        // Sends the user id cached under "userId", the reason text and the video id; a toast
        // appears only when JsonUtils.isSuccess accepts the reply.
        ApiClient.report(context,PrefsHelper.get(this).getAsString("userId"),content,videoId,
                new ApiCallback<JSONObject>(false) {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if(JsonUtils.isSuccess(jsonObject.toString())){
                            ToastUtils.showToast(context,"已举报成功！");
                        }
                    }
                });
    }
}
