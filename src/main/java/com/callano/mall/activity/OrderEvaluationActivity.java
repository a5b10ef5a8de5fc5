/*
 * Lets a user rate an order on three star bars, type feedback and attach pictures, then posts
 * everything to a server. The three rating listeners keep the string fields shangpin, peisong and
 * fuwu in step with the bars. The picture grid reads and shows selectList, which onActivityResult
 * replaces with the picker's result for request code 188. On the submit click, pingjia resolves
 * each selected item's file path, decodes it to a Bitmap and Base64-encodes it with
 * bitmapToBase64. It hands up to three strings to pingjiaOkHttp, which closes the screen only when
 * the reply's errno is 0.
 */
package com.callano.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.adapter.GridImageAdapter;
import com.callano.mall.entity.Shouhuoshijian;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.FullyGridLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DebugUtil;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OrderEvaluationActivity extends BaseActivity {
    private LinearLayout back;
    private RatingBar m_ratingBar_shangpin, m_ratingBar_peisong, m_ratingBar_fuwu;
    /**
     * These start at "5.0", so a submit without touching a bar sends five stars. The listeners
     * overwrite them with the bar value as text, e.g. 3.5f becomes "3.5".
     */
    private String shangpin = "5.0", peisong = "5.0", fuwu = "5.0";
    private Button tijiao;
    private String oid;
    private String stoken;
    private SharedPreferences token_sp;
    private RecyclerView recycler;
    private int chooseMode = PictureMimeType.ofImage();
    private int themeId;
    /**
     * This caps both the picker selection and the adapter's grid. pingjia fills the image
     * parameters only when there are one to three pictures, so with any higher value a selection
     * of four or more sends no images.
     */
    private int maxSelectNum = 3;
    private GridImageAdapter adapter;
    private int compressMode = 2;
    private int aspect_ratio_x = 1, aspect_ratio_y = 1;
    /**
     * The adapter and the preview click share this list. onActivityResult reassigns it, so the
     * adapter has to be handed the new instance each time.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private static final String TAG = "OrderEvaluationActivity";
    /**
     * Both lists are rebuilt on every submit. Index i in listpath, listphoto and selectList refers
     * to the same picture, which pingjia relies on when it calls listpath.get(i).
     */
    private List<String> listpath = new ArrayList<>();
    private List<String> listphoto = new ArrayList<>();
    private EditText feedback_et;
    private TextView zishu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderevaluation);
        // oid is read once here and sent unchanged with every evaluate request.
        oid = getIntent().getStringExtra("oid");
        token_sp = this.getSharedPreferences("token",
                Context.MODE_PRIVATE);
        // This falls back to an empty string when no TOKEN is stored, and the value goes out
        // unchanged as the token parameter.
        stoken = token_sp.getString("TOKEN", "");
        // bindview must run before pingjia, because pingjia attaches its listener to tijiao, which
        // bindview looks up.
        bindview();
        pingjia();
    }

    private void bindview() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        m_ratingBar_shangpin = (RatingBar) findViewById(R.id.m_ratingBar_shangpin);
        m_ratingBar_peisong = (RatingBar) findViewById(R.id.m_ratingBar_peisong);
        m_ratingBar_fuwu = (RatingBar) findViewById(R.id.m_ratingBar_fuwu);
        tijiao = (Button) findViewById(R.id.tijiao);
        feedback_et = (EditText) findViewById(R.id.feedback_et);
        zishu = (TextView) findViewById(R.id.zishu);
        feedback_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = feedback_et.getText().length();
                // This shows the current length over 140, e.g. 12 characters gives "12/140". The
                // watcher only updates the counter text.
                zishu.setText(len + "/140");

            }
        });
        // This must come after the three rating bars are looked up, since getStarts sets listeners
        // on them.
        getStarts();
        themeId = R.style.picture_default_style;
        // The grid uses four columns, matching imageSpanCount(4) in the picker.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(OrderEvaluationActivity.this, 4, GridLayoutManager.VERTICAL, false);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(manager);
        adapter = new GridImageAdapter(OrderEvaluationActivity.this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The empty check guards selectList.get, because position indexes the list
                // directly.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // The cases follow the existing labels: 1 previews the whole image list
                    // starting at position, 2 plays a video path and 3 plays an audio path. Any
                    // other value does nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(OrderEvaluationActivity.this).externalPicturePreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(OrderEvaluationActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(OrderEvaluationActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
    }

    private void getStarts() {
        m_ratingBar_shangpin.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // A rating of 1 or less, including 0, is pushed back up to 1 and stored as "1", so
                // at least one star is sent. setRating fires this listener again with 1.0, which
                // takes the same branch and stops. Higher values are stored as text, e.g. 4.0f
                // becomes "4.0".
                if (rating <= 1.0) {
                    m_ratingBar_shangpin.setRating(1f);
                    shangpin = "1";
                } else {
                    shangpin = "" + rating;
                }
            }
        });
        // This applies the same clamp to 1 as the first bar, but writes into peisong.
        m_ratingBar_peisong.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                if (rating <= 1.0) {
                    m_ratingBar_peisong.setRating(1f);
                    peisong = "1";
                } else {
                    peisong = "" + rating;
                }
            }
        });
        // This applies the same clamp to 1 as the first bar, but writes into fuwu.
        m_ratingBar_fuwu.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                fuwu = "" + rating;
                if (rating <= 1.0) {
                    m_ratingBar_fuwu.setRating(1f);
                    fuwu = "1";
                } else {
                    fuwu = "" + rating;
                }

            }
        });
    }

    /**
     * 添加图片点击事件
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // This opens the picker for images only, capped at maxSelectNum, with cropping at a
            // 1:1 ratio and compression turned on. Passing selectList pre-selects the current
            // pictures. The request code 188 has to match the check in onActivityResult.
            PictureSelector.create(OrderEvaluationActivity.this)
                    .openGallery(chooseMode)
                    .theme(themeId)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(3)
                    .previewImage(true)
                    .compressGrade(3)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(true)
                    .compress(true)
                    .compressMode(compressMode)
                    .glideOverride(160, 160)
                    .withAspectRatio(aspect_ratio_x, aspect_ratio_y)
                    .isGif(false)
                    .selectionMedia(selectList)
                    .forResult(188);
        }
    };

    /**
     * 评价上传
     */
    public void pingjia() {
        // Only the click listener is set up here; nothing is sent until tijiao is pressed.
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MLog.d("66ffcc", "shangpin-----" + shangpin + "peisong----" + peisong + "fuwu---" + fuwu);
                // 每次提交重新收集图片
                listpath.clear();
                listphoto.clear();
                if (selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        LocalMedia media = selectList.get(i);
                        // The path is chosen in one of three ways. A cut but uncompressed item
                        // uses getCutPath, and any compressed item, cut or not, uses
                        // getCompressPath. Everything else uses its original getPath.
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过,裁剪后的地址
                            listpath.add(media.getCutPath());
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            // 压缩过,或者裁剪同时压缩过,最终压缩过后的地址
                            listpath.add(media.getCompressPath());
                        } else {
                            // 原图地址
                            listpath.add(media.getPath());
                        }
                        // listpath.get(i) lines up with selectList because each loop pass appends
                        // exactly one path. The file is decoded into a Bitmap and re-encoded as
                        // JPEG, so the upload carries the decoded image, not the file's own bytes.
                        // If decoding yields null, bitmapToBase64 returns null and that null is
                        // added.
                        Bitmap bitmap = BitmapFactory.decodeFile(listpath.get(i));
                        listphoto.add(bitmapToBase64(bitmap));

                    }
                }
                // The count is mapped onto the three fixed slots, and unused slots are empty
                // strings. For example, two pictures fill imgone and imgtwo and leave imgthree
                // empty. Zero pictures, or more than three, send all three slots empty.
                if (listphoto.size() == 1) {
                    pingjiaOkHttp(listphoto.get(0), "", "");
                    MLog.d("图片信息", listphoto.get(0));
                } else if (listphoto.size() == 2) {
                    pingjiaOkHttp(listphoto.get(0), listphoto.get(1), "");
                } else if (listphoto.size() == 3) {
                    pingjiaOkHttp(listphoto.get(0), listphoto.get(1), listphoto.get(2));
                } else {
                    pingjiaOkHttp("", "", "");
                }
            }
        });

    }

    /**
     * 评价上传网络请求
     */
    private void pingjiaOkHttp(String imgone, String imgtwo, String imgthree) {
        // This posts the ratings, feedback text, token and three image slots as form parameters.
        // Each slot's suffix is ".jpg", matching the JPEG encoding done in bitmapToBase64.
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/evaluate")
                .addParams("oid", oid)
                .addParams("shangpin", shangpin)
                .addParams("peisong", peisong)
                .addParams("fuwu", fuwu)
                .addParams("txt", feedback_et.getText().toString())
                .addParams("token", stoken)
                .addParams("imgone", imgone)
                .addParams("oneSuffix", ".jpg")
                .addParams("imgtwo", imgtwo)
                .addParams("twoSuffix", ".jpg")
                .addParams("imgthree", imgthree)
                .addParams("threeSuffix", ".jpg")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the activity stays open with its ratings, text and pictures,
                        // so the user can press submit again.
                        ToastUtil.showToastByThread(OrderEvaluationActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("订单评价", response);
                        Shouhuoshijian shouhuoshijian = JsonUtils.stringToObject(response, Shouhuoshijian.class);
                        // Only errno 0 closes the screen. Any other errno shows a failure toast
                        // and keeps everything the user entered.
                        if (shouhuoshijian.getErrno() == 0) {
                            ToastUtil.showToastByThread(OrderEvaluationActivity.this, "评价成功", Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            ToastUtil.showToastByThread(OrderEvaluationActivity.this, "评价失败", Toast.LENGTH_SHORT);
                        }

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with code 188 replaces the list. A cancelled picker leaves the
        // previous selection in place.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            if (requestCode == 188) {
                // obtainMultipleResult hands back a list separate from the adapter's, so it is
                // passed to setList before notifyDataSetChanged. Without that, the grid would keep
                // drawing the old list.
                selectList = PictureSelector.obtainMultipleResult(data);
                adapter.setList(selectList);
                adapter.notifyDataSetChanged();
                DebugUtil.i(TAG, "onActivityResult:" + selectList.size());
                MLog.d("数组", String.valueOf(selectList.size()));
                MLog.d("数组1", String.valueOf(selectList.get(0)));
            }
        }
    }

    /**
     * 图片转String(Base64 编码字符串)
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // This returns null when bitmap is null or writing fails. Otherwise it returns the JPEG
        // bytes at quality 100, encoded with Base64.DEFAULT, which breaks the output into lines.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // toByteArray still returns the written bytes after close, because closing a
                // ByteArrayOutputStream has no effect on its buffer.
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

}
