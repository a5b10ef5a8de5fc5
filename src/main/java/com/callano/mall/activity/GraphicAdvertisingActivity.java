/*
 * Shows one advertising image full screen in a zoomable view, taking the title from the "name"
 * extra and the image URL from "path". Glide loads the URL and the drawable is set on the
 * TouchImageView by hand. A long press opens a confirm popup. Choosing save downloads the same URL
 * again on a worker thread with HttpURLConnection, writes a JPEG into a "CaiBaApp" folder on
 * external storage, and broadcasts a media scan so the gallery lists the file. On Android M and
 * later, saving first needs the write-storage permission.
 */
package com.callano.mall.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callano.mall.R;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.TouchImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class GraphicAdvertisingActivity extends BaseActivity {
    private LinearLayout back;
    private TouchImageView tiv_photo;
    /**
     * Both values come from the launching intent. path is used twice: once for on-screen display
     * and again as the download source when saving.
     */
    private String title,path;
    private TextView tv_title;
    private PopupWindow popupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphicadvertising);
        title = getIntent().getStringExtra("name");
        path = getIntent().getStringExtra("path");
        bindView();
    }
    public void bindView(){
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        tiv_photo = (TouchImageView) findViewById(R.id.tiv_photo);

        //4、加载图片
        Glide.with(this)
        // 以 Drawable 形式加载
        .asDrawable()
        // 加载网络图片
        .load(path)
        // 加载图片到 SimpleTarget 中去
        .into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // A SimpleTarget receives the loaded drawable, and it is set on the TouchImageView
                // directly rather than letting Glide manage the view.
                tiv_photo.setImageDrawable(resource);
            }
        });


        tiv_photo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupWindow();

                // Returning true consumes the long press, so no ordinary click fires after the
                // popup opens.
                return true;
            }
        });

    }

    /**
     * 获取网络图片
     * @param imageUrl 图片网址
     * @return 图片 Bitmap
     */
    public Bitmap getBitmap(String imageUrl) {
        // Any exception during connect, read or decode is caught and printed, so callers get null
        // instead of an exception.
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            URLConnection urlConnection = url.openConnection();

            HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;

            // The reported content length is used below as the buffer size for the
            // BufferedInputStream.
            int length = httpURLConnection.getContentLength();

            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();

            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream,length);

            bitmap = BitmapFactory.decodeStream(bufferedInputStream);

            bufferedInputStream.close();
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存图片
     * @param context 上下文
     * @param bitmap 图片Bitmap
     */
    public void savePhoto(Context context,Bitmap bitmap){
        // A null bitmap, such as a failed download, returns before any folder, file, scan or toast
        // is created.
        if (bitmap == null) {
            return;
        }
        // 首先保存图片
        File sdCardDir = new File(Environment.getExternalStorageDirectory(),"CaiBaApp");
        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();
        }

        // The file name is the current time in milliseconds, so each save in a new millisecond
        // gets a new file rather than overwriting an old one.
        String fileName = System.currentTimeMillis() + ".jpg";

        File file = new File(sdCardDir, fileName);
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality that compress accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after the try block whether or not the write succeeded, because the stream
        // exceptions are caught above.
        updatePhotoMedia(file,context);
    }

    /**
     * 保存图片到系统图库
     * @param context
     * @param bitmap
     */
    public void savePhotoToMedia(Context context,Bitmap bitmap){
        // insertImage stores the bitmap through the content resolver and returns a content URI
        // string. That URI is turned into a file path so the same scan broadcast can be sent.
        String uriString = MediaStore.Images.Media.insertImage(
                context.getContentResolver(), bitmap,null,null);

        File file = new File(getRealPathFromURI(Uri.parse(uriString), context));
        updatePhotoMedia(file,context);
    }

    /**
     * 更新图库，使系统图库可以第一时间显示
     * @param file
     * @param context
     */
    private void updatePhotoMedia(File file, Context context){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        // ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI asks the media scanner to index this one
        // file, so the gallery shows it without a full rescan.
        context.sendBroadcast(intent);
        // Uses the thread-aware toast helper because savePhoto runs on a worker thread.
        ToastUtil.showToastByThread(GraphicAdvertisingActivity.this, "保存成功", Toast.LENGTH_SHORT);
    }

    /**
     * 通过 Uri 获取文件绝对路径
     * @param contentURI
     * @param context
     * @return
     */
    private static String getRealPathFromURI(Uri contentURI, Context context){
        String result;
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries only the DATA column, which holds the file path, and reads it from the first row
        // of the result.
        Cursor cursor = context.getContentResolver().query(contentURI, proj,
                null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    private void showPopupWindow() {
        // 1、加载布局文件
        View contentView = LayoutInflater.from(GraphicAdvertisingActivity.this).inflate(R.layout.pop_out, null);
        // 2、指定popupWindow的宽高
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 3、设置焦点
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // 4、显示popupwindow
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        // 5、事件获取
        TextView tv_select = (TextView) contentView.findViewById(R.id.tv_select);
        tv_select.setText("是否保存图片?");


        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tv_define = (TextView) contentView.findViewById(R.id.tv_define);
        tv_define.setText("保存");
        tv_define.setTextColor(getResources().getColor(R.color.org));
        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From Android M on, write permission is checked at runtime. If it is missing, it
                // is requested with code 101 and the method returns with the popup still open, so
                // the save only happens on a later tap once the permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int writePermission = ContextCompat.checkSelfPermission(GraphicAdvertisingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if(writePermission!=PackageManager.PERMISSION_GRANTED){
                            ActivityCompat.requestPermissions(GraphicAdvertisingActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    101);

                            return;
                        }else{
                            // The download runs on a new thread because network I/O is not allowed
                            // on the main thread. The popup is dismissed at once, without waiting
                            // for the save to finish.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap savePhotoBitmap = getBitmap(path);
                                    savePhoto(GraphicAdvertisingActivity.this,savePhotoBitmap);
                                }
                            }).start();
                            popupWindow.dismiss();
                        }
                }else{
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap savePhotoBitmap = getBitmap(path);
                            savePhoto(GraphicAdvertisingActivity.this,savePhotoBitmap);
                        }
                    }).start();
                    popupWindow.dismiss();
                }



            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        LinearLayout lin_layout = (LinearLayout) contentView.findViewById(R.id.ll_shouhuotime);
        Drawable background = lin_layout.getBackground();
        // Alpha 10 out of 255 makes this layout's background nearly transparent.
        background.setAlpha(10);
    }

}
