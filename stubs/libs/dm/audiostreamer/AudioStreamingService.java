// Stand-in for the DMAudioStreamer library's playback service (not served by the registry).
package dm.audiostreamer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AudioStreamingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
