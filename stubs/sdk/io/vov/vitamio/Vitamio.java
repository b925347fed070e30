// Stand-in for the Vitamio player library, which can't be had: called members only. Playback goes
// through Android's own MediaPlayer, which needs no native libraries to be unpacked first.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        // This always answers true, whereas Vitamio's answers false until its native libraries
        // have been unpacked.
        return true;
    }
}
