/*
 * Ranked list adapter for performers that reuses the play-ranking row layout: the top three
 * positions get a badge and the others hide it. The type given to the constructor picks the second
 * line, the work count for 1 and the fan count for any other value. Data lives in the adapter's
 * own list, which add extends and clear empties, each refreshing the view. Rows cache their views
 * in a ViewHolder tag for reuse.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.bean.ActorBean;
import com.torveto.liyuapp.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class StartActorListAdapter extends BaseAdapter {

    private List<ActorBean.ActorEntity> datas=new ArrayList<ActorBean.ActorEntity>();

    private Context context;
    /**
     * Only the value 1 is tested; every other value means the fan count.
     */
    private int type=1;

    public StartActorListAdapter(Context context ,int type) {
        this.context = context;
        this.type=type;
    }

    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current entries; call clear first to replace them.
     */
    public void add(List<ActorBean.ActorEntity> data){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            // Same layout and IDs as the play rows: the user avatar goes into playImage and the
            // user name into playName.
            convertView=View.inflate(context, R.layout.activity_rmjz_item_layout,null);
            holder.topView= (ImageView) convertView.findViewById(R.id.top);
            holder.playImage= (ImageView) convertView.findViewById(R.id.playImage);
            holder.playName= (TextView) convertView.findViewById(R.id.playname);
            holder.playDesc= (TextView) convertView.findViewById(R.id.play_desc);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        ActorBean.ActorEntity entity=datas.get(position);
        // Visibility is set on every path because a recycled row carries the previous position's
        // state. Positions 0, 1 and 2 map to top_one, top_two and top_three.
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
        ImageManager.Load(entity.userImage,holder.playImage);
        holder.playName.setText(entity.userName);
        // For example, type 2 shows fansNumber instead of number.
        if(type==1){
            holder.playDesc.setText("作品  "+entity.number);
        }else{
            holder.playDesc.setText("粉丝  "+entity.fansNumber);
        }
        return convertView;
    }

    class ViewHolder{
        ImageView topView;
        ImageView playImage;
        TextView playName;
        TextView playDesc;
    }
}
