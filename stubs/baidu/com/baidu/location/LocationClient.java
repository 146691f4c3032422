// Stand-in for the Baidu location SDK's LocationClient, written for this project: reports the
// phone's newest last known fix from Android's LocationManager, with its city from Android's
// Geocoder, to the listeners on the main thread, again each scan span until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private ScheduledExecutorService timer;

	public LocationClient(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public synchronized void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public synchronized void start() {
		if (timer != null) {
			return;
		}
		final ScheduledExecutorService t = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "LocationClient");
				thread.setDaemon(true);
				return thread;
			}
		});
		timer = t;
		final boolean needAddress = option.needAddress;
		Runnable round = new Runnable() {
			@Override
			public void run() {
				locate(t, needAddress);
			}
		};
		if (option.scanSpan >= 1000) {
			t.scheduleWithFixedDelay(round, 0, option.scanSpan, TimeUnit.MILLISECONDS);
		} else {
			t.execute(round);
		}
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.shutdownNow();
			timer = null;
		}
	}

	private synchronized boolean running(ScheduledExecutorService t) {
		return timer == t;
	}

	private void locate(final ScheduledExecutorService t, boolean needAddress) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		Location best = null;
		for (String provider : manager.getProviders(false)) {
			try {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime())) {
					best = fix;
				}
			} catch (SecurityException e) {
				// no permission for this provider
			}
		}
		if (best == null) {
			return;
		}
		String city = null;
		if (needAddress) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					city = found.get(0).getLocality();
				}
			} catch (IOException e) {
				// city stays unknown
			}
		}
		final BDLocation location = new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy(), city);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					if (running(t)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}
}
