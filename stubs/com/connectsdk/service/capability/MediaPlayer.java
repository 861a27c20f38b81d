// Stand-in for Connect SDK's MediaPlayer capability (not served); launch listeners left out.
package com.connectsdk.service.capability;

import com.connectsdk.core.MediaInfo;

public interface MediaPlayer {
    void displayImage(MediaInfo mediaInfo);

    void playMedia(MediaInfo mediaInfo, boolean shouldLoop);
}
