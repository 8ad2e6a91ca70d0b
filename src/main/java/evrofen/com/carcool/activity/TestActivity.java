/*
 * Plays a looping five-frame animation as the background of one image view when the screen opens.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;

public class TestActivity extends Activity {
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        SimpleDraweeView iv = (SimpleDraweeView) findViewById(R.id.test_iv);
        // Each frame shows for 100 ms, so one full cycle of the five drawables lasts 500 ms;
        // setOneShot(false) makes it restart from the first frame until stopped.
        animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.icq1), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.icq2), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.icq3), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.icq4), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.icq5), 100);
        animationDrawable.setOneShot(false);

        // The animation is set as the view's background rather than its image content, and start
        // is called only after it is attached.
        iv.setBackgroundDrawable(animationDrawable);

        animationDrawable.start();
    }
}
