/*
 * Tests the feedback form and the photo pager it opens. The form is reached by tapping from
 * settings to the about screen to the feedback screen. Photos enter the form when its photo-picker
 * request is answered with pick, and the server's feedback/index reply then shows what was stored.
 * The pager runs in one of two ways: from the form's own request, whose result is fed back to the
 * form, or directly from an intent carrying photos, current_item and editable. Deletion is
 * confirmed through the first button of the dialog's button row, and the pager answers with the
 * SELECTED_PHOTOS list in its result intent.
 */
package evrofen.com.carcool.profile;

import static evrofen.com.carcool.TestSupport.*;
import static evrofen.com.carcool.profile.ProfileJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.AboutActivity;
import evrofen.com.carcool.activity.AddFeedBackActivity;
import evrofen.com.carcool.activity.SettingActivity;
import evrofen.com.carcool.selfview.photopicker.PhotoPagerActivity;

/** P1 feedback with photos, and Q1 the full-screen photo pager that deletes in edit mode. */
@RunWith(AppTestRunner.class)
public class FeedbackJobsTest {

    /** Settings -> about -> feedback form, with two photos picked through the add tile. */
    static AddFeedBackActivity formWithPhotos(String a, String b) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_feedback).performClick();
        // next, from ProfileJobsTest, takes the screen the tap started, checks its class and runs
        // it.
        AboutActivity about = next(settings, AboutActivity.class);
        about.findViewById(R.id.rl_feedback).performClick();
        AddFeedBackActivity form = next(about, AddFeedBackActivity.class);
        RecyclerView grid = form.findViewById(R.id.recycler_view);
        // An empty form shows only the add tile, so the grid has exactly one child.
        waitFor(() -> grid.getChildCount() == 1, "add tile");
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        // pick answers the picker request that the add tile has just made, so it must come after
        // the tap.
        pick(form, a, b);
        // Two photos plus the add tile make three children.
        waitFor(() -> grid.getChildCount() == 3, "two photos and the add tile");
        return form;
    }

    @Test
    public void sendFeedbackWithPhotos() throws Exception {
        String me = newUser("Fb");
        AddFeedBackActivity form = formWithPhotos(photo().getPath(), photo().getPath());
        ((EditText) form.findViewById(R.id.showoff_et)).setText("crash on start");
        ((EditText) form.findViewById(R.id.constact)).setText("fb@example.com");
        form.findViewById(R.id.car_choose_next).performClick();
        // Sending finishes the form. Waiting for that makes sure sending is over before the server
        // list is read.
        waitFor(form::isFinishing, "feedback sent");
        // Index 0 is taken as this feedback because the account is new and this is its only entry.
        JSONArray list = post("feedback/index", "user_id", me).getJSONObject("data").getJSONArray("feedback");
        assertEquals("crash on start", list.getJSONObject(0).getString("text"));
        assertEquals("fb@example.com", list.getJSONObject(0).getString("contact"));
        // Both picked photos are stored with the feedback as images.
        assertEquals(2, list.getJSONObject(0).getJSONArray("img").length());
    }

    @Test
    public void previewDeletesAPhotoFromTheForm() throws Exception {
        newUser("Pv");
        String a = photo().getPath(), b = photo().getPath();
        AddFeedBackActivity form = formWithPhotos(a, b);
        RecyclerView grid = form.findViewById(R.id.recycler_view);
        // Tile 0 holds photo a, the first one picked, so the pager opens on a and a is the photo
        // deleted.
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        // The form starts the pager for a result. Keeping this intent lets the pager's result be
        // routed back to the same request.
        Intent toPager = shadowOf(form).getNextStartedActivityForResult().intent;
        PhotoPagerActivity pager = Robolectric.buildActivity(PhotoPagerActivity.class, toPager).setup().get();
        pager.findViewById(R.id.delete_iv).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sv_buttons)).getChildAt(0).performClick();
        // Leaving the pager sets its result, and with a deleted only b remains.
        pager.onBackPressed();
        assertEquals(new ArrayList<>(Arrays.asList(b)), shadowOf(pager).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
        // Passes the pager's result to the form as the answer to the form's own request.
        shadowOf(form).receiveResult(toPager, Activity.RESULT_OK, shadowOf(pager).getResultIntent());
        // One photo plus the add tile.
        waitFor(() -> grid.getChildCount() == 2, "one photo and the add tile");
    }

    @Test
    public void feedbackNeedsText() throws Exception {
        String me = newUser("Mute");
        AddFeedBackActivity form = Robolectric.buildActivity(AddFeedBackActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.showoff_et)).setText("   ");
        form.findViewById(R.id.car_choose_next).performClick();
        // Text made only of spaces counts as empty: the form shows its fill-in-everything toast
        // and stays open.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Nothing reached the server, so the account's feedback total is still 0.
        assertEquals("0", post("feedback/index", "user_id", me).getJSONObject("data").getString("total"));
    }

    @Test
    public void deletingTheThirdOfThreePhotosKeepsTheFirstTwo() throws Exception {
        String a = photo().getPath(), b = photo().getPath(), c = photo().getPath();
        // current_item is a zero-based index, so 2 opens the pager on c, the photo that gets
        // deleted.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoPagerActivity.class)
                .putExtra("photos", new ArrayList<>(Arrays.asList(a, b, c)))
                .putExtra("current_item", 2).putExtra("editable", true);
        PhotoPagerActivity pager = Robolectric.buildActivity(PhotoPagerActivity.class, i).setup().get();
        pager.findViewById(R.id.delete_iv).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sv_buttons)).getChildAt(0).performClick();
        pager.onBackPressed();
        // Deleting the last page keeps the two earlier photos in their order.
        assertEquals(new ArrayList<>(Arrays.asList(a, b)), shadowOf(pager).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }

    @Test
    public void deletingTheOnlyPhotoReturnsAnEmptyListAndCloses() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoPagerActivity.class)
                .putExtra("photos", new ArrayList<>(Arrays.asList(photo().getPath()))).putExtra("editable", true);
        PhotoPagerActivity pager = Robolectric.buildActivity(PhotoPagerActivity.class, i).setup().get();
        pager.findViewById(R.id.delete_iv).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sv_buttons)).getChildAt(0).performClick();
        // Deleting the only photo finishes the pager at once, with no back press. Its result is an
        // empty list, not a missing one.
        assertTrue(pager.isFinishing());
        assertTrue(shadowOf(pager).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS").isEmpty());
        pager.getWindow().getDecorView().measure(320, 470); // the frame drawn before the window goes
    }
}
