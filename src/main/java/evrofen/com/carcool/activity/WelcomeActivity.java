/*
 * Builds the first-launch guide as one full-screen TextView per entry of PAGES, each on the
 * background at the same index of COLORS, and pages through them in a ViewPager. The start button
 * shows only while the last page is selected. Tapping it clears the first-launch flag both in
 * memory and in the shared preferences, then replaces this screen with MainActivity.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.ViewPagerAdapter;
import evrofen.com.carcool.application.MyApplication;

import java.util.ArrayList;

/**
 * First-launch guide. Its start button ends the first launch (pref "isfrist") and opens the main
 * screen.
 */
public class WelcomeActivity extends Activity {
    private static final String[] PAGES = {"发现热门频道", "图片改图 翻牌交友", "和库友一起玩车"};
    /**
     * Paired with PAGES by index, so it needs at least as many entries as PAGES.
     */
    private static final int[] COLORS = {0xFF3F51B5, 0xFFFF7A00, 0xFF3A9BDC};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        ArrayList<View> pages = new ArrayList<View>();
        for (int i = 0; i < PAGES.length; i++) {
            TextView page = new TextView(this);
            page.setText(PAGES[i]);
            page.setTextSize(24);
            page.setTextColor(Color.WHITE);
            page.setGravity(Gravity.CENTER);
            page.setBackgroundColor(COLORS[i]);
            pages.add(page);
        }
        final View start = findViewById(R.id.welcome_start);
        ViewPager vp = (ViewPager) findViewById(R.id.welcome_vp);
        vp.setAdapter(new ViewPagerAdapter(pages));
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages the button is visible only at position 2, and swiping back to 0
                // or 1 hides it again.
                start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.first = false;
                // commit() writes synchronously, so the flag is stored before MainActivity starts.
                MyApplication.sf.edit().putBoolean("isfrist", false).commit();
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                // Finishing takes the guide off the back stack, so Back from the main screen does
                // not return here.
                finish();
            }
        });
    }
}
