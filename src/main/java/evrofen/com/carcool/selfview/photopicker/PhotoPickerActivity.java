/*
 * Lets the user pick images from the device's MediaStore in a three-column RecyclerView and
 * returns their file paths to the caller as a RESULT_OK intent. onCreate reads the options from
 * the launching intent, loads all image rows once into photos, and binds PhotoAdapter. The
 * adapter's selection list, inherited from SelectableAdapter, is the state that the done button,
 * the cell badges and the camera result all read and change. With the camera cell shown, adapter
 * position 0 is the camera and photo i sits at position i+1. A photo taken through the camera app
 * is returned at once or added to the front of the grid and selected.
 */
package evrofen.com.carcool.selfview.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import evrofen.com.carcool.R;
import evrofen.com.carcool.selfview.photopicker.adapter.SelectableAdapter;
import evrofen.com.carcool.selfview.photopicker.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's images, newest first, with an optional camera cell in front. Up to the
 * maximum count can be chosen; "done" returns their paths in SELECTED_PHOTOS, in the order they
 * were chosen. In single-select mode a tap returns that photo at once; with capture-return (or
 * single select) a photo taken with the camera is returned at once too.
 */
public class PhotoPickerActivity extends Activity {

    /**
     * Intent extra keys, written by PhotoPickerIntent and read in onCreate.
     */
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_CAPTURE_RETURN = "CAPTURE_RETURN";
    public static final String EXTRA_SINGLE_SELECT = "SINGLE_SELECT";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    private static final int REQUEST_CAMERA = 1;

    /**
     * Holds MediaStore rows, newest first, and photos taken here are inserted at index 0.
     */
    private final List<Photo> photos = new ArrayList<>();
    private int maxCount;
    private boolean showCamera, captureReturn, singleSelect;
    /**
     * This is the target file of the capture in progress, saved across recreation so that
     * onActivityResult can still find it.
     */
    private File cameraFile;
    private PhotoAdapter adapter;
    private TextView doneTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_activity_photo_picker);
        Intent intent = getIntent();
        // When an extra is absent, the defaults are 9 photos, the camera cell shown, a capture not
        // returned at once, and multi-select.
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 9);
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        captureReturn = intent.getBooleanExtra(EXTRA_CAPTURE_RETURN, false);
        singleSelect = intent.getBooleanExtra(EXTRA_SINGLE_SELECT, false);
        // Restores the capture target if the activity was destroyed while the camera app was in
        // front; without it, the camera result would be ignored.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            cameraFile = new File(savedInstanceState.getString("camera_file"));
        }
        loadPhotos();
        RecyclerView grid = (RecyclerView) findViewById(R.id.sv_photos);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        doneTv = (TextView) findViewById(R.id.sv_done);
        // In single-select mode a tap returns at once, so the done button is hidden.
        doneTv.setVisibility(singleSelect ? View.GONE : View.VISIBLE);
        doneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                // Paths go out in the order the photos were chosen, which is the order of the
                // selection list.
                for (Photo photo : adapter.getSelectedPhotos()) {
                    paths.add(photo.path);
                }
                finishWith(paths);
            }
        });
        findViewById(R.id.sv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the starting count, e.g. (0/9), with the button disabled.
        updateDone();
    }

    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no cursor, the grid shows only the camera cell, if it is enabled.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            photos.add(new Photo(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
    }

    private void updateDone() {
        int count = adapter.getSelectedItemCount();
        // The button is disabled with nothing selected, and the label gets the count and maximum
        // appended, so 3 of 9 gives (3/9).
        doneTv.setEnabled(count > 0);
        doneTv.setText(getString(R.string.sv_done) + "(" + count + "/" + maxCount + ")");
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private void takePhoto() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // The file name comes from the current time in milliseconds, inside the public DCIM
        // folder, so each capture gets a new name.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        // If no app handles the capture intent, nothing starts, although cameraFile is already
        // set.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result for a known target file is handled, so a cancelled
        // capture changes nothing.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || cameraFile == null) {
            return;
        }
        // Asks the media scanner to index the new file so that it enters MediaStore.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
        // Id 0 is used because no MediaStore row is read for the new photo.
        Photo photo = new Photo(0, cameraFile.getAbsolutePath());
        if (captureReturn || singleSelect) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(photo.path);
            finishWith(paths);
            return;
        }
        // Index 0 of photos is the first photo cell, right after the camera cell.
        photos.add(0, photo);
        // The new photo is selected only while there is room, and at the maximum it is just shown.
        if (adapter.getSelectedItemCount() < maxCount) {
            adapter.toggleSelection(photo);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    private class PhotoAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(PhotoPickerActivity.this, R.layout.sv_item_photo, null);
            // A height of one third of the grid width gives square cells in the three columns;
            // before the grid is measured, its width is 0 and the cell wraps its content.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            ImageView image = (ImageView) view.findViewById(R.id.sv_photo);
            TextView check = (TextView) view.findViewById(R.id.sv_check);
            boolean camera = showCamera && position == 0;
            view.findViewById(R.id.sv_label).setVisibility(camera ? View.VISIBLE : View.GONE);
            if (camera) {
                // A recycled cell may still have a Glide load pending, and clearing it keeps that
                // image from landing on the camera cell.
                Glide.clear(image);
                image.setImageDrawable(null);
                image.setBackgroundColor(0xFF666666);
                check.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhoto();
                    }
                });
                return;
            }
            // Shifts by one to step past the camera cell.
            final Photo photo = photos.get(showCamera ? position - 1 : position);
            image.setBackgroundColor(0xFFEEEEEE);
            Glide.with(PhotoPickerActivity.this).load(photo.path).centerCrop().into(image);
            // Turns the position in the selection list into a 1-based badge number, and -1,
            // meaning not selected, gives an empty badge.
            int order = selectedPhotos.indexOf(photo);
            check.setVisibility(singleSelect ? View.GONE : View.VISIBLE);
            check.setText(order < 0 ? "" : String.valueOf(order + 1));
            check.setBackgroundColor(order < 0 ? 0x80FFFFFF : getResources().getColor(R.color.sv_accent));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (singleSelect) {
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(photo.path);
                        finishWith(paths);
                    } else if (!isSelected(photo) && getSelectedItemCount() >= maxCount) {
                        Toast.makeText(PhotoPickerActivity.this, getString(R.string.sv_photo_max, maxCount), Toast.LENGTH_SHORT).show();
                    } else {
                        toggleSelection(photo);
                        // Every cell is rebound because removing one photo renumbers the badges of
                        // all those chosen after it.
                        notifyDataSetChanged();
                        updateDone();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Adds one extra item for the camera cell.
            return photos.size() + (showCamera ? 1 : 0);
        }
    }
}
