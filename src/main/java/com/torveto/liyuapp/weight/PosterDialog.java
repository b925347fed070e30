/*
 * Shows a bottom sheet with a grid of fixed poster images, plus gallery and cancel actions. The
 * grid adapter loads each address into a 150dp-tall, centre-cropped tile. A tap reports the
 * address and its index to the listener, and the gallery action closes the dialog before telling
 * the listener. Every click handler calls the listener directly, so it must be set before the user
 * can tap.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torveto.liyuapp.R;

import java.util.Arrays;
import java.util.List;

/**
 * 选招募海报：六张现成海报（顺序同 CreateRecruitActivity 的 posterUrls），点一张回调
 * onPosterSelected(地址, 位置)；“从相册选择”关闭对话框后回调 onGalleryClick。
 */
public class PosterDialog extends android.app.Dialog {
	/**
	 * The index handed to onPosterSelected is the position in this list, so reordering it changes
	 * which poster a position means.
	 */
	private static final List<String> POSTERS = Arrays.asList(
			"http://images.example/poster/poster1.png?t=1480318270414",
			"http://images.example/poster/poster2.png?t=1480318270407",
			"http://images.example/poster/poster3.png?t=1480318270426",
			"http://images.example/poster/poster4.png?t=1480318270458",
			"http://images.example/poster/poster5.png?t=1480318270468",
			"http://images.example/poster/poster6.png?t=1480318270477");

	private PosterPickListener listener;

	public PosterDialog(Context context) {
		super(context, R.style.dialog_with_alpha);
		setContentView(R.layout.dialog_poster);
		// The tile height is computed once in pixels and shared by every tile.
		final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
				context.getResources().getDisplayMetrics());
		GridView grid = (GridView) findViewById(R.id.poster_grid);
		grid.setAdapter(new ArrayAdapter<String>(context, 0, POSTERS) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled tile when the grid passes one. Only new tiles get the scale
				// type, the grey placeholder and the fixed size.
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(getContext());
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setBackgroundColor(0xFFDDDDDD);
					image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				}
				// Every call rebinds the tile to this position's address, so a reused tile shows
				// the right poster.
				ImageLoader.getInstance().displayImage(getItem(position), image);
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting a poster leaves the dialog open; closing it is up to the listener.
				listener.onPosterSelected(POSTERS.get(position), position);
			}
		});
		findViewById(R.id.poster_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener callback runs.
				dismiss();
				listener.onGalleryClick();
			}
		});
		findViewById(R.id.poster_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Window window = getWindow();
		// The window is full width and as tall as its content, pinned to the bottom with the slide
		// style, and a tap outside cancels it.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		setCanceledOnTouchOutside(true);
	}

	public void setPosterPickListener(PosterPickListener listener) {
		this.listener = listener;
	}

	public interface PosterPickListener {
		void onGalleryClick();

		void onPosterSelected(String url, int position);
	}
}
