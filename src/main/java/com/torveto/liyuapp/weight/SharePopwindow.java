/*
 * Pop-up window showing a grid of six share targets along the bottom of the screen. Each tapped
 * cell builds share parameters from the content, the image URL and a link chosen by type. Type 1
 * links to a script page with id. Any other value links to a video page with id and userId. The
 * chosen platform is then handed to ShareSDK, except the SMS cell, which opens the system SMS
 * composer. The grid adapter draws the names and icons pairs by position, and the click switch
 * relies on that same order. Every SDK share attaches a listener that dismisses the window on
 * completion, cancel or error.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torveto.liyuapp.R;

import java.util.HashMap;

public class SharePopwindow extends PopupWindow{
	
	private Context mContext;
	private View shareView ;
	private GridView mGridView ;
	private ImageView btn_cancel ;
	private String content;
	private String imageUrl;
	/**
	 * Labels and icons are parallel arrays. Index i in each must match case i in the click switch
	 * and stay within the fixed count of 6 returned by getCount.
	 */
	private String[] names = {"朋友圈", "微信", "QQ", "新浪微博", "短信", "QQ空间"};  
    private int[] icons = {R.mipmap.pyq, R.mipmap.wx, R.mipmap.qq, R.mipmap.xlwb, R.mipmap.dx, R.drawable.zones};

    private GridAdapter mAdapter ;

	@SuppressWarnings("deprecation")
	public SharePopwindow(final Context context,final String content,final String imageUrl, final String id, final int type, final String userId) {
		super(context);
		this.mContext = context ;
		this.content = content;
		this.imageUrl = imageUrl;
		shareView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.share_layout, null);
		mGridView = (GridView) shareView.findViewById(R.id.share_grid);
		btn_cancel = (ImageView) shareView.findViewById(R.id.btn_cancel);

		mAdapter = new GridAdapter(mContext);
		mGridView.setAdapter(mAdapter);

		initpop();
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long rowId) {
				
				// Position maps to the target in the same order as the labels array.
				switch (position) {
				case 0:  //朋友圈
					// With type 1 and id "42", the link ends in script.html?id=42.
					Platform.ShareParams wechatMoments = new Platform.ShareParams();  
					wechatMoments.setText(content);
					if (type==1) {
						wechatMoments.setTitle("剧组直通车");
						wechatMoments.setUrl("http://www.share-host.example//Appacts/script.html?id=" + id);
					} else {
						wechatMoments.setTitle("影视圈头条");
						wechatMoments.setUrl("http://www.share-host.example//Appacts//video.html?videoId=" + id + "&userId=" + userId + "&pageIndex=1&pageSize=4");
					}
					wechatMoments.setImageUrl(imageUrl);
					wechatMoments.setShareType(4);
					Platform weixins = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
					weixins.setPlatformActionListener(new PlatfromShareListener());
					weixins.share(wechatMoments);
					break;
				case 1: //微信
					Platform.ShareParams wechat = new Platform.ShareParams();
					wechat.setText(content);
					wechat.setImageUrl(imageUrl);
					if (type == 1) {
						wechat.setTitle("剧组直通车");
						wechat.setUrl("http://www.share-host.example//Appacts//script.html?id=" + id);
					} else {
						wechat.setTitle("影视圈头条");
						wechat.setUrl("http://www.share-host.example//Appacts//video.html?videoId=" + id + "&userId=" + userId + "&pageIndex=1&pageSize=4");
					}

					wechat.setShareType(4);
					Platform weixin = ShareSDK.getPlatform(context, Wechat.NAME);
					weixin.setPlatformActionListener(new PlatfromShareListener());
					weixin.share(wechat);
					break;
				case 2:  //QQ
					// QQ takes the link through setTitleUrl rather than setUrl, and also gets a
					// site name.
					QQ.ShareParams sp = new QQ.ShareParams();
					sp.setText(content);
					if (type==1) {
						sp.setTitle("剧组直通车");
						sp.setTitleUrl("http://www.share-host.example//Appacts//script.html?id=" + id);
					} else {
						sp.setTitle("影视圈头条");
						sp.setTitleUrl("http://www.share-host.example//Appacts//video.html?videoId=" + id + "&userId=" + userId + "&pageIndex=1&pageSize=4");
					}
					sp.setImageUrl(imageUrl);
					sp.setSite("爱上镜");
					// The platform is fetched without a context, unlike the two WeChat cases.
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					qq.setPlatformActionListener(new PlatfromShareListener());
					qq.share(sp);
					break;
				case 3:  //微博
					SinaWeibo.ShareParams swbp = new SinaWeibo.ShareParams();
					swbp.setText(content);
					swbp.setImageUrl(imageUrl);
					if (type == 1) {
						swbp.setTitle("剧组直通车");
						swbp.setUrl("http://www.share-host.example//Appacts//script.html?id=" + id);
					} else {
						swbp.setTitle("影视圈头条");
						swbp.setUrl("http://www.share-host.example//Appacts//video.html?videoId=" + id + "&userId=" + userId + "&pageIndex=1&pageSize=4");
					}
					Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
					weibo.setPlatformActionListener(new PlatfromShareListener());
					weibo.share(swbp);
					break;
				case 4: //短信
					// SMS goes through no SDK listener, so the window is dismissed here directly.
					sendSMS(content);
					SharePopwindow.this.dismiss();
					break;
				case 5: //QQ空间
					Platform.ShareParams qzone = new Platform.ShareParams();
					if (type == 1) {
						qzone.setTitle("剧组直通车");
						qzone.setTitleUrl("http://www.share-host.example//Appacts//script.html?id=" + id);
					} else {
						qzone.setTitle("影视圈头条");
						qzone.setTitleUrl("http://www.share-host.example//Appacts//video.html?videoId=" + id + "&userId=" + userId + "&pageIndex=1&pageSize=4");
					}
					qzone.setText(content);
					qzone.setImageUrl(imageUrl);
					qzone.setSite("爱上镜");
					Platform qz = ShareSDK.getPlatform(QZone.NAME);
					qz.setPlatformActionListener(new PlatfromShareListener());
					qz.share(qzone);
					break;
				default:
					break;
				}
				
			}
		});
	}

	private void initpop() {
		this.setContentView(shareView);

		// The window spans the full width and is as tall as its content. Making it focusable lets
		// it receive key and touch input.
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗口的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可点击
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A ColorDrawable is set as the window background.
		ColorDrawable dw = new ColorDrawable(0x00e6ecf1);
		this.setBackgroundDrawable(dw);
		// shareView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		shareView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Top edge of the ll_share panel in shareView coordinates. A finger-up above it
				// dismisses the window. For example, with the top at 300, lifting at y = 120
				// dismisses, while lifting at 450 does not. Every touch reaching shareView is
				// consumed by returning true.
				int height = shareView.findViewById(R.id.ll_share)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;

			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dismiss();
			}
		});
		
	}
    
    /**
     * Caches a grid cell's icon and title so recycled views skip findViewById.
     */
    class ViewHolder{
		ImageView icon;
		TextView title;
	}
    
    /**
     * Fixed six-cell adapter. getItem returns the label at the position, and getItemId returns the
     * position itself.
     */
    private class GridAdapter extends BaseAdapter{

    	private Context context;
    	
    	public GridAdapter(Context context){
    		this.context = context;
    	}
		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and tags a new cell only when there is no recycled view. Otherwise it
			// reuses the holder stored in the tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.share_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_album_icon);
				holder.title = (TextView) convertView.findViewById(R.id.tv_album_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setImageResource(icons[position]);
			holder.title.setText(names[position]);
			return convertView;
		}
     	
     }
    
    /**
     * An smsto URI with no number opens the SMS composer with an empty recipient. The text is
     * prefilled through the sms_body extra.
     */
    private void sendSMS(String smsBody)  {  
        Uri smsToUri = Uri.parse("smsto:");  
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);   
        intent.putExtra("sms_body", smsBody);   
       mContext.startActivity(intent);   
    }  
    
    /**
     * Every share outcome, whether cancel, complete or error, closes the pop-up.
     */
    class PlatfromShareListener implements PlatformActionListener{

		@Override
		public void onCancel(Platform arg0, int arg1) {
			dismiss();
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			dismiss();
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			dismiss();
		}
    	
    }
}
