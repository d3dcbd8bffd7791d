package com.torbeno.android.kkdz.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.share.ShareManager;
import com.torbeno.android.kkdz.system.constant.ImageCst;
import com.torbeno.android.kkdz.system.constant.OuerCst;
import com.torbeno.android.kkdz.ui.base.BaseTopActivity;
import com.torbeno.android.kkdz.utils.OuerUtil;

public class WeiboShareActivity extends BaseTopActivity {

    private ImageView mShareImageIv;
    private EditText mShareMsg;

    private String imagePath;
    private String imageUrl;
    private String latitude;
    private String longitude;
    private TextView shareStringNumtv;
    private String text;

    @Override
    protected void initTop() {

        showLeft(R.drawable.common_left_arrow_ic, new BaseTopActivity.OnLeftListener() {

            @Override
            public void onLeft() {
                finish();
            }
        });
        showTitle(R.string.share_sina_title);
        // The screen closes right after the ShareManager call; nothing here waits for a result.
        showRightTxt(R.string.share_sina_send, new BaseTopActivity.OnRightListener() {

            @Override
            public void onRight() {

                // The suffix goes on a new line after the user's text, with OuerCst.OUER_URL
                // filled into %s.
                String content = mShareMsg.getText().toString() + String.format("\n（分享自 @快看段子 %s）", OuerCst.OUER_URL);
                ShareManager.getInstance().sinaWeiboShare(WeiboShareActivity.this, content, imagePath,
                        imageUrl, latitude, longitude);
                finish();

            }
        });

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_weibo_share);
    }

    @Override
    protected void initViews() {
        mShareMsg = (EditText) findViewById(R.id.weibo_share_content);
        mShareImageIv = (ImageView) findViewById(R.id.weibo_share_image);
        shareStringNumtv = (TextView) findViewById(R.id.weibo_share_content_num);

        // The counter shows 100 minus the current length, e.g. 30 characters shows 70.
        shareStringNumtv.setText(getString(R.string.common_share_string_num, 100 - mShareMsg.getText().toString().length()));

        // Registered before the text is prefilled below, so that setText also updates the counter.
        mShareMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                shareStringNumtv.setText(getString(R.string.common_share_string_num, 100 - editable.toString().length()));
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            text = intent.getStringExtra("text");
            imagePath = intent.getStringExtra("imagePath");
            imageUrl = intent.getStringExtra("imageUrl");
            latitude = intent.getStringExtra("latitude");
            longitude = intent.getStringExtra("longitude");

            // Only the part before the first space of the "text" extra is prefilled, e.g. "abc
            // def" becomes "abc".
            mShareMsg.setText(text.split(" ")[0]);
            
            // Puts the cursor at the end of the prefilled text so typing appends to it.
            CharSequence charSequence = mShareMsg.getText();
            if (charSequence instanceof Spannable) {
            	Spannable spanText = (Spannable) charSequence;
            	Selection.setSelection(spanText, charSequence.length());
            }
            
            String url;
            if (StringUtil.isNotBlank(imageUrl)) {
                url = OuerUtil.replaceQiNiuUrl(imageUrl, ImageCst.IMAGE_HEIGHT_ALL, -1L);
            } else {
                imagePath = imagePath.replaceFirst("file://", "");
                url = "file://"+ imagePath;
            }
            ImageLoader.getInstance().displayImage(url, mShareImageIv);
        }
    }
}
