package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Screens that host a PhotoAdapter photo grid. PhotoAdapter hands them the preview intent for a
 * tapped photo; AddFeedBackActivity is the one such screen.
 */
public abstract class ShowOffActivity extends Activity {

    public abstract void previewPhoto(Intent intent);
}
