/*
 * Reports a click on a photo view, its position, and whether a camera item is shown.
 */
package evrofen.com.carcool.selfview.photopicker.event;

import android.view.View;

public interface OnPhotoClickListener {
    void onClick(View v, int position, boolean showCamera);
}
