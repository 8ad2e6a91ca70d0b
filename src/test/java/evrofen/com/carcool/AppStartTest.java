package evrofen.com.carcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import evrofen.com.carcool.activity.AppStarActivity;
import evrofen.com.carcool.activity.WelcomeActivity;
import evrofen.com.carcool.application.MyApplication;

/** The app starts as Android starts it: MyApplication, then the manifest's launcher shows its splash. */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashAndOpensWelcomeOnFirstLaunch() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppStarActivity.class.getName(), launch.getComponent().getClassName());

        AppStarActivity splash = Robolectric.buildActivity(AppStarActivity.class, launch).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ImageView);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
