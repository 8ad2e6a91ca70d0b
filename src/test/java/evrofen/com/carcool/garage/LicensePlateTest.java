/*
 * Tests the licence plate screen. plateScreen() starts LicensePlateActivity with fixed extras and
 * waits until the generated plate preview is six characters long. save() clicks ok and waits for
 * one of two outcomes: the result dialog, recognised by its sv_left button, or the loading dialog
 * closing with no result dialog. The tests then compare the activity's values field and the dialog
 * text with what car/info or garage/list report.
 */
package evrofen.com.carcool.garage;

import static evrofen.com.carcool.TestSupport.*;
import static evrofen.com.carcool.garage.GarageSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.GarageActivity;
import evrofen.com.carcool.activity.LicensePlateActivity;

/** A generated licence plate, edited and saved. */
@RunWith(AppTestRunner.class)
public class LicensePlateTest {

    static LicensePlateActivity plateScreen() {
        LicensePlateActivity a = Robolectric.buildActivity(LicensePlateActivity.class,
                new Intent().putExtra("intent_data", "1").putExtra("GarageType", 1)).setup().get();
        TextView preview = a.findViewById(R.id.license_plate_value);
        // The preview text is six characters once the plate has been generated.
        waitFor(() -> preview.getText().length() == 6, "generated plate");
        return a;
    }

    /** Clicks ok and waits for the answer: the plate dialog, or the loading dialog gone without it. */
    static Dialog save(LicensePlateActivity a) {
        a.findViewById(R.id.license_plate_ok_tv).performClick();
        // Either condition ends the wait, so the caller must check which dialog it got back.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sv_left) != null || !ShadowDialog.getLatestDialog().isShowing(), "answer");
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void userEditsGeneratedPlateAndSavesIt() throws Exception {
        String userId = newUser("plate");
        LicensePlateActivity a = plateScreen();
        String plate = ((TextView) a.findViewById(R.id.license_plate_value)).getText().toString();
        assertTrue(plate, plate.startsWith("京"));
        EditText third = a.findViewById(R.id.license_plate_tv03);
        // The cursor goes after the one generated character, so the typed "7" is appended and the
        // field ends up holding only "7".
        third.setSelection(1);
        third.append("7"); // typed after the generated character: the newest one stays
        // The field edits the plate's fourth character, at index 3: a plate "PQRSTU" becomes
        // "PQR7TU".
        String mine = plate.substring(0, 3) + "7" + plate.substring(4);
        assertEquals("7", third.getText().toString());
        assertEquals(mine, a.values);
        Dialog d = save(a);
        // The result dialog's message ends with the edited plate, which is also stored on the car
        // linked to the first garage album.
        assertTrue(((TextView) d.findViewById(R.id.sv_message)).getText().toString().endsWith(mine));
        String carId = post("garage/list", "user_id", userId).getJSONObject("data").getJSONArray("album").getJSONObject(0).getString("car_id");
        JSONObject car = post("car/info", "car_id", carId).getJSONObject("data");
        assertEquals(mine, car.getString("plate"));
        // The dialog's right button opens GarageActivity for this same user.
        d.findViewById(R.id.sv_right).performClick();
        Intent garage = shadowOf(a).getNextStartedActivity();
        assertEquals(GarageActivity.class.getName(), garage.getComponent().getClassName());
        assertEquals(userId, garage.getStringExtra("intent_data"));
    }

    @Test
    public void plateTakenMeanwhileIsNotSaved() throws Exception {
        String other = newUser("other");
        String userId = newUser("plate");
        LicensePlateActivity a = plateScreen();
        // Another user stores the same plate first, so this screen's save must not give the plate
        // to the user.
        assertEquals("ok", post("plate/insert", "user_id", other, "plate", a.values).getString("status"));
        Dialog d = save(a);
        // No result dialog appears, and the first garage album's car_id stays empty.
        assertNull(d.findViewById(R.id.sv_left));
        assertEquals("", post("garage/list", "user_id", userId).getJSONObject("data").getJSONArray("album").getJSONObject(0).getString("car_id"));
    }
}
