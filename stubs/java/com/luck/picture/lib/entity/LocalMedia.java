// Stand-in for the PictureSelector library: one picked file, its path and MIME type. Nothing here crops or
// compresses, so a picked file is never cut nor compressed and its cut and compressed paths are its own path.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;
    private String pictureType;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public boolean isCut() {
        return false;
    }

    public boolean isCompressed() {
        return false;
    }

    public String getCutPath() {
        return path;
    }

    public String getCompressPath() {
        return path;
    }

    @Override
    public String toString() {
        return "LocalMedia{path=" + path + ", pictureType=" + pictureType + "}";
    }
}
