/*
 * Drives the channel screens under Robolectric against the live backend: each test creates users
 * and channels with `post`, starts activities or the channel tab fragment, clicks widgets, and
 * then checks both the views and what the server reports. The static helpers create channels whose
 * names differ on each call, read a user's follow flag from channel/details, and force a
 * RecyclerView layout so rows exist before they are looked up. Asynchronous loads are awaited with
 * `waitFor` before any assertion. A screen opened by a click is built from the intent the previous
 * activity recorded, through `open`.
 */
package evrofen.com.carcool.garage;

import static evrofen.com.carcool.TestSupport.*;
import static evrofen.com.carcool.garage.GarageSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.*;
import evrofen.com.carcool.fragment.ChannelFragment;

/** The channel list, following, channel info and members, managing, creating, QR code and my channels. */
@RunWith(AppTestRunner.class)
public class ChannelTest {

    /**
     * Posts channel/create and returns the response's data object. The name gets System.nanoTime()
     * appended, so tests compare against the returned "name" rather than the argument. The summary
     * uses the plain name: "info" gives the summary "about info", which the info and manage tests
     * assert.
     */
    static JSONObject channel(String ownerId, String name, String type) throws Exception {
        return post("channel/create", "user_id", ownerId, "name", name + System.nanoTime(), "summary", "about " + name, "type", type)
                .getJSONObject("data");
    }

    /**
     * Returns the server's is_favorite value as a string for this user and channel. Tests expect
     * "1" after a follow and "0" after an unfollow.
     */
    static String fav(String channelId, String userId) throws Exception {
        return post("channel/details", "channel_id", channelId, "user_id", userId).getJSONObject("data").getString("is_favorite");
    }

    /**
     * Measures and lays out the list at 1080 by 4000 before each lookup, so the layout manager has
     * views bound for the visible positions. findViewByPosition returns null for a position that
     * was not laid out, and rowOf allows for that.
     */
    static View row(RecyclerView rv, int pos) {
        rv.measure(1080, 4000);
        rv.layout(0, 0, 1080, 4000);
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    /** The Channels tab's fragment, hosted alone as MainActivity's pager hosts it. */
    static RecyclerView channelTab(FragmentActivity host) {
        ChannelFragment f = new ChannelFragment();
        // commitNow attaches the fragment synchronously, so getView() a few lines down is already
        // non-null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        f.setUserVisibleHint(true);
        return f.getView().findViewById(R.id.recycler);
    }

    /**
     * Checks every adapter position and returns the first one whose theme_tv text equals name, or
     * -1 if none does. Positions with no laid-out view, or with no theme_tv such as the section
     * header at position 0, are skipped rather than failing.
     */
    static int rowOf(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            TextView t = v == null ? null : v.findViewById(R.id.theme_tv);
            if (t != null && name.equals(t.getText().toString())) return i;
        }
        return -1;
    }

    @Test
    public void channelTabFollowsRecommendedChannelAndOpensIt() throws Exception {
        String userId = newUser("lister");
        org.robolectric.android.controller.ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity m = host.get();
        RecyclerView rv = channelTab(m);
        // A count above one means at least one channel row has arrived after the header row at
        // position 0.
        waitFor(() -> rv.getAdapter().getItemCount() > 1, "channel list");
        assertEquals(m.getString(R.string.txt_recommend_channel), ((TextView) row(rv, 0).findViewById(R.id.title_tv)).getText().toString());
        View first = row(rv, 1);
        String name = ((TextView) first.findViewById(R.id.theme_tv)).getText().toString();
        // The concern button hides right after the click, before the server has stored the follow;
        // the server side is checked separately below.
        first.findViewById(R.id.concern).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.concern).getVisibility());
        // the tab reloads at once and on every resume; the follow request may land after that first reload
        waitFor(() -> post("channel/index", "user_id", userId).getJSONObject("data").getJSONArray("favorite").length() == 1, "follow stored");
        // Pausing and resuming makes the tab reload after the follow is known to be stored.
        host.pause().resume();
        // This is polled as a whole because row 0's title view can be missing while the reload is
        // in progress. When the reload is done, the followed channel sits at position 1, under a
        // header now carrying txt_concern_channel.
        waitFor(() -> rowOf(rv, name) == 1 && row(rv, 0).findViewById(R.id.title_tv) != null
                && m.getString(R.string.txt_concern_channel).equals(((TextView) row(rv, 0).findViewById(R.id.title_tv)).getText().toString()),
                "followed section");
        row(rv, 1).performClick();
        // The started ChannelActivity carries the channel id in "intent_data", and that id is used
        // to confirm on the server that the follow was kept.
        Intent open = shadowOf(m).getNextStartedActivity();
        assertTrue(open.getComponent().getClassName().endsWith("ChannelActivity"));
        assertEquals("1", fav(open.getStringExtra("intent_data"), userId));
    }

    @Test
    public void channelInfoFollowsUnfollowsAndListsOnlineMembers() throws Exception {
        String ownerId = newUser("owner");
        JSONObject c = channel(ownerId, "info", "3");
        String id = c.getString("channel_id");
        // The owner and the visitor both enter the channel, so the info screen should show an
        // online count of 2 and two list entries.
        post("channel/enter", "channel_id", id, "user_id", ownerId);
        String userId = newUser("visitor");
        post("channel/enter", "channel_id", id, "user_id", userId);
        ChannelDetailsActivity d = Robolectric.buildActivity(ChannelDetailsActivity.class, new Intent().putExtra("intent_data", id)).setup().get();
        TextView count = d.findViewById(R.id.onlinenum);
        waitFor(() -> "2".equals(count.getText().toString()), "channel info");
        assertEquals(c.getString("name"), ((TextView) d.findViewById(R.id.tv_channelname)).getText().toString());
        assertEquals("about info", ((TextView) d.findViewById(R.id.tv_channelnotice)).getText().toString());
        // The owner label shows the string that was passed to newUser for that user.
        assertEquals("owner", ((TextView) d.findViewById(R.id.tv_channelownername)).getText().toString());
        assertEquals(2, ((ListView) d.findViewById(R.id.lv_onlineusers)).getAdapter().getCount());

        TextView follow = d.findViewById(R.id.channel_change_fav);
        follow.performClick();
        // After the follow is stored, the button's text switches to R.string.no_fav_channel.
        waitFor(() -> fav(id, userId).equals("1"), "follow stored");
        assertEquals(d.getString(R.string.no_fav_channel), follow.getText().toString());
        follow.performClick();
        waitFor(() -> fav(id, userId).equals("0"), "unfollow stored");
        // The channel screen is opened while the info screen d still exists, so a follow made here
        // can be checked against d's button.
        TextChannelActivity page = Robolectric.buildActivity(TextChannelActivity.class, new Intent().putExtra("intent_data", id)).setup().get();
        waitFor(() -> ((TextView) page.findViewById(R.id.title)).length() > 0, "channel screen over the info screen");
        page.findViewById(R.id.concern_iv).performClick();
        // This is checked straight after the click on the other screen, before the toast wait: d's
        // button already shows no_fav_channel at that point.
        assertEquals(d.getString(R.string.no_fav_channel), follow.getText().toString());
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), "follow from the channel screen");
        assertEquals("1", fav(id, userId));

        // "Show all" opens ChannelVisitorActivity, whose list must contain at least the two users
        // who entered.
        d.findViewById(R.id.tv_showallonlineuser).performClick();
        ChannelVisitorActivity all = open(d, ChannelVisitorActivity.class);
        RecyclerView users = all.findViewById(R.id.recycler);
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() >= 2, "all online members");
    }

    @Test
    public void ownerEditsChannelNoticeFromManageScreen() throws Exception {
        String ownerId = newUser("keeper");
        String id = channel(ownerId, "manage", "3").getString("channel_id");
        ChannelDetailsActivity d = Robolectric.buildActivity(ChannelDetailsActivity.class, new Intent().putExtra("intent_data", id)).setup().get();
        waitFor(() -> ((TextView) d.findViewById(R.id.tv_channelname)).length() > 0, "channel info");
        d.findViewById(R.id.tv_manager_channel).performClick();
        ChannelManageActivity m = open(d, ChannelManageActivity.class);
        ((ViewPager) m.findViewById(R.id.container)).setCurrentItem(1);
        // Running the main looper lets the pager build and fill its second page before et_info is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText info = m.findViewById(R.id.et_info);
        // The field is prefilled with the stored summary, which the channel helper set to "about "
        // plus "manage".
        assertEquals("about manage", info.getText().toString());
        // An empty summary is refused with a toast, and the next attempt with real text is then
        // stored.
        info.setText("");
        m.findViewById(R.id.btn_edit_sure).performClick();
        assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
        info.setText("meet on sunday");
        m.findViewById(R.id.btn_edit_sure).performClick();
        waitFor(() -> summary(id).equals("meet on sunday"), "notice stored");
    }

    /**
     * Reads the channel's stored summary from channel/details without sending a user id.
     */
    static String summary(String id) throws Exception {
        return post("channel/details", "channel_id", id).getJSONObject("data").getJSONObject("channel").getString("summary");
    }

    @Test
    public void userCreatesChannelOncePerDay() throws Exception {
        String userId = newUser("creator");
        // A bare FragmentActivity hosts the channel tab, and the create button is searched for
        // from the window's root view.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        channelTab(main).getRootView().findViewById(R.id.icon_iv).performClick();
        CreateImageTextChannelActivity a = open(main, CreateImageTextChannelActivity.class);
        // Clicking create with an empty name only shows a toast; the screen stays open for the
        // next try.
        a.findViewById(R.id.btn_create_channel).performClick();
        assertEquals("请输入频道名称", ShadowToast.getTextOfLatestToast());
        // The remainder keeps the suffix to at most six digits: a nanoTime of 123456789012 gives
        // "Drives 789012".
        String name = "Drives " + System.nanoTime() % 1_000_000;
        ((EditText) a.findViewById(R.id.name_et)).setText(name);
        ((EditText) a.findViewById(R.id.summary_et)).setText("routes and meetups");
        a.findViewById(R.id.btn_create_channel).performClick();
        // peekNextStartedActivity polls without using up the intent, so getNextStartedActivity on
        // the next line still returns it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, "new channel opened");
        Intent opened = shadowOf(a).getNextStartedActivity();
        // A successful create opens the QR share screen with flag "1" and the new channel's id.
        assertEquals(ShareChannelQRCodeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("flag"));
        // The first channel in channel/mychannel is expected to be the one just created, since
        // this user has no other channel.
        JSONObject mine = post("channel/mychannel", "user_id", userId).getJSONObject("data").getJSONArray("channel").getJSONObject(0);
        assertEquals(name, mine.getString("name"));
        assertEquals(opened.getStringExtra("intent_data"), mine.getString("channel_id"));

        ((EditText) a.findViewById(R.id.name_et)).setText(name + " again");
        // A second create by the same user must end in the create_err toast instead of a new
        // channel.
        a.findViewById(R.id.btn_create_channel).performClick();
        waitFor(() -> a.getString(R.string.create_err).equals(ShadowToast.getTextOfLatestToast()), "refusal of a second channel today");
    }

    @Test
    public void voteChannelCreatedFromChooserCarriesCarModel() throws Exception {
        String userId = newUser("voter");
        ChooseCreateChannelActivity c = Robolectric.buildActivity(ChooseCreateChannelActivity.class).setup().get();
        // The vote icon shows a confirmation dialog, and its sure button starts the create screen
        // with the vote title.
        c.findViewById(R.id.iv_vote).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        CreateImageTextChannelActivity a = open(c, CreateImageTextChannelActivity.class);
        assertEquals("创建投票频道", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // chooseModel picks the first model and returns its type id, which must come back later as
        // the channel's car_type.
        String typeId = CarOwnerTest.chooseModel(a, R.id.car_name, 0);
        shadowOf(a).getNextStartedActivity(); // the brand list
        ((EditText) a.findViewById(R.id.name_et)).setText("Pick " + System.nanoTime() % 1_000_000);
        a.findViewById(R.id.btn_create_channel).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, "new channel opened");
        JSONObject mine = post("channel/mychannel", "user_id", userId).getJSONObject("data").getJSONArray("channel").getJSONObject(0);
        // A channel made from the vote chooser is stored with type "2" and the chosen model id.
        assertEquals("2", mine.getString("type"));
        assertEquals(typeId, mine.getString("car_type"));
        // Entering from the QR screen opened after a vote create leads to VoteChannelActivity.
        ShareChannelQRCodeActivity q = open(a, ShareChannelQRCodeActivity.class);
        q.findViewById(R.id.tv_into_channel).performClick();
        assertEquals(VoteChannelActivity.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrCodeScreenShowsSavesAndEntersChannel() throws Exception {
        String ownerId = newUser("sharer");
        JSONObject c = channel(ownerId, "qr", "2");
        String id = c.getString("channel_id");
        // The extras describe a type "2" channel with its stored name, together with flag "1" and
        // the channel id.
        android.os.Bundle b = new android.os.Bundle();
        b.putString("type", "2");
        b.putString("name", c.getString("name"));
        ShareChannelQRCodeActivity q = Robolectric.buildActivity(ShareChannelQRCodeActivity.class,
                new Intent().putExtra("flag", "1").putExtra("intent_data", id).putExtras(b)).setup().get();
        ImageView qr = q.findViewById(R.id.erweima);
        // The QR image is produced asynchronously, so the wait is for the ImageView to get a
        // drawable.
        waitFor(() -> qr.getDrawable() != null, "QR image");
        q.findViewById(R.id.save_photes).performClick();
        // The saved file name is built from the channel id under carcool/ on external storage; for
        // example, id 42 gives carcool/carcool42.jpg.
        File saved = new File(Environment.getExternalStorageDirectory(), "carcool/carcool" + id + ".jpg");
        waitFor(saved::exists, "saved QR file");
        q.findViewById(R.id.tv_into_channel).performClick();
        Intent enter = shadowOf(q).getNextStartedActivity();
        assertEquals(VoteChannelActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals(id, enter.getStringExtra("intent_data"));
    }

    @Test
    public void createdChannelsListOpensAChannel() throws Exception {
        String ownerId = newUser("maker");
        JSONObject c = channel(ownerId, "mine", "3");
        // The screen starts with no extras, and the one channel this new user created is expected
        // in its list.
        ChannelCreatedActivity a = Robolectric.buildActivity(ChannelCreatedActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, "my channels");
        View r = row(rv, 0);
        assertEquals(c.getString("name"), ((TextView) r.findViewById(R.id.theme_tv)).getText().toString());
        // Clicking a row opens TextChannelActivity with that channel's id in "intent_data".
        r.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(TextChannelActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(c.getString("channel_id"), open.getStringExtra("intent_data"));
    }
}
