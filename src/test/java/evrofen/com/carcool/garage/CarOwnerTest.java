/*
 * Covers car-owner verification on CarChooseActivity and AuthenticationActivity. Results from the
 * crop screen, photo picker and brand list are fed back by hand: the helpers build the started
 * activity from its recorded intent, run it and pass its result code and intent back with
 * receiveResult. Server state is then checked through garage/list and car/info. Other checks cover
 * edit mode with a car made through the API, a touch on the letter bar before the brands load, and
 * the toasts for missing data.
 */
package evrofen.com.carcool.garage;

import static evrofen.com.carcool.TestSupport.*;
import static evrofen.com.carcool.garage.GarageSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.AuthenticationActivity;
import evrofen.com.carcool.activity.CarCategoryActivity;
import evrofen.com.carcool.selfview.photopicker.PhotoPickerActivity;
import android.view.View;
import evrofen.com.carcool.activity.CarChooseActivity;
import evrofen.com.carcool.activity.PreChooseOneActivity;
import evrofen.com.carcool.selfview.crop.customui.CropPhotoActivity;

/** Car-owner verification on CarChooseActivity (crop, brand list, submit) and its edit mode. */
@RunWith(AppTestRunner.class)
public class CarOwnerTest {

    /**
     * Clicks a photo tile, crops a picked image on the crop screen, hands its answer (the cropped file's file:// Uri) back
     * and waits for the upload. ImageView decodes file:// Uris through ParcelFileDescriptor, which needs --add-opens
     * java.base/java.io on this JVM.
     */
    static void cropAndUpload(Activity a, int tile, String name) throws Exception {
        ImageView iv = a.findViewById(tile);
        iv.performClick();
        // The tile starts the crop screen for a result; the same intent is passed back to
        // receiveResult below so the result matches the request.
        Intent toCrop = shadowOf(a).getNextStartedActivityForResult().intent;
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, toCrop).setup().get();
        Intent picker = shadowOf(crop).getNextStartedActivityForResult().intent;
        // Stands in for the photo picker by returning one local file path under "SELECTED_PHOTOS".
        shadowOf(crop).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new java.util.ArrayList<>(java.util.Collections.singletonList(image(name).getPath()))));
        crop.findViewById(R.id.sv_done).performClick();
        // The crop screen's own result code and intent are forwarded, so a cancelled crop would
        // reach the form unchanged.
        shadowOf(a).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // A drawable on the tile marks the end of the upload.
        waitFor(() -> iv.getDrawable() != null, "upload of " + name);
    }

    /** Opens the brand list from the form, picks a model of the first brand and hands the result back. */
    static String chooseModel(Activity a, int model) {
        // Uses the form's default go_car link.
        return chooseModel(a, R.id.go_car, model);
    }

    static String chooseModel(Activity a, int link, int model) {
        a.findViewById(link).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        CarCategoryActivity cat = Robolectric.buildActivity(CarCategoryActivity.class, pick).setup().get();
        // The list adapter is set only when the brands arrive, so the click waits for it.
        ExpandableListView list = cat.findViewById(R.id.country_lvcountry);
        waitFor(() -> list.getExpandableListAdapter() != null, "brand list");
        list.expandGroup(0);
        // Child positions are packed per group and mapped to the flat index the list clicks on.
        // For example, model 1 is the second model of the first brand, at flat index 2 once group
        // 0 is expanded.
        long packed = ExpandableListView.getPackedPositionForChild(0, model);
        int flat = list.getFlatListPosition(packed);
        // A null view is enough, because the click is handled through the list's item listener.
        list.performItemClick(null, flat, list.getItemIdAtPosition(flat));
        // Picking a model is expected to finish the category screen with a result.
        assertTrue(cat.isFinishing());
        Intent res = shadowOf(cat).getResultIntent();
        shadowOf(a).receiveResult(pick, shadowOf(cat).getResultCode(), res);
        // The chosen model's id comes back under "ids" and is later compared with car_type_id on
        // the server.
        return res.getStringExtra("ids");
    }

    @Test
    public void ownerVerifiesCarWithLicenceAndCarPhotosAndModel() throws Exception {
        String userId = newUser("owner");
        // intent_data "1" opens the form in the mode this test checks: a new verified car, with
        // car_flg "1" on the server.
        Activity a = Robolectric.buildActivity(CarChooseActivity.class, new Intent().putExtra("intent_data", "1")).setup().get();
        cropAndUpload(a, R.id.car_choose_front_iv, "front.jpg");
        cropAndUpload(a, R.id.car_choose_back_iv, "back.jpg");
        String typeId = chooseModel(a, 0);
        assertFalse(((TextView) a.findViewById(R.id.car_name)).getText().toString().isEmpty());
        a.findViewById(R.id.car_choose_send).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.sv_right) != null, "success dialog");
        // The first album entry is the car just submitted, since the account is new.
        JSONObject album = post("garage/list", "user_id", userId).getJSONObject("data").getJSONArray("album").getJSONObject(0);
        assertEquals("1", album.getString("car_flg"));
        JSONObject car = post("car/info", "car_id", album.getString("car_id")).getJSONObject("data");
        assertEquals(typeId, car.getString("car_type_id"));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.sv_right).performClick();
        // The success dialog's right button leads on to PreChooseOneActivity.
        assertEquals(PreChooseOneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A verified car made through the app's uploader and the identify call; returns its car_id. */
    static String verifiedCar(String userId, String plate) throws Exception {
        // uploaded(2) gives the URIs of two files uploaded through the app's uploader, used as the
        // front and back photos.
        java.util.List<String> uris = uploaded(2);
        post("plate/insert", "user_id", userId, "plate", plate);
        return post("car/identify", "user_id", userId, "front", uris.get(0), "back", uris.get(1), "car_type", "1")
                .getJSONObject("data").getString("car_id");
    }

    @Test
    public void ownerChangesModelOfVerifiedCarKeepingPhotosAndPlate() throws Exception {
        String userId = newUser("editor");
        // nanoTime % 9000 + 1000 always gives four digits (1000–9999), e.g. …12345 → 3345 + 1000 =
        // 4345, so each run gets a new plate.
        String plate = "京Q" + (System.nanoTime() % 9000 + 1000);
        String carId = verifiedCar(userId, plate);
        // GarageType 1 with a car_id opens the form in edit mode on that saved car.
        Activity a = Robolectric.buildActivity(CarChooseActivity.class,
                new Intent().putExtra("GarageType", 1).putExtra("car_id", carId)).setup().get();
        // Edit mode hides the next button.
        assertEquals(View.GONE, a.findViewById(R.id.car_choose_next).getVisibility());
        TextView model = a.findViewById(R.id.car_name);
        // The car from verifiedCar, made with car_type "1", is expected to load with "A3" in its
        // model name.
        waitFor(() -> model.getText().toString().contains("A3"), "saved car loaded");
        // Picks the second model of the first brand, so the saved type changes.
        String typeId = chooseModel(a, 1);
        a.findViewById(R.id.car_choose_send).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sv_right) != null
                && ShadowDialog.getLatestDialog().isShowing(), "success dialog");
        JSONObject album = post("garage/list", "user_id", userId).getJSONObject("data").getJSONArray("album").getJSONObject(0);
        JSONObject car = post("car/info", "car_id", album.getString("car_id")).getJSONObject("data");
        assertEquals(typeId, car.getString("car_type_id"));
        assertEquals(plate, car.getString("plate"));
        // The plate and the car photo must survive a model-only edit.
        assertFalse(car.getString("car_snap").isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.sv_right).performClick();
        // In edit mode, the success dialog closes the form instead of going on.
        assertTrue(a.isFinishing());
    }

    @Test
    public void letterBarTouchedBeforeTheBrandsArriveIsIgnored() throws Exception {
        newUser("quick");
        // Only create() runs, so the touch below arrives before the screen has started and before
        // the brands have loaded.
        ActivityController<CarCategoryActivity> c = Robolectric.buildActivity(CarCategoryActivity.class,
                new Intent().putExtra("hide", true).putExtra("intent_data", "1")).create();
        View bar = c.get().findViewById(R.id.sidrbar);
        // The bar is laid out by hand so a touch at (20, 100) falls inside it.
        bar.layout(0, 0, 40, 800);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0)); // the brands are on their way
        ExpandableListView list = c.start().resume().visible().get().findViewById(R.id.country_lvcountry);
        // The test passes if the early touch throws nothing and the brand list still arrives
        // afterwards.
        waitFor(() -> list.getExpandableListAdapter() != null, "brand list");
    }

    @Test
    public void formChecksModelAndPhotosBeforeSubmitting() throws Exception {
        newUser("hasty");
        Activity a = Robolectric.buildActivity(CarChooseActivity.class).setup().get();
        a.findViewById(R.id.car_choose_send).performClick();
        // With nothing filled in, the form reports the R.string.plate text first.
        assertEquals(a.getString(R.string.plate), ShadowToast.getTextOfLatestToast());

        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        auth.findViewById(R.id.car_choose_send).performClick();
        // The verification screen with no photos shows 请选择图片.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verificationScreenUploadsPickedPhotosAndSubmits() throws Exception {
        String userId = newUser("verify");
        AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // Each side gets its own picked file, named after the tile id, so the two uploads differ.
        for (int side : new int[]{R.id.car_choose_front_iv, R.id.car_choose_back_iv}) {
            a.findViewById(side).performClick();
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            // Here the tile starts PhotoPickerActivity directly, with no crop step.
            assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
            java.util.ArrayList<String> one = new java.util.ArrayList<>();
            one.add(image("auth" + side + ".jpg").getPath());
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", one));
            // The upload counts as finished once the latest dialog is no longer showing.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "upload");
        }
        a.findViewById(R.id.car_choose_send).performClick();
        waitFor(a::isFinishing, "verification submitted");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful submit finishes the screen, shows 提交成功 and leaves the account's first car
        // with car_flg "1".
        assertEquals("1", post("garage/list", "user_id", userId).getJSONObject("data").getJSONArray("album").getJSONObject(0).getString("car_flg"));
    }
}
