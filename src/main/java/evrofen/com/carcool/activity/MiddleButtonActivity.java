/*
 * Shows an overlay with two action buttons, opened from MainActivity's middle tab. One button
 * starts the photo-crop flow for a voice red packet, the other opens FanPaiActivity, and tapping
 * the background closes the overlay. On the first press of each button only a guide dialog
 * appears, tracked by a preference flag.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.selfview.FanPaiDialog;
import evrofen.com.carcool.selfview.GuideDialog;
import evrofen.com.carcool.selfview.crop.customui.HongCropPhotoActivity;
import evrofen.com.carcool.util.HongDataManager;

public class MiddleButtonActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_middle_button);
    }
    
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.hongbtn: // 语音红包
                // The flag defaults to true when absent, so the first press shows the guide and
                // stores false, and the next press launches. MainActivity.sf must already have
                // been set by MainActivity.onResume.
                if (MainActivity.sf.getBoolean("first_hong_one", true)) {
                    GuideDialog dialog = new GuideDialog(this, R.style.fullscreen2);
                    dialog.show();
                    MyApplication.sf.edit().putBoolean("first_hong_one", false).commit();
                } else {
                    openHong();
                    // Finishing right after the launch closes the overlay behind the new screen.
                    finish();
                }
                break;
            case R.id.shapebtn:
                if (MainActivity.sf.getBoolean("first_fan_pai", true)) {
                    FanPaiDialog dialog = new FanPaiDialog(this, R.style.fullscreen2);
                    dialog.show();
                    MyApplication.sf.edit().putBoolean("first_fan_pai", false).commit();
                } else {
                    Intent intent = new Intent(this, FanPaiActivity.class);
                    startActivity(intent);
                    finish();
                }
                
                break;
        }
    }
    
    private void openHong() {
        // HongDataManager.setChannel(false, null) is called before the crop screen starts, so that
        // screen opens with that channel state.
        HongDataManager.setChannel(false, null);
        Intent intent = new Intent(this, HongCropPhotoActivity.class);
        startActivity(intent);
    }
    
    public void onClickBg(View v) {
        finish();
    }
}
