// Stand-in for Firebase Auth (not served by the registry): sign-in is not rebuilt, so there is
// never a signed-in user and signOut only logs.
package com.google.firebase.auth;

import android.util.Log;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public void signOut() {
        Log.d("FirebaseAuth", "signed out");
    }
}
