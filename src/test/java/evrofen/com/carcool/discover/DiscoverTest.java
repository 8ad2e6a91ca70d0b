/*
 * Runs MainActivity's Discover tab against CarcoolServer with data created just before: a hot
 * channel with a banner, a feed of followed users and posts near the device. Users and channels
 * come from Steps, and posts and follows are sent with TestSupport.post. Each test then polls a
 * fragment's RecyclerView with waitFor until a row with the expected text shows up, and checks
 * what the row shows or starts.
 */
package evrofen.com.carcool.discover;

import static evrofen.com.carcool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.activity.TextChannelActivity;
import evrofen.com.carcool.activity.WebviewActivity;
import evrofen.com.carcool.fragment.DiscoverConcernFragment;
import evrofen.com.carcool.fragment.DiscoverHotFragment;
import evrofen.com.carcool.fragment.DiscoverNearbyFragment;

@RunWith(AppTestRunner.class)
public class DiscoverTest {

    @Test
    public void hotChannelsShowWithBannerAndOpen() throws Exception {
        String uid = Steps.user("hot");
        // A nanoTime suffix gives a channel name that no earlier run has used, so the row found is
        // this test's.
        String name = "hot" + System.nanoTime();
        String cid = Steps.channel(uid, name, 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DiscoverHotFragment hot = Steps.find(main.getSupportFragmentManager(), DiscoverHotFragment.class);
        RecyclerView rv = hot.getView().findViewById(R.id.recycler);
        waitFor(() -> Steps.row(rv, R.id.theme_tv, name) != null, "hot channel row");
        View r = Steps.row(rv, R.id.theme_tv, name);
        // The 3 passed when the channel was made shows as three views in the row's container.
        assertEquals(3, ((ViewGroup) r.findViewById(R.id.channel_item_container)).getChildCount());
        // Clearing earlier starts means the next started activity is the one the click caused.
        shadowOf(main).clearNextStartedActivities();
        r.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TextChannelActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(cid, open.getStringExtra("intent_data"));

        // The banner is the recycler's first child, ahead of the channel rows.
        View banner = rv.getChildAt(0);
        banner.findViewById(R.id.click_area3).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        // The web page must load exactly the url carried in the intent extra.
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** MainActivity on the Discover tab with its sub-tab at index clicked. */
    static MainActivity discoverTab(int index) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first child of the tabs view holds one view per sub-tab; the tests use index 1 for
        // the following feed and 2 for nearby.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(index).performClick();
        return main;
    }

    @Test
    public void followingFeedShowsPostsOfFollowedUsers() throws Exception {
        String author = Steps.user("author");
        String text = "followed" + System.nanoTime();
        post("topic/send_pic", "user_id", author, "channel_id", "41", "img", "f.jpg", "text", text);
        String other = Steps.user("other");
        post("topic/send_pic", "user_id", other, "channel_id", "41", "img", "o.jpg", "text", "other" + text);
        String me = Steps.user("reader");
        // The reader follows only the first author, so only that author's post may appear.
        post("user/add_follow", "user_id", me, "follow_id", author);
        MainActivity main = discoverTab(1);
        RecyclerView rv = Steps.find(main.getSupportFragmentManager(), DiscoverConcernFragment.class).getView().findViewById(R.id.recycler);
        waitFor(() -> Steps.row(rv, R.id.txt_tv, text) != null, "followed post");
        // The post by the unfollowed user must not appear in the feed.
        assertNull(Steps.row(rv, R.id.txt_tv, "other" + text));
        assertEquals("author", ((TextView) Steps.row(rv, R.id.txt_tv, text).findViewById(R.id.nick)).getText().toString());
    }

    @Test
    public void nearbyPostsAreFoundAroundTheDevice() throws Exception {
        // The modulo keeps the nickname short while a fresh value still tells this test's author
        // apart from others.
        String nick = "n" + (System.nanoTime() % 100000);
        String author = Steps.user(nick);
        // Random coordinates keep posts from earlier runs away from this spot.
        double lat = 10 + Math.random() * 50, lng = 20 + Math.random() * 50;
        post("topic/send_pic", "user_id", author, "channel_id", "41", "img", "n.jpg", "text", "near", "lat", String.valueOf(lat), "lng", String.valueOf(lng));
        Application app = RuntimeEnvironment.getApplication();
        // Permission, an enabled GPS provider and a last known fix are all set up before the tab
        // opens and asks for the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The device is placed 0.005° north of the post, with the same longitude.
        here.setLatitude(lat + 0.005);
        here.setLongitude(lng);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = discoverTab(2);
        RecyclerView rv = Steps.find(main.getSupportFragmentManager(), DiscoverNearbyFragment.class).getView().findViewById(R.id.recycler);
        waitFor(() -> Steps.row(rv, R.id.nick, nick) != null, "nearby post");
        String away = ((TextView) Steps.row(rv, R.id.nick, nick).findViewById(R.id.distance_tv)).getText().toString();
        // One degree of latitude is about 111.2 km, so 0.005° is about 556 m; the 553–557 m range
        // allows for rounding and for the distance formula used.
        assertTrue(away, away.matches("55[3-7]m")); // 0.005 degrees of latitude
    }
}
