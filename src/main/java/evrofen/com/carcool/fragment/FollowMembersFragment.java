/*
 * Lists the users who follow a channel. onCreateView requests them through
 * ChannelControl.favorite_user, passing the channel id from the activity intent's "intent_data"
 * extra and the current user id, with this fragment as the callback. getResult then parses the
 * JSON reply into a UserBean and shows its user list in the ListView, with the current user
 * appended at the end.
 */
package evrofen.com.carcool.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.MemberAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.callback.GetResultCallback;
import evrofen.com.carcool.control.ChannelControl;
import evrofen.com.carcool.util.GlobalConsts;

import java.util.ArrayList;
import java.util.List;

public class FollowMembersFragment extends Fragment implements GetResultCallback{
	
	private ListView lv_followmemberslist;
	private MemberAdapter memberAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_followmembers, container, false);
		lv_followmemberslist = (ListView) view.findViewById(R.id.lv_followmenbers_userinfo);
		String channel_id = getActivity().getIntent().getStringExtra("intent_data");
		ChannelControl channelControl = new ChannelControl(getActivity());
		// The two null arguments are passed as given, and this fragment receives the reply in
		// getResult.
		channelControl.favorite_user(GlobalConsts.CHANNEL_FAVORITE_USER, channel_id, MyApplication.bean.user_id,
																			null, null, this);
		return view;
	}
	
	/**
	 * The reply body arrives in status as JSON; type is not read.
	 */
	@Override
	public void getResult(String status, int type) {
		// A parse failure is printed and the list view still gets an adapter with the current user.
		try {
			Gson gson = new Gson();
			UserBean bean = null;
			try {
				bean = gson.fromJson(status, UserBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<UserBean> infos=new ArrayList<UserBean>();
			// Parsed followers are added only when the bean and its user list exist and are
			// non-empty.
			if(bean != null && bean.user != null && bean.user.size() > 0 ){
				infos.addAll(bean.user);
			}
			// The current user is always appended last, so the list never has fewer than one row.
			infos.add(MyApplication.bean);
			// A new adapter is built for every result and replaces the previous one on the list
			// view.
			memberAdapter = new MemberAdapter(infos, getActivity());
			lv_followmemberslist.setAdapter(memberAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
