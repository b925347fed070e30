/*
 * Lets the user report a video by choosing one reason from a fixed list and tapping submit. The
 * video id comes from the launching intent's "videoID" extra, which findData reads without a null
 * check, so the activity expects to be started with extras. Each row is a SingleView titled with
 * one reason. Submit reads the list's checked position and, if a row is checked, sends that
 * reason's text with the user id and the video id.
 */
package com.torveto.liyuapp.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.RequestCallback;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Tip;
import com.torveto.liyuapp.weight.SingleView;

import org.json.JSONObject;

/**
 * 举报界面
 */
public class JuBaoActivity extends BaseActivityWithEventBus {
    private ImageView imageBack;
    private ListView listView;
    private TextView text_submit;
    /**
     * The array order is the row order, so PickNum can index it directly with the checked
     * position.
     */
    private String[] GENRES = new String[]{"虚假广告", "色情低谷", "政治敏感", "反动暴力",
            "欺诈骗钱", "其他原因"};
    private String videoID;

    @Override
    protected int getContentViewID() {
        return R.layout.acivity_jubao_layout;
    }

    @Override
    public void findView() {
        imageBack = (ImageView) findViewById(R.id.imageBack);
        listView = (ListView) findViewById(R.id.listView);
        text_submit = (TextView) findViewById(R.id.submit);
    }

    @Override
    public void findData() {
        videoID = getIntent().getExtras().getString("videoID");

        // getView is overridden without calling super, so the rows are SingleView instances and
        // are not inflated from the layout passed here.
        ListAdapter adapter = new ArrayAdapter<String>(this, R.layout.activity_jubao_item_layout, GENRES) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SingleView view;
                if (convertView == null) {
                    view = new SingleView(mContext);
                } else {
                    // The cast holds because this adapter creates only SingleView rows, so every
                    // recycled view is one.
                    view = (SingleView) convertView;
                }
                view.setTitle(getItem(position));
                return view;
            }
        };
        listView.setAdapter(adapter);

    }

    @Override
    public void findListener() {
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        text_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickNum();
            }
        });

    }

    private void PickNum() {
        // ListView returns INVALID_POSITION (-1) when no row is checked.
        int position = listView.getCheckedItemPosition();
        // When no reason is picked, tapping submit does nothing and shows no message.
        if (-1 != position) {
            selectReport(GENRES[position]);
        }
    }

    private void selectReport(String reason) {
        RequestClient.selectReport(mContext, ActsData.getInstance().getUser().userId, reason, videoID,
                new RequestCallback<JSONObject>(false) {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A toast appears only on success; a failed reply shows nothing, and the
                        // screen stays open in both cases.
                        if (JsonParseUtils.isSuccessJSONResult(response.toString())) {
                            Tip.showToast(mContext, "已举报成功！");
                        }
                    }


                });
    }

}
