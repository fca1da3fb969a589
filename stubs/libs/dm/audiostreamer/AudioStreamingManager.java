// Stand-in for the DMAudioStreamer library's AudioStreamingManager (not served by the registry):
// audio playback is not rebuilt; the calls the app makes are only logged.
package dm.audiostreamer;

import android.content.Context;
import android.util.Log;

public class AudioStreamingManager {
    private static final String TAG = "AudioStreaming";
    private static AudioStreamingManager instance;

    public static synchronized AudioStreamingManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioStreamingManager();
        }
        return instance;
    }

    public void unSubscribeCallBack() {
        Log.d(TAG, "callback unsubscribed");
    }

    public void onStop() {
        Log.d(TAG, "stopped");
    }

    public void setShowPlayerNotification(boolean show) {
        Log.d(TAG, "player notification " + show);
    }
}
