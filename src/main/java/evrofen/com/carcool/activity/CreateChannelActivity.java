/*
 * Entry screen for making a channel. The create button asks ChannelControl whether one already
 * exists. If not, it opens CreateImageTextChannelActivity; otherwise it shows an error toast.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.control.ChannelControl;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;

public class CreateChannelActivity extends Activity {

    //创建频道
    private Button btn_create_channel;
    //返回按钮
    private LinearLayout ll_back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createchannel);
        BarTintManger.getBar(this);
        btn_create_channel = (Button) findViewById(R.id.btn_create_channel);
        btn_create_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only inside the callback, after is_exist is delivered.
                new ChannelControl(CreateChannelActivity.this).check(new ChannelControl.CheckCallBack() {
                    @Override
                    public void check(String is_exist) {
                        // Only the exact string "0" allows creation; any other value, null
                        // included, leads to the create_err toast.
                        if ("0".equals(is_exist)) {
                            Intent intent = new Intent(CreateChannelActivity.this, CreateImageTextChannelActivity.class);
                            // The int 3 is passed under the intent_data key for the next screen to
                            // read.
                            intent.putExtra("intent_data", 3);
                            startActivity(intent);
                        } else {
                            ContentUtil.makeToast(CreateChannelActivity.this, getString(R.string.create_err));
                        }
                    }
                });
            }
        });
        ll_back_btn = (LinearLayout) findViewById(R.id.back_btn);
        ll_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
