package evrofen.com.carcool.selfview.crop.customui;

import java.io.File;

import evrofen.com.carcool.activity.GraphProcessActivity;

/**
 * Crop step of a new Hong: the cropped photo opens the editor, in the channel given by the
 * typeID / typeName extras, if any.
 */
public class HongCropPhotoActivity extends CropPhotoActivity {

    @Override
    protected void onCropped(File file) {
        // Without a channel both stay null: ReleaseActivity then lets the user choose one.
        GraphProcessActivity.startEditActivity(this, getIntent().getStringExtra("typeID"), getIntent().getStringExtra("typeName"),
                new String[]{file.getAbsolutePath(), "", ""});
        finish();
    }
}
