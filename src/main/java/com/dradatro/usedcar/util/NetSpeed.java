package com.dradatro.usedcar.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * Download speed of this app, from the bytes TrafficStats counts for its uid.
 */
public class NetSpeed {

	private static NetSpeed instance;

	private final int uid;

	private long lastRxBytes;

	private long lastTime;

	private NetSpeed(Context context) {
		uid = context.getApplicationInfo().uid;
		lastRxBytes = getNetworkRxBytes();
		lastTime = SystemClock.elapsedRealtime();
	}

	public static synchronized NetSpeed getInstant(Context context) {
		if (instance == null) {
			instance = new NetSpeed(context.getApplicationContext());
		}
		return instance;
	}

	/** Bytes this app has received, 0 when the device does not count them. */
	public long getNetworkRxBytes() {
		long bytes = TrafficStats.getUidRxBytes(uid);
		return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
	}

	/** KB/s received since the previous call. */
	public long getNetSpeed() {
		long rxBytes = getNetworkRxBytes();
		long now = SystemClock.elapsedRealtime();
		long elapsed = now - lastTime;
		long speed = elapsed > 0 ? (rxBytes - lastRxBytes) * 1000 / 1024 / elapsed : 0;
		lastRxBytes = rxBytes;
		lastTime = now;
		return Math.max(speed, 0);
	}
}
