/*
 * Logs a user in, wipes the in-memory session, then runs Application.onCreate again to check the
 * restart path. The user must first come back exactly as saved in prefs, stale nickname included,
 * and later be refreshed from the server while the province list loads.
 */
package evrofen.com.carcool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import evrofen.com.carcool.application.MyApplication;

/** A start with a saved session rebuilds the user from prefs, refreshes it from the server and loads the provinces. */
@RunWith(AppTestRunner.class)
public class SessionRestoreTest {

    @Test
    public void startRestoresSavedUserRefreshesItAndLoadsProvinces() throws Exception {
        String mobile = AccountSteps.account("secret1");
        TestSupport.logIn(mobile, "secret1");
        String id = MyApplication.bean.user_id, nick = MyApplication.bean.nick_name;
        // A prefs nickname that differs from the server's makes the refresh visible: the bean must
        // show "stale" first and the server's nick only later.
        MyApplication.sf.edit().putString("nickname", "stale").commit();
        // Clearing these statics means onCreate can only get the user back from prefs, not from
        // the earlier login.
        MyApplication.bean = null;
        MyApplication.isLogin = false;
        MyApplication.list = null;

        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(id, MyApplication.bean.user_id);
        assertEquals(mobile, MyApplication.bean.user_name);
        assertEquals("stale", MyApplication.bean.nick_name);
        // Polling prefs rather than the bean means the wait ends only once the refreshed user has
        // been written back; list != null covers the provinces.
        TestSupport.waitFor(() -> nick.equals(MyApplication.sf.getString("nickname", "")) && MyApplication.list != null,
                "user refresh and provinces");
        assertEquals(nick, MyApplication.bean.nick_name);
        assertEquals("北京", MyApplication.list.get(0).province_name);
    }
}
