/*
 * Shows a channel's QR code. The channel id, name, flag and type arrive with the Intent, and the
 * image is fetched asynchronously from GlobalConsts.GET_ERWEIMA plus the channel id. callback
 * keeps the loaded Bitmap so the save button can write it through ImageUtils.saveImageToGallery.
 * flag picks the title and what back does, and type picks which channel screen the enter button
 * opens.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.GlobalConsts;
import evrofen.com.carcool.util.ImageUtils;

import java.io.File;

public class ShareChannelQRCodeActivity extends Activity implements ImageUtils.LoadImageCallback,View.OnClickListener {
    private TextView tv_channel_name,modeltitle;
    /**
     * Filled in onCreate: channel_id from the intent_data extra, flag from the flag extra, type
     * from the extras bundle.
     */
    String channel_id,flag,type;
    private ImageView erweima;
    /**
     * Null until callback receives a non-null image; the save button does nothing while it is
     * null.
     */
    private Bitmap bitmap;

    private TextView tv_into_channel;
    private LinearLayout ll_back_btn;
    private LinearLayout save_photes;
    /**
     * Set after a successful save in this instance, so a second tap only shows the has_save toast.
     */
    private boolean isSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharechannelqrcode);
        initView();
        setListener();
        BarTintManger.getBar(this);
        Bundle bundle = getIntent().getExtras();
        flag = getIntent().getStringExtra("flag");
        // flag "1" reveals the enter-channel button and shows the create_successful title; flag
        // "2" shows share_code; any other flag leaves the title and the button as the layout has
        // them.
        if ("1".equals(flag)) {
            tv_into_channel.setVisibility(View.VISIBLE);
            modeltitle.setText(getResources().getString(R.string.create_successful));
        } else if ("2".equals(flag)) {
            modeltitle.setText(getResources().getString(R.string.share_code));
        }
        channel_id = getIntent().getStringExtra("intent_data");
        // type and name are read from getExtras without a null check, so the starting Intent must
        // carry extras.
        type = bundle.getString("type");
        String name = bundle.getString("name");
        tv_channel_name.setText(name);
        // For example, a channel id of 42 requests GET_ERWEIMA followed by 42; a null id appends
        // the text null.
        Uri uri = Uri.parse(GlobalConsts.GET_ERWEIMA + channel_id);
        ImageUtils.asyncLoadImage(this, uri, this);
    }


    public void initView() {
        ll_back_btn = (LinearLayout) findViewById(R.id.back_btn);
        tv_into_channel = (TextView) findViewById(R.id.tv_into_channel);
        tv_channel_name = (TextView) findViewById(R.id.tv_channel_name);
        modeltitle = (TextView) findViewById(R.id.modeltitle);
        erweima = (ImageView) findViewById(R.id.erweima);
        save_photes = (LinearLayout) findViewById(R.id.save_photes);
    }

    public void setListener() {
        ll_back_btn.setOnClickListener(this);
        save_photes.setOnClickListener(this);
        tv_into_channel.setOnClickListener(this);
    }

    @Override
    public void callback(Bitmap result) {
        if (result != null) {
            erweima.setImageBitmap(result);
            bitmap = result;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // flag "1" starts MainActivity before finishing, flag "2" just finishes, and any
                // other flag makes the back button do nothing.
                if ("1".equals(flag)) {
                    Intent intent = new Intent(ShareChannelQRCodeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if ("2".equals(flag)) {
                    finish();
                }
                break;
            case R.id.tv_into_channel:

                // type "3" opens TextChannelActivity and "2" opens VoteChannelActivity, both given
                // the channel id as intent_data; other types do nothing.
                if ("3".equals(type)) {
                    Intent intent = new Intent(ShareChannelQRCodeActivity.this, TextChannelActivity.class);
                    intent.putExtra("intent_data", channel_id);
                    startActivity(intent);
                }
                if ("2".equals(type)) {
                    Intent intent = new Intent(ShareChannelQRCodeActivity.this, VoteChannelActivity.class);
                    intent.putExtra("intent_data", channel_id);
                    startActivity(intent);
                }

                break;
            case R.id.save_photes:
                if (bitmap != null) {
                    if (!isSaved) {
                        try {
                            // 首先保存图片
                            String local = Environment.getExternalStorageDirectory() + "/carcool/carcool" + channel_id + ".jpg";
                            File f = new File(local);
                            if (!f.exists()) {

                                ImageUtils.saveImageToGallery(ShareChannelQRCodeActivity.this, bitmap, local);
                                isSaved = true;
                            } else {
                                ContentUtil.makeTestToast(this, getString(R.string.has_save));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The error is printed and a fixed failure toast shown; isSaved stays
                            // false, so the user can tap again.
                            ContentUtil.makeTestToast(this, "保存失败");
                        }
                    } else {
                        ContentUtil.makeTestToast(this, getString(R.string.has_save));
                    }
                }
                break;
        }
    }
}
