// Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig): developer mode is
// off, so fetched values are cached for the time the caller asks.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public boolean isDeveloperModeEnabled() {
        return false;
    }
}
