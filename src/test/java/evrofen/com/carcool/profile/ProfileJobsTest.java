/*
 * Drives the profile screens through Robolectric and checks each change on the screen and in the
 * server's reply to a direct post. Many tests also check the change in MyApplication's cached user
 * bean or in its shared preferences. Most tests first register a fresh account with newUser and
 * use its id for those server checks. Small helpers, also imported by FeedbackJobsTest, build a
 * screen from an intent, follow an activity to the screen it started, answer a photo-picker
 * request and search a view tree for text. The list tests publish twelve posts and rely on pages
 * of ten plus a header row.
 */
package evrofen.com.carcool.profile;

import static evrofen.com.carcool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.CustomLabelSettingActivity;
import evrofen.com.carcool.activity.CustomLabelWhoAmIActivity;
import evrofen.com.carcool.activity.FanPaiActivity;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.activity.MoneyDetailsActivity;
import evrofen.com.carcool.activity.PersonInfoActivity;
import evrofen.com.carcool.activity.SettingActivity;
import evrofen.com.carcool.activity.UpdateNickActivity;
import evrofen.com.carcool.activity.UserActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.fragment.UserFragment;
import evrofen.com.carcool.selfview.OkDialog;
import evrofen.com.carcool.selfview.crop.customui.CropPhotoActivity;
import evrofen.com.carcool.selfview.photopicker.PhotoPickerActivity;
import evrofen.com.carcool.selfview.spinnerwheel.AbstractWheel;

/** Profile jobs: the Me tab, someone's profile, avatar, nickname, region, labels, points. */
@RunWith(AppTestRunner.class)
public class ProfileJobsTest {

    /** The user id of an account, as the stand-in tells it at login. */
    static String idOf(String mobile) throws Exception {
        // Logs in again with the fixed test password and returns the id found in the reply's data.
        return post("user/login", "user_name", mobile, "login_pwd", "secret1").getJSONObject("data").getString("user_id");
    }

    /** Someone's profile as UserVisitorIntent opens it, once the header shows their nickname. */
    static UserActivity profile(String userId, String nick) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("intent_data", userId);
        UserActivity a = Robolectric.buildActivity(UserActivity.class, i).setup().get();
        // Waiting for the nickname means the profile reply has been applied, not just the empty
        // layout shown.
        waitFor(() -> nick.equals(text(a, R.id.nick)), "profile of " + nick);
        return a;
    }

    /** The TextView under root showing exactly this text, or null. */
    static TextView find(View root, String text) {
        // Searches depth-first, so the first match in child order wins. Only an exact match of the
        // whole text counts, unlike Steps.shows, which matches substrings.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsMyProfileAndPosts() throws Exception {
        String me = newUser("Ann");
        post("topic/send_pic", "user_id", me, "channel_id", "41", "text", "my car", "img", "a.jpg");
        // One post here and eleven from the loop make twelve, two more than a page of ten.
        for (int i = 2; i <= 12; i++) post("topic/send_pic", "user_id", me, "channel_id", "41", "text", "car " + i, "img", "a.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl3).performClick();
        View tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserFragment).findFirst().get().getView();
        waitFor(() -> "Ann".equals(((TextView) tab.findViewById(R.id.nick)).getText().toString()), "own nick on the Me tab");
        RecyclerView list = tab.findViewById(R.id.recycler);
        // The channel name appears on a post row, which proves the posts loaded and not only the
        // header.
        waitFor(() -> find(list, "晒车") != null, "own post listed with its channel");
        // 100 is the balance of a new account.
        assertEquals("100", ((TextView) tab.findViewById(R.id.res_count)).getText().toString());
        // the header row and my twelve posts, the last two from the second page
        list.measure(1080, 800);
        // The list is given a size and layout by hand so that it has rows to scroll through.
        list.layout(0, 0, 1080, 800);
        // Scrolling far past the end reaches the last row, which is what asks for the next page.
        list.scrollBy(0, 100_000);
        // 13 = the header row + 10 posts + 2 posts.
        waitFor(() -> list.getAdapter().getItemCount() == 13, "my posts on the second page");
        // shown again after another tab, the list starts over from its first page and pages on from there
        for (int k = 0; k < 2; k++) {
            // Switching to the first tab and back makes the Me tab load its list again.
            main.findViewById(R.id.rl0).performClick();
            main.findViewById(R.id.rl3).performClick();
            // 11 = the header row + the first 10 posts.
            waitFor(() -> list.getAdapter().getItemCount() == 11, "my first page again");
            list.layout(0, 0, 1080, 800);
            // Scrolling to the top and then far down repeats the end-of-list trigger from the
            // reloaded first page. The loop runs twice to show the reset holds every time.
            list.scrollBy(0, -100_000);
            list.scrollBy(0, 100_000);
            waitFor(() -> list.getAdapter().getItemCount() == 13, "my posts on the second page again");
        }
    }

    /** The screen the given activity started last, built and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Reads and removes the entry from this activity's own queue. If nothing was started, i is
        // null and the next line throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** A user as the stand-in tells it. */
    static JSONObject user(String id) throws Exception {
        return post("user/detail", "user_id", id).getJSONObject("data");
    }

    @Test
    public void changeNicknameFromSettings() throws Exception {
        String me = newUser("Old");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_updatenick).performClick();
        PersonInfoActivity info = next(settings, PersonInfoActivity.class);
        info.findViewById(R.id.rl_updatenick).performClick();
        UpdateNickActivity nick = next(info, UpdateNickActivity.class);
        // The edit box opens holding the current nickname.
        assertEquals("Old", text(nick, R.id.et_username));
        ((EditText) nick.findViewById(R.id.et_username)).setText("Neu");
        nick.findViewById(R.id.tv_update_nickname).performClick();
        waitFor(nick::isFinishing, "nickname saved");
        assertEquals("Neu", user(me).getString("nick_name"));
        // The app also keeps the nickname in shared preferences, so that copy must change too.
        assertEquals("Neu", MyApplication.sf.getString("nickname", ""));
    }

    @Test
    public void changeRegionWithTheWheels() throws Exception {
        String me = newUser("Reg");
        // The wheels are filled from this province list. Requiring more than two entries makes
        // sure index 2 used below exists.
        waitFor(() -> MyApplication.list != null && MyApplication.list.size() > 2, "province list");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_update_area).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((AbstractWheel) d.findViewById(R.id.province_name)).setCurrentItem(2);
        ((AbstractWheel) d.findViewById(R.id.city_name)).setCurrentItem(1);
        // Wheel positions are zero-based: province 2 with city 1 is shown as 河北,唐山.
        d.findViewById(R.id.confirm).performClick();
        // The label is set as soon as confirm is tapped. The save itself is awaited through the
        // toast that follows.
        assertEquals("河北,唐山", text(info, R.id.setting_area));
        waitFor(() -> "修改地区成功".equals(ShadowToast.getTextOfLatestToast()), "area saved");
        JSONObject u = user(me);
        // These are the server ids stored for that choice, and region_id is also kept in
        // preferences.
        assertEquals("4", u.getString("city_id"));
        assertEquals("3", u.getString("region_id"));
        assertEquals("3", MyApplication.sf.getString("region_id", ""));
    }

    @Test
    public void pointsHistoryFromOwnProfile() throws Exception {
        String me = newUser("Pts");
        UserActivity a = profile(me, "Pts");
        assertEquals("100", text(a, R.id.res_count));
        a.findViewById(R.id.res_line).performClick();
        MoneyDetailsActivity money = next(a, MoneyDetailsActivity.class);
        ListView lv = money.findViewById(R.id.moneylist);
        // A new account has one log entry, its registration credit.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1, "points log");
        // Binds row 0 directly through the adapter, so no layout is needed to read it.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("注册", ((TextView) row.findViewById(R.id.money_reason)).getText().toString());
        assertEquals("100", ((TextView) row.findViewById(R.id.money_num)).getText().toString());
    }

    @Test
    public void profileShownAgainStartsOverFromItsFirstPage() throws Exception {
        String me = newUser("Pg");
        // Twelve posts make one full page of ten plus two more.
        for (int i = 1; i <= 12; i++) post("topic/send_pic", "user_id", me, "channel_id", "41", "text", "car " + i, "img", "a.jpg");
        ActivityController<UserActivity> c = Robolectric.buildActivity(UserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("intent_data", me)).setup();
        RecyclerView list = c.get().findViewById(R.id.recycler);
        // the header row and ten posts
        waitFor(() -> list.getAdapter().getItemCount() == 11, "my first page");
        list.measure(1080, 800);
        list.layout(0, 0, 1080, 800);
        list.scrollBy(0, 100_000);
        waitFor(() -> list.getAdapter().getItemCount() == 13, "my second page");
        // Pausing and resuming resets the list to its first page and drops the second.
        c.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 11, "my first page again");
    }

    @Test
    public void ownPictureVoteListedWithItsTwoChoices() throws Exception {
        String me = newUser("Vo");
        post("topic/publish_vote", "user_id", me, "channel_id", "43", "text", "Which?", "type", "1", "option", "[\"a.jpg\",\"b.jpg\"]");
        RecyclerView list = profile(me, "Vo").findViewById(R.id.recycler);
        // Two items: the header row plus the one vote.
        waitFor(() -> list.getAdapter().getItemCount() == 2, "my vote");
        // A tall size lays out both rows, so child 1, the vote, exists to be checked.
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        // The box of choices is visible for a picture vote with two options.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.choice_container).getVisibility());
    }

    @Test
    public void clearImageCacheFromSettings() throws Exception {
        newUser("Cache");
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        File img = new File(cache, "img.bin");
        // 3 * 1024 bytes is exactly 3 KB, which the screen shows with two decimals as 3.00KB.
        Files.write(img.toPath(), new byte[3 * 1024]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("3.00KB", text(settings, R.id.tv_clean_cache));
        settings.findViewById(R.id.rl_clean_cache).performClick();
        // The right button of the confirm dialog is the one that clears the cache.
        ShadowDialog.getLatestDialog().findViewById(R.id.sv_right).performClick();
        assertFalse(img.exists());
        // Once the file is deleted, the size reads 0B.
        assertEquals("0B", text(settings, R.id.tv_clean_cache));
    }


    /** Answers the photo picker a screen opened with the given paths. */
    static void pick(Activity from, String... paths) {
        // Takes the screen's queued for-result start off the queue, so this must come after the
        // tap that opened the picker.
        Intent picker = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // Answers RESULT_OK with the paths under SELECTED_PHOTOS, the key that the picker's
        // callers read.
        shadowOf(from).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(paths))));
    }

    @Test
    public void changeAvatarByCroppingAPickedPhoto() throws Exception {
        String me = newUser("Ava");
        UserActivity a = profile(me, "Ava");
        a.findViewById(R.id.avatar).performClick();
        // Tapping the avatar opens the crop screen for a result. The crop screen opens the picker
        // itself once set up, and pick answers that request.
        Intent toCrop = shadowOf(a).getNextStartedActivityForResult().intent;
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, toCrop).setup().get();
        pick(crop, photo().getPath());
        crop.findViewById(R.id.sv_done).performClick();
        assertTrue(crop.isFinishing());
        // The crop screen's result code and intent are passed on to the profile unchanged.
        shadowOf(a).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()), "avatar saved");
        String snap = user(me).getString("snap");
        // The server stores the new avatar path ending in .jpg, and the assertion message shows
        // that path if the check fails.
        assertTrue(snap, snap.endsWith(".jpg"));
        assertEquals(snap, MyApplication.bean.snap);
        assertEquals(snap, MyApplication.sf.getString("snap", ""));
    }

    static ViewGroup tags(Activity a, int id) {
        // The generic findViewById returns the tag container typed as a ViewGroup.
        return a.findViewById(id);
    }

    @Test
    public void datingLabelsThenCoverPhoto() throws Exception {
        String me = newUser("Lab");
        MainActivity.sf = MyApplication.sf; // as MainActivity.onResume leaves it on the way to settings
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_label).performClick();
        CustomLabelWhoAmIActivity who = next(info, CustomLabelWhoAmIActivity.class);
        // More than two labels must load so that children 0 and 1 exist.
        waitFor(() -> tags(who, R.id.topTagView).getChildCount() > 2, "who-am-I labels");
        tags(who, R.id.topTagView).getChildAt(0).performClick();
        tags(who, R.id.topTagView).getChildAt(1).performClick();
        who.findViewById(R.id.pre_choose_one_send).performClick();
        // Saving finishes the who-am-I screen and starts the like-and-hobby screen, which is taken
        // next.
        waitFor(who::isFinishing, "who-am-I labels saved");
        CustomLabelSettingActivity likes = next(who, CustomLabelSettingActivity.class);
        waitFor(() -> tags(likes, R.id.topTagView).getChildCount() > 0 && tags(likes, R.id.downTagView).getChildCount() > 0, "like and hobby labels");
        tags(likes, R.id.topTagView).getChildAt(0).performClick();
        tags(likes, R.id.downTagView).getChildAt(0).performClick();
        likes.findViewById(R.id.pre_choose_one_send).performClick();
        // After the second save the app asks for a cover photo in an OkDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OkDialog && ShadowDialog.getLatestDialog().isShowing(), "cover photo prompt");
        JSONObject labels = new JSONObject(carcool.server.CarcoolServer.shared().labels(me));
        // Labels saved so far: two who-am-I labels, one from the top list stored as like, and one
        // from the bottom list stored as favorite.
        assertEquals(2, labels.getJSONArray("mine").length());
        assertEquals(1, labels.getJSONArray("like").length());
        assertEquals(1, labels.getJSONArray("favorite").length());
        // Accepting the prompt opens the photo picker, which is answered from the like screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        pick(likes, photo().getPath());
        // Exactly one cover photo ends up stored on the server.
        waitFor(() -> user(me).optJSONArray("pics").length() == 1, "cover photo stored");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok)).getText().toString().equals("缘分，翻翻看"), "done dialog");
        // The final dialog's button opens FanPaiActivity, and the first-label flag in preferences
        // is cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(FanPaiActivity.class.getName(), shadowOf(likes).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MyApplication.sf.getBoolean("first_label", true));
    }

    @Test
    public void emptyNicknameIsRefusedOnTheScreen() throws Exception {
        String me = newUser("Keep");
        UpdateNickActivity nick = Robolectric.buildActivity(UpdateNickActivity.class).setup().get();
        ((EditText) nick.findViewById(R.id.et_username)).setText("");
        nick.findViewById(R.id.tv_update_nickname).performClick();
        // The empty name is refused on the screen, which stays open, and the server keeps the old
        // name.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        assertEquals("Keep", user(me).getString("nick_name"));
    }

    @Test
    public void whoAmINeedsOneLabelAndTakesThreeAtMost() throws Exception {
        newUser("Max");
        CustomLabelWhoAmIActivity who = Robolectric.buildActivity(CustomLabelWhoAmIActivity.class).setup().get();
        waitFor(() -> tags(who, R.id.topTagView).getChildCount() > 3, "labels");
        // Sending with no label picked is refused with a toast.
        who.findViewById(R.id.pre_choose_one_send).performClick();
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
        // The fourth tap is refused with the at-most-three toast, which leaves three labels
        // picked.
        for (int i = 0; i < 4; i++) tags(who, R.id.topTagView).getChildAt(i).performClick();
        assertEquals("亲，最多选择3个哦！", ShadowToast.getTextOfLatestToast());
        who.findViewById(R.id.pre_choose_one_send).performClick();
        waitFor(who::isFinishing, "labels saved");
        // The id is read from the app's cached bean.
        String me = MyApplication.bean.user_id;
        // Exactly three labels were saved, the limit.
        assertEquals(3, new JSONObject(carcool.server.CarcoolServer.shared().labels(me)).getJSONArray("mine").length());
    }

    @Test
    public void cropEndsWithoutAResultWhenThePickIsCancelled() throws Exception {
        // Built with no extras, the crop screen starts the picker as soon as it is set up.
        CropPhotoActivity cancelled = Robolectric.buildActivity(CropPhotoActivity.class).setup().get();
        Intent picker = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data ends the crop screen with RESULT_CANCELED as its result
        // code.
        shadowOf(cancelled).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
