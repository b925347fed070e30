/*
 * Shows a fixed list of ten labels and returns the one the user picks. findView binds the back
 * image, the list and the submit text, so it must run before findData fills the list and before
 * findListener wires the clicks. On submit, the checked label is posted as a plain String on the
 * default EventBus and the screen closes.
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
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.weight.SingleView;

import de.greenrobot.event.EventBus;

public class SelectTcActivity extends BaseActivityWithEventBus {

    private ImageView imageBack;
    private ListView listView;

    private TextView text_submit;

    /**
     * The order here matches the positions the list reports, so PickNum can index this array
     * directly with the checked position.
     */
    private String[] GENRES = {"表演", "唱歌", "主持", "街舞", "吉他",
            "钢琴", "书法", "绘画", "名族舞", "走秀"};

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
        ListAdapter adapter = new ArrayAdapter<String>(this, R.layout.activity_jubao_item_layout, GENRES) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                SingleView v;
                if (null == convertView) {
                    v = new SingleView(mContext);
                } else {
                    // A recycled row is cast straight back to SingleView, which holds because
                    // getView only ever returns SingleView rows.
                    v = (SingleView) convertView;
                }
                v.setTitle(getItem(position));
                return v;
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
        // getCheckedItemPosition gives -1 when no row is checked; in that case nothing is posted
        // and the screen stays open.
        int pos = listView.getCheckedItemPosition();

        if (-1 != pos) {
            EventBus.getDefault().post(GENRES[pos]);
            finish();

        }
    }

}
