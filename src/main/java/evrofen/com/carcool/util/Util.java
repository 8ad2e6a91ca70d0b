package evrofen.com.carcool.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import evrofen.com.carcool.activity.GraphProcessActivity;

public class Util {
    private static Dialog loadingDialog;

    /**
     * Leaves a screen opened over the photo editor (GraphProcessActivity.mEditActivity) by bringing
     * the editor back to the front; the screen stays below it.
     */
    public static void moveTaskToFront(Context context) {
        context.startActivity(new Intent(context, GraphProcessActivity.mEditActivity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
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
