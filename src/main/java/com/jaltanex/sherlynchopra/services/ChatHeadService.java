package com.jaltanex.sherlynchopra.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The floating live bubble shown over other apps; its content is not part of this app's sources.
 */
public class ChatHeadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
