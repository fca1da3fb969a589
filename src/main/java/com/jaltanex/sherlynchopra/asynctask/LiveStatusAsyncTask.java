package com.jaltanex.sherlynchopra.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.commonclasses.PPSharedPreference;
import com.jaltanex.sherlynchopra.retrofit.ApiClient;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server whether the artist is live and answers the handler with a message whose what
 * is the given value, arg1 1 when live (0 otherwise, also when the check fails) and obj the HTTP
 * status ("0" when the server was not reached). The answer is also stored for Utils.checkIsLive.
 */
public class LiveStatusAsyncTask extends AsyncTask<Void, Void, Integer> {
    protected final Context context;
    private final Handler handler;
    private final int what;
    private boolean live;

    public LiveStatusAsyncTask(Context context, Handler handler, int what) {
        this.context = context;
        this.handler = handler;
        this.what = what;
        if (ApiClient.LIVE_STREAM_URL.length() == 0) {
            ApiClient.setLiveStreamUrl(context.getString(R.string.str_key));
        }
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiClient.LIVE_STREAM_URL).openConnection();
            int status = connection.getResponseCode();
            if (status == 200) {
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    live = new JSONObject(body.toString("UTF-8")).getJSONObject("data").optBoolean("is_live");
                }
            }
            connection.disconnect();
            return status;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_live", live).apply();
        Message message = handler.obtainMessage(what, live ? 1 : 0, 0, String.valueOf(status));
        handler.sendMessage(message);
    }
}
