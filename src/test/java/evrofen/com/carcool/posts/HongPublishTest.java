/*
 * Walks the Hong flow from the post popup through the crop, editor, release and channel chooser,
 * then checks what the server stored. editorOnAPickedPhoto is the shared path to a ready editor:
 * it picks a photo, crops it and waits for the upload. backInEditor checks that each screen opened
 * over the editor returns to it with FLAG_ACTIVITY_REORDER_TO_FRONT. The remix test starts in the
 * post detail instead and checks the chain through hong/serial_list and hong/detail. Some editor
 * state is reached through EditActivity's static fields and through reflection on its private
 * fields.
 */
package evrofen.com.carcool.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.TestSupport;
import evrofen.com.carcool.activity.EditActivity;
import evrofen.com.carcool.activity.GraphProcessActivity;
import evrofen.com.carcool.activity.HongChannelChooseActivity;
import evrofen.com.carcool.activity.InputDetialsActivity;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.activity.MiddleButtonActivity;
import evrofen.com.carcool.activity.PostSettingActivity;
import evrofen.com.carcool.activity.ReleaseActivity;
import evrofen.com.carcool.activity.TextChannelActivity;
import evrofen.com.carcool.activity.TieZhiActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.TieZhiZipBean;
import evrofen.com.carcool.selfview.crop.customui.HongCropPhotoActivity;
import evrofen.com.carcool.util.SticketManager;

/** A Hong made from a photo, decorated in the editor and published; then remixed. */
@RunWith(AppTestRunner.class)
public class HongPublishTest {

    @Test
    public void newHongIsCroppedEditedAndPublishedIntoTheChosenChannel() throws Exception {
        String uid = Steps.user("f1");
        String channel = Steps.channel(uid, "mine-f1");
        EditActivity edit = editorOnAPickedPhoto();
        // the sticker shop and the post settings open over the editor; back brings the editor to the front
        edit.findViewById(R.id.edit_shop_tiezhi).performClick();
        // Steps.next takes the next started activity, so after each back press the following
        // intent must be the editor brought to front.
        Steps.next(TieZhiActivity.class).onBackPressed();
        backInEditor();
        edit.findViewById(R.id.edit_setting_tiezhi).performClick();
        Steps.next(PostSettingActivity.class).findViewById(R.id.back_btn).performClick();
        backInEditor();
        // The filter chosen here and the sticker picked below are what the test later expects back
        // as filter "3" and decal "402".
        edit.findViewById(R.id.tramslate_edit).performClick();
        ((ViewGroup) EditActivity.bottomToolBar.getChildAt(0)).getChildAt(2).performClick();
        // seekBar and bottomToolBar are static fields of EditActivity and are used directly.
        EditActivity.seekBar.setProgress(40);
        GridView stickers = (GridView) ((ViewPager) edit.findViewById(R.id.vPager)).getChildAt(0);
        stickers.performItemClick(stickers.getAdapter().getView(1, null, stickers), 1, 1);
        edit.findViewById(R.id.edit_next).performClick();
        // The editor builds its layer info asynchronously and only then starts the release screen.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, "layer info");

        ReleaseActivity release = Steps.next(ReleaseActivity.class);
        release.onBackPressed();
        backInEditor();
        // Back on the release screen brings the editor forward but keeps the release screen alive,
        // so its fields are still filled in below.
        assertFalse(release.isFinishing());
        ((EditText) release.findViewById(R.id.release_et)).setText("my first hong");
        release.findViewById(R.id.release_rb_02).performClick();
        release.findViewById(R.id.release_chanel_rl).performClick();
        HongChannelChooseActivity choose = Steps.next(HongChannelChooseActivity.class);
        RecyclerView rows = choose.findViewById(R.id.recycler);
        // More than three rows must be shown before the channel named "mine-f1" can be found and
        // tapped.
        TestSupport.waitFor(() -> rows.getChildCount() > 3, "channels to choose");
        Steps.clickRow(rows, "mine-f1");
        // The chooser's result is handed to the release screen with the same intent it was started
        // for, which fills release_chanel_tv.
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivityForResult().intent,
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // Only the start of the text is compared, because the channel name shown may carry more
        // text after it.
        assertTrue(((TextView) release.findViewById(R.id.release_chanel_tv)).getText().toString().startsWith("mine-f1"));
        release.findViewById(R.id.release_rl).performClick();
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, "release");

        // A successful release opens the chosen channel, with "isHong" set to "1".
        Intent shown = Steps.nextIntent(TextChannelActivity.class);
        assertEquals(channel, shown.getStringExtra("intent_data"));
        assertEquals("1", shown.getStringExtra("isHong"));
        JSONObject hong = Steps.data(TestSupport.post("topic/topiclist", "channel_id", channel, "user_id", uid))
                .getJSONArray("topic").getJSONObject(0);
        assertEquals("my first hong", hong.getString("text"));
        JSONObject detail = Steps.data(TestSupport.post("hong/detail", "hong_id", hong.getString("topic_id"))).getJSONObject("hong");
        assertEquals("3", detail.getJSONObject("background").getString("filter_id"));
        // layers_json is a JSON document stored as a string value, so it is parsed a second time.
        JSONObject layers = new JSONObject(detail.getString("layers_json"));
        assertEquals("3", layers.getString("filter"));
        assertEquals("402", layers.getJSONArray("sub_images").getJSONObject(0).getString("decal_id"));
    }

    @Test
    public void editorOpensWithEveryStickerPackDeleted() throws Exception {
        String uid = Steps.user("f1bare");
        SticketManager packs = SticketManager.getInstance(RuntimeEnvironment.getApplication());
        // A new user starts with four bundled packs, loaded asynchronously, so the test waits for
        // all four before deleting them.
        TestSupport.waitFor(() -> packs.getSticketInfo(uid).size() == 4, "bundled packs");
        for (TieZhiZipBean b : packs.getSticketInfo(uid)) packs.deleteSticketById(Integer.parseInt(b.id)); // as post settings' delete
        EditActivity edit = editorOnAPickedPhoto();
        // With every pack deleted, the editor's sticker grid is empty rather than failing to open.
        assertEquals(0, ((GridView) edit.findViewById(R.id.edit_gridView)).getAdapter().getCount());
    }

    /** The editor on a photo picked and cropped from the post popup, once the photo shows. */
    private static EditActivity editorOnAPickedPhoto() throws Exception {
        // Both preference flags are set to false, and MainActivity.sf is pointed at the same
        // preferences, before the popup runs. GraphProcessActivity's statics get the same values
        // the remix test uses.
        MyApplication.sf.edit().putBoolean("first_hong_one", false).putBoolean("first_hong_two", false).commit();
        MainActivity.sf = MyApplication.sf;
        GraphProcessActivity.mUnityPlayer = null;
        GraphProcessActivity.isUpdate = true;
        MiddleButtonActivity popup = Robolectric.buildActivity(MiddleButtonActivity.class).setup().get();
        popup.findViewById(R.id.hongbtn).performClick();
        HongCropPhotoActivity crop = Steps.next(HongCropPhotoActivity.class);
        // The crop screen starts the photo picker itself; that intent is taken from the
        // application's started activities.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>(List.of(TestSupport.photo().getPath()));
        shadowOf(crop).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        // Done is tapped again on each poll until an activity is started, so the loop copes with a
        // crop screen that is not ready on the first tap.
        TestSupport.waitFor(() -> {
            crop.findViewById(R.id.sv_done).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }, "cropped photo");
        EditActivity edit = Steps.next(EditActivity.class);
        // The private background field turns non-null once the photo is shown, and the upload is
        // finished when the loading dialog has closed.
        Field photo = EditActivity.class.getDeclaredField("background");
        photo.setAccessible(true);
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && Steps.get(photo, edit) != null, "photo upload and display");
        return edit;
    }

    private static void backInEditor() {
        // Checks that the next started activity is the editor brought to front, not a new editor.
        assertTrue((Steps.nextIntent(EditActivity.class).getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void remixFromPostDetailGrowsTheChain() throws Exception {
        String author = Steps.user("f2a");
        String channel = Steps.channel(author, "f2");
        String origin = Steps.hong(author, channel, "0");
        // This chain is origin then first; the second user remixes first from its detail screen.
        String first = Steps.hong(author, channel, origin);
        Steps.user("f2b");
        GraphProcessActivity.mUnityPlayer = null;
        GraphProcessActivity.isUpdate = true;

        InputDetialsActivity detail = Robolectric.buildActivity(InputDetialsActivity.class,
                new Intent().putExtra("intent_data", first)).setup().get();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "post detail");
        detail.findViewById(R.id.input_details_hong).performClick();
        EditActivity edit = Steps.next(EditActivity.class);
        Field uri = EditActivity.class.getDeclaredField("uri");
        uri.setAccessible(true);
        // The private uri field is set once the original's layers have loaded; continuing earlier
        // would publish without them.
        TestSupport.waitFor(() -> Steps.get(uri, edit) != null, "original layers");
        edit.findViewById(R.id.edit_next).performClick();
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, "layer info");
        ReleaseActivity release = Steps.next(ReleaseActivity.class);
        release.findViewById(R.id.release_rl).performClick();
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, "release");
        Steps.nextIntent(TextChannelActivity.class);

        JSONArray chain = Steps.data(TestSupport.post("hong/serial_list", "origin_hong_id", origin)).getJSONArray("hong");
        // The chain grows from two to three posts, and index 2 is the new remix.
        assertEquals(3, chain.length());
        String remix = chain.getJSONObject(2).getString("hong_id");
        JSONObject hong = Steps.data(TestSupport.post("hong/detail", "hong_id", remix)).getJSONObject("hong");
        assertEquals(first, hong.getString("prev_hong_id"));
        assertEquals(origin, hong.getString("origin_hong_id"));
        // The remix is expected to keep decal "101" from the layers of the post it was made from.
        assertEquals("101", new JSONObject(hong.getString("layers_json")).getJSONArray("sub_images").getJSONObject(0).getString("decal_id"));
    }
}
