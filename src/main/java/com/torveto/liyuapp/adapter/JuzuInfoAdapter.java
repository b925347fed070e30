/*
 * Shows crew entries in a list. clear and add change the backing list and notify. getView inflates
 * item_juzu_info only when no row is given for reuse, and caches the six child views in a
 * ViewHolder stored as the row's tag. Each bind loads the image through ImageManager and writes
 * labelled text.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.bean.JubenItemBean;
import com.torveto.liyuapp.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧组信息列表
 */
public class JuzuInfoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned here: add copies the caller's elements in, so later changes to the caller's list are
     * not seen.
     */
    private List<JubenItemBean.JubeanItem> datas = new ArrayList<JubenItemBean.JubeanItem>();

    public JuzuInfoAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void add(List<JubenItemBean.JubeanItem> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids do not stay the same across clear and add.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a null convertView inflates. A reused row keeps its holder in the tag, which saves
        // six findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_juzu_info, null);
            holder.image = (ImageView) convertView.findViewById(R.id.juzu_image);
            holder.name = (TextView) convertView.findViewById(R.id.juzu_name);
            holder.theme = (TextView) convertView.findViewById(R.id.juzu_theme);
            holder.director = (TextView) convertView.findViewById(R.id.juzu_director);
            holder.place = (TextView) convertView.findViewById(R.id.juzu_place);
            holder.time = (TextView) convertView.findViewById(R.id.juzu_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All six views are reset on each bind because a reused row still shows its previous
        // entry.
        JubenItemBean.JubeanItem item = datas.get(position);
        ImageManager.Load(item.crewImage, holder.image);
        holder.name.setText(item.crewName);
        // A null field is joined as the text null after its label.
        holder.theme.setText("题材:" + item.periodText);
        holder.director.setText("导演:" + item.crewDirectorName);
        holder.place.setText("地点:" + item.crewPlace);
        holder.time.setText("开机时间:" + item.crewActionTime);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView theme;
        TextView director;
        TextView place;
        TextView time;
    }
}
