/*
 * Opens the route screen with the mall's coordinates and address in the intent. It then feeds the
 * screen a location through the shadowed location manager and inspects the map's markers by
 * reading the private aMap field. Every test draws one frame before it simulates or asserts. A
 * shadowed Geocoder lets one test check the address shown when the start marker is tapped.
 */
package com.dorvalix.cloudcentral.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.dorvalix.cloudcentral.ui.Route.RouteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The mall on the map with a driving route from the user's position. */
public class RouteTest extends AccountTestCase {

	/** The device's geocoding service, which knows the street of the user's position. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		@Implementation
		protected static boolean isPresent() {
			// Reporting presence lets code that checks Geocoder.isPresent go on to call
			// getFromLocation.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(Locale.CHINA);
			a.setLocality("杭州市");
			// Only the exact coordinates that routeFromUserToMall simulates get a street line; any
			// other position gets a null address line and the locality alone.
			a.setAddressLine(0, lat == 30.2084 && lon == 120.2106 ? "杭州市钱江路1号" : null);
			return Collections.singletonList(a);
		}
	}

	/** Opens the map of the mall with the location providers on or off and draws its first frame. */
	private RouteActivity openRoute(LocationManager lm, boolean providers) throws Exception {
		// Network and GPS are switched together, so with both off no fix can arrive, which the
		// second test relies on.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, providers);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, providers);
		// The mall's coordinates travel as strings in the "lat" and "lon" extras.
		Intent i = new Intent(app(), RouteActivity.class).putExtra("lat", "30.2741").putExtra("lon", "120.1551")
				.putExtra("address", "杭州市人民路88号");
		RouteActivity route = Robolectric.buildActivity(RouteActivity.class, i).setup().get();
		waitForNetwork();
		// the first frame is drawn: the map reports itself loaded and locating starts
		route.getWindow().getDecorView().draw(new android.graphics.Canvas(
				android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
		waitForNetwork();
		return route;
	}

	@Test
	@Config(shadows = StreetGeocoder.class)
	public void routeFromUserToMall() throws Exception {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		RouteActivity route = openRoute(lm, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.2084);
		here.setLongitude(120.2106);
		here.setTime(System.currentTimeMillis());
		// simulateLocation delivers the fix to registered listeners, unlike setLastKnownLocation
		// in AppStartTest, which only stores it.
		shadowOf(lm).simulateLocation(here);
		waitForNetwork();
		// aMap is a private field read by reflection, so renaming it in RouteActivity breaks these
		// tests.
		AMap map = ReflectionHelpers.getField(route, "aMap");
		List<String> titles = new ArrayList<String>();
		Marker start = null;
		for (Marker m : map.getMapScreenMarkers()) {
			titles.add(m.getTitle());
			if ("起点".equals(m.getTitle())) {
				start = m;
				// Only the start's latitude and the end's longitude are compared, which is enough
				// to show each marker took its position from the right source.
				assertEquals(30.2084, m.getPosition().latitude, 1e-6);
			} else if ("终点".equals(m.getTitle())) {
				assertEquals(120.1551, m.getPosition().longitude, 1e-6);
			}
		}
		assertTrue(titles.toString(), titles.contains("起点") && titles.contains("终点"));
		// the map hands a tapped marker to the screen's listener
		route.onMarkerClick(start);
		// Tapping the start marker replaces its "起点" title with the geocoded street.
		assertEquals("杭州市钱江路1号", start.getTitle());
	}

	@Test
	public void withoutALocationOnlyTheMallIsMarked() throws Exception {
		RouteActivity route = openRoute((LocationManager) app().getSystemService(Context.LOCATION_SERVICE), false);
		AMap map = ReflectionHelpers.getField(route, "aMap");
		List<Marker> markers = map.getMapScreenMarkers();
		// With no providers only the mall is marked, at the intent's latitude, and the camera
		// stays at zoom 14.
		assertEquals(1, markers.size());
		assertEquals(30.2741, markers.get(0).getPosition().latitude, 1e-6);
		assertEquals(14f, map.getCameraPosition().zoom, 0.01f);
		// a tap on the mall's marker, which has no title, is handed on to the map
		assertFalse(route.onMarkerClick(markers.get(0)));
	}
}
