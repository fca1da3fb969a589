// Stand-in for Firebase Remote Config (the served 21.x lacks activateFetched): the published
// parameters are a flat JSON object in the file that the system property "remote.config" names
// (none: nothing is published). fetch reads them, activateFetched makes them current, and the
// getters read the current ones ("" and false for a missing key).
package com.google.firebase.remoteconfig;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseRemoteConfig {
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();
    private JSONObject fetched;
    private JSONObject active = new JSONObject();
    private long fetchedAt;

    public static FirebaseRemoteConfig getInstance() {
        return new FirebaseRemoteConfig();
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    /** Values fetched less than cacheSeconds ago are kept instead of being read again. */
    public synchronized Task<Void> fetch(long cacheSeconds) {
        if (fetched != null && SystemClock.elapsedRealtime() - fetchedAt < cacheSeconds * 1000) {
            return Tasks.forResult(null);
        }
        String path = System.getProperty("remote.config");
        try {
            fetched = path == null ? new JSONObject()
                    : new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            fetchedAt = SystemClock.elapsedRealtime();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        return true;
    }

    public synchronized String getString(String key) {
        return active.optString(key, "");
    }

    public synchronized boolean getBoolean(String key) {
        return active.optBoolean(key, false);
    }
}
