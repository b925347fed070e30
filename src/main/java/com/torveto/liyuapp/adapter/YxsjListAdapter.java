/*
 * A plain BaseAdapter for a ranked video list that owns its own list, which clear and add change
 * and then refresh with notifyDataSetChanged. getView inflates activity_yxsj_item_layout only when
 * no view is passed in. It caches the child views in an inner ViewHolder stored as the view's tag,
 * then binds the entity at that position. The first three positions get rank badges, and entries
 * with promoteState 2 get a success mark.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.bean.VideoBean;
import com.torveto.liyuapp.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class YxsjListAdapter extends BaseAdapter {
	private Context context;
	private List<VideoBean.VideoEntity>  datas=new ArrayList<VideoBean.VideoEntity>();
	public YxsjListAdapter(Context context){
		this.context=context;
	}
	
	public void clear(){
		datas.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current list; call clear first to replace its contents.
	 */
	public void add(List<VideoBean.VideoEntity>  da){
		datas.addAll(da);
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
		// The position doubles as the id, so ids do not stay tied to an entity after clear and
		// add.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A null convertView means a fresh row, so it is inflated and each child is looked up
		// once. Otherwise the holder stored in its tag is used.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.activity_yxsj_item_layout, null);
			holder.topView= (ImageView) convertView.findViewById(R.id.top);
			holder.playImage=(ImageView) convertView.findViewById(R.id.playImage);
			holder.playName=(TextView) convertView.findViewById(R.id.playname);
			holder.playDesc=(TextView) convertView.findViewById(R.id.play_desc);
			
			holder.showNumber=(TextView) convertView.findViewById(R.id.showNumber);
			holder.zanNumber=(TextView) convertView.findViewById(R.id.zanNumber);
			holder.plNumber=(TextView) convertView.findViewById(R.id.plNumber);
			holder.sjSuccess=(ImageView) convertView.findViewById(R.id.sj_iamge_success);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Positions 0, 1 and 2 get top_one, top_two and top_three. Position 3 and later hide the
		// badge with INVISIBLE, which keeps its space so rows stay aligned.
		VideoBean.VideoEntity ve=datas.get(position);
		//前三显示top 
		if(position==0){
			holder.topView.setVisibility(View.VISIBLE);
			holder.topView.setImageResource(R.drawable.top_one);
		}else if(position==1){
			holder.topView.setVisibility(View.VISIBLE);
			holder.topView.setImageResource(R.drawable.top_two);
		}else if(position==2){
			holder.topView.setVisibility(View.VISIBLE);
			holder.topView.setImageResource(R.drawable.top_three);
		}else{
			holder.topView.setVisibility(View.INVISIBLE);
		}
		
		
		ImageManager.Load(ve.videoNews, holder.playImage);
		// The name field shows the entity's userName, and the description view is always hidden.
		holder.playName.setText(ve.userName);
		holder.playDesc.setVisibility(View.GONE);
		holder.showNumber.setText(ve.showNumber+"");
		holder.zanNumber.setText(ve.loveNumber+"");
		holder.plNumber.setText(ve.discussNumber+"");
		//2已推荐时显示成功标记
		if(ve.promoteState==2){
			// Only promoteState 2 reaches here; 1 and any other value take the else branch and
			// hide the mark.
			holder.sjSuccess.setVisibility(View.VISIBLE);
		}else{
			holder.sjSuccess.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	
	/**
	 * Caches a row's child views so findViewById runs only when that row is first inflated.
	 */
	class ViewHolder {
		ImageView topView;
		ImageView playImage;
		TextView playName;
		TextView playDesc;
		
		TextView showNumber;
		TextView zanNumber;
		TextView plNumber;
		//是否成功征集
		ImageView sjSuccess;
	}

}
