/*
 * Subclass of AnswerBaseFragment that leaves view creation to the superclass and returns the view
 * field it built; the layout resource is assigned only after that superclass call has returned.
 */
package evrofen.com.carcool.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import evrofen.com.carcool.AnswerBaseFragment;
import evrofen.com.carcool.R;

/**
 * 他人的回答
 */
public class BeiFanPaiFragment extends AnswerBaseFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layout = R.layout.layout_ta_answer;
        return view;
    }
}
