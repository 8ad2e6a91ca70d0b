package evrofen.com.carcool.selfview.crop.customui;

import java.io.File;

import evrofen.com.carcool.activity.GraphProcessActivity;

/**
 * Crop step of a new Hong: the cropped photo opens the editor, in the channel given by the
 * typeID / typeName extras (none when absent).
 */
public class HongCropPhotoActivity extends CropPhotoActivity {

    @Override
    protected void onCropped(File file) {
        String typeID = getIntent().getStringExtra("typeID");
        String typeName = getIntent().getStringExtra("typeName");
        GraphProcessActivity.startEditActivity(this, typeID == null ? "" : typeID, typeName == null ? "" : typeName,
                new String[]{file.getAbsolutePath(), "", ""});
        finish();
    }
}
