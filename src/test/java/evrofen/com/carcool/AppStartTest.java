/*
 * Robolectric tests of app start-up and of the main and settings screens. They check that the
 * application class and the manifest launcher are the app's own. They check where the splash goes
 * next, which depends on MyApplication.first and the installed version name: welcome, main or an
 * update offer. They also check that finishing the welcome screen clears the first-launch flag,
 * that channels are listed while logged out, and that the main screen holds its broadcast receiver
 * only while it is alive. Tests set MyApplication's static fields first, because the screens read
 * them when they are created.
 */
package evrofen.com.carcool;

import static evrofen.com.carcool.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.view.ViewPager;

import org.robolectric.shadows.ShadowDialog;

import evrofen.com.carcool.activity.AppStarActivity;
import evrofen.com.carcool.activity.LoginAndRegActivity;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.activity.SettingActivity;
import evrofen.com.carcool.activity.WelcomeActivity;
import evrofen.com.carcool.application.MyApplication;

/** The app starts as Android starts it: MyApplication, then the manifest's launcher shows its splash. */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashAndOpensWelcomeOnFirstLaunch() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // The launch intent comes from the package manager, so this checks the manifest's launcher
        // entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppStarActivity.class.getName(), launch.getComponent().getClassName());

        AppStarActivity splash = Robolectric.buildActivity(AppStarActivity.class, launch).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash's layout root must start with an ImageView.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ImageView);
        // No looper time is advanced here, so on a first launch the welcome screen is already
        // started by the end of setup.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void welcomeStartButtonEndsFirstLaunchAndOpensMain() {
        MyApplication.first = true;
        WelcomeActivity w = open(WelcomeActivity.class, null);
        assertFalse(shown(w.findViewById(R.id.welcome_start)));
        ((ViewPager) w.findViewById(R.id.welcome_vp)).setCurrentItem(2);
        click(w, R.id.welcome_start);
        awaitStart(MainActivity.class);
        assertFalse(MyApplication.first);
        // The default of true means this passes only if "isfrist" was written as false.
        assertFalse(MyApplication.sf.getBoolean("isfrist", true));
    }

    @Test
    public void currentVersionGoesFromSplashToMain() {
        MyApplication.first = false;
        AppStarActivity splash = open(AppStarActivity.class, null);
        // Looper time has to be advanced here, so the splash reaches main only after a delay.
        awaitStart(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedOutMainOpensLoginAndStillListsTheChannels() {
        MyApplication.isLogin = false;
        MyApplication.bean = null;
        MainActivity main = open(MainActivity.class, null);
        awaitStart(LoginAndRegActivity.class);
        android.support.v4.app.Fragment tab = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last ChannelFragment found among the main screen's fragments.
            tab = f instanceof evrofen.com.carcool.fragment.ChannelFragment ? f : tab;
        }
        android.support.v7.widget.RecyclerView channels = tab.getView().findViewById(R.id.recycler);
        TestSupport.waitFor(() -> channels.getAdapter().getItemCount() > 1, "the recommended channels");
        // No window lays the list out in the test, so it is measured and laid out by hand to
        // create its row views.
        channels.measure(1080, 4000);
        channels.layout(0, 0, 1080, 4000);
        // A logged-out user still sees the follow button on a listed channel.
        assertEquals(View.VISIBLE, channels.getChildAt(1).findViewById(R.id.concern).getVisibility());
    }

    @Test
    public void olderVersionOffersTheUpdateBeforeMain() throws Exception {
        MyApplication.first = false;
        Application app = RuntimeEnvironment.getApplication();
        // Lowers the installed version name below the version the server offers, so the splash
        // offers an update instead of going on to main.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        AppStarActivity splash = open(AppStarActivity.class, null);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, "update dialog");
        // the stand-in offers version 1.0: accepting opens its download, which the stand-in serves, in the browser
        confirm(splash.getString(R.string.version_update) + "1.0");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Fetches the download link over the network to check that it serves content naming
        // version 1.0.
        try (java.io.InputStream in = new java.net.URL(view.getDataString()).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("1.0"));
        }
    }

    @Test
    public void mainHoldsOneMessageReceiverWhileShownAndNoneWhenLeft() {
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // A pause and resume cycle must not register a second receiver.
        c.pause().resume();
        assertEquals(1, messageReceivers());
        c.pause().stop().destroy();
        assertEquals(0, messageReceivers());
    }

    private static long messageReceivers() {
        // The receiver is matched by its class name, counting registrations still held by the
        // application.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver.getClass().getName().endsWith("MainActivity$MyBroadcastReciver")).count();
    }

    @Test
    public void settingsAboutRowSaysNoUpdateNeededWhenCurrent() {
        // When the installed version is current, the about row only reports that no update is
        // needed.
        SettingActivity s = open(SettingActivity.class, null);
        click(s, R.id.rl_about_carcool);
        awaitToast(s.getString(R.string.no_need_update));
    }
}
