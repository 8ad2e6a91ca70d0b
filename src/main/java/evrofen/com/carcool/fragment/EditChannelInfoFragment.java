/*
 * Edits a channel's summary. The text box is pre-filled from the hosting ChannelManageActivity's
 * summary field. On confirm, a non-empty text is sent through ChannelControl.edit_info together
 * with the channel id from the activity intent's "intent_data" extra and the current user id, and
 * is then written back to the activity's summary.
 */
package evrofen.com.carcool.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.ChannelManageActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.control.ChannelControl;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.GlobalConsts;
import evrofen.com.carcool.util.StringUtils;
import evrofen.com.carcool.util.ViewUtils;

public class EditChannelInfoFragment extends Fragment {

	private EditText et_edit_info;
	private Button btn_edit_sure;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_editchannelinfo, container, false);
		et_edit_info = (EditText) view.findViewById(R.id.et_info);
		btn_edit_sure = (Button) view.findViewById(R.id.btn_edit_sure);
		// The cast requires the host to be a ChannelManageActivity; any other host makes
		// onCreateView throw ClassCastException.
		ChannelManageActivity channelManageActivity = (ChannelManageActivity) getActivity();
		et_edit_info.setText(channelManageActivity.summary);
		
		btn_edit_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String info = et_edit_info.getText().toString();
				// Empty input shows a toast and sends no request.
				if(StringUtils.isEmpty(info)){
					ContentUtil.makeTestToast(getActivity(), "信息不能为空");
				}else{
					//网络请求
					String channel_id = getActivity().getIntent().getStringExtra("intent_data");
					ChannelControl control = new ChannelControl(getActivity());
					control.edit_info(GlobalConsts.CHANNEL_EDIT_INFO, 
														channel_id, MyApplication.bean.user_id, info);
					// The activity's copy is updated as soon as the request is issued, so
					// recreating this fragment pre-fills the new text.
					channelManageActivity.summary = info;
				}
			}
		});
		
		// The keyboard is hidden as the view is built, before the user taps the field.
		ViewUtils.hideKeyBoard(et_edit_info, getActivity());
		return view;
	}
}
