/*
 * Publishes a two-option text vote by wiring the publish button of the host CreateVoteActivity. A
 * click checks the theme and both options, then passes the options as a JSON array to
 * TopicControl.publishVote along with the host's channel_id.
 */
package evrofen.com.carcool.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.CreateVoteActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.control.TopicControl;
import evrofen.com.carcool.selfview.LimitMaxLineEditText;
import evrofen.com.carcool.util.ContentUtil;

import org.json.JSONArray;

public class VoteWordFragment extends Fragment {
	private TextView tv_publish;
	private LimitMaxLineEditText et_vote_word_theme;
	private LimitMaxLineEditText et_word_a;
	private LimitMaxLineEditText et_word_b;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_voteword, container, false);
		CreateVoteActivity createVoteActivity = (CreateVoteActivity) getActivity();
		// The button belongs to the host activity, so the host must be CreateVoteActivity or the
		// cast above throws.
		tv_publish = createVoteActivity.tv_publish;
		et_vote_word_theme = (LimitMaxLineEditText) view
				.findViewById(R.id.lmet_vote_word_theme);
		et_word_a = (LimitMaxLineEditText) view.findViewById(R.id.et_word_a);
		et_word_b = (LimitMaxLineEditText) view.findViewById(R.id.et_word_b);
		tv_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The theme is trimmed both for this check and when it is sent.
				if ("".equals(et_vote_word_theme.getText().toString().trim())) {
					ContentUtil.makeTestToast(getActivity(), "请输入投票主题");
				}else if("".equals(et_word_a.getText().toString()) || "".equals(et_word_b.getText().toString())) {
					ContentUtil.makeTestToast(getActivity(), "请输入选项");
				}else {
					TopicControl topicControl = new TopicControl(
							getActivity());
					String channel_id = ((CreateVoteActivity)getActivity()).channel_id;
					// Order is kept with option a first, so inputs Red and Blue become
					// ["Red","Blue"].
					JSONArray jsonArray = new JSONArray();
					jsonArray.put(et_word_a.getText().toString());
					jsonArray.put(et_word_b.getText().toString());
					topicControl.publishVote(channel_id,
							MyApplication.bean.user_id,
							et_vote_word_theme.getText().toString().trim(), "2", jsonArray.toString());
				}
			}
		});
		return view;
	}
	
}
