// Stand-in for the PictureSelector library: picking opens the system's own picker (ACTION_GET_CONTENT);
// obtainMultipleResult reads the picked files from its result Intent, copying content to the cache folder so
// each LocalMedia has a file path. A picture preview shows the picture in a dialog.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    /** Set by create(): obtainMultipleResult only gets an Intent, yet needs a context to read content. */
    private static Context appContext;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode);
    }

    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(BitmapFactory.decodeFile(medias.get(position).getPath()));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        dialog.show();
    }

    /**
     * Nothing to play: the picker here is only ever opened for images.
     */
    public void externalPictureVideo(String path) {
    }

    /**
     * Nothing to play: the picker here is only ever opened for images.
     */
    public void externalPictureAudio(String path) {
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                result.add(toLocalMedia(clipData.getItemAt(i).getUri(), data.getType()));
            }
        } else if (data.getData() != null) {
            result.add(toLocalMedia(data.getData(), data.getType()));
        }
        return result;
    }

    private static LocalMedia toLocalMedia(Uri uri, String intentType) {
        String type = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                ? appContext.getContentResolver().getType(uri) : intentType;
        if (type == null) {
            // The picker was opened for images.
            type = "image/jpeg";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new LocalMedia(uri.getPath(), type);
        }
        return new LocalMedia(copyToCache(uri), type);
    }

    private static String copyToCache(Uri uri) {
        File file = new File(appContext.getCacheDir(), "picked_" + System.nanoTime());
        try {
            InputStream in = appContext.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read picked file " + uri, e);
        }
        return file.getPath();
    }
}
