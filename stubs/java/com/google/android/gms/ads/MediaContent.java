/* Stand-in for Google Mobile Ads' MediaContent (the ads SDK is not shipped here): a native ad's image or video. */
package com.google.android.gms.ads;

public class MediaContent {
    private final boolean hasVideo;
    private final VideoController videoController = new VideoController();

    public MediaContent(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean hasVideoContent() {
        return hasVideo;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
