package com.jaltanex.sherlynchopra.activity;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. It sets no content, so screens can still request window features.
 */
public class RazrActivity extends AppCompatActivity {

    /**
     * True when the permission is granted. Otherwise it is requested with requestCode, the answer
     * comes to onRequestPermissionsResult, and this returns false.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        return false;
    }
}
