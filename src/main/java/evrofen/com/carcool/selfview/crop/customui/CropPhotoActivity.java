/*
 * Sets up the crop screen and adds a CropView. It takes the picture from the intent data, or from
 * the photo picker when there is none. Local files are decoded with downsampling; http sources are
 * loaded through Glide at up to 1280 pixels. On OK, CropView.crop returns the pixels under the
 * frame, which are written as a JPEG at quality 90 and handed to onCropped, which subclasses can
 * override. CropView keeps one matrix from bitmap to view coordinates: dragging and pinching both
 * post onto it, and crop inverts it to map the frame back into the bitmap.
 */
package evrofen.com.carcool.selfview.crop.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import evrofen.com.carcool.R;
import evrofen.com.carcool.selfview.crop.imagezoom.utils.IDisposable;
import evrofen.com.carcool.selfview.photopicker.utils.PhotoPickerIntent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Crops a picture to a square. The picture is the intent's data (a path or URL); without one the
 * photo picker is opened first. The user moves and pinches the picture under the frame; "OK"
 * saves the part inside it as a JPEG in the cache folder and returns its file Uri as the result
 * data.
 */
public class CropPhotoActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_activity_crop_photo);
        // The view is created in code and fills the crop area container; its frame is only known
        // once onSizeChanged runs.
        cropView = new CropView(this);
        ((ViewGroup) findViewById(R.id.sv_crop_area)).addView(cropView);
        findViewById(R.id.sv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.sv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        Uri picture = getIntent().getData();
        if (picture != null) {
            load(picture.toString());
        } else {
            PhotoPickerIntent intent = new PhotoPickerIntent(this);
            intent.setPhotoCount(1);
            intent.setSingleSelect(true);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // The picker returns its choices under "SELECTED_PHOTOS". A cancel, or an empty or missing
        // list, closes the screen because there is nothing to crop.
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("SELECTED_PHOTOS");
        if (resultCode == RESULT_OK && paths != null && !paths.isEmpty()) {
            load(paths.get(0));
        } else {
            finish();
        }
    }

    private void load(String source) {
        // Anything not starting with "http" is read as a device path; a file: Uri is reduced to
        // its path first.
        if (!source.startsWith("http")) { // a file on the device is decoded here, at most about 1280 pixels a side
            String path = source.startsWith("file:") ? Uri.parse(source).getPath() : source;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The sample size is the longer side divided by 1280 in integer maths, never below 1.
            // For example, 4000×3000 gives 3, while 1000×800 gives 0 and so stays at 1, which
            // decodes at full size.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                cropView.setBitmap(bitmap);
            } else {
                Toast.makeText(this, R.string.sv_crop_failed, Toast.LENGTH_SHORT).show();
                finish();
            }
            return;
        }
        // http sources go through Glide, sized to fit 1280×1280; the callbacks below come back to
        // this activity.
        Glide.with(this).load(source).asBitmap().into(new SimpleTarget<Bitmap>(1280, 1280) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                cropView.setBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Toast.makeText(CropPhotoActivity.this, R.string.sv_crop_failed, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void save() {
        Bitmap cropped = cropView.crop();
        if (cropped == null) {
            return;
        }
        // The external cache is preferred, and the internal cache is used when getExternalCacheDir
        // returns null.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The timestamp gives each crop its own file name.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream whether or not compress succeeds.
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.sv_crop_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after the file was written without an IOException.
        onCropped(file);
    }

    /** Hands the cropped file on; here it becomes the result. */
    protected void onCropped(File file) {
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the view's reference to the picture as the activity goes away.
        cropView.dispose();
        super.onDestroy();
    }

    /** The picture under a fixed square frame; drag to move it, pinch to zoom. */
    static class CropView extends View implements IDisposable {
        /**
         * Longest side of the cropped output in pixels; larger crops are scaled down to it.
         */
        private static final int MAX_SIDE = 1080;
        private final Matrix matrix = new Matrix();
        /**
         * The square crop frame in view coordinates, set in onSizeChanged.
         */
        private final RectF frame = new RectF();
        private final Paint paint = new Paint();
        private final ScaleGestureDetector scaleDetector;
        private Bitmap bitmap;
        private float lastX, lastY;

        CropView(Context context) {
            super(context);
            // A pinch scales about the fingers' focus point, so the spot under the fingers stays
            // put.
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    invalidate();
                    return true;
                }
            });
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            fit();
        }

        /** Scales the picture to just cover the frame, centred on it. */
        private void fit() {
            // The bitmap and the layout size can arrive in either order, and whichever comes
            // second does the fit.
            if (bitmap == null || frame.isEmpty()) {
                return;
            }
            // The larger ratio makes the picture cover the frame on both axes. For example, a
            // 900×900 frame and a 1200×800 bitmap give max(0.75, 1.125) = 1.125, so the picture
            // becomes 1350×900 and overhangs left and right.
            float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The frame is 90% of the shorter side, centred. For example, a 1080×1500 view gives a
            // side of 972 at left 54 and top 264.
            float side = Math.min(w, h) * 0.9f;
            frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            fit();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, matrix, null);
            }
            // Dims the four strips around the frame, so only the frame shows the picture at full
            // brightness.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawRect(0, 0, getWidth(), frame.top, paint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawRect(frame, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The scale detector sees every event first; the panning below works on the same
            // events.
            scaleDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            // On a finger lift, that finger is left out of the average, so the centre of the
            // remaining fingers does not jump.
            int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            float x = 0, y = 0;
            int count = 0;
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i != skip) {
                    x += event.getX(i);
                    y += event.getY(i);
                    count++;
                }
            }
            if (count == 0) {
                return true;
            }
            x /= count;
            y /= count;
            // Only moves pan, by the change in the fingers' average position. Down and pointer
            // changes just reset the reference point so that adding or lifting a finger does not
            // shift the picture.
            if (action == MotionEvent.ACTION_MOVE) {
                matrix.postTranslate(x - lastX, y - lastY);
                invalidate();
            }
            lastX = x;
            lastY = y;
            return true;
        }

        /** The part of the picture inside the frame, at most MAX_SIDE pixels a side; null if none. */
        Bitmap crop() {
            if (bitmap == null) {
                return null;
            }
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            RectF source = new RectF(frame);
            // The inverse matrix maps the frame from view coordinates back to bitmap pixels.
            inverse.mapRect(source);
            Rect area = new Rect();
            source.round(area);
            // Rounds the area, then clips it to the bitmap, so any part of the frame beyond the
            // picture is dropped; with no overlap at all the result is null.
            if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                return null;
            }
            // Scales down only. For example, a 2000×2000 area gives 0.54, so the output is 1080 a
            // side, while an area of 800 keeps a scale of 1.
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(area.width(), area.height()));
            Matrix resize = new Matrix();
            resize.setScale(scale, scale);
            // Passing true filters the picture as it is scaled down.
            return Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height(), resize, true);
        }

        @Override
        public void dispose() {
            bitmap = null;
        }
    }
}
