/*
 * Shows a school vehicle's live position on a Google map. onCreate reads the school and student
 * ids from a local SQLite table, asks for the map asynchronously and starts device location
 * updates. If the network checker reports a connection and both ids are non-empty, it starts a
 * Handler loop that posts the ids to the server. The reply either carries coordinates, or, for
 * vehicle type 2, account details that are posted to a tracking URL; that reply is reshaped and
 * fed back into the same listener. Each accepted position redraws a rotated bus marker, with
 * lastLocation and bearing carried between polls.
 */
package com.pridevio.gcs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.PlacesClient;

import api.ApiConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import listener.PaymentResponseListener;
import network.NetworkChecker;

import org.json.JSONException;
import org.json.JSONObject;

import network.HttpPostTask;

/**
 * Activity that owns the map, the polling Handler and the location listeners; onDestroy releases
 * all three.
 */
public class Transport extends BaseActivity implements com.google.android.gms.location.LocationListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    GoogleMap map;
    GoogleApiClient apiClient;
    /**
     * Minimum time between LocationManager updates: 120000 ms, which is two minutes.
     */
    Long updateIntervalMs = 120000L;

    /**
     * Built in onCreate from the app data directory plus databaseName; the database is opened once
     * there and closed again.
     */
    String databasePath;
    SQLiteDatabase database;
    private static String databaseDir = "";
    /**
     * Used both as the database file name and as the table name in the query in onCreate.
     */
    private static String databaseName = "SchoolParent";
    /**
     * Set from a type 1 reply before the marker is built; type 2 replies reach these fields only
     * after being reshaped into type 1 form.
     */
    private String latitude;
    private String longitude;
    NetworkChecker networkChecker;
    Handler handler;
    /**
     * Zero means location updates are not filtered by distance moved.
     */
    float minDistance = 0;
    LocationListener locationListener;
    /**
     * Previous plotted vehicle position; a fresh Location starts at 0,0, so the first reply
     * overwrites it before any bearing is taken.
     */
    Location lastLocation = new Location(LocationManager.GPS_PROVIDER);
    /**
     * Stay empty if the database read fails, in which case polling never starts.
     */
    String schoolId = "", studentId = "";
    /**
     * Kept across polls so the marker keeps its last rotation when no new bearing is computed.
     */
    float bearing;

    /**
     * Set only once, in onCreate, from the connection state at that moment.
     */
    Boolean isOnline = Boolean.FALSE;
    int locationState = 1;// 1 until the first vehicle position has been stored, then 0

    @Override
    public void onPointerCaptureChanged(boolean b) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    /**
     * Fused location callback with no body; startLocationTracking also calls it with the last
     * known fix, which therefore changes nothing here.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    //first poll after 1 second, the task then repeats every 5 seconds
    public void startPolling(){

        // handler must already exist; onCreate creates it just before calling this.
        handler.postDelayed(pollTask,1000);
    }

    /**
     * Each run starts a new request without waiting for the previous reply, then reschedules
     * itself; only removeCallbacks in onDestroy ends the loop.
     */
    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {

            fetchVehicleLocation(schoolId, studentId);
            // Posting from inside run keeps exactly one pending callback per loop.
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // map is assigned only here; a reply that arrives earlier fails on the null map inside the
        // listener's catch block, and that poll is skipped.
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(true);

        // From API 23, location access is a runtime permission; without fine location the API
        // client is not connected and the my-location layer stays off.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                connectApiClient();
                map.setMyLocationEnabled(true);
            }
        } else {
            connectApiClient();
            map.setMyLocationEnabled(true);

        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Transport");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        actionBar.setDisplayShowTitleEnabled(true);

        initPlaces();

        // Any failure here, such as a missing table or an empty cursor making getString throw, is
        // only printed and leaves the ids empty.
        try {
            // Both branches give the app data directory followed by databases/.
            if (Build.VERSION.SDK_INT >= 17) {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Only the first row is read.
            Cursor dbCursor = database.rawQuery("select school_name,school_id,class_id,student_id,class_type,uemail,upwd from " + databaseName, null);
            dbCursor.moveToFirst();
            String schoolName = dbCursor.getString(dbCursor.getColumnIndex("school_name"));
            schoolId = dbCursor.getString(dbCursor.getColumnIndex("school_id"));
            studentId = dbCursor.getString(dbCursor.getColumnIndex("student_id"));
            // The cursor and database are closed at once; nothing else in this activity reuses
            // them.
            dbCursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout must be set before the map fragment can be looked up.
        setContentView(R.layout.transport_updated);

        ImageView imageView = findViewById(R.id.cl_imageView);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_home);

        // getMapAsync later calls onMapReady on this activity.
        if (mapFragment != null)
            mapFragment.getMapAsync(this);

        // Device location tracking runs independently of the vehicle poll.
        startLocationTracking();

        networkChecker = new NetworkChecker(getApplicationContext());
        // Connectivity is checked once; if the device comes online later, polling does not start.
        if (networkChecker.isConnected()) {
            isOnline = true;
            if (schoolId.length() > 0 && studentId.length() > 0) {
                // Created on the main thread, so pollTask and the map updates it triggers run
                // there.
                handler = new Handler();
                startPolling();

            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    //stop handler
    @Override
    public void onDestroy() {
        // pollTask is always set by its initializer; removing it stops the loop from rescheduling
        // after the activity is gone.
        if (handler != null && pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
        // locationListener is non-null only if startLocationTracking registered updates.
        if (locationListener != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Makes the action bar arrow behave like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When the api_key resource is empty, shows an error toast and skips Places setup;
     * Places.isInitialized prevents initializing it twice in one process.
     */
    private void initPlaces() {
        String apiKey = getString(R.string.api_key);
        if (apiKey.equals("")) {
            Toast.makeText(this, getString(R.string.error_api_key), Toast.LENGTH_LONG).show();
            return;
        }

        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }

        // Create a new PlacesClient instance
        PlacesClient placesClient = Places.createClient(this);
    }

    //fetches the vehicle position from the server and moves the bus marker there
    private void fetchVehicleLocation(String schoolId, String studentId) {
        // Builds the request body from the two ids and posts it to the base URL from
        // appPreferences plus the transport endpoint.
        try {
            JSONObject postData = new JSONObject();
            postData.put("schoolId", schoolId);
            postData.put("studentId", studentId);
            String postUrl = appPreferences.getBaseUrl() + ApiConfig.TRANSPORT_INFO;
            // One listener handles both the server reply and the reshaped tracking-service reply.
            HttpPostTask postTask = new HttpPostTask(Transport.this, postData, postUrl, new PaymentResponseListener() {
                @Override
                public void onResponse(String transportResponse) {

                    // A null or empty reply only shows a toast; the loop still polls again.
                    if (transportResponse != null && !TextUtils.isEmpty(transportResponse)) {
                        try {
                            JSONObject jobj = new JSONObject(transportResponse);
                            String stat = jobj.getString("status");
                            // Status "1" carries a position, "2" closes the screen, and any other
                            // value is ignored.
                            if (stat.equals("1")) {

                                // Type 2 vehicles are located through the separate tracking URL
                                // instead of the server reply.
                                if (jobj.getInt("vehicle_type") == 2) {
                                    // Captured so the tracking callback can re-enter this same
                                    // onResponse with a type 1 reply.
                                    final PaymentResponseListener listener = this;
                                    String accountId = jobj.getString("transport_account_id");

                                    String deviceId = jobj.getString("vehicleNumber");

                                    String user = jobj.getString("user");
                                    String password = jobj.getString("password");
                                    OkHttpClient client = new OkHttpClient();

                                    // The server supplies every form field, so nothing here is
                                    // stored between polls.
                                    FormBody formBody = new FormBody.Builder()
                                            .add("accountID", accountId)
                                            .add("deviceID", deviceId)
                                            .add("user", user)
                                            .add("password", password)
                                            .build();
                                    Request request = new Request.Builder()
                                            .url(appPreferences.getTrackingUrl())
                                            .post(formBody)
                                            .build();
                                    // OkHttp runs these callbacks on a background thread, which is
                                    // why the result is posted back with runOnUiThread.
                                    client.newCall(request).enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            // Unsuccessful replies are skipped but still closed
                                            // below.
                                            if (response.isSuccessful()) {
                                                try {
                                                    // peekBody with Long.MAX_VALUE reads the whole body
                                                    // without consuming it.
                                                    JSONObject jobj = new JSONObject(response.peekBody(Long.MAX_VALUE).string());
                                                    Log.e("jobjlongitude", jobj.toString());
                                                    String latitude = jobj.getString("latitude");
                                                    String longitude = jobj.getString("longitude");
                                                    Log.e("latitude", latitude);
                                                    Log.e("longitude", longitude);
                                                    // The position moves the marker on the main
                                                    // thread, as the reply of a type 1 vehicle does.
                                                    final String position = jobj.put("status", "1").put("vehicle_type", 1).toString();
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            listener.onResponse(position);
                                                        }
                                                    });
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Releases the connection for both successful and
                                            // unsuccessful replies.
                                            response.close();
                                        }
                                    });
                                    // The marker waits for the tracking service's reply.
                                    return;

                                } else {
                                    // Type 1 replies carry the coordinates directly.
                                    latitude = jobj.getString("latitude");
                                    longitude = jobj.getString("longitude");
                                }

                                // Non-numeric coordinates make parseDouble throw; the outer catch
                                // prints it and this poll draws nothing.
                                LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

                                Location nextLocation = new Location(LocationManager.GPS_PROVIDER);
                                nextLocation.setLatitude(Double.parseDouble(latitude));
                                nextLocation.setLongitude(Double.parseDouble(longitude));

                                // On the first reply, lastLocation is seeded with this same point,
                                // so the bearing does not start from 0,0.
                                if (locationState == 1) {
                                    locationState = 0;
                                    lastLocation.setLatitude(Double.parseDouble(latitude));
                                    lastLocation.setLongitude(Double.parseDouble(longitude));
                                }

                                if (locationState == 0) {
                                    if (!nextLocation.equals(lastLocation)) {
                                        // bearingTo gives degrees east of true north, so a vehicle
                                        // moving due east gives about 90, matching the marker's
                                        // clockwise rotation.
                                        bearing = lastLocation.bearingTo(nextLocation);
                                    }
                                } else {
                                    bearing = lastLocation.bearingTo(nextLocation);
                                }

                                // Clearing first leaves exactly one bus marker on the map.
                                map.clear();

                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(latLng).rotation(bearing);
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus));

                                map.addMarker(markerOptions);
                                // Zoom 18 keeps the camera on the vehicle at street level after
                                // every update.
                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));

                                // Becomes the starting point for the next poll's bearing.
                                lastLocation.setLatitude(Double.parseDouble(latitude));
                                lastLocation.setLongitude(Double.parseDouble(longitude));

                            } else if (stat.equals("2")) {
                                // Finishing the activity leads to onDestroy, which removes the
                                // pending poll.
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            });
            postTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //connects the Google API client with the location services API
    protected synchronized void connectApiClient() {
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        apiClient.connect();
    }

    private void startLocationTracking() {

        // Without coarse location permission, nothing is registered and locationListener stays
        // null.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            Location location1 = null;
            // Getting the name of the best provider
            String provider = locationManager.getBestProvider(new Criteria(), false);

            // Getting Current Location
            Location location = locationManager.getLastKnownLocation(provider);

            // With both providers off, the dialog's Settings button opens the location settings
            // and leaves this screen.
            if (!isNetworkEnabled && !isGPSEnabled) {
                Toast.makeText(getApplicationContext(), "No Network or No GPS Enabled", Toast.LENGTH_LONG).show();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("SETTINGS");
                alertDialog.setMessage("Network is not enabled! Want to go to settings menu?");
                alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        onBackPressed();
                    }
                });

                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialog.show();
            } else {
                try {
                    // The network provider is preferred; only one provider is registered, and
                    // locationListener keeps it so onDestroy can remove it.
                    if (isNetworkEnabled) {

                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                updateIntervalMs, minDistance, locationListener = new LocationListener() {
                                    @Override
                                    public void onLocationChanged(Location location) {
                                        Log.e("Networkkkk11", "" + location);
                                    }

                                    @Override
                                    public void onStatusChanged(String provider, int status, Bundle extras) {

                                    }

                                    @Override
                                    public void onProviderEnabled(String provider) {

                                    }

                                    @Override
                                    public void onProviderDisabled(String provider) {

                                    }
                                });
                        // Hands the last known network fix to onLocationChanged right away instead
                        // of waiting up to two minutes.
                        location1 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location1 != null) {
                            double currentLatitude = location1.getLatitude();
                            double currentLongitude = location1.getLongitude();
                            onLocationChanged(location1);
                        }
                    } else if (isGPSEnabled) {
                        // GPS updates are requested only when the best provider has no last known
                        // fix; otherwise no listener is registered.
                        if (location == null) {
                            try {
                                locationManager.requestLocationUpdates(
                                        LocationManager.GPS_PROVIDER,
                                        updateIntervalMs, minDistance, locationListener = new LocationListener() {
                                            @Override
                                            public void onLocationChanged(Location location) {
                                                Log.e("Networkkkk22", "" + location);
                                            }

                                            @Override
                                            public void onStatusChanged(String provider, int status, Bundle extras) {

                                            }

                                            @Override
                                            public void onProviderEnabled(String provider) {

                                            }

                                            @Override
                                            public void onProviderDisabled(String provider) {

                                            }
                                        });
                                // Hands the last known GPS fix to onLocationChanged, as the
                                // network branch does.
                                location1 = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                                if (location1 != null) {
                                    double currentLatitude = location1.getLatitude();
                                    double currentLongitude = location1.getLongitude();
                                    onLocationChanged(location1);
                                }
                            } catch (SecurityException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

}
