/*
 * Collects feedback text and an optional set of picked media. The text is posted with the stored
 * token to the opinion endpoint. A character counter follows the text box, and submission needs at
 * least ten characters. The add-picture tile in the grid opens a gallery picker with request code
 * 188. onActivityResult receives that code and replaces the selection list that the grid adapter
 * shows. Tapping a grid item opens a preview chosen by the item's media type.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.adapter.FeedGridImageAdapter;
import com.callano.mall.entity.LoginReturnMassages;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈界面
 */

public class FeedBackActivity extends BaseActivity {
    private static final String TAG = "FeedBackActivity";
    private LinearLayout back;
    private TextView tv_num;
    private EditText feedback_et;
    private Button bt_submit;
    private String token;
    private SharedPreferences token_sp;

    /**
     * Current selection; it is replaced, not mutated, when the picker returns, so the new list
     * must be handed to the adapter again.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private RecyclerView recycler;
    private FeedGridImageAdapter adapter;
    /**
     * Picker mode; it defaults to images only.
     */
    private int chooseMode = PictureMimeType.ofImage();// 图片、视频、音频选择模式,默认图片
    private int themeId;

    /**
     * Used both as the adapter's limit and as the picker's maximum, so the two always agree.
     */
    private int maxSelectNum = 4;// 图片最大可选数量
    private int compressMode = 2;// 压缩方案

    private int aspect_ratio_x = 1, aspect_ratio_y = 1;// 裁剪比例


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        token_sp = getSharedPreferences("token", MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");

        bindview();
    }

    private void bindview() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_num = (TextView) findViewById(R.id.tv_num);
        feedback_et = (EditText) findViewById(R.id.feedback_et);
        feedback_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // The counter is recomputed from the whole text after each edit, so pasted or
                // deleted blocks are counted correctly; 37 characters show as "37/140".
                String lenght = String.valueOf(feedback_et.getText().toString().length());

                tv_num.setText(lenght + "/140");
            }
        });
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = feedback_et.getText().toString();
                int length = txt.length();
                // Ten characters is the minimum that is accepted, so a 10-character message is
                // sent and a 9-character one shows the warning toast.
                if (length >= 10) {
                    OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/opinion").addParams("token", token).addParams("txt", txt).build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.showToastByThread(FeedBackActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response) {
                            MLog.i("意见反馈", response);
                            LoginReturnMassages result = JsonUtils.stringToObject(response, LoginReturnMassages.class);
                            // Written as "0".equals(...), a null errno counts as failure instead
                            // of throwing.
                            if ("0".equals(result.getErrno())) {
                                ToastUtil.showToastByThread(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT);
                                // The screen closes only on success, so the text stays for another
                                // attempt after a failure.
                                finish();
                            } else {
                                ToastUtil.showToastByThread(FeedBackActivity.this, "提交失败", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } else {
                    ToastUtil.showToastByThread(FeedBackActivity.this, "反馈内容大于十个字符", Toast.LENGTH_SHORT);
                }
            }
        });


        // Set before the adapter and listener are created; the picker reads it when the add tile
        // is tapped.
        themeId = R.style.picture_default_style;

        // The grid shows 4 items per row, the same as maxSelectNum, so a full selection fits on
        // one row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(FeedBackActivity.this,
                4, GridLayoutManager.VERTICAL, false);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(manager);


        // The add-tile listener is a field initializer, so it already exists when this constructor
        // call receives it.
        adapter = new FeedGridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new FeedGridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Previews are opened only when something is selected, because position indexes
                // into selectList.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // Converts the stored picture type to a media kind, handled below as 1 for
                    // image, 2 for video and 3 for audio.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(FeedBackActivity.this).externalPicturePreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(FeedBackActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(FeedBackActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
    }

    /**
     * 添加图片
     */
    private FeedGridImageAdapter.onAddPicClickListener onAddPicClickListener = new FeedGridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(FeedBackActivity.this)
                    .openGallery(chooseMode)
                    .theme(themeId)// 主题样式
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(3)
                    .previewImage(true)// 是否可预览图片
                    .compressGrade(3)// luban压缩档次
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .compressMode(compressMode)
                    .glideOverride(160, 160)// glide 加载宽高
                    .withAspectRatio(aspect_ratio_x, aspect_ratio_y)// 裁剪比例
                    .isGif(false)// 是否显示gif图片
                    .selectionMedia(selectList)// 是否传入已选图片
                    .forResult(188);// 结果回调onActivityResult code
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code is handled; other results go only to the superclass.
        switch (requestCode) {
            case 188:
                if (resultCode == RESULT_OK) {
                    // The picker returns the full new selection, replacing the old list rather
                    // than adding to it, so items cleared in the picker disappear from the grid.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // The adapter holds the old list reference, so it must receive the new one
                    // before it is refreshed.
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    DebugUtil.i(TAG, "onActivityResult:" + selectList.size());
                    MLog.d("数组", String.valueOf(selectList.size()));
                    MLog.d("数组1", String.valueOf(selectList.get(0)));
                }
                break;
        }
    }
}
