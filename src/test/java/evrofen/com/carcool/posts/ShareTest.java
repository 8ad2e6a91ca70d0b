/*
 * Checks that sharing a post from its detail screen adds 5 points to the sharer, reading the
 * balance from the server's user/detail reply before and after each share. Each test registers an
 * author and a sharer, publishes a post with Steps, and opens InputDetialsActivity on the post id.
 * It waits for the loading dialog to close, opens the share dialog from the execute button and
 * taps one target icon. QQ is checked through its toast and the new balance. WeChat and Weibo
 * answer by starting a screen, which the test takes from the started-activity queue and runs
 * itself before it polls the balance.
 */
package evrofen.com.carcool.posts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import carcool.server.CarcoolServer;
import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.TestSupport;
import evrofen.com.carcool.activity.InputDetialsActivity;
import evrofen.com.carcool.wxapi.WXEntryActivity;

/** Sharing a post through the QQ, WeChat and Weibo stand-ins earns share points. */
@RunWith(AppTestRunner.class)
public class ShareTest {

    /**
     * Returns the balance as a string. The same id is sent as both user and viewer, and Steps.data
     * fails the test unless the reply status is ok.
     */
    private static String points(String uid) throws Exception {
        return Steps.data(TestSupport.post("user/detail", "user_id", uid, "viewer_id", uid)).getString("points");
    }

    @Test
    public void sharingToQqAndWechatEarnsPoints() throws Exception {
        String author = Steps.user("i1author");
        String topic = Steps.hong(author, Steps.channel(author, "i1"), "0");
        String sharer = Steps.user("i1sharer");
        String before = points(sharer);

        InputDetialsActivity detail = Robolectric.buildActivity(InputDetialsActivity.class,
                new Intent().putExtra("intent_data", topic)).setup().get();
        // The detail screen shows a dialog while it loads the post, so the share button is tapped
        // only once that dialog is gone.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "post detail");
        detail.findViewById(R.id.execute_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv4).performClick();
        // Polls for the toast before reading it because the share completes later. String.valueOf
        // turns a missing toast (null) into the text "null", which never matches.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("增加积分"), "QQ share points");
        assertEquals("增加积分：5", ShadowToast.getTextOfLatestToast());
        String afterQq = points(sharer);
        // Example: a balance of 100 before the share must read 105 here.
        assertEquals(Integer.parseInt(before) + 5, Integer.parseInt(afterQq));

        // The same screen is reused, so the WeChat share starts from afterQq: 105 must become 110.
        detail.findViewById(R.id.execute_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv1).performClick();
        TestSupport.waitFor(() -> Steps.started(WXEntryActivity.class), "WeChat");
        // Runs the WeChat entry screen with the intent the app queued. nextIntent also removes
        // that intent from the queue and checks its class.
        Robolectric.buildActivity(WXEntryActivity.class, Steps.nextIntent(WXEntryActivity.class)).setup();
        TestSupport.waitFor(() -> Integer.parseInt(points(sharer)) == Integer.parseInt(afterQq) + 5, "WeChat share points");
    }

    @Test
    public void sharingToWeiboEarnsPoints() throws Exception {
        String author = Steps.user("i1wauthor");
        String channel = Steps.channel(author, "i1w");
        // the Weibo share sends the post's picture, so it is one the backend serves: the channel's QR image
        String topic = Steps.hong(author, channel, "0", CarcoolServer.shared().baseUrl() + "channel/qrcode?channel_id=" + channel);
        String sharer = Steps.user("i1wsharer");
        String before = points(sharer);

        ActivityController<InputDetialsActivity> detail = Robolectric.buildActivity(InputDetialsActivity.class,
                new Intent().putExtra("intent_data", topic)).setup();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "post detail");
        detail.get().findViewById(R.id.execute_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv0).performClick();
        // Weibo answers by starting the detail screen again. newIntent then hands that intent to
        // the screen that is already open instead of building a second one.
        TestSupport.waitFor(() -> Steps.started(InputDetialsActivity.class), "Weibo's answer");
        detail.newIntent(Steps.nextIntent(InputDetialsActivity.class));
        TestSupport.waitFor(() -> Integer.parseInt(points(sharer)) == Integer.parseInt(before) + 5, "Weibo share points");
    }
}
