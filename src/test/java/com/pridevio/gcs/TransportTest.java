package com.pridevio.gcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.MarkerOptions;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


public class TransportTest extends PortalTestBase {

    /**
     * Advances only the main looper's clock so posted and delayed work runs; work on other threads
     * is not waited for.
     */
    private static void after(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * A bare Location holding only coordinates, used to compute the expected bearing between two
     * polled points.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void twoPollsMoveTheBusMarkerWithItsBearing() throws Exception {
        login("9876543210", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Transport screen = Robolectric.buildActivity(Transport.class).setup().get();
        assertTrue(screen.map.myLocationEnabled);
        after(1);
        waitFor(() -> screen.map.markers.size() == 1);
        assertEquals(12.9716, screen.map.markers.get(0).position.latitude, 1e-9);
        // Five more seconds let the next poll run; the portal's step() then serves the vehicle's
        // next position, 12.9730, 77.5960.
        after(5);
        waitFor(() -> screen.map.markers.get(0).position.latitude == 12.9730);
        MarkerOptions marker = screen.map.markers.get(0);
        // Still a single marker after the second poll, so the first one is not left on the map.
        assertEquals(1, screen.map.markers.size());
        assertEquals(77.5960, marker.position.longitude, 1e-9);
        // The rotation must equal the bearing from the first fix (12.9716, 77.5946) to the second,
        // within a thousandth of a degree.
        assertEquals(location(12.9716, 77.5946).bearingTo(location(12.9730, 77.5960)), marker.rotation, 1e-3);
        assertEquals(R.drawable.bus, marker.icon.resourceId);
        assertEquals(18, screen.map.camera.zoom, 0);
        assertEquals(12.9730, screen.map.camera.target.latitude, 1e-9);
    }

    @Test
    public void vehicleTypeTwoTakesItsPositionFromTheTrackingService() throws Exception {
        login("9123456780", 0);
        Transport screen = Robolectric.buildActivity(Transport.class).setup().get();
        after(1);
        waitFor(() -> screen.map.markers.size() == 1);
        // Exactly one tracking-service call, and its form body must carry the four credentials
        // from the portal's vehicle_type 2 answer.
        assertEquals(1, requests("VehicleLiveInfo"));
        assertEquals(12.9352, screen.map.markers.get(0).position.latitude, 1e-9);
        assertTrue(portal.requests.contains("VehicleLiveInfo accountID=gvs&deviceID=KA01AB1234&user=gvs-parent&password=track-3"));
    }

    @Test
    public void statusTwoClosesTheScreen() throws Exception {
        login("9123456780", 1);
        Transport screen = Robolectric.buildActivity(Transport.class).setup().get();
        after(1);
        waitFor(screen::isFinishing);
    }

    @Test
    public void noNetworkPollsNothing() throws Exception {
        login("9876543210", 0);
        noNetwork();
        Robolectric.buildActivity(Transport.class).setup();
        // The toast is shown during setup, and thirty seconds of looper time then bring no
        // transport request.
        assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
        after(30);
        assertEquals(0, requests("transport_info.php"));
    }

    @Test
    public void destroyingTheScreenStopsThePollsAndTheLocationUpdates() throws Exception {
        login("9876543210", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ActivityController<Transport> controller = Robolectric.buildActivity(Transport.class).setup();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        after(1);
        waitFor(() -> requests("transport_info.php") == 1);
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
        after(30);
        // A short real wait lets any request started on another thread reach the server before the
        // count is checked.
        Thread.sleep(200);
        assertEquals(1, requests("transport_info.php"));
    }
}
