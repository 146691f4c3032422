package com.dradatro.usedcar.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a click that comes within a second of the last one this listener passed on.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

	private static final long MIN_CLICK_DELAY = 1000;

	private long lastClickTime = -MIN_CLICK_DELAY;

	@Override
	public void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (now - lastClickTime >= MIN_CLICK_DELAY) {
			lastClickTime = now;
			onNoDoubleClick(v);
		}
	}

	public abstract void onNoDoubleClick(View v);
}
