/*
 * Shows six cards fetched for the current user, lets the user flip up to three of them with a 3D
 * rotation, and then hands the picked cards to FanPaiResultActivity. onCreate binds the six card
 * views into ViewHolders and calls fetchData. Its callback fills each holder, and setData stores a
 * CardBean in viewMap keyed by that card view's id. onClickSelected receives the tapped card view,
 * looks up its CardBean, checks the pick limits, starts the rotation and records the pick.
 * DisplayNextView swaps the card faces when the rotation ends and, once three cards are picked,
 * sends the deduction request before opening the result screen; isTurning, set when a rotation
 * starts and cleared when it ends, blocks taps in between.
 */
package evrofen.com.carcool.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.Rotate3d;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.CardBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.QuestionBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.OkAndCancelDialog;
import evrofen.com.carcool.selfview.OkDialog;
import evrofen.com.carcool.util.MapUtil;
import evrofen.com.carcool.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FanPaiActivity extends AppCompatActivity {

    private RequestControl control;
    /**
     * Remaining draws, read from the server's leftNum field; it stays 0 until fetchData succeeds,
     * so a tap on a face-up card before then reaches the used-up dialog in onClickSelected.
     */
    private int leftNum;
    private View empty;
    private LinearLayout back_btn;
    /**
     * Cards picked so far, in tap order; its size (0 to 3) chooses which heart lights up and
     * decides when the result screen opens.
     */
    private ArrayList<CardBean> selected_girls;

    /**
     * One indicator per pick: after each add the heart at index size-1 is lit, so picks 1, 2 and 3
     * light hearts 0, 1 and 2.
     */
    private ImageView[] hearts;
    private Rotate3d animation;
    /**
     * 控制正在翻牌的时候，不给点击事件
     */
    private boolean isTurning;

    /**
     * Raw map from a card view's id (autoboxed Integer) to the CardBean built by
     * ViewHolder.setData; a card that was never filled, or whose setData failed before the put,
     * has no entry.
     */
    private HashMap viewMap;
    /**
     * Six holders in card_0..card_5 order; fetchData fills them only when the server returns
     * exactly this many entries.
     */
    private ViewHolder[] viewHolders;
    /**
     * 这个点击事件主要用于控制不可点击判断
     */
    private boolean clickable = true;
    private ScrollView cards_container;
    private OkAndCancelDialog dialog;
    private OkDialog okDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_pai);
        cards_container = (ScrollView) findViewById(R.id.cards_container);
        control = new RequestControl(this);
        empty = findViewById(R.id.empty);
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.gaipianhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FanPaiActivity.this,
                        CustomLabelWhoAmIActivity.class);
                startActivity(intent);
            }
        });
        selected_girls = new ArrayList<>();
        viewMap = new HashMap();
        hearts = new ImageView[3];
        hearts[0] = (ImageView) findViewById(R.id.heart_0);
        hearts[1] = (ImageView) findViewById(R.id.heart_1);
        hearts[2] = (ImageView) findViewById(R.id.heart_2);

        // The holder count must match the length of the data array checked in fetchData; any other
        // number of cards empties the whole container.
        viewHolders = new ViewHolder[6];
        viewHolders[0] = new ViewHolder(findViewById(R.id.card_0));
        viewHolders[1] = new ViewHolder(findViewById(R.id.card_1));
        viewHolders[2] = new ViewHolder(findViewById(R.id.card_2));
        viewHolders[3] = new ViewHolder(findViewById(R.id.card_3));
        viewHolders[4] = new ViewHolder(findViewById(R.id.card_4));
        viewHolders[5] = new ViewHolder(findViewById(R.id.card_5));


        // Called last so that every holder exists before the callback indexes viewHolders.
        fetchData();
    }

    /**
     * Requests the card set for the logged-in user id. Status 0 with six cards fills each holder
     * in order; a different card count, or status 1 or 2, removes all views from the scroll
     * container and shows the empty view. Any other status changes nothing.
     */
    private void fetchData() {
        control.Request4AllCards(new ParamsWrapper().userId(MyApplication.bean.user_id), new RequestControl.AllCardsCallback() {
            @Override
            public void executeResult(int status, int error_code, JSONObject jsonObject) {
                switch (status) {
                    case 0: {
                        try {
                            JSONArray array = jsonObject.getJSONArray("data");
                            if (array.length() == viewHolders.length) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject tmp = array.getJSONObject(i);
                                    // Passing the holder's own viewId makes setData key the
                                    // CardBean by the same id that onClickSelected later reads
                                    // from the tapped view.
                                    viewHolders[i].setData(viewHolders[i].viewId, tmp);
                                }
                            } else {
                                cards_container.removeAllViews();
                                empty.setVisibility(View.VISIBLE);
                            }
                            // Read after the cards, so a JSONException while reading the array
                            // skips it and leftNum keeps its old value (0 on first load).
                            leftNum = jsonObject.getInt("leftNum");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 1:
                    case 2:
                        cards_container.removeAllViews();
                        empty.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Handles a tap on a card view through four gates: the card must be face up and no flip may be
     * running; picks must be under three and leftNum positive, otherwise a dialog closes the
     * screen; the card must have a CardBean whose canDraw is "1", otherwise a dialog offers the
     * authentication screen; only then is the card rotated and the pick recorded.
     */
    public void onClickSelected(View view) {
        // A card whose front side is hidden has already been flipped, so tapping it again does
        // nothing.
        clickable = view.findViewById(R.id.card_front_side).getVisibility() == View.VISIBLE;
        if (!clickable || isTurning) {
            return;
        }
        // Checked before the add below, so selected_girls never exceeds three and the hearts index
        // stays within 0..2.
        if (selected_girls.size() >= 3 || leftNum <= 0) {
            okDialog = new OkDialog(FanPaiActivity.this,
                    "糟了",
                    "今天的缘分用光了，明天再来吧！",
                    "好吧，明天见",
                    new OkDialog.OnClickOk() {
                        @Override
                        public void execute() {
                            finish();
                            okDialog.dismiss();
                            okDialog=null;
                        }
                    });
            okDialog.show();
            return;
        }

        // Looks up by the tapped view's id, so the view passed in must be one of the card_N views
        // whose ids were stored by setData.
        CardBean cb = (CardBean) viewMap.get(view.getId());
        // A missing bean, because setData failed or data never arrived, is handled the same way as
        // a canDraw other than "1".
        if (null == cb || !"1".equals(cb.canDraw)) {
            // Either button finishes this screen, so the user has to open it again to pick.
            dialog = new OkAndCancelDialog(FanPaiActivity.this,
                    "报告",
                    "暂时还不能选择，对方设置了认证条件。",
                    "为了缘分，去认证",
                    "偏不",
                    new OkAndCancelDialog.OnClickOk() {
                        @Override
                        public void execute() {
                            Intent intent = new Intent(FanPaiActivity.this, AuthenticationActivity.class);
                            startActivity(intent);
                            finish();
                            dialog.dismiss();
                            dialog = null;
                        }
                    },
                    new OkAndCancelDialog.OnClickCancel() {
                        @Override
                        public void execute() {
                            finish();
                            dialog.dismiss();
                            dialog = null;
                        }
                    });
            dialog.show();
            return;
        }

        // Find the center of the container
        final float centerX = view.getWidth() / 2.0f;
        final float centerY = view.getHeight() / 2.0f;

        // Captured before the rotation so DisplayNextView knows which face to reveal; after the
        // clickable gate above it is always true here.
        final boolean isFrontShowing = view.findViewById(R.id.card_front_side).getVisibility() == View.VISIBLE;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        animation = new Rotate3d(0, 180, centerX, centerY, 0.0f, false);
        animation.setDuration(300);
        animation.setAnimationListener(
                new DisplayNextView(view, isFrontShowing));
        view.startAnimation(animation);
        // Cleared in DisplayNextView.onAnimationEnd, so taps during the 300 ms turn are ignored.
        isTurning = true;

        // The pick is recorded now, before the flip finishes, so the limit check sees it at once;
        // for example, the third tap makes the size 3 and lights hearts[2].
        selected_girls.add(cb);
        hearts[selected_girls.size() - 1].setImageResource(R.drawable.shape_8_light_3x);
    }

    /**
     * Animation listener bound to one card view. When the turn ends it swaps which face is
     * visible, based on the face that showed when the turn began, and after the third pick
     * requests the deduction for the last picked card before opening FanPaiResultActivity with all
     * picks.
     */
    private final class DisplayNextView implements Animation.AnimationListener {

        private final View mView;
        private final boolean frontVisible;

        private DisplayNextView(View view, boolean visible) {
            mView = view;
            frontVisible = visible;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            if (frontVisible) {
                mView.findViewById(R.id.card_back_side).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.card_front_side).setVisibility(View.INVISIBLE);
            } else {
                mView.findViewById(R.id.card_back_side).setVisibility(View.INVISIBLE);
                mView.findViewById(R.id.card_front_side).setVisibility(View.VISIBLE);
            }

            // Only the flip that completes the third pick reaches this; the deduction sends the
            // user_id of the latest pick, and the result screen opens only when the callback runs.
            if (selected_girls.size() >= 3) {
                new RequestControl(FanPaiActivity.this).Request4DeductionNum(new ParamsWrapper().userId().
                                to_user_id("" + selected_girls.get(selected_girls.size() - 1).user_id),
                        new RequestControl.DeductionNumCallback() {
                            @Override
                            public void executeResult(JSONObject jsonObject) {
                                Intent intent = new Intent(FanPaiActivity.this, FanPaiResultActivity.class);
                                // The list goes as a Serializable extra, which
                                // FanPaiResultActivity reads back and casts to List<CardBean>.
                                intent.putExtra("intent_data", selected_girls);
                                startActivity(intent);
                                finish();
                            }
                        });
            }
            // Cleared whether or not the request was sent, so taps work again; with three picks
            // they reach the limit dialog.
            isTurning = false;
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Binds the sub-views of one card layout and keeps that layout's view id; setData fills them
     * from one server JSON entry and builds the CardBean stored in viewMap.
     */
    public class ViewHolder {
        public TextView title;
        public SimpleDraweeView portrait;
        public TextView name;
        public TextView distance;
        public TextView age;
        public SimpleDraweeView photo;
        public TextView name1;
        public TextView feature;
        public JSONObject object;
        private int viewId;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            portrait = (SimpleDraweeView) view.findViewById(R.id.portrait);
            name = (TextView) view.findViewById(R.id.name);
            distance = (TextView) view.findViewById(R.id.distance);
            age = (TextView) view.findViewById(R.id.age);
            photo = (SimpleDraweeView) view.findViewById(R.id.photo);
            name1 = (TextView) view.findViewById(R.id.name1);
            feature = (TextView) view.findViewById(R.id.feature);
            viewId = view.getId();
        }

        /**
         * A JSONException or NumberFormatException stops at the failing field and is only printed,
         * leaving the views set before it unchanged.
         */
        private void setData(int id, JSONObject jsonObject) {
            try {
                object = jsonObject;
                title.setText(jsonObject.getString("tag"));
                portrait.setImageURI(Uri.parse(jsonObject.getString("head")));
                name.setText(jsonObject.getString("name"));
                // lat and lng arrive as strings and are parsed to doubles; a non-numeric value
                // throws NumberFormatException into the catch below.
                String dis = MapUtil.gps2km(
                        Double.parseDouble(jsonObject.getString("lat")),
                        Double.parseDouble(jsonObject.getString("lng")));
                // When gps2km gives an empty result, a random value in [0, 100) with one decimal
                // is shown instead, e.g. 0.4213 * 100 gives "42.1km".
                if (StringUtils.isEmpty(dis)) {
                    dis = new DecimalFormat("######0.0").format(Math.random() * 100) + "km";

                }
                distance.setText(dis);
                age.setText(jsonObject.getString("fate"));

                String cover = jsonObject.getString("cover");
                // A cover without an http or https prefix, including an empty one, falls back to
                // the head image.
                if (!cover.startsWith("http://") && !cover.startsWith("https://")) {
                    photo.setImageURI(Uri.parse(jsonObject.getString("head")));
                } else {
                    photo.setImageURI(Uri.parse(cover));
                }

                name1.setText(jsonObject.getString("name"));
                feature.setText(jsonObject.getString("name"));
                CardBean cb = new CardBean();
                // Put into the map before its fields are set, so an exception further down leaves
                // a partly filled bean in viewMap.
                viewMap.put(id, cb);
                cb.portait = jsonObject.getString("head");
                cb.cover = jsonObject.getString("cover");
                cb.user_id = jsonObject.getInt("user_id");
                cb.name = jsonObject.getString("name");
                cb.age = jsonObject.getInt("age");
                cb.status = jsonObject.getString("status");
                // Kept as a string; onClickSelected allows a pick only when it equals "1".
                cb.canDraw = jsonObject.getString("canDraw");
                cb.questionList = new ArrayList<>();
                // Each question keeps only its id and text; FanPaiAnswerQuestionActivity later
                // picks one of them at random.
                JSONArray array1 = jsonObject.getJSONArray("questionList");
                for (int i = 0; i < array1.length(); i++) {
                    JSONObject tmp = array1.getJSONObject(i);
                    QuestionBean qb = new QuestionBean();
                    qb.id = tmp.getString("id");
                    qb.question = tmp.getString("question");
                    cb.questionList.add(qb);
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }

        }

        /**
         * Reads from the JSON stored by setData and returns "" when the key is missing or cannot
         * be read as a string; setData must have run first so that object is set.
         */
        public String getString(String key) {
            String string = "";
            try {
                string
                        = object.getString(key);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return string;
        }

        /**
         * Same as getString, but returns 0 when the key is missing or not an integer.
         */
        public int getInt(String key) {
            int i = 0;
            try {
                i
                        = object.getInt(key);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return i;
        }
    }


}
