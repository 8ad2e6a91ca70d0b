package evrofen.com.carcool.util;

import evrofen.com.carcool.application.MyApplication;

import java.io.File;
import java.util.Locale;

/**
 * The app's working folder for image files, and folder sizes and deletion for the cache screen.
 */
public class FileUtils {
    private static final FileUtils INST = new FileUtils();

    public static FileUtils getInst() {
        return INST;
    }

    /** The external cache folder, or the internal one when external storage is not mounted. */
    public String getBasePath() {
        File dir = MyApplication.getApp().getExternalCacheDir();
        if (dir == null) {
            dir = MyApplication.getApp().getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Size of a file or of everything under a folder, in KB. */
    public long getFolderSize(File file) {
        return bytes(file) / 1024;
    }

    private static long bytes(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long sum = 0;
        for (File child : children) {
            sum += bytes(child);
        }
        return sum;
    }

    /** Deletes a file, or a folder with everything in it. */
    public void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** A byte count as text: "512B", "1.50KB", "3.20MB", "1.00GB". */
    public static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }
}
