package evrofen.com.carcool.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.Gson;

import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.TieZhiZipBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a sticker pack zip into its folder, out/(zip_file up to its first dot), which then holds
 * info.txt, icon.png and the pictures (the zip may hold that folder or just its files). Then it
 * records the pack for the logged-in user through SticketManager, so the editor and the sticker
 * screens list it. from is 1 for a pack bundled with the app (installed quietly at login); other
 * values mean a download the user started.
 */
public class ZipExtractorTask extends AsyncTask<Void, Void, Boolean> {
    private final File in, out;
    private final Context context;
    private final boolean replaceAll;
    private final TextView tv;
    private final TieZhiZipBean bean;
    private final int from;
    /** The user logged in when the task starts: the pack is theirs even if they log out before it is unpacked. */
    private final String userId = MyApplication.bean == null ? null : MyApplication.bean.user_id;

    public ZipExtractorTask(String in, String out, Context context, boolean replaceAll, TextView tv,
                            TieZhiZipBean bean, int from) {
        this.in = new File(in);
        this.out = new File(out);
        this.context = context;
        this.replaceAll = replaceAll;
        this.tv = tv;
        this.bean = bean;
        this.from = from;
    }

    /** The pack's folder name, as EditActivity and PostSettingAdapter derive it. */
    private String folder() {
        return bean.zip_file.substring(0, bean.zip_file.indexOf("."));
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String prefix = folder() + "/";
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(in))) {
            byte[] buffer = new byte[8192];
            String base = new File(out, folder()).getCanonicalPath();
            ZipEntry entry;
            int entries = 0;
            while ((entry = zip.getNextEntry()) != null) {
                entries++;
                String name = entry.getName();
                File f = new File(out, name.startsWith(prefix) ? name : prefix + name);
                String dest = f.getCanonicalPath();
                if (!dest.equals(base) && !dest.startsWith(base + File.separator)) {
                    throw new IOException("entry outside pack folder: " + name);
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                } else if (replaceAll || !f.exists()) {
                    f.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(f)) {
                        int n;
                        while ((n = zip.read(buffer)) != -1) {
                            os.write(buffer, 0, n);
                        }
                    }
                }
            }
            return entries > 0;
        } catch (IOException e) {
            ContentUtil.makeLog("ZipExtractorTask", "unzip failed: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (!ok) {
            tv.setText("下载");
            ContentUtil.makeToast(context, "解压失败");
            return;
        }
        SticketManager.getInstance(context).addSticket(Long.parseLong(bean.id), new Gson().toJson(bean),
                userId, bean.set_name, System.currentTimeMillis() / 1000,
                new File(out, folder()).getPath(), bean.reorder);
        tv.setText("已下载");
        if (from != 1) {
            ContentUtil.makeToast(context, bean.set_name + " 下载完成");
        }
    }
}
