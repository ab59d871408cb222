// Stand-in for Google Mobile Ads' VideoController (an ad service, not rebuilt): the stand-in ads have no video.
package com.google.android.gms.ads;

public final class VideoController {
    // hasVideoContent
    public boolean a() {
        return false;
    }

    // setVideoLifecycleCallbacks: no video, so never called back.
    public void b(VideoLifecycleCallbacks callbacks) {}

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {}
    }
}
