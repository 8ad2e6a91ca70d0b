/*
 * Robolectric tests that drive the app's follow, fans-list, block, blacklist and report screens
 * through the real activities, then check the result on the server through the user/follow_list
 * and user/blacklist totals. Each test gets the other user's id from signUp, gets the acting
 * user's id from newUser, and seeds any starting relationship straight through post before opening
 * the profile. Server replies reach the UI asynchronously, so each click is followed by waitFor on
 * on-screen text, a toast or a count, and only then by assertions. Robolectric only records an
 * activity started by a click, so a test takes that intent and builds the next activity from it
 * itself.
 */
package evrofen.com.carcool.profile;

import static evrofen.com.carcool.TestSupport.*;
import static evrofen.com.carcool.profile.ProfileJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.BlackListActivity;
import evrofen.com.carcool.activity.SettingActivity;
import evrofen.com.carcool.activity.UserActivity;
import evrofen.com.carcool.activity.UserListActivity;

/** Social graph jobs L1-L3: follow from a profile, the following and fans lists, block and the blacklist. */
@RunWith(AppTestRunner.class)
public class SocialJobsTest {

    /**
     * Posts user_id to the given endpoint and reads data.total as an int; a reply without those
     * fields makes org.json throw, which fails the test.
     */
    static int total(String path, String userId) throws Exception {
        return post(path, "user_id", userId).getJSONObject("data").getInt("total");
    }

    @Test
    public void followAndUnfollowFromProfile() throws Exception {
        String bob = idOf(signUp("secret1", "Bob"));
        String me = newUser("Cy");
        UserActivity a = profile(bob, "Bob");
        a.findViewById(R.id.add).performClick();
        // Waits for the fan count on screen before asking the server, so the follow request has
        // finished when the total is read.
        waitFor(() -> "1".equals(text(a, R.id.fans_count)), "fan count after follow");
        assertEquals(1, total("user/follow_list", me));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The same button toggles, so this second click unfollows and both counts go back to 0.
        a.findViewById(R.id.add).performClick();
        waitFor(() -> "0".equals(text(a, R.id.fans_count)), "fan count after unfollow");
        assertEquals(0, total("user/follow_list", me));
    }

    @Test
    public void fansListShowsFollowerAndFollowsBack() throws Exception {
        String fan = idOf(signUp("secret1", "Fan"));
        String me = newUser("Star");
        // Seeds the fan following me on the server before the profile opens, so the fans list
        // already holds that row.
        post("user/add_follow", "user_id", fan, "follow_id", me);
        UserActivity a = profile(me, "Star");
        a.findViewById(R.id.fans_line).performClick();
        // The click only queues this intent; the list activity is built from it below so that its
        // extras reach UserListActivity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity lists = Robolectric.buildActivity(UserListActivity.class, next).setup().get();
        View fans = lists.getWindow().getDecorView();
        waitFor(() -> find(fans, "Fan") != null, "fan row");
        // find gives the view showing the nickname, and the loop climbs its parents until it
        // reaches the row that holds the follow-back button.
        View row = find(fans, "Fan");
        while (row.findViewById(R.id.state_iv02) == null) row = (View) row.getParent();
        // The button shows because me does not follow the fan yet; clicking it makes me's follow
        // list go from 0 to 1.
        assertEquals(View.VISIBLE, row.findViewById(R.id.state_iv02).getVisibility());
        row.findViewById(R.id.state_iv02).performClick();
        waitFor(() -> total("user/follow_list", me) == 1, "follow back");
    }

    @Test
    public void blockFromProfileThenUnblockInBlacklist() throws Exception {
        String troll = idOf(signUp("secret1", "Troll"));
        String me = newUser("Dee");
        // me follows troll first, so the 0 at the end shows that blocking also removed that
        // follow.
        post("user/add_follow", "user_id", me, "follow_id", troll);
        UserActivity a = profile(troll, "Troll");
        a.findViewById(R.id.threepoint_iv).performClick();
        // The first child of sv_buttons in the profile menu is the block entry, and sv_right in
        // the confirmation dialog that follows confirms it.
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ViewGroup) menu.findViewById(R.id.sv_buttons)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sv_right).performClick();
        waitFor(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()), "block toast");
        assertEquals(1, total("user/blacklist", me));
        assertEquals(0, total("user/follow_list", me));

        // Opens settings fresh; the private_setting click queues the intent that is used to build
        // the blacklist screen.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.private_setting).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class, next).setup().get();
        ListView lv = black.findViewById(R.id.lv_blacklist);
        waitFor(() -> lv.getAdapter().getCount() == 1, "blacklist row");
        // Builds row 0 straight from the adapter, so the check does not depend on the ListView
        // having laid out its children.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Troll", ((TextView) row.findViewById(R.id.nick)).getText().toString());
        // Unblocking from the row should empty the adapter once the server answers, and the server
        // total should drop to 0 as well.
        row.findViewById(R.id.tv_release_black).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 0, "blacklist emptied");
        assertEquals(0, total("user/blacklist", me));
    }

    @Test
    public void reportAUserFromTheProfileMenu() throws Exception {
        String spammer = idOf(signUp("secret1", "Spam"));
        newUser("Fay");
        UserActivity a = profile(spammer, "Spam");
        // In the same menu the second child of sv_buttons, index 1, opens the report dialog.
        a.findViewById(R.id.threepoint_iv).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sv_buttons)).getChildAt(1).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Picks the ck1 reason before sending.
        report.findViewById(R.id.ck1).performClick();
        report.findViewById(R.id.send).performClick();
        // The dialog is already closed right after send, before the server answers; the toast that
        // waitFor watches for confirms the report afterwards.
        assertFalse(report.isShowing());
        waitFor(() -> "您的举报已提交".equals(ShadowToast.getTextOfLatestToast()), "user report sent");
    }

    @Test
    public void followRefusedByWhoBlockedMeChangesNothing() throws Exception {
        String blocker = idOf(signUp("secret1", "Wall"));
        String me = newUser("Ed");
        post("user/add_blacklist", "user_id", blocker, "black_id", me);
        UserActivity a = profile(blocker, "Wall");
        a.findViewById(R.id.add).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "refusal");
        // After the refusal neither the on-screen fan count nor me's follow list has changed.
        assertEquals("0", text(a, R.id.fans_count));
        assertEquals(0, total("user/follow_list", me));
    }
}
