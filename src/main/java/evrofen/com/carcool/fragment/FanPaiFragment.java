/*
 * Calls AnswerBaseFragment's onCreateView, then sets its layout field to the answer layout and
 * returns the base class's view field.
 */
package evrofen.com.carcool.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import evrofen.com.carcool.AnswerBaseFragment;
import evrofen.com.carcool.R;

public class FanPaiFragment extends AnswerBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		layout = R.layout.layout_wo_answer;
		return view;
	}
	
}
