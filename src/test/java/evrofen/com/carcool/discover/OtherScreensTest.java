package evrofen.com.carcool.discover;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.ChooseModelActivity;
import evrofen.com.carcool.activity.FlopActivity;

/** Screens that no code of the app starts: each opens from its manifest entry, as Android would start it, with its layout. */
@RunWith(AppTestRunner.class)
public class OtherScreensTest {

    static <T extends Activity> T open(String name, int viewId) throws Exception {
        Intent i = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "evrofen.com.carcool.activity." + name));
        assertNotNull(name + " in the manifest", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0));
        @SuppressWarnings("unchecked")
        T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        assertNotNull(name + " shows its layout", a.findViewById(viewId));
        return a;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void unreferencedScreensOpenWithTheirLayouts() throws Exception {
        open("HongCutActivity", R.id.tip);
        open("MovieHongActivity", R.id.hsv);
        open("ShopActivity", R.id.fragment_vp);
        open("ShopActivityremen", R.id.vp);
        open("TestActivity", R.id.test_iv);


        Activity system = open("SystemNoticeActivity", R.id.swipe_lv);
        idle(3500);
        ListView rows = system.findViewById(R.id.swipe_lv);
        assertTrue("fake system notices after the delay", rows.getAdapter().getCount() > 0);

        FlopActivity flop = open("FlopActivity", R.id.rcv);
        RecyclerView cards = flop.findViewById(R.id.rcv);
        Steps.row(cards, View.NO_ID, ""); // lays the grid out
        assertEquals(6, cards.getChildCount());
        for (int k = 0; k < 3; k++) {
            cards.getChildAt(k).findViewById(R.id.ll_flop_default).performClick();
        }
        assertEquals("已翻 3/3", ((TextView) flop.findViewById(R.id.title)).getText().toString());
        idle(2000);
        Intent next = shadowOf(flop).getNextStartedActivity();
        assertEquals(ChooseModelActivity.class.getName(), next.getComponent().getClassName());

        // its demo rows (empty TopicBeans, after 3 s) are not waited for: DiscoverConcernBaseAdapter cannot bind them
        open("ChannelDetailPersonalActivity", R.id.concern_iv);
    }
}
