/*
 * Shows a swipeable gallery of the photos passed in the intent, starting at the requested index,
 * and lets the owner delete the photo on screen. initView decides from the stored user and the
 * intent's director whether the delete button is visible. initData builds the pager and keeps
 * currentPhotoId and the position indicator in step with the selected page. The delete click sends
 * currentPhotoId to the server, and a successful delete returns RESULT_OK and closes the screen.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.PhotoBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.me.fragment.ImageDetailFragment;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.HackyViewPager;

import java.util.List;

import org.json.JSONObject;

public class ImagePagerActivity extends BaseActivityWithEventBus {


	private HackyViewPager pager;
	private int currentIndex;
	private TextView indicator;
	private ImageView backButton;
	private ImageView deleteButton;
	private UserBean user;
	private DiretorBean director;
	/**
	 * Id of the photo on screen. It is set at start and on every page change, and the delete
	 * button reads it.
	 */
	public int currentPhotoId;

	@Override
	protected int getLayoutId() {
		return R.layout.image_detail_pager;
	}

	@Override
	public void initView() {
		user = (UserBean) PrefsHelper.get(this).getAsObject("userBean");
		if(getIntent().hasExtra("data")) {
			this.director = (DiretorBean) getIntent().getSerializableExtra("data");
		}
		pager = (HackyViewPager) findViewById(R.id.pager);
		backButton = (ImageView) findViewById(R.id.imageView_back);
		deleteButton = (ImageView) findViewById(R.id.imageView_delete);
		// The delete button is visible only when the stored user and the intent's director both
		// exist and the user is that director. That holds by equal id, or by the director's
		// invitationNumber matching the user's userNumber. In every other case it is hidden.
		if (user != null && director != null) {
			// Prefixing "" turns each id into text, so the two ids are compared by their printed
			// value.
			if (("" + director.id).equals("" + (user.id)) || (director.invitationNumber != null && director.invitationNumber.equals(user.userNumber))) {
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.GONE);
			}
		} else {
			deleteButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		currentIndex = getIntent().getIntExtra("image_index", 0);
		List<PhotoBean> photos = (List<PhotoBean>) getIntent().getSerializableExtra("photos");
		// The page listener fires only when the selected page changes. Opening on the page that
		// is already selected (index 0) fires none, so the start page's id is taken here.
		currentPhotoId = photos.get(currentIndex).id;
		final ImagePagerActivity.PhotoPagerAdapter adapter = new ImagePagerActivity.PhotoPagerAdapter(getSupportFragmentManager(), photos);
		pager.setAdapter(adapter);
		indicator = (TextView) findViewById(R.id.indicator);
		// The indicator starts at position 1 whatever the start index; the setCurrentItem call
		// below corrects it.
		CharSequence text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, pager.getAdapter().getCount());
				indicator.setText(text);
				Log.d("zd","size : " + adapter.getPhotos().size());
				Log.d("zd","postion : " + arg0 + "   id: " + adapter.getPhotos().get(arg0).id);
				currentPhotoId = adapter.getPhotos().get(arg0).id;
			}

		});
		// This runs after the listener is attached, so a start index other than 0 fires
		// onPageSelected. With image_index 3 and five photos, the indicator gets 4 and 5, and
		// currentPhotoId becomes the fourth photo's id.
		pager.setCurrentItem(currentIndex);
	}

	@Override
	public void initListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deletePhoto(currentPhotoId);
			}
		});
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}

	/**
	 * Feeds the pager one ImageDetailFragment per photo, built from the photo's userPhotoAddress.
	 * As a FragmentStatePagerAdapter it may destroy off-screen fragments and call getItem again
	 * when they come back.
	 */
	private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		public List<PhotoBean> photos;

		public PhotoPagerAdapter(FragmentManager fm, List<PhotoBean> photos) {
			super(fm);
			this.photos = photos;
		}

		@Override
		public int getCount() {
			return photos == null ? 0 : photos.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = photos.get(position).userPhotoAddress;
			return ImageDetailFragment.newInstance(url);
		}

		public List<PhotoBean> getPhotos() {
			return photos;
		}

	}

	/**
	 * Sends the photo id as text. A result code of 0 means success; anything else shows the
	 * server's outMsg and keeps the screen open.
	 */
	private void deletePhoto(int p) {
		ApiClient.deletePhoto(activity, "" + p,
				new ApiCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						int code = result.optInt("code");
						String message = result.optString("outMsg");
						if (code == 0) {
							Toast.makeText(ImagePagerActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							// -1 is Activity.RESULT_OK, telling the caller that a photo was
							// removed.
							setResult(-1);
							finish();
						} else {
							Toast.makeText(ImagePagerActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
