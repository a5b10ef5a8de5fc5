/*
 * Shows a dialog announcing a new version with the caller's notice text. On "update now" it hands
 * the apk URL to the system DownloadManager, which fetches the file in the background and shows a
 * notification; "later" only closes the dialog.
 */
package com.callano.mall.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

/**
 * Offers a newer version (the caller has already compared the version numbers) and downloads its apk.
 */
public class UpdateManager {

    private Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * The dialog is built on the context passed here, but the download later uses the context kept
     * by the constructor.
     */
    public void checkUpdate(final String apkUrl, Context context, String updateNotice) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(updateNotice)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk(apkUrl);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void downloadApk(String apkUrl) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle("新版本下载");
        request.setMimeType("application/vnd.android.package-archive");
        // The notification stays after the download completes; the toast asks the user to tap it
        // to install.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved as update.apk under the app's own external Downloads folder, so every update uses
        // the same file name.
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        ToastUtil.showToastByThread(mContext, "正在下载新版本,完成后点击通知安装", Toast.LENGTH_SHORT);
    }
}
