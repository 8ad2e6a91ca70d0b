package evrofen.com.carcool.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
    private static Dialog loadingDialog;

    /**
     * Leaves a screen opened over the photo editor: the screen closes, so the editor in the same
     * task is in front again.
     */
    public static void moveTaskToFront(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** The bitmap as PNG bytes; recycles it when needRecycle. */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** Shows one shared loading dialog (replacing an earlier one) until dismissLoadingDialog. */
    public static void showLoadingDialog(Context context) {
        dismissLoadingDialog();
        loadingDialog = DialogUtil.createLoadingDialog(context, null);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
