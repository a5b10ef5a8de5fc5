/*
 * Shows a shop's profile received as intent extras, lets the user edit the phone number and
 * shopkeeper name, and lets them replace the avatar before posting the changes to the editUser
 * endpoint. Tapping the avatar opens a bottom dialog that starts either the gallery (request 1) or
 * the camera (request 2). Both results go through cropPhoto (request 3), and the cropped bitmap is
 * stored in head and as Base64 in aaronphoto. On submit, the state of aaronphoto decides whether
 * the post includes the photo. The token is read from the "token" preferences in onCreate and sent
 * with every post.
 */
package com.callano.mall.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.callano.mall.R;
import com.callano.mall.entity.LoginReturnMassages;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.LoadingDialog;
import com.callano.mall.view.XCRoundImageView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalInfoActivity extends BaseActivity {
    private TextView tv_shopname;
    private TextView tv_typeName;
    private TextView tv_region;
    private TextView tv_shopaddress;
    private EditText et_userphone;
    private EditText et_shopkeeper;
    private TextView submit;//提交
    private LinearLayout back;
    private XCRoundImageView iv_avatar;
    /**
     * Holds the latest cropped avatar returned by request 3; it stays null until a crop delivers a
     * bitmap.
     */
    private Bitmap head;// 头像Bitmap
    /**
     * Directory that bindview reads caibahead.jpg from and setPicToView writes it to. The camera
     * saves to the external storage root instead, so that file is a different one.
     */
    private static String path = "/sdcard/myHead/";// sd路径
    private SharedPreferences token_sp;
    /**
     * Empty string when no TOKEN was ever stored; it is still sent as the token parameter.
     */
    private String token;
    /**
     * Created fresh on each submit click and shared with that click's callbacks, which dismiss it.
     */
    private LoadingDialog dialog;
    /**
     * Avatar URL from the caller; it must be non-null because bindview calls equals on it.
     */
    private String userphoto;
    /**
     * Stays empty until a crop succeeds; it then holds the Base64 JPEG and switches submit to the
     * branch that uploads a photo.
     */
    private String aaronphoto ="";
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personalinfo);

        token_sp = getSharedPreferences("token", Context.MODE_PRIVATE);
        token = token_sp.getString("TOKEN","");
        bindview();
    }

    /**
     * 初始化
     */
    private void bindview() {

        // Every extra is read once here. The text extras may be null, which setText shows as
        // empty, but userphoto is dereferenced later.
        userphoto = getIntent().getStringExtra("userphoto");
        String shopname = getIntent().getStringExtra("shopname");
        String typename = getIntent().getStringExtra("typename");
        String region = getIntent().getStringExtra("region");
        String shopaddress = getIntent().getStringExtra("shopaddress");
        String userphone = getIntent().getStringExtra("userphone");
        String shopkeeper = getIntent().getStringExtra("shopkeeper");
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        tv_shopname.setText(shopname);
        tv_typeName = (TextView) findViewById(R.id.tv_typeName);
        tv_typeName.setText(typename);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_region.setText(region);
        tv_shopaddress = (TextView) findViewById(R.id.tv_shopaddress);
        tv_shopaddress.setText(shopaddress);
        et_userphone = (EditText) findViewById(R.id.et_userphone);
        et_userphone.setText(userphone);
        et_shopkeeper = (EditText) findViewById(R.id.et_shopkeeper);
        et_shopkeeper.setText(shopkeeper);
        submit = (TextView) findViewById(R.id.submit);//提交
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before validation. It is closed either by a request callback
                // or by the invalid-input check further down.
                dialog = new LoadingDialog(PersonalInfoActivity.this).setMessage("正在加载...");
                dialog.show();
                String userphone = et_userphone.getText().toString();
                String shopkeeper = et_shopkeeper.getText().toString();

                // For valid input exactly one of the two posts runs, chosen by whether aaronphoto
                // is empty. For example, phone "13912345678", name "abc" and no crop send only
                // token, userPhone and userName.
                if (isPhone(userphone) && !shopkeeper.equals("") && aaronphoto.equals("")) {
                    OkHttpUtils.post()
                            .url("https://203.0.113.10/newcaiba/index.php/home/index427/editUser")
                            .addParams("token", token)
                            .addParams("userPhone", userphone)
                            .addParams("userName", shopkeeper)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    dialog.dismiss();
                                    ToastUtil.showToastByThread(PersonalInfoActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);

                                }

                                @Override
                                public void onResponse(String s) {
                                    dialog.dismiss();
                                    MLog.i("上传头像", s);
                                    // Any server reply closes the screen, whatever its content.
                                    // The server's message text is then shown as a toast.
                                    finish();
                                    LoginReturnMassages Was = JsonUtils.stringToObject(s, LoginReturnMassages.class);
                                    String was = Was.getMessage();
                                    ToastUtil.showToastByThread(PersonalInfoActivity.this, was, Toast.LENGTH_SHORT);
                                }
                            });
                }
                // Same request as above plus userPhoto (the Base64 JPEG) and a fixed suffix of
                // ".jpg".
                if (isPhone(userphone) && !shopkeeper.equals("") && !aaronphoto.equals("")) {
                    OkHttpUtils.post()
                            .url("https://203.0.113.10/newcaiba/index.php/home/index427/editUser")
                            .addParams("token", token)
                            .addParams("userPhone", userphone)
                            .addParams("userName", shopkeeper)
                            .addParams("userPhoto", aaronphoto)
                            .addParams("suffix", ".jpg")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    dialog.dismiss();
                                    ToastUtil.showToastByThread(PersonalInfoActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);

                                }

                                @Override
                                public void onResponse(String s) {
                                    dialog.dismiss();
                                    finish();
                                    LoginReturnMassages Was = JsonUtils.stringToObject(s, LoginReturnMassages.class);
                                    String was = Was.getMessage();
                                    ToastUtil.showToastByThread(PersonalInfoActivity.this, was, Toast.LENGTH_SHORT);
                                    MLog.i("上传头像1", s);
                                }
                            });
                }
                // This is the exact complement of the two request conditions, so every click ends
                // in one dismissal path.
                if (!isPhone(userphone) || shopkeeper.equals("")) {
                    dialog.dismiss();
                }
            }
        });

        back = findViewById(R.id.back);//返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_avatar = findViewById(R.id.iv_avatar);
        // Both branches do the same thing: load userphoto with a circle crop. They skip loading
        // when the URL is only the upload folder prefix with no file name after it, leaving the
        // layout's default image in place.
        Bitmap bt = BitmapFactory.decodeFile(path + "caibahead.jpg");
        if (bt != null) {
            if (!userphoto.equals("https://203.0.113.10/newcaiba/upload/users/")){
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(PersonalInfoActivity.this).load(userphoto).apply(options).into(iv_avatar);
            }
        } else {
            if (!userphoto.equals("https://203.0.113.10/newcaiba/upload/users/")){
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(PersonalInfoActivity.this).load(userphoto).apply(options).into(iv_avatar);
            }

        }
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeDialog();
            }
        });


    }

    /**
     * 显示选择图片弹窗
     */
    private void showTypeDialog() {
        // A bottom-anchored dialog with a slide animation, holding three actions: pick, take,
        // cancel.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popupAnimation);
        View view = View.inflate(this, R.layout.pop_xiangji, null);

        TextView tv_pick_photo = (TextView) view.findViewById(R.id.tv_pick_photo);
        TextView tv_take_photo = (TextView) view.findViewById(R.id.tv_take_photo);
        TextView tv_cannle = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cannle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_pick_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is handled in onActivityResult, which passes the returned content
                // URI on to cropPhoto.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);

                dialog.dismiss();

            }
        });
        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) builder.detectFileUriExposure();

                    // 缺少权限时, 请求相机权限
                    if (ContextCompat.checkSelfPermission(PersonalInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // This branch only asks for the permission. It does not start the camera
                        // and leaves the dialog open, so the user taps again after granting.
                        ActivityCompat.requestPermissions(PersonalInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 222);
                    } else {
                        Intent takePhotoIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定调用相机拍照后照片的储存路径
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "caibahead.jpg")));
                        startActivityForResult(takePhotoIntent, 2);
                        dialog.dismiss();
                    }
                } else {
                    Intent takePhotoIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定调用相机拍照后照片的储存路径
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "caibahead.jpg")));
                    startActivityForResult(takePhotoIntent, 2);
                    dialog.dismiss();
                }

            }
        });
        dialog.setView(view);
        dialog.show();
    }


    /**
     * 选择头像后返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes: 1 is the gallery pick, 2 is the camera capture, 3 is the crop result.
        switch (requestCode) {
            // 如果是直接从相册获取
            case 1:
                if (resultCode == RESULT_OK) {
                    // getData() is the picked image's URI. It is cropped before use instead of
                    // being shown directly.
                    cropPhoto(data.getData());
                }
                break;
            // 如果是调用相机拍照时
            case 2:
                if (resultCode == RESULT_OK) {
                    File temp = new File(Environment.getExternalStorageDirectory() + "/caibahead.jpg");
                    // The camera intent returns no data when EXTRA_OUTPUT is set, so the photo is
                    // located by its known file path.
                    cropPhoto(Uri.fromFile(temp));
                }
                break;
            // 取得裁剪后的图片
            case 3:
                // resultCode is not checked here; a cancelled crop is caught by data being null.
                // With return-data set, the bitmap comes back inline under the "data" extra.
                if (data != null) {
                    Bundle bd = data.getExtras();
                    head = bd.getParcelable("data");
                    if (head != null) {
                        iv_avatar.setImageBitmap(head);//显示图片
                        // Encoding now means the next submit takes the upload branch without any
                        // further work.
                        aaronphoto = PersonalInfoActivity.bitmapToBase64(head);
                        MLog.d("图片",aaronphoto);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    public void cropPhoto(Uri uri) {
        // Requests a 1:1 crop scaled to 150×150 and returned inline (return-data). The small size
        // keeps the bitmap light enough to travel in intent extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, 3);
    }

    /**
     * 保存图片到本地
     */
    private void setPicToView(Bitmap mBitmap) {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        FileOutputStream b = null;
        File file = new File(PersonalInfoActivity.path);
        file.mkdirs();// 创建文件夹
        String fileName = PersonalInfoActivity.path + "caibahead" + ".jpg";//图片名字
        try {
            b = new FileOutputStream(fileName);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (b != null) {
                    b.flush();
                    b.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * bitmap转换为Base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream leaves its buffer intact, so toByteArray after
                // close still returns every written byte.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 验证手机号信息
     */
    public static boolean isPhone(String phone) {
        String regex = "[1][3456789]\\d{9}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        return m.matches();
    }
}
