/*
 * Provides a lazily created, process-wide helper that streams a file packaged in the APK's assets
 * to a path on storage, 8 KB at a time.
 */
package evrofen.com.carcool.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files shipped in the app's assets to storage.
 */
public class FileUtil {
    private static FileUtil instance;
    private final Context context;

    private FileUtil(Context context) {
        // Keeps the application context, so the cached singleton never holds on to whichever
        // Activity asked for it first.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads on first use cannot create two instances; the context
     * passed on later calls is ignored.
     */
    public static synchronized FileUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FileUtil(context);
        }
        return instance;
    }

    /** Copies the asset assetName to the file outPath, creating its folder. */
    public void copyBigDataToSD(String outPath, String assetName) throws IOException {
        File out = new File(outPath);
        // Creates the parent folders first. outPath must have a parent, or getParentFile() returns
        // null.
        out.getParentFile().mkdirs();
        // An existing file is overwritten. Both streams close even when the copy throws, and the
        // IOException reaches the caller.
        try (InputStream in = context.getAssets().open(assetName); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
    }
}
