package evrofen.com.carcool.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Logging and toasts. Toasts may be asked for from background threads (HttpUtils does); they are
 * then shown on the main thread.
 */
public class ContentUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void makeLog(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void makeToast(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> makeToast(context, msg));
        }
    }

    /** Messages about the user's own input (validation, codes). */
    public static void makeTestToast(Context context, String msg) {
        makeToast(context, msg);
    }
}
