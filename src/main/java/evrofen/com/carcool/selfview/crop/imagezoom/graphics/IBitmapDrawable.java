/*
 * Exposes the Bitmap behind a drawable through a single getter.
 */
package evrofen.com.carcool.selfview.crop.imagezoom.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	public Bitmap getBitmap();
}
