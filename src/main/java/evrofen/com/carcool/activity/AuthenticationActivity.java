/*
 * Hosts the car-owner verification form: it sets the title, places CarAuthenticationFragment in
 * R.id.container, and lets the back button close the screen.
 */
package evrofen.com.carcool.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.fragment.CarAuthenticationFragment;
import evrofen.com.carcool.util.BarTintManger;

/**
 * Car-owner verification; the form is CarAuthenticationFragment, which closes this screen once
 * the request succeeds.
 */
public class AuthenticationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        BarTintManger.getBar(this);
        ((TextView) findViewById(R.id.title)).setText("车主认证");
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new CarAuthenticationFragment()).commit();
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
