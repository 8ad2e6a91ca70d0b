package evrofen.com.carcool.posts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.TestSupport;
import evrofen.com.carcool.activity.EditActivity;
import evrofen.com.carcool.activity.GraphProcessActivity;
import evrofen.com.carcool.activity.HongChannelChooseActivity;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.activity.MiddleButtonActivity;
import evrofen.com.carcool.activity.ReleaseActivity;
import evrofen.com.carcool.activity.TextChannelActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.selfview.crop.customui.HongCropPhotoActivity;

/** F1/F2: a Hong made from a photo, decorated in the editor and published; then remixed. */
@RunWith(AppTestRunner.class)
public class HongPublishTest {

    @Test
    public void newHongIsCroppedEditedAndPublishedIntoTheChosenChannel() throws Exception {
        String uid = Steps.user("f1");
        String channel = Steps.channel(uid, "f1");
        MyApplication.sf.edit().putBoolean("first_hong_one", false).putBoolean("first_hong_two", false).commit();
        MainActivity.sf = MyApplication.sf;
        GraphProcessActivity.mUnityPlayer = null;
        GraphProcessActivity.isUpdate = true;

        MiddleButtonActivity popup = Robolectric.buildActivity(MiddleButtonActivity.class).setup().get();
        popup.findViewById(R.id.hongbtn).performClick();
        HongCropPhotoActivity crop = Steps.next(HongCropPhotoActivity.class);
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>(List.of(Steps.photo().getPath()));
        shadowOf(crop).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        TestSupport.waitFor(() -> {
            crop.findViewById(R.id.sv_done).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }, "cropped photo");

        EditActivity edit = Steps.next(EditActivity.class);
        TestSupport.waitFor(() -> false, "x");
    }
}
