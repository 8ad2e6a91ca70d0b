/*
 * Collects a channel name, an optional summary and an optional car model, then creates the channel
 * through ChannelControl. The type arrives as an int extra and becomes the string sent with the
 * request, and any value other than 2 gets the picture-channel title. The car model comes back
 * from CarCategoryActivity and is kept in carType, which stays empty if no model is chosen.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.control.ChannelControl;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;

/**
 * Channel creation form. "intent_data" is the channel type, 3 (picture, the default) or 2 (vote).
 * Creating first asks whether a channel was already created today; ChannelControl then opens
 * the new channel.
 */
public class CreateImageTextChannelActivity extends Activity {
    private static final int REQUEST_CAR = 0;
    private TextView carTv;
    /**
     * Empty until a model is picked, so create receives "" rather than null.
     */
    private String carType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_channel_form);
        BarTintManger.getBar(this);
        final String type = String.valueOf(getIntent().getIntExtra("intent_data", 3));
        ((TextView) findViewById(R.id.title)).setText("2".equals(type) ? "创建投票频道" : "创建图文频道");
        final EditText name = (EditText) findViewById(R.id.name_et);
        final EditText summary = (EditText) findViewById(R.id.summary_et);
        carTv = (TextView) findViewById(R.id.car_name);
        carTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateImageTextChannelActivity.this, CarCategoryActivity.class);
                // Passed as the string "2"; the picker's reply is read in onActivityResult.
                intent.putExtra("intent_data", "2");
                startActivityForResult(intent, REQUEST_CAR);
            }
        });
        findViewById(R.id.btn_create_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String channelName = name.getText().toString().trim();
                // The name is trimmed first, so a name made only of spaces is refused.
                if (channelName.length() == 0) {
                    ContentUtil.makeTestToast(CreateImageTextChannelActivity.this, "请输入频道名称");
                    return;
                }
                final ChannelControl control = new ChannelControl(CreateImageTextChannelActivity.this);
                // create runs only inside this callback, after check reports "0". Any other
                // answer, including null, shows create_err instead.
                control.check(new ChannelControl.CheckCallBack() {
                    @Override
                    public void check(String today) {
                        if ("0".equals(today)) {
                            // The summary may be empty; only the name is required.
                            control.create(channelName, summary.getText().toString().trim(), type, carType);
                        } else {
                            ContentUtil.makeToast(CreateImageTextChannelActivity.this, getString(R.string.create_err));
                        }
                    }
                });
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CarCategoryActivity answers with result code 2, the chosen model as "carcategory" and its type id as "ids".
        if (requestCode == REQUEST_CAR && resultCode == 2 && data != null) {
            // A null "ids" extra becomes "", so carType never holds null.
            carType = data.getStringExtra("ids") == null ? "" : data.getStringExtra("ids");
            carTv.setText(data.getStringExtra("carcategory"));
        }
    }
}
