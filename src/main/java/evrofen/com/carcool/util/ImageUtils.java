package evrofen.com.carcool.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    public interface LoadImageCallback {
        void callback(Bitmap bitmap);
    }

    /** Loads the image through Universal Image Loader; the callback gets null when that fails. */
    public static void asyncLoadImage(Context context, Uri uri, final LoadImageCallback callback) {
        ImageLoader.getInstance().loadImage(uri.toString(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.callback(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.callback(null);
            }
        });
    }

    /** Writes the bitmap as a JPEG to path and has the media scanner add it to the gallery. */
    public static void saveImageToGallery(Context context, Bitmap bitmap, String path) {
        try {
            File file = new File(saveToFile(path, false, bitmap));
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            ContentUtil.makeToast(context, "已保存到相册");
        } catch (IOException e) {
            ContentUtil.makeToast(context, "保存失败");
        }
    }

    /** Decodes the face picture assets/face/png/name, closing the asset stream. */
    public static Bitmap face(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open("face/png/" + name)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The bitmap scaled by scale in both directions. */
    public static Bitmap big(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes the image file subsampled by powers of two until it fits maxWidth x maxHeight once
     * turned upright, and turns it upright as its EXIF orientation says.
     */
    public static Bitmap decodeBitmapWithOrientationMax(String path, int maxWidth, int maxHeight) {
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            ContentUtil.makeLog("ImageUtils", "no exif: " + e);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = degrees % 180 == 0 ? options.outWidth : options.outHeight;
        int height = degrees % 180 == 0 ? options.outHeight : options.outWidth;
        options.inSampleSize = 1;
        while (width / options.inSampleSize > maxWidth || height / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as a JPEG, at path itself, or when isDir under a time-stamped name in the
     * folder path. Returns the file's path.
     */
    public static String saveToFile(String path, boolean isDir, Bitmap bitmap) throws IOException {
        File file = isDir ? new File(path, System.currentTimeMillis() + ".jpg") : new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
