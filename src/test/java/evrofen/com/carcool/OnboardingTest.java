/*
 * Walks the three label screens reached after sign-up and the StringBean of choices they pass
 * along, then the friend-finding screens. The label tests check the limits: no choice, a fourth
 * label, and a car box tapped before its labels load. The friend test uses two logged-in users.
 * The first posts a picture and becomes a device contact through the Contacts provider, and the
 * second follows a recommended user and that contact. It then sends an SMS invite to a number no
 * member uses. Follows are counted on the backend's follow list.
 */
package evrofen.com.carcool;

import static evrofen.com.carcool.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import evrofen.com.carcool.activity.InputInfoTwoActivity;
import evrofen.com.carcool.activity.MailListFriendsActivity;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.activity.PreChooseOneActivity;
import evrofen.com.carcool.activity.PreChooseTwoActivity;
import evrofen.com.carcool.activity.PreThreeChooseActivity;
import evrofen.com.carcool.activity.RecFriendsActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.StringBean;

/** Interest labels after sign-up, and finding friends (recommended users, device contacts, SMS invite). */
@RunWith(AppTestRunner.class)
public class OnboardingTest {

    /** The device's contacts: one number of a member, one of nobody. */
    public static class Contacts extends TestSupport.QueryProvider {
        /**
         * Each row is a name and a number. The field is static, so a test sets it before
         * registering the provider; the empty default gives an empty cursor.
         */
        static String[][] rows = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each row supplies three values (name, number, name) in the caller's projection
            // order. MatrixCursor needs the row length to equal the projection length, so the
            // screen's query must ask for three columns.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] r : rows) {
                c.addRow(new Object[]{r[0], r[1], r[0]});
            }
            return c;
        }
    }

    /**
     * Taps the label at that index among the container's children.
     */
    private static void tapTag(android.app.Activity a, int tagView, int index) {
        ((ViewGroup) a.findViewById(tagView)).getChildAt(index).performClick();
    }

    private static int tags(android.app.Activity a, int tagView) {
        return ((ViewGroup) a.findViewById(tagView)).getChildCount();
    }

    /**
     * Returns the label texts in display order.
     */
    private static List<String> names(android.app.Activity a, int tagView) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < tags(a, tagView); i++) {
            l.add(((TextView) ((ViewGroup) a.findViewById(tagView)).getChildAt(i)).getText().toString());
        }
        return l;
    }

    @Test
    public void labelsChosenOverThreeScreensAreSavedThenFriendsOpen() throws Exception {
        loggedInUser();
        InputInfoTwoActivity two = open(InputInfoTwoActivity.class, new Intent().putExtra("intent_data", "1"));
        // onKeyDown must return false for Back on the second info screen.
        assertFalse(two.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // iv02 leads on to the first label screen.
        click(two, R.id.input_info_two_iv02);
        PreChooseOneActivity one = open(awaitStart(PreChooseOneActivity.class));
        // Labels come from the server, so the test waits for at least three before tapping the
        // first two.
        TestSupport.waitFor(() -> tags(one, R.id.tag_view) > 2, "who-am-I labels");
        tapTag(one, R.id.tag_view, 0);
        tapTag(one, R.id.tag_view, 1);
        click(one, R.id.pre_choose_one_send);

        PreChooseTwoActivity like = open(awaitStart(PreChooseTwoActivity.class));
        TestSupport.waitFor(() -> tags(like, R.id.tag_view) > 0 && tags(like, R.id.tag) > 0, "like and hobby labels");
        // a man is offered what he may like in a woman
        assertFalse(names(like, R.id.tag_view).stream().anyMatch(n -> "有车 会修车 高大".contains(n)));
        tapTag(like, R.id.tag_view, 0);
        // "change batch" keeps the picked label and adds new ones: each shows once
        click(like, R.id.pre_choose_one_next);
        TestSupport.waitFor(() -> tags(like, R.id.tag_view) > 1, "a new batch of like labels");
        // A set as large as the child count means no label text repeats after the new batch.
        assertEquals(tags(like, R.id.tag_view), new HashSet<>(names(like, R.id.tag_view)).size());
        tapTag(like, R.id.tag, 0);
        click(like, R.id.pre_choose_one_send);

        Intent toThree = awaitStart(PreThreeChooseActivity.class);
        StringBean chosen = (StringBean) toThree.getSerializableExtra("intent_data");
        // Two who-am-I labels, one liked label and one hobby label, matching the taps above.
        assertEquals(2, chosen.mine.size());
        assertEquals(1, chosen.like.size());
        assertEquals(1, chosen.favorite.size());
        PreThreeChooseActivity three = open(toThree);
        // The car checkbox has empty text until its labels load.
        TestSupport.waitFor(() -> !str(three, R.id.pre_choose_rb_01).isEmpty(), "car labels");
        click(three, R.id.pre_choose_rb_01);
        click(three, R.id.pre_choose_three_ok);
        awaitStart(RecFriendsActivity.class);
    }

    @Test
    public void aCarBoxTappedBeforeItsLabelsArriveIsNoChoice() throws Exception {
        loggedInUser();
        // Only create() has run, so the activity is not yet started or resumed when the box is
        // tapped.
        ActivityController<PreThreeChooseActivity> c = Robolectric.buildActivity(PreThreeChooseActivity.class,
                new Intent().putExtra("intent_data", new StringBean())).create();
        CheckBox box = c.get().findViewById(R.id.pre_choose_rb_01);
        box.performClick(); // the car labels are still on their way
        assertFalse(box.isChecked());
        PreThreeChooseActivity three = c.start().resume().visible().get();
        TestSupport.waitFor(() -> !str(three, R.id.pre_choose_rb_01).isEmpty(), "car labels");
        click(three, R.id.pre_choose_three_ok);
        // OK with no car chosen shows the "choose" prompt.
        assertEquals(three.getString(R.string.choose), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void labelScreensRefuseNoChoiceAndAFourthLabel() throws Exception {
        loggedInUser();
        PreChooseOneActivity one = open(PreChooseOneActivity.class, null);
        click(one, R.id.pre_choose_one_send);
        // Send before any label is chosen shows the same "choose" prompt as the car screen.
        assertEquals(one.getString(R.string.choose), ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> tags(one, R.id.tag_view) > 3, "labels");
        // Taps four distinct labels, and the fourth tap is refused with the limit toast.
        for (int i = 0; i < 4; i++) {
            tapTag(one, R.id.tag_view, i);
        }
        assertEquals("亲，最多选择3个哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendsAreFollowedFoundInContactsAndInvitedBySms() throws Exception {
        // The first logged-in user becomes the friend. Its id and mobile number are kept, and it
        // posts one picture so its contact row can show a post.
        String friendId = loggedInUser(), friend = MyApplication.bean.user_name;
        TestSupport.post("topic/send_pic", "user_id", friendId, "channel_id", "41", "img", "c.jpg", "text", "my car");
        String stranger = TestSupport.newMobile();
        Contacts.rows = new String[][]{{"Friend", friend}, {"Stranger", stranger}};
        // Registering under the contacts authority sends the screen's contact query to Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // A second loggedInUser call switches the session to "me", the user who follows.
        String me = loggedInUser();

        RecFriendsActivity rec = open(RecFriendsActivity.class, null);
        ListView recommended = rec.findViewById(R.id.rec_friends_view);
        TestSupport.waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() > 0, "recommended users");
        // Builds row 0's view from the adapter and taps its follow button.
        recommended.getAdapter().getView(0, null, recommended).findViewById(R.id.friends_att).performClick();
        TestSupport.waitFor(() -> follows(me) == 1, "follow of a recommended user");

        // The private "contact" field stays "" until the screen has read the contacts, so it is
        // polled by reflection before "find" is tapped.
        Field contact = RecFriendsActivity.class.getDeclaredField("contact");
        contact.setAccessible(true);
        TestSupport.waitFor(() -> !"".equals(get(contact, rec)), "contacts read");
        click(rec, R.id.rec_friends_find);
        MailListFriendsActivity mail = open(awaitStart(MailListFriendsActivity.class));
        ListView found = mail.findViewById(R.id.mail_list_friends_lv);
        // Four rows are expected, a title before each of the two contacts.
        TestSupport.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 4, "contacts answer");
        // rows: title, the member, title, the stranger
        ViewGroup member = (ViewGroup) found.getAdapter().getView(1, null, found);
        assertEquals("通讯录好友:Friend", str(member, R.id.age_tv));
        // iv0 is shown for the friend's one post, and iv1 stays hidden since there is no second
        // post.
        assertTrue(shown(member.findViewById(R.id.iv0))); // the member's one post
        assertFalse(shown(member.findViewById(R.id.iv1)));
        member.findViewById(R.id.friends_att).performClick();
        TestSupport.waitFor(() -> follows(me) == 2, "follow of a contact");
        // Row 3 is the stranger. Tapping it starts an SMSTO intent to that number whose body holds
        // the share page address.
        found.getAdapter().getView(3, null, found).findViewById(R.id.item_mail_list_friends_rl).performClick();
        Intent sms = org.robolectric.Shadows.shadowOf(mail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getData().toString().endsWith(stranger));
        assertTrue(sms.getStringExtra("sms_body").contains("http://app.example/share.html"));

        click(mail, R.id.mail_list_friends_ok);
        // Finishing asks for confirmation with the reg_ok text, and confirming opens MainActivity.
        confirm(mail.getString(R.string.reg_ok));
        awaitStart(MainActivity.class);
        assertFalse(MyApplication.bean.user_id.isEmpty());
    }

    private static int follows(String userId) throws Exception {
        // Counts the entries of data.user in the follow_list reply for that user.
        JSONArray users = TestSupport.post("user/follow_list", "user_id", userId).getJSONObject("data").getJSONArray("user");
        return users.length();
    }

    /**
     * Turns the checked exception of a reflective read into a test failure, so it can be used
     * inside a waitFor condition.
     */
    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
