/*
 * Drives the flip-card feature through its screens as the user would, with the server checked
 * directly through post() calls. openCards is shared with RulesTest. It builds the path
 * MainActivity → MiddleButtonActivity → FanPaiActivity by replaying each recorded start intent
 * into a real activity. The first test flips cards, answers the drawn person's question and finds
 * the answer in that person's notices. The second test sets the car-owner switch and picks a
 * built-in and a custom true-words question, polling question/detail after each click until the
 * server reflects it.
 */
package evrofen.com.carcool.discover;

import static evrofen.com.carcool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.CustomTrueWordActivity;
import evrofen.com.carcool.activity.FanPaiActivity;
import evrofen.com.carcool.activity.FanPaiSettingActivity;
import evrofen.com.carcool.activity.SettingActivity;
import evrofen.com.carcool.activity.TrueWordsSettingActivity;
import evrofen.com.carcool.fragment.UserFragment;
import evrofen.com.carcool.activity.FanPaiAnswerQuestionActivity;
import evrofen.com.carcool.activity.FanPaiResultActivity;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.activity.MiddleButtonActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.CardBean;

@RunWith(AppTestRunner.class)
public class FanPaiTest {

    /**
     * The six card view ids in screen order, so a test can click the first k cards by index.
     */
    static final int[] CARDS = {R.id.card_0, R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4, R.id.card_5};

    /** FanPaiActivity opened from the centre button's "翻牌", its six cards loaded. */
    static FanPaiActivity openCards() throws Exception {
        // Signs up six extra accounts without logging in, so the logged-in user stays the caller's
        // own. Each register call also overwrites Steps.mobile, which ends up holding the card5
        // account.
        for (int i = 0; i < 6; i++) Steps.register("card" + i);
        // Committed before any activity is built, so the flip screen reads the flag already set to
        // false.
        MyApplication.sf.edit().putBoolean("first_fan_pai", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.middle).performClick();
        // Robolectric only records started intents, so each hop rebuilds the next screen from the
        // intent the previous one started.
        MiddleButtonActivity middle = Robolectric.buildActivity(MiddleButtonActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        middle.findViewById(R.id.shapebtn).performClick();
        Intent i = shadowOf(middle).getNextStartedActivity();
        FanPaiActivity cards = Robolectric.buildActivity(FanPaiActivity.class, i).setup().get();
        // card_5 is the last card, so a non-empty name there is taken to mean all six cards are
        // filled.
        waitFor(() -> ((TextView) cards.findViewById(R.id.card_5).findViewById(R.id.name)).length() > 0, "six cards");
        return cards;
    }

    /**
     * Moves the main looper's clock forward by ms, running every task posted with a delay up to
     * that point.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void flipThreeCardsSpinAndAnswerAQuestion() throws Exception {
        String me = Steps.user("flipper");
        FanPaiActivity cards = openCards();
        for (int k = 0; k < 3; k++) {
            cards.findViewById(CARDS[k]).performClick();
            // The 400 ms idle after each click lets the delayed work of one flip run before the
            // next card is clicked.
            idle(400);
        }
        waitFor(() -> shadowOf(cards).peekNextStartedActivity() != null, "result screen");
        Intent r = shadowOf(cards).getNextStartedActivity();
        assertEquals(FanPaiResultActivity.class.getName(), r.getComponent().getClassName());
        // After these three flips the server must report "2" draws left; the value is compared as
        // a string.
        assertEquals("2", post("card/all_cards", "user_id", me).getString("leftNum"));

        FanPaiResultActivity result = Robolectric.buildActivity(FanPaiResultActivity.class, r).setup().get();
        result.findViewById(R.id.instrument).performLongClick();
        // The 600 ms idle lets the long click's delayed work start the answer screen before its
        // intent is read.
        idle(600);
        Intent q = shadowOf(result).getNextStartedActivity();
        // The drawn card comes as a serialized CardBean under "intent_data"; its user_id is the
        // account whose notices are read below.
        CardBean picked = (CardBean) q.getSerializableExtra("intent_data");
        FanPaiAnswerQuestionActivity answer = Robolectric.buildActivity(FanPaiAnswerQuestionActivity.class, q).setup().get();
        String question = ((TextView) answer.findViewById(R.id.question)).getText().toString();
        ((EditText) answer.findViewById(R.id.answer)).setText("blue and fast");
        answer.findViewById(R.id.submit).performClick();
        // Sending counts as done once a dialog is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "answer sent");

        JSONArray got = post("notice/list", "user_id", String.valueOf(picked.user_id)).getJSONObject("data").getJSONArray("notify");
        JSONObject draw = null;
        // There is no break, so if several type "10" notices exist, the last one's draw_log is
        // checked.
        for (int k = 0; k < got.length(); k++) {
            if ("10".equals(got.getJSONObject(k).getString("type"))) draw = got.getJSONObject(k).getJSONObject("draw_log");
        }
        assertEquals("blue and fast", draw.getString("answer"));
        assertEquals(question, draw.getString("question"));
    }

    /**
     * Returns the whole data object as text so callers can match substrings. The matches rely on
     * the server's key order and value types, e.g. car_check as the number 1 but type and
     * is_selected as quoted strings.
     */
    static String questions(String uid) throws Exception {
        return post("question/detail", "user_id", uid).getJSONObject("data").toString();
    }

    @Test
    public void setUpTrueWordsQuestions() throws Exception {
        String me = Steps.user("truth");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.find(main.getSupportFragmentManager(), UserFragment.class).getView().findViewById(R.id.setting_iv).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.rl_fanpai).performClick();
        FanPaiSettingActivity setup = Robolectric.buildActivity(FanPaiSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        CheckBox carOnly = setup.findViewById(R.id.car_check);
        // Reads the checkbox's private listener field by reflection and waits until the screen has
        // attached it. A click before that would only toggle the box without the app reacting.
        waitFor(() -> ReflectionHelpers.getField(carOnly, "mOnCheckedChangeListener") != null, "flip-card settings");
        carOnly.performClick();
        waitFor(() -> questions(me).contains("\"car_check\":1"), "car owners only");

        setup.findViewById(R.id.rl_true_words).performClick();
        TrueWordsSettingActivity words = Robolectric.buildActivity(TrueWordsSettingActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
        // Child index 1 is the second built-in question; its text is kept so the server check can
        // match it.
        View kaku = ((ViewGroup) words.findViewById(R.id.kaku_question_container)).getChildAt(1);
        String picked = ((TextView) kaku.findViewById(R.id.question)).getText().toString();
        kaku.findViewById(R.id.checkbox).performClick();
        // A built-in question is expected back with type "0" and is_selected "1".
        waitFor(() -> questions(me).contains("\"question\":\"" + picked + "\",\"type\":\"0\",\"is_selected\":\"1\""), "built-in question chosen");

        ViewGroup custom = words.findViewById(R.id.custom_question_container);
        // The last child of the custom container is the add entry labelled 添加; clicking its
        // question view opens the writer screen.
        assertEquals("添加", ((TextView) custom.getChildAt(custom.getChildCount() - 1).findViewById(R.id.question)).getText().toString());
        custom.getChildAt(custom.getChildCount() - 1).findViewById(R.id.question).performClick();
        CustomTrueWordActivity write = Robolectric.buildActivity(CustomTrueWordActivity.class, shadowOf(words).getNextStartedActivity()).setup().get();
        ((EditText) write.findViewById(R.id.edit_question)).setText("最喜欢哪条路？");
        write.findViewById(R.id.ok).performClick();
        waitFor(() -> write.isFinishing(), "question added");
        // Saving finishes the writer and starts FanPaiSettingActivity.
        assertEquals(FanPaiSettingActivity.class.getName(), shadowOf(write).getNextStartedActivity().getComponent().getClassName());
        // A written question is stored with type "1" and already selected.
        assertTrue(questions(me).contains("\"question\":\"最喜欢哪条路？\",\"type\":\"1\",\"is_selected\":\"1\""));
    }
}
