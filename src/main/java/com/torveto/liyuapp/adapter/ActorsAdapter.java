/*
 * Adapter for play summaries that keeps its own list, which add extends and clear empties, each
 * refreshing the view. Rows use a holder pattern: a new row is inflated once with its views cached
 * in the tag, and a reused row fetches that holder back. The image is a square whose side is the
 * screen width minus 24dp, computed once in the constructor.
 */
package com.torveto.liyuapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.bean.PlayBean;
import com.torveto.liyuapp.utils.DensityUtils;
import com.torveto.liyuapp.utils.DeviceUtils;
import com.torveto.liyuapp.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class ActorsAdapter extends BaseAdapter {


    private Context context;
    private List<PlayBean.DataBean.SumBean> datas=new ArrayList<PlayBean.DataBean.SumBean>();
    private LayoutInflater inflater;
    private  int maxWidth=0;

    /**
     * The context must be an Activity because of the cast. For example, a screen 1080 px wide at
     * density 3 gives 1080 - 72 = 1008 px.
     */
    public ActorsAdapter(Context context) {
        this.context = context;
        inflater=LayoutInflater.from(context);
        maxWidth= DeviceUtils.getWidthMaxPx((Activity)context);
        maxWidth-= DensityUtils.dp2px(context,24);
    }

    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so loaded pages build up; call clear first to replace the
     * content.
     */
    public void add(List<PlayBean.DataBean.SumBean> data){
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
        // The position doubles as the ID, so IDs do not stay fixed when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder=null;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.fragment_actor_item_layout,null);
            viewHolder.text= (TextView) convertView.findViewById(R.id.text_desc);
            viewHolder.image= (ImageView) convertView.findViewById(R.id.image_script);

            // The square size is applied only when a row is inflated; reused rows keep it.
            LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(maxWidth,maxWidth);
            viewHolder.image.setLayoutParams(layout);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        PlayBean.DataBean.SumBean first=  datas.get(position);
        // number fills the remaining-days slot and sid the performer-count slot.
        viewHolder.text.setText("剩余 / "+first.number+"天   "+"参演 / "+first.sid+"人");

        ImageManager.LoadWithServer(first.playImage,viewHolder.image);
        return convertView;
    }


    class  ViewHolder{
        TextView text;
        ImageView image;
    }
}
