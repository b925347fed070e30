/*
 * Adapter for a feed of video entries; each row shows a background image, the uploader's circular
 * avatar, the play and role name and the like count. It keeps its own list, which add extends and
 * clear empties, each notifying the view. Rows are inflated once and their child views cached in a
 * ViewHodler tag, so reused rows skip the lookups.
 */
package com.torveto.liyuapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.bean.VideoBean;
import com.torveto.liyuapp.utils.DensityUtils;
import com.torveto.liyuapp.utils.DeviceUtils;
import com.torveto.liyuapp.utils.ImageManager;
import com.torveto.liyuapp.weight.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends BaseAdapter {

    private Context context;
    private List<VideoBean.VideoEntity> datas=new ArrayList<VideoBean.VideoEntity>();
    private   int maxWidth=0;
    private   int maxHeight=0;


    public PromotionAdapter(Context context) {
        this.context = context;
       // Height is the screen height minus 121dp (16 + 105), and width is the screen width minus
       // 16dp. At density 2, 121dp is 242 px. The context must be an Activity because of the
       // casts.
       maxHeight=DeviceUtils.getHeightMaxPx((Activity)context);
        maxHeight-= DensityUtils.dp2px(context,16+105);

        maxWidth= DeviceUtils.getWidthMaxPx((Activity)context);
        maxWidth-= DensityUtils.dp2px(context,16);
    }


    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    public void add(List<VideoBean.VideoEntity> data){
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

        ViewHodler hodler=null;
        if(convertView==null){
            hodler=new ViewHodler();
            // Inflating with a null parent leaves the layout's root parameters unapplied.
            convertView=View.inflate(context, R.layout.fragment_jj_item_layout,null);

            hodler.rl_root= (FrameLayout) convertView.findViewById(R.id.rl_root);
            hodler. image_bg= (ImageView) convertView.findViewById(R.id.image_bg);
            hodler.circularImage= (CircularImage) convertView.findViewById(R.id.head);
            hodler.text= (TextView) convertView.findViewById(R.id.desc);
            hodler.zanNumber= (TextView) convertView.findViewById(R.id.zannum);

            convertView.setTag(hodler);
        }else{
            hodler= (ViewHodler) convertView.getTag();
        }
        VideoBean.VideoEntity entity=datas.get(position);
        // The two names are joined by a slash; play "A" and role "B" give "A/B".
        hodler.text.setText(entity.playName+"/"+entity.playRoleName);
        ImageManager.Load(entity.userImage,hodler.circularImage);
        // Appending an empty string makes the value a string, so setText shows it as text and
        // never treats it as a resource ID.
        hodler.zanNumber.setText(entity.loveNumber+"");
        // videoNews is loaded as the background image.
        ImageManager.Load(entity.videoNews,hodler.image_bg);
        return convertView;
    }

    class ViewHodler{
        ImageView image_bg;
        CircularImage circularImage;
        TextView text;
        TextView zanNumber;
        FrameLayout rl_root;
    }
}
