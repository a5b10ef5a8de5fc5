// Stand-in for the PictureSelector library: the kinds of media (image, video, audio) as numbers.
package com.luck.picture.lib.config;

public class PictureMimeType {

    private static final int IMAGE = 1;
    private static final int VIDEO = 2;
    private static final int AUDIO = 3;

    public static int ofImage() {
        return IMAGE;
    }

    /**
     * The kind of media of a MIME type such as "image/jpeg": 1 image, 2 video, 3 audio.
     */
    public static int pictureToVideo(String pictureType) {
        if (pictureType.startsWith("video/")) {
            return VIDEO;
        }
        if (pictureType.startsWith("audio/")) {
            return AUDIO;
        }
        return IMAGE;
    }
}
