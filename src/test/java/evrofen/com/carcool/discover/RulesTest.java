/*
 * Checks limits the flip-card screens enforce. When no draws are left, flipping shows a message
 * instead of turning the card. An empty answer gives a toast and opens no dialog. A custom
 * question is cut at forty characters, with a counter and a toast.
 */
package evrofen.com.carcool.discover;

import static evrofen.com.carcool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.CustomTrueWordActivity;
import evrofen.com.carcool.activity.FanPaiActivity;
import evrofen.com.carcool.activity.FanPaiAnswerQuestionActivity;
import evrofen.com.carcool.bean.CardBean;

/** Rules the flip-card jobs rest on: the daily draws, the answer and question checks. */
@RunWith(AppTestRunner.class)
public class RulesTest {

    @Test
    public void noDrawsLeftEndsTheFlipping() throws Exception {
        String me = Steps.user("unlucky");
        // Three self-deductions through the API happen before the cards open. The test then
        // expects the very first flip to be refused.
        for (int i = 0; i < 3; i++) post("card/deduction", "user_id", me, "to_user_id", me);
        FanPaiActivity cards = FanPaiTest.openCards();
        cards.findViewById(R.id.card_0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The refusal appears as a dialog whose content view holds this text.
        assertEquals("今天的缘分用光了，明天再来吧！", ((TextView) d.findViewById(R.id.content)).getText().toString());
        // card_0 still shows its card_front_side view after the refused click.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.card_0).findViewById(R.id.card_front_side).getVisibility());
    }

    @Test
    public void emptyAnswerIsNotSent() throws Exception {
        Steps.user("quiet");
        // The card is built by hand with an empty question list, so the answer screen opens
        // without going through the flip screens.
        CardBean card = new CardBean();
        card.name = "someone";
        card.portait = "";
        card.user_id = 1;
        card.questionList = new ArrayList<>();
        FanPaiAnswerQuestionActivity answer = Robolectric.buildActivity(FanPaiAnswerQuestionActivity.class,
                new Intent().putExtra("intent_data", card)).setup().get();
        // The latest dialog is saved so the check below can prove that no new one appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        answer.findViewById(R.id.submit).performClick();
        assertEquals("请回答问题~", ShadowToast.getTextOfLatestToast());
        FanPaiTest.idle(500);
        // Even after 500 ms of posted work has run, the latest dialog is still the same object.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aQuestionIsCutAtFortyCharacters() {
        CustomTrueWordActivity write = Robolectric.buildActivity(CustomTrueWordActivity.class).setup().get();
        EditText box = write.findViewById(R.id.edit_question);
        // The text is the ten-character run 一…十 four times (40 characters) plus 多余 (2), so 42
        // characters are typed.
        box.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多余");
        // The box keeps only the first 40 characters, and the counter reads "40/40".
        assertEquals(40, box.length());
        assertEquals("40/40", ((TextView) write.findViewById(R.id.words_num)).getText().toString());
        assertEquals("只能输入40个字符哦~", ShadowToast.getTextOfLatestToast());
    }
}
