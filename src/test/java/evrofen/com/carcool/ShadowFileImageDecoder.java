package evrofen.com.carcool;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Robolectric 4.18.1's ImageDecoder shadow (legacy graphics) lacks SDK 35's nCreate(FileDescriptor, long, boolean,
 * Source), so ImageView.setImageURI with a file:// or content:// Uri got no decoder (NullPointerException). It is
 * answered as the shadow answers a stream (its own file-descriptor form is unsupported). Named in robolectric.properties.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16 * 1024], src);
    }
}
