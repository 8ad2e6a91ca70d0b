/*
 * Checks that server-side events show up in the message screens. A follow made through the API
 * must appear under the first notice category with the follower's nick. A flip-card answer must
 * show in the answerer's own list and in the asker's answers tab, and tapping it must open the
 * detail screen with the answer. Both tests switch accounts mid-test by logging in again, so the
 * order of Steps.user and logIn calls decides whose screens are built.
 */
package evrofen.com.carcool.discover;

import static evrofen.com.carcool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.AnswerDetailActivity;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.activity.NoticeActivity;
import evrofen.com.carcool.fragment.BeiFanPaiFragment;
import evrofen.com.carcool.fragment.FanPaiFragment;
import evrofen.com.carcool.fragment.NoticeListFragment;

@RunWith(AppTestRunner.class)
public class NoticeTest {

    /** The notices sub-tab of the Messages tab. */
    static View noticeTab(MainActivity main) {
        // Looks up the NoticeListFragment through nested fragment managers and returns its root
        // view.
        return Steps.find(main.getSupportFragmentManager(), NoticeListFragment.class).getView();
    }

    @Test
    public void followNoticeShowsUnderItsCategory() throws Exception {
        // System.nanoTime() % 100000 gives up to five digits, so the nick is unlikely to match a
        // row left by an earlier run. For example, a time ending in …8312345 gives "fan12345".
        String fan = "fan" + (System.nanoTime() % 100000);
        String fanId = Steps.user(fan);
        // Made last, so "star" is the logged-in user whose MainActivity is built below.
        String me = Steps.user("star");
        // The fan's id goes in user_id and the star's in follow_id, so the notice lands with the
        // logged-in star.
        post("user/add_follow", "user_id", fanId, "follow_id", me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup types = noticeTab(main).findViewById(R.id.notice_types);
        assertEquals("关注", ((TextView) types.getChildAt(0)).getText().toString());
        types.getChildAt(0).performClick();
        // Clicking a category starts NoticeActivity, and the test checks that intent before
        // building it.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), i.getComponent().getClassName());
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, i).setup().get();
        ListView lv = notices.findViewById(R.id.swipe_lv);
        waitFor(() -> Steps.row(lv, R.id.nick, fan) != null, "follow notice");
        // The content line is the follower's nick followed by " 关注了你".
        assertEquals(fan + " 关注了你", ((TextView) Steps.row(lv, R.id.nick, fan).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void flipCardAnswersShowForBothSidesAndOpenDetail() throws Exception {
        String asker = Steps.user("asker");
        // Read right after the asker is made, because the next Steps.user call overwrites
        // Steps.mobile.
        String askerMobile = Steps.mobile;
        String nick = "ans" + (System.nanoTime() % 100000);
        // The answerer is made last and stays logged in, so the next MainActivity is the
        // answerer's.
        String answerer = Steps.user(nick);
        // The answer is written straight through the API from answerer to asker on question_id 2,
        // without the flip screens.
        post("card/answer_question", "from_user_id", answerer, "to_user_id", asker, "question_id", "2", "answer", "a red one");
        MainActivity mine = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView given = Steps.find(mine.getSupportFragmentManager(), FanPaiFragment.class).getView().findViewById(R.id.swipe_lv);
        waitFor(() -> Steps.row(given, R.id.answer_content, "a red one") != null, "my answer");
        // The answerer's list names the question's owner by nick, here "asker".
        assertEquals("asker", ((TextView) Steps.row(given, R.id.answer_content, "a red one").findViewById(R.id.question_owner)).getText().toString());

        // Every Steps account uses the password "secret1", so the asker can log back in with the
        // saved mobile.
        logIn(askerMobile, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // answer_ta switches to the tab holding BeiFanPaiFragment, whose list shows answers to the
        // user's own questions.
        noticeTab(main).findViewById(R.id.answer_ta).performClick();
        ListView got = Steps.find(main.getSupportFragmentManager(), BeiFanPaiFragment.class).getView().findViewById(R.id.swipe_lv);
        waitFor(() -> got.getAdapter().getCount() > 0, "answer to my question");
        // The test expects the answer to show under this question text. Steps.tap climbs to the
        // nearest ancestor with a click listener, as a touch on the text would.
        Steps.tap(Steps.row(got, R.id.question_content, "你的第一辆车是什么？").findViewById(R.id.question_content));
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(AnswerDetailActivity.class.getName(), i.getComponent().getClassName());
        AnswerDetailActivity detail = Robolectric.buildActivity(AnswerDetailActivity.class, i).setup().get();
        ListView answers = detail.findViewById(R.id.container);
        // The detail list must contain a row named for the answerer, and that row must show the
        // answer text.
        assertNotNull(Steps.row(answers, R.id.answerer_name, nick));
        assertEquals("a red one", ((TextView) Steps.row(answers, R.id.answerer_name, nick).findViewById(R.id.answer_content)).getText().toString());
    }
}
