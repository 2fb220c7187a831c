/*
 * Extends MainActivity and calls AllNewService after the superclass's create, pause and resume
 * steps. Back presses and back key-downs go to AllNewService instead of the default handling.
 */
package com.dravera.movie.maker;

import android.os.Bundle;
import android.view.KeyEvent;

import com.brarilio.ads.main.AllNewService;

public class GMainActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AllNewService.getIns().startService(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AllNewService.getIns().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AllNewService.getIns().onResume(this);
	}

	@Override
	public void onBackPressed() {
		// super is never called here, so the default back handling does not run.
		AllNewService.getIns().onBackPressed(this);
	}

	/**
	 * @return Returns true if this event was consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back key-down, with repeat count 0, goes to AllNewService and is
		// consumed; held-key repeats and all other keys go to MainActivity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			AllNewService.getIns().onBackPressed(this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
