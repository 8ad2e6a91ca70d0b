package evrofen.com.carcool.garage;

import static evrofen.com.carcool.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Steps shared by the garage, channel and vote tests. */
final class GarageSupport {
    private GarageSupport() {
    }

    /** A small JPEG in the app's cache directory, as a camera or gallery would leave it. */
    static File image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Starts the screen the activity last opened, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (!cls.getName().equals(i.getComponent().getClassName())) throw new AssertionError("opened " + i.getComponent());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Uploads new images through the app's uploader (as its screens do) and returns their stored names. */
    static java.util.List<String> uploaded(int n) throws Exception {
        java.util.ArrayList<String> files = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) files.add(image("up" + i + ".jpg").getPath());
        java.util.List<String> uris = new java.util.ArrayList<>();
        new evrofen.com.carcool.control.UploadPicsControl().commit(RuntimeEnvironment.getApplication(), files, 0, (urls, u) -> uris.addAll(urls));
        waitFor(() -> uris.size() == n, "uploads");
        return uris;
    }
}
