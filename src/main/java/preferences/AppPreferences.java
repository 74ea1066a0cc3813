/*
 * Wraps one private SharedPreferences file, named AppPreferences, with typed getters and setters;
 * each setter writes through apply. When a key is unset, the getters fall back to a default. The
 * two server addresses fall back to built-in constants and the base URL to the portal URL. The
 * tokens and audio path fall back to an empty string, and the debug mode to "0". clearSession
 * removes every key outside DEVICE_KEYS in one edit.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own settings: the server addresses, the messaging tokens, the debug mode, and the
 * values of the current session.
 */
public class AppPreferences {
    private static final String PORTAL_URL = "https://portal.example/app-updated/";
    private static final String TRACKING_URL = "https://track.glovision.co/API/VehicleLiveInfo/";
    // kept by clearSession: they belong to the device, not to the logged-in student
    private static final List<String> DEVICE_KEYS = Arrays.asList("base_url", "portal_url", "tracking_url", "debug_mode", "gcm_id", "new_gcm_id");

    Context context;

    public AppPreferences(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the in-memory map updates at once, so a get
        // right after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    private String get(String key, String fallback) {
        return prefs().getString(key, fallback);
    }

    public String getPortalUrl() { return get("portal_url", PORTAL_URL); }
    public void setPortalUrl(String url) { putString("portal_url", url); }
    public String getTrackingUrl() { return get("tracking_url", TRACKING_URL); }
    public void setTrackingUrl(String url) { putString("tracking_url", url); }
    /**
     * Chains two fallbacks: with no base_url stored it returns the stored portal_url, and with
     * neither stored, the built-in portal constant.
     */
    public String getBaseUrl() { return get("base_url", getPortalUrl()); }
    public void setBaseUrl(String url) { putString("base_url", url); }
    public String getGcmId() { return get("gcm_id", ""); }
    public void setGcmId(String id) { putString("gcm_id", id); }
    public String getNewGcmId() { return get("new_gcm_id", ""); }
    public void setNewGcmId(String id) { putString("new_gcm_id", id); }
    public String getDebugMode() { return get("debug_mode", "0"); }
    public void setDebugMode(String mode) { putString("debug_mode", mode); }
    public String getAudioPath() { return get("audio_path", ""); }
    public void setAudioPath(String path) { putString("audio_path", path); }

    public void clearSession() {
        SharedPreferences.Editor editor = prefs().edit();
        // Keys are read from getAll but removed only through the editor, never from the returned
        // map. All removals land in the single apply below, so audio_path and any session key go
        // while the device keys stay.
        for (String key : prefs().getAll().keySet()) {
            if (!DEVICE_KEYS.contains(key)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
