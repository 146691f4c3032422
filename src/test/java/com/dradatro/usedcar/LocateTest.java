/*
 * Checks the first-launch location path: permission and a GPS fix exist before MenuActivity
 * starts, and the Geocoder shadow names 杭州 for any place, so the city label, the saved choiceCity
 * preference and the cleared city_type flag are all expected to follow.
 */
package com.dradatro.usedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Config(shadows = LocateTest.HangzhouGeocoder.class)
public class LocateTest extends AppTestBase {
	/**
	 * Runs inside AppTestBase.startApp before the activity is built, so the permission and the fix
	 * are already there when MenuActivity first looks for a location.
	 */
	@Override
	protected void beforeStart() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.15);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** The phone's geocoder, answering 杭州 for any place. */
	@Implements(Geocoder.class)
	public static class HangzhouGeocoder {
		/**
		 * Ignores the coordinates and maxResults, so any fix resolves to the same one-element
		 * list.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("杭州");
			return Collections.singletonList(address);
		}
	}

	@Test
	public void showsTheLocatedCityTheFirstTime() throws Exception {
		waitFor(() -> "杭州".equals(text(R.id.tv_city)));
		assertEquals("杭州", new PreferenceUtil(activity).getString("choiceCity"));
		// startApp sets city_type to true, so false here shows the located city replaced the
		// first-launch state.
		assertFalse(MenuActivity.city_type);
	}
}
