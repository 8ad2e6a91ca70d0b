/*
 * Builds the About screen. It sets the title, reads the app's versionName from PackageManager for
 * the version label, and wires two taps: one opens AddFeedBackActivity and the back button closes
 * the screen.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.util.BarTintManger;

/**
 * About screen: shows the installed version and leads to the feedback form.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        BarTintManger.getBar(this);
        ((TextView) findViewById(R.id.title)).setText("关于咖库");
        // The lookup is for this app's own package, but the checked exception must still be
        // caught; if it is thrown, the version label keeps its layout text.
        try {
            ((TextView) findViewById(R.id.version_tv)).setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.rl_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays on the back stack, so leaving the feedback form returns here.
                startActivity(new Intent(AboutActivity.this, AddFeedBackActivity.class));
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
