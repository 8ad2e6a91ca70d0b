package evrofen.com.carcool.selfview.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import evrofen.com.carcool.selfview.photopicker.PhotoPickerActivity;

/**
 * Opens the photo picker; the chosen paths come back in the SELECTED_PHOTOS extra.
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    /** Most photos that may be chosen (default 9). */
    public void setPhotoCount(int photoCount) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }

    /** Whether the first cell takes a new photo with the camera (default true). */
    public void setShowCamera(boolean showCamera) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    /** Whether a photo just taken is returned at once instead of joining the selection. */
    public void setCaptureReturn(boolean captureReturn) {
        putExtra(PhotoPickerActivity.EXTRA_CAPTURE_RETURN, captureReturn);
    }

    /** Whether tapping a photo returns it at once. */
    public void setSingleSelect(boolean singleSelect) {
        putExtra(PhotoPickerActivity.EXTRA_SINGLE_SELECT, singleSelect);
    }
}
