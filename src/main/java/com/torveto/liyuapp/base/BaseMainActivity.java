/*
 * Adds press-back-twice-to-exit: a back press more than 2000 ms after the previous one shows a
 * toast and goes no further, while one within 2000 ms calls AppExit.
 */
package com.torveto.liyuapp.base;

import android.view.KeyEvent;
import android.widget.Toast;

import com.torveto.liyuapp.utils.AppManager;

/**
 *
 * BaseMainActivity
 * 
 *  主APP Activity
 */
public class BaseMainActivity extends BaseActivity {
	private long secondTime = 0; // 第一次点击的时间;

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 实现按两次返回退出应用程序功能
			long firstTime = System.currentTimeMillis();
			long spaceTime = firstTime - secondTime;
			secondTime = firstTime;
			// Example: presses at 10000 and 11500 ms give spaceTime 1500, so the app exits. The
			// very first press is measured against 0, so it always shows the toast.
			if (spaceTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// Returns before super.onKeyDown, so the default back action does not run.
				return false;
			}
			AppManager.getAppManager().AppExit(this);
		}

		return super.onKeyDown(keyCode, event);
	}

}
