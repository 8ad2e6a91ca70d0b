/*
 * Checks utility classes that the app's features depend on: DateUtil's relative times, the topic
 * cache in TopicDataManager, pack unpacking by ZipExtractorTask and its record in SticketManager,
 * and how HttpUtils encodes GET queries. @Before gives every test a fresh user id, so rows stored
 * per user by other tests never show up in these lookups. Background work is driven by
 * TestSupport.waitFor, which idles the main looper until a view or value changes.
 */
package evrofen.com.carcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.bean.TieZhiZipBean;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.GlobalConsts;
import evrofen.com.carcool.util.HttpUtils;
import evrofen.com.carcool.util.SticketManager;
import evrofen.com.carcool.util.TopicDataManager;
import evrofen.com.carcool.util.ZipExtractorTask;

/** Rules of the data and utility classes that the jobs rest on. */
@RunWith(AppTestRunner.class)
public class UtilRulesTest {
    /**
     * The app's cache dir is both where the zips are written and where they are unpacked.
     */
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Before
    public void user() {
        MyApplication.bean = new UserBean();
        // A nanoTime suffix makes the id unique, so per-user queries see only this test's rows.
        MyApplication.bean.user_id = "u" + System.nanoTime();
    }

    @Test
    public void relativeTimesStepFromMinutesToDays() {
        // DateUtil takes seconds, so the current time is divided down from milliseconds.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", DateUtil.second2Date(now - 5));
        assertEquals("5分钟前", DateUtil.second2Date(now - 300));
        assertEquals("3小时前", DateUtil.second2Date(now - 3 * 3600));
        // Ages step up by unit: 5 s, 300 s (5 minutes), 3 × 3600 s (3 hours) and 2 × 86400 s (2
        // days) each have their own text.
        assertEquals("2天前", DateUtil.second2Date(now - 2 * 86400));
        // At 40 days the relative text gives way to second2FormatDate2's date; comparing against
        // that method keeps the test free of its format.
        assertEquals(DateUtil.second2FormatDate2(now - 40 * 86400L), DateUtil.second2Date(now - 40 * 86400L));
    }

    @Test
    public void cachedTopicsRoundTripThroughTheDao() {
        TopicDataManager topics = TopicDataManager.getInstance(RuntimeEnvironment.getApplication());
        String user = MyApplication.bean.user_id;
        // Both topics belong to the same user and channel, with times 100 and 200.
        topics.addTopic("t1", user, "c1", "频道", 100L, "{\"topic_id\":\"t1\",\"comment\":\"第一\"}");
        topics.addTopic("t2", user, "c1", "频道", 200L, "{\"topic_id\":\"t2\",\"comment\":\"第二\"}");
        List<TopicBean> newest = topics.getTopicByUserid(user);
        // Only one topic comes back for the user, the one with the later time (t2 at 200).
        assertEquals(1, newest.size());
        assertEquals("t2", newest.get(0).topic_id);
        // timeMap keeps the newest time seen per user, here 200.
        assertEquals(Long.valueOf(200L), TopicDataManager.timeMap.get(user));
    }

    @Test
    public void unpackedPackIsRecordedForTheUserUnderItsFolder() throws Exception {
        // The zip's base name becomes the folder it unpacks into (see the check on info.txt).
        File zip = new File(dir, "5695bc36e6442.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("info.txt"));
            out.write("{\"set_name\":\"特效\"}".getBytes(StandardCharsets.UTF_8));
        }
        TieZhiZipBean pack = pack("3", "5695bc36e6442.zip");
        TextView state = new TextView(RuntimeEnvironment.getApplication());
        new ZipExtractorTask(zip.getPath(), dir.getPath(), RuntimeEnvironment.getApplication(), true, state, pack, 0).execute();
        // The task runs in the background; its state view showing the downloaded text marks
        // success.
        TestSupport.waitFor(() -> "已下载".equals(state.getText().toString()), "unpack");
        assertTrue(new File(dir, "5695bc36e6442/info.txt").isFile());
        List<TieZhiZipBean> installed = SticketManager.getInstance(RuntimeEnvironment.getApplication())
                .getSticketInfo(MyApplication.bean.user_id);
        assertEquals(1, installed.size());
        assertEquals("特效", installed.get(0).set_name);
    }

    @Test
    public void brokenPackIsNotRecorded() throws Exception {
        File zip = new File(dir, "56a1bbb06aaa9.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            // Plain text under a .zip name, so extraction must fail.
            out.write("not a zip".getBytes(StandardCharsets.UTF_8));
        }
        TextView state = new TextView(RuntimeEnvironment.getApplication());
        new ZipExtractorTask(zip.getPath(), dir.getPath(), RuntimeEnvironment.getApplication(), true, state,
                pack("4", "56a1bbb06aaa9.zip"), 0).execute();
        // On failure the state view goes back to the download text and a toast reports the unpack
        // failure.
        TestSupport.waitFor(() -> "下载".equals(state.getText().toString()), "unpack failure");
        assertEquals("解压失败", ShadowToast.getTextOfLatestToast());
        // A leftover folder is allowed only if it is empty.
        assertFalse(new File(dir, "56a1bbb06aaa9").isDirectory() && new File(dir, "56a1bbb06aaa9").list().length > 0);
        assertTrue(SticketManager.getInstance(RuntimeEnvironment.getApplication())
                .getSticketInfo(MyApplication.bean.user_id).isEmpty());
    }

    @Test
    public void getQueryValuesReachTheServerWhole() throws Exception {
        // "[49, 50]" holds brackets, a comma and a space, all of which must be encoded for the
        // value to arrive in one piece.
        List<NameValuePair> query = Arrays.asList(new BasicNameValuePair("select", "[49, 50]"), new BasicNameValuePair("limit", "16"));
        String labels = EntityUtils.toString(HttpUtils.getEntity(GlobalConsts.LABLE_COMMON_URL, query, HttpUtils.METHOD_GET), "UTF-8");
        // Label 51 must be present and labels 49 and 50 absent, which holds only if the whole list
        // reached the server as one value.
        assertTrue(labels.contains("\"label_id\":\"51\""));
        assertFalse(labels.contains("\"label_id\":\"49\"") || labels.contains("\"label_id\":\"50\""));
    }

    /**
     * Builds the smallest pack bean ZipExtractorTask is given here, with the set name the install
     * record is checked against.
     */
    private static TieZhiZipBean pack(String id, String file) {
        TieZhiZipBean pack = new TieZhiZipBean();
        pack.id = id;
        pack.zip_file = file;
        pack.set_name = "特效";
        pack.reorder = 1;
        return pack;
    }
}
