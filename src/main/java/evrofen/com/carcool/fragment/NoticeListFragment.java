/*
 * Builds one row per entry of TYPES, and each row starts NoticeActivity with its index as a string
 * "type" extra. Below the rows, two child fragments for flip-card answers share one container and
 * are switched with show and hide. They are added only while the user is logged in. That check
 * runs both when the activity is created and on each resume, so a later login still fills them in.
 * The tab clicks and the highlight colors follow whichever child is shown.
 */
package evrofen.com.carcool.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.activity.NoticeActivity;

/**
 * The notices sub-tab: one row per notice category, opening NoticeActivity with the category
 * index as its "type", and below them the flip-card answers, mine (FanPaiFragment) or others'
 * (BeiFanPaiFragment).
 */
public class NoticeListFragment extends Fragment {
    private static final int SELECTED = 0xFFFF7A00;
    private static final String[] TYPES = {"关注", "评论和点赞", "改图", "翻牌", "系统通知"};
    private Fragment mine, others;
    private TextView mineTab, othersTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice_list, container, false);
        LinearLayout types = (LinearLayout) view.findViewById(R.id.notice_types);
        for (int i = 0; i < TYPES.length; i++) {
            // A final copy is made for each row, so the listener sends its own index; for example,
            // the second row sends "1".
            final String type = String.valueOf(i);
            TextView row = (TextView) inflater.inflate(R.layout.item_notice_type, types, false);
            row.setText(TYPES[i]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), NoticeActivity.class).putExtra("type", type));
                }
            });
            types.addView(row);
        }
        mineTab = (TextView) view.findViewById(R.id.answer_wo);
        othersTab = (TextView) view.findViewById(R.id.answer_ta);
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before login the children do not exist yet, so tapping a tab does nothing.
                if (mine != null) {
                    showAnswers(v == mineTab);
                }
            }
        };
        mineTab.setOnClickListener(tabClick);
        othersTab.setOnClickListener(tabClick);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addAnswers();
    }

    @Override
    public void onResume() {
        super.onResume();
        addAnswers();
    }

    /** The answer lists fetch the user's notices as they start, so they are added once someone is logged in. */
    private void addAnswers() {
        // Returns once mine is set, so the onResume that follows onActivityCreated does not add a
        // second pair.
        if (mine != null || !MyApplication.isLogin) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        // The child manager may already hold a pair under these tags, for example after a
        // configuration change. Looking them up first avoids adding duplicates.
        mine = fm.findFragmentByTag("mine");
        others = fm.findFragmentByTag("others");
        if (mine == null) {
            mine = new FanPaiFragment();
            others = new BeiFanPaiFragment();
            fm.beginTransaction().add(R.id.answer_container, mine, "mine").add(R.id.answer_container, others, "others").commit();
        }
        // Keeps whichever child was visible before. A newly added pair shows mine, because a fresh
        // fragment is not hidden.
        showAnswers(!mine.isHidden());
    }

    private void showAnswers(boolean showMine) {
        // Both fragments sit in answer_container, so one transaction shows one of them and hides
        // the other.
        getChildFragmentManager().beginTransaction().show(showMine ? mine : others).hide(showMine ? others : mine).commit();
        mineTab.setTextColor(showMine ? SELECTED : Color.GRAY);
        othersTab.setTextColor(showMine ? Color.GRAY : SELECTED);
    }
}
