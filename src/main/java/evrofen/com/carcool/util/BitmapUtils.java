package evrofen.com.carcool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    private static final int MAX_UPLOAD_BYTES = 100 * 1024;

    public static Drawable bitmapToDrawble(Bitmap bitmap, Context context) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Counts one ended load (loaded, failed or cancelled) of an animation's frames in done[0].
     * After the last one, the loaded frames go into animation in list order, 100 ms each, and it
     * loops as target's background.
     */
    public static void frameDone(Bitmap[] frames, int[] done, AnimationDrawable animation, View target, Context context) {
        if (++done[0] < frames.length) return;
        for (Bitmap frame : frames) {
            if (frame != null) animation.addFrame(bitmapToDrawble(frame, context), 100);
        }
        animation.setOneShot(false);
        target.setBackgroundDrawable(animation);
        animation.start();
    }

    /**
     * Lowers the JPEG quality in steps of 10 until the image fits in 100 KB (or quality 10 is
     * reached) and returns the image decoded from that JPEG.
     */
    public static Bitmap comp(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_UPLOAD_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }
}
