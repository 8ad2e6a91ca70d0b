/*
 * Fetches a sticker pack archive over HTTP on the background thread and streams it into a
 * myCarCool subfolder, sending whole percentages to the label as it goes. doInBackground returns
 * the saved file or null, and null is the only failure signal that onPostExecute sees. On failure
 * the label is reset and a toast is shown. On success, control passes to ZipExtractorTask, so the
 * zip is unpacked only after the download has fully finished.
 */
package evrofen.com.carcool.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import evrofen.com.carcool.bean.TieZhiZipBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a sticker pack's zip (bean.zip_file_path) to out + "myCarCool/" + bean.zip_file,
 * showing the progress on tv, then unpacks it there with ZipExtractorTask.
 */
public class DownLoaderTask extends AsyncTask<Void, Integer, File> {
    private final TieZhiZipBean bean;
    private final File dir;
    private final Context context;
    private final TextView tv;

    public DownLoaderTask(TieZhiZipBean bean, String out, Context context, TextView tv) {
        this.bean = bean;
        // The folder is only named here; it is created inside doInBackground.
        this.dir = new File(out, "myCarCool");
        this.context = context;
        this.tv = tv;
    }

    @Override
    protected File doInBackground(Void... params) {
        File zip = new File(dir, bean.zip_file);
        try {
            dir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(bean.zip_file_path).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // Any status other than 200 is a failure, and it is caught before anything is written
            // to disk.
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                return null;
            }
            // getContentLength() is -1 when the server sends no length, and then no progress is
            // published. done is a long, so done * 100 cannot overflow. For example, 50,000 of
            // 200,000 bytes gives 25%.
            int length = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(zip)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        publishProgress((int) (done * 100 / length));
                    }
                }
            } finally {
                conn.disconnect();
            }
            return zip;
        } catch (Exception e) {
            ContentUtil.makeLog("DownLoaderTask", "download failed: " + e);
            // Removes any partly written zip; the call does nothing harmful when no file was
            // created.
            zip.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        tv.setText("下载中 " + values[0] + "%");
    }

    @Override
    protected void onPostExecute(File zip) {
        if (zip == null) {
            tv.setText("下载");
            ContentUtil.makeToast(context, "下载失败");
            return;
        }
        // Runs on the main thread, so the extraction task starts from there with the downloaded
        // zip's path and uses the same folder as its destination.
        new ZipExtractorTask(zip.getPath(), dir.getPath(), context, true, tv, bean, 0).execute();
    }
}
