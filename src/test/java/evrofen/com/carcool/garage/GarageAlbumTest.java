/*
 * Drives the garage and album screens under Robolectric and checks each result against the
 * backend. list() switches GarageActivity's pager and takes the tab's RecyclerView from the
 * fragment at that index. row() waits until the wanted row exists, then lays the list out.
 * modelAlbum() creates a model album through the add dialog, waits until it is stored, and reloads
 * the screen. The photo tests either pass the picker's result back by hand, with SELECTED_PHOTOS
 * paths from image(), or seed pictures through uploaded() and garage/add_pic. They then compare
 * the grid with garage/people_list or garage/list.
 */
package evrofen.com.carcool.garage;

import static evrofen.com.carcool.TestSupport.*;
import static evrofen.com.carcool.garage.GarageSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.AlbumActivity;
import evrofen.com.carcool.activity.AlbumAdvancedActivity;
import evrofen.com.carcool.activity.CoverAlbumSettingActivity;
import evrofen.com.carcool.activity.HongAlbumActivity;
import evrofen.com.carcool.activity.HongGarageActivity;
import evrofen.com.carcool.bean.PicBean;
import evrofen.com.carcool.selfview.crop.customui.HongCropPhotoActivity;
import evrofen.com.carcool.util.GarageVisitorIntent;
import evrofen.com.carcool.util.HongDataManager;
import evrofen.com.carcool.activity.GarageActivity;
import evrofen.com.carcool.selfview.photopicker.PhotoPickerActivity;

/** The garage screen's two tabs, a new model album, and adding and deleting album photos. */
@RunWith(AppTestRunner.class)
public class GarageAlbumTest {

    /**
     * The fragment manager's fragment at index page is taken to be the pager's page, so page 0
     * gives the car tab and page 1 the model tab, as the tests use them. The host must be a
     * FragmentActivity because of the cast.
     */
    static RecyclerView list(Activity a, int page) {
        ViewPager pager = a.findViewById(R.id.container);
        pager.setCurrentItem(page);
        View v = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments().get(page).getView();
        return v.findViewById(R.id.garagelist);
    }

    static View row(RecyclerView rv, int pos) {
        // Unlike the channel helper, this waits first. It needs an adapter, more than pos items
        // and more than pos attached children; for example, pos 1 needs at least two of each. Only
        // then does it lay out at 1080 by 1920.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos && rv.getChildCount() > pos, "row " + pos);
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    /** Creates a model album through the model tab's add tile and returns the garage screen. */
    static GarageActivity modelAlbum(String userId, String name) throws Exception {
        ActivityController<GarageActivity> c = Robolectric.buildActivity(GarageActivity.class, new Intent().putExtra("intent_data", userId)).setup();
        RecyclerView models = list(c.get(), 1);
        // Before any album exists, the model tab's first row carries the add_garage tile that
        // opens the name dialog.
        row(models, 0).findViewById(R.id.add_garage).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_phote_name)).setText(name);
        d.findViewById(R.id.sure).performClick();
        // the tab reloads at once and on every resume; the create request may land after that first reload
        waitFor(() -> post("garage/people_list", "user_id", userId).getJSONObject("data").getJSONArray("album").length() == 1, "album stored");
        // The resume reload runs only once the album is known to be stored, so the list is then
        // expected to hold two items.
        c.pause().resume();
        waitFor(() -> models.getAdapter().getItemCount() == 2, "model album in the list");
        return c.get();
    }

    @Test
    public void garageListsCarAlbumAndCreatesModelAlbum() throws Exception {
        String userId = newUser("garage");
        // The name is passed with spaces around it, and both the stored album_name and the shown
        // nick are expected without them.
        GarageActivity g = modelAlbum(userId, " 1:18 models ");
        RecyclerView cars = list(g, 0);
        assertEquals("我的车库", ((TextView) row(cars, 0).findViewById(R.id.garaage_nick)).getText().toString());
        JSONArray albums = post("garage/people_list", "user_id", userId).getJSONObject("data").getJSONArray("album");
        assertEquals("1:18 models", albums.getJSONObject(0).getString("album_name"));
        assertEquals("1:18 models", ((TextView) row(list(g, 1), 0).findViewById(R.id.garaage_nick)).getText().toString());
    }

    @Test
    public void emptyModelNameIsRefused() throws Exception {
        // A new user with no albums, so the model tab's first row is the add tile.
        String userId = newUser("garage");
        GarageActivity g = Robolectric.buildActivity(GarageActivity.class, new Intent().putExtra("intent_data", userId)).setup().get();
        row(list(g, 1), 0).findViewById(R.id.add_garage).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming an empty name shows a toast, and the dialog stays open so the user can type
        // one.
        d.findViewById(R.id.sure).performClick();
        assertEquals("请输入车模库名称", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
    }

    @Test
    public void ownerAddsPhotosToModelAlbumAndDeletesTwo() throws Exception {
        String userId = newUser("album");
        GarageActivity g = modelAlbum(userId, "minis");
        row(list(g, 1), 0).findViewById(R.id.add_image).performClick();
        AlbumActivity a = open(g, AlbumActivity.class);
        // Opening the album starts the photo picker for a result at once. The test answers it
        // itself with three cached JPEG paths under "SELECTED_PHOTOS".
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<>();
        photos.add(image("m1.jpg").getPath());
        photos.add(image("m2.jpg").getPath());
        photos.add(image("m3.jpg").getPath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        RecyclerView grid = a.findViewById(R.id.rcv);
        waitFor(() -> grid.getAdapter().getItemCount() == 3, "three photos in the album");
        String albumId = post("garage/people_list", "user_id", userId).getJSONObject("data").getJSONArray("album")
                .getJSONObject(0).getString("album_id");
        // All three pictures are stored in the user's first model album.
        assertEquals(3, pics(userId).length());

        ((CheckBox) a.findViewById(R.id.edit)).setChecked(true);
        // With the edit box checked, clicking each row's sq view marks rows 0 and 1 for the delete
        // button.
        View first = row(grid, 0);
        first.findViewById(R.id.sq).performClick();
        row(grid, 1).findViewById(R.id.sq).performClick();
        a.findViewById(R.id.delete_fab).performClick();
        // Two of three pictures are deleted, so the grid shrinks to one and the picture left on
        // the server stays in the same album.
        waitFor(() -> grid.getAdapter().getItemCount() == 1, "photos removed from the grid");
        JSONArray left = pics(userId);
        assertEquals(1, left.length());
        assertEquals(albumId, left.getJSONObject(0).getString("album_id"));
    }

    /**
     * Reads the first album's pics from garage/people_list, the list the model-album tests use.
     */
    static JSONArray pics(String userId) throws Exception {
        return pics(userId, "garage/people_list");
    }

    /**
     * Takes the pics array of the first album in the data returned by the given list endpoint. The
     * tests use garage/people_list for model albums and garage/list for the car garage.
     */
    static JSONArray pics(String userId, String list) throws Exception {
        JSONObject album = post(list, "user_id", userId).getJSONObject("data").getJSONArray("album").getJSONObject(0);
        return album.getJSONArray("pics");
    }

    @Test
    public void ownerSetsAlbumPictureAsCover() throws Exception {
        String userId = newUser("cover");
        java.util.List<String> uris = uploaded(2);
        // Added without an album_id; the pictures are then read back as the first album of
        // garage/list.
        post("garage/add_pic", "user_id", userId, "pic", new JSONArray(uris).toString());
        JSONArray pics = post("garage/list", "user_id", userId).getJSONObject("data").getJSONArray("album").getJSONObject(0).getJSONArray("pics");
        // Gson turns the stored pictures into PicBean objects, which are handed to the cover
        // screen under "intent_data".
        ArrayList<PicBean> list = new com.google.gson.Gson().fromJson(pics.toString(),
                new com.google.gson.reflect.TypeToken<ArrayList<PicBean>>() { }.getType());
        CoverAlbumSettingActivity c = Robolectric.buildActivity(CoverAlbumSettingActivity.class,
                new Intent().putExtra("intent_data", list)).setup().get();
        android.widget.Gallery g = c.findViewById(R.id.viewpager);
        // Selecting the second picture, laying the gallery out and running the looper makes the
        // counter show "2/2", meaning picture 2 of 2.
        g.setSelection(1);
        g.measure(1080, 1200);
        g.layout(0, 0, 1080, 1200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2/2", ((TextView) c.findViewById(R.id.process)).getText().toString());
        // Setting the cover finishes the screen and shows a toast. The user's album_cover_id must
        // then equal the id of the second picture.
        c.findViewById(R.id.set_cover).performClick();
        waitFor(c::isFinishing, "cover set");
        assertEquals("设置成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(list.get(1).id, post("user/detail", "user_id", userId).getJSONObject("data").getString("album_cover_id"));
    }

    @Test
    public void hongGarageOpensModelAlbumAndHandsChosenPhotoToEditor() throws Exception {
        String userId = newUser("hong");
        String albumId = post("garage/people", "user_id", userId, "album_name", "diecast").getJSONObject("data").getString("album_id");
        post("garage/add_pic", "user_id", userId, "album_id", albumId, "pic", new JSONArray(uploaded(1)).toString());
        // The Hong type is set before the screen is built; with type 1 the title asserted below is
        // expected.
        HongDataManager.setHongType(1);
        HongGarageActivity h = Robolectric.buildActivity(HongGarageActivity.class, new GarageVisitorIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), userId)).setup().get();
        assertEquals("我的车模库", ((TextView) h.findViewById(R.id.title)).getText().toString());
        RecyclerView rv = h.findViewById(R.id.recycler);
        View album = row(rv, 0);
        assertEquals("diecast", ((TextView) album.findViewById(R.id.garaage_nick)).getText().toString());
        // rl_editalbum on the album row opens HongAlbumActivity for that album.
        album.findViewById(R.id.rl_editalbum).performClick();
        HongAlbumActivity a = open(h, HongAlbumActivity.class);
        RecyclerView grid = a.findViewById(R.id.rcv);
        waitFor(() -> grid.getAdapter().getItemCount() == 1, "album photo");
        // Waits for the photo row and lays out the grid, so the only photo is bound before proceed
        // is clicked.
        row(grid, 0);
        a.findViewById(R.id.proceed).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(HongCropPhotoActivity.class.getName(), edit.getComponent().getClassName());
        String pic = pics(userId, "garage/people_list").getJSONObject(0).getString("basic_pic_name");
        // The crop screen gets the picture's stored basic_pic_name as its intent data.
        assertEquals(pic, edit.getData().toString());
    }

    /** The garage list as the album screens get it ("array"), for the user's car garage album. */
    static Intent carAlbum(Class<?> screen, String userId) throws Exception {
        // The whole data object from garage/list is passed as a JSON string under "array",
        // together with position 0, type 0, the user id and jump=true.
        String json = post("garage/list", "user_id", userId).getJSONObject("data").toString();
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("array", json)
                .putExtra("position", 0).putExtra("type", 0).putExtra("userid", userId).putExtra("jump", true);
    }

    @Test
    public void advancedAlbumAddsPickedPhotosToCarGarage() throws Exception {
        String userId = newUser("adv");
        // Built straight from the car garage list, the advanced album starts the picker as soon as
        // it is created.
        AlbumAdvancedActivity a = Robolectric.buildActivity(AlbumAdvancedActivity.class, carAlbum(AlbumAdvancedActivity.class, userId)).setup().get();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = new ArrayList<>();
        photos.add(image("adv.jpg").getPath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        RecyclerView grid = a.findViewById(R.id.rcv);
        waitFor(() -> grid.getAdapter().getItemCount() == 1, "photo in the grid");
        // The picked photo ends up in the car garage album listed by garage/list.
        assertEquals(1, pics(userId, "garage/list").length());
    }

    @Test
    public void cancellingPickerOpenedOnEntryClosesAlbum() throws Exception {
        String userId = newUser("cancel");
        AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class, carAlbum(AlbumActivity.class, userId)).setup().get();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data closes the album screen opened for it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }
}
