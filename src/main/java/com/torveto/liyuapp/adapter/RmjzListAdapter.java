/*
 * Ranked list adapter for plays: the first three rows show a top-rank badge and the others hide
 * it. Entries live in the adapter's own list, which add extends and clear empties, each refreshing
 * the view. Rows inflate activity_rmjz_item_layout once and reuse their cached views through the
 * ViewHolder tag.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.bean.JuZuBean;
import com.torveto.liyuapp.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class RmjzListAdapter extends BaseAdapter {

    private List<JuZuBean.JuZuEntity> datas=new ArrayList<JuZuBean.JuZuEntity>();

    private Context context;

    public RmjzListAdapter(Context context) {
        this.context = context;
    }

    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current entries; call clear first to replace them.
     */
    public void add(List<JuZuBean.JuZuEntity> data){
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
        // The position serves as the ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.activity_rmjz_item_layout,null);
            holder.topView= (ImageView) convertView.findViewById(R.id.top);
            holder.playImage= (ImageView) convertView.findViewById(R.id.playImage);
            holder.playName= (TextView) convertView.findViewById(R.id.playname);
            holder.playDesc= (TextView) convertView.findViewById(R.id.play_desc);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        JuZuBean.JuZuEntity entity=datas.get(position);
        // Every branch sets visibility because rows are recycled. A row that showed a badge at
        // position 1 may come back at position 7 and must hide it. INVISIBLE keeps the badge's
        // space, so the text lines up on ranked and unranked rows.
        if(position==0){
            holder.topView.setVisibility(View.VISIBLE);
            holder.topView.setImageResource(R.drawable.top_one);
        }
        else if (position==1){
            holder.topView.setVisibility(View.VISIBLE);
            holder.topView.setImageResource(R.drawable.top_two);
        }else if(position==2){
            holder.topView.setVisibility(View.VISIBLE);
            holder.topView.setImageResource(R.drawable.top_three);
        }
        else{
            holder.topView.setVisibility(View.INVISIBLE);
        }
        ImageManager.Load(entity.playImage,holder.playImage);
        holder.playName.setText(entity.playName);
        // playAuditionsPeriod fills the remaining-days slot and number the performer slot.
        holder.playDesc.setText("剩余 /"+entity.playAuditionsPeriod+"/ 天  参演 / "+entity.number+"/ 人");

        return convertView;
    }


    class ViewHolder{
        ImageView topView;
        ImageView playImage;
        TextView playName;
        TextView playDesc;
    }
}
