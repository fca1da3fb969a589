// Stand-in for the DMAudioStreamer library's media-button receiver (not served by the registry).
package dm.audiostreamer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioStreamingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
