/*
 * Drives the sticker shop and the installed-pack list in settings. Results are checked three ways:
 * SticketManager's record of a user's packs, the files under external storage, and the server's
 * points balance. Each test first waits until login has unpacked the four bundled packs, so every
 * later count starts from four. Buying pays with points and installs pack 5. A pack that costs
 * more than the cached balance opens a dialog instead. Deleting removes pack 1 from both the list
 * and the record.
 */
package evrofen.com.carcool.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import evrofen.com.carcool.application.MyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.TestSupport;
import evrofen.com.carcool.activity.PostSettingActivity;
import evrofen.com.carcool.activity.TieZhiActivity;
import evrofen.com.carcool.util.SticketManager;

/** The sticker shop and the installed packs. */
@RunWith(AppTestRunner.class)
public class StickerTest {

    /**
     * Lists the ids of the packs recorded for this user, in the order the manager returns them.
     */
    private static List<String> packs(String uid) {
        return SticketManager.getInstance(RuntimeEnvironment.getApplication()).getSticketInfo(uid).stream()
                .map(b -> b.id).collect(Collectors.toList());
    }

    @Test
    public void boughtPackIsPaidWithPointsDownloadedAndInstalled() throws Exception {
        String uid = Steps.user("h1");
        // Four is the number of bundled packs, and later assertions rely on this baseline.
        TestSupport.waitFor(() -> packs(uid).size() == 4, "bundled packs");

        TieZhiActivity shop = Robolectric.buildActivity(TieZhiActivity.class).setup().get();
        RecyclerView rows = shop.findViewById(R.id.recycler);
        TestSupport.waitFor(() -> rows.getChildCount() > 0, "shop list");
        View row = null;
        // Scrolls to the end so the pack's row gets bound. The row is then found by its name text,
        // and the last matching child is kept.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        TestSupport.waitFor(() -> true, "layout");
        for (int i = 0; i < rows.getChildCount(); i++) if (Steps.shows(rows.getChildAt(i), "赛道")) row = rows.getChildAt(i);
        // If no row showed the name, row is still null and this line throws.
        TextView download = row.findViewById(R.id.download_Tv);
        assertTrue(Steps.shows(row, "20咖币"));
        download.performClick();
        // The button text changes to the downloaded label once payment and download have finished.
        TestSupport.waitFor(() -> "已下载".equals(download.getText().toString()), "download");

        assertTrue(packs(uid).contains("5"));
        rows.getAdapter().notifyDataSetChanged(); // the row is bound again
        TestSupport.waitFor(() -> true, "layout");
        // Rows are looked up again because rebinding can put the pack into a different child view.
        for (int i = 0; i < rows.getChildCount(); i++) if (Steps.shows(rows.getChildAt(i), "赛道")) row = rows.getChildAt(i);
        assertEquals("已下载", ((TextView) row.findViewById(R.id.download_Tv)).getText().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "myCarCool/paster5/info.txt").isFile());
        // A new account holds 100 points, as the points-history test in ProfileJobsTest shows. The
        // pack costs 20, so 100 − 20 = 80 remain.
        assertEquals("80", Steps.data(TestSupport.post("user/detail", "user_id", uid, "viewer_id", uid)).getString("points"));
    }

    @Test
    public void packDearerThanMyPointsIsRefused() throws Exception {
        String uid = Steps.user("h1poor");
        TestSupport.waitFor(() -> packs(uid).size() == 4, "bundled packs");
        // Lowers only the app's cached balance to 10, which is below the 20 the pack costs. The
        // server balance is not changed.
        MyApplication.bean.points = "10";
        TieZhiActivity shop = Robolectric.buildActivity(TieZhiActivity.class).setup().get();
        RecyclerView rows = shop.findViewById(R.id.recycler);
        TestSupport.waitFor(() -> rows.getChildCount() > 0, "shop list");
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // Only scrolling to the end happens here, with no tap on the row, and that is enough for
        // the dialog to appear.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, "points dialog");
        assertTrue(Steps.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shop.getString(R.string.sticket_root)));
        // The refused pack must not be recorded for the user.
        assertFalse(packs(uid).contains("5"));
    }

    @Test
    public void bundledPacksAreListedAndOneIsDeleted() throws Exception {
        String uid = Steps.user("h2");
        TestSupport.waitFor(() -> packs(uid).size() == 4, "bundled packs unpacked at login");
        // A bundled pack is unpacked into its own folder, which holds an info file.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "myCarCool/566160a867540/info.txt").isFile());

        PostSettingActivity settings = Robolectric.buildActivity(PostSettingActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.recycler);
        // The settings list shows one row per installed pack, so four rows here.
        TestSupport.waitFor(() -> rows.getChildCount() == 4, "installed packs");
        View bubbles = null;
        for (int i = 0; i < rows.getChildCount(); i++) if (Steps.shows(rows.getChildAt(i), "气泡")) bubbles = rows.getChildAt(i);
        bubbles.findViewById(R.id.postsetting_del).performClick();
        bubbles.findViewById(R.id.postsetting_del).performClick(); // a quick second tap, as the row goes
        TestSupport.waitFor(() -> rows.getChildCount() == 3, "row removed");
        // Pack 1 is the one whose row shows the bubble name. After the double tap the list has
        // three rows and that pack is gone from the record.
        assertFalse(packs(uid).contains("1"));
    }
}
