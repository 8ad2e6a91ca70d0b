package evrofen.com.carcool.discover;

import static evrofen.com.carcool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import evrofen.com.carcool.fragment.DiscoverHotFragment;

@RunWith(AppTestRunner.class)
public class DiscoverTest {

    /** The laid-out row of the recycler view that shows the text, or null. */
    static View row(RecyclerView rv, int id, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null && text.equals(t.getText().toString())) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void hotChannelsShowWithBannerAndOpen() throws Exception {
        String uid = Steps.user("hot");
        String name = "hot" + System.nanoTime();
        String cid = Steps.channel(uid, name, 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DiscoverHotFragment hot = Steps.find(main.getSupportFragmentManager(), DiscoverHotFragment.class);
        RecyclerView rv = hot.getView().findViewById(R.id.recycler);
        waitFor(() -> row(rv, R.id.theme_tv, name) != null, "hot channel row");
        View r = row(rv, R.id.theme_tv, name);
        assertEquals(3, ((ViewGroup) r.findViewById(R.id.channel_item_container)).getChildCount());
        shadowOf(main).clearNextStartedActivities();
        r.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TextChannelActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(cid, open.getStringExtra("intent_data"));

        View banner = rv.getChildAt(0);
        banner.findViewById(R.id.click_area3).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
