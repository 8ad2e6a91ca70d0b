/*
 * Shows the users who praised a topic. refreshData asks TopicControl for them using the host
 * CommentActivity's topic_id and the current user id, with this fragment as the callback.
 * getResult then parses the reply into a TopicBean and fills the list view.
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
import evrofen.com.carcool.activity.CommentActivity;
import evrofen.com.carcool.adapter.ZambiaAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.bean.ZambiaBean;
import evrofen.com.carcool.control.TopicControl;

import java.util.List;

public class ZambiaFragment extends Fragment implements TopicControl.TopicCallBack {
	private ListView lv_zambialist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zambia, container, false);
		lv_zambialist = (ListView) view.findViewById(R.id.lv_zambia_userinfo);
		return view;
	}
	/**
	 * Must run after onCreateView, because getResult writes into lv_zambialist.
	 */
	public void refreshData(){
			TopicControl topicControl = new TopicControl(getActivity());
			CommentActivity activity = (CommentActivity) getActivity();
			topicControl.praise_user(activity.topic_id, MyApplication.bean.user_id, this);
	}
	
	private  ZambiaAdapter zambiaAdapter;
	@Override
	public void getResult(String data, int code) {
		try {
			Gson gson = new Gson(); // 得到信息
			TopicBean topicBean = gson.fromJson(data, TopicBean.class);
			List<ZambiaBean> zambiaBeans = topicBean.users;
			// A new adapter is set only for a non-empty reply; an empty reply is pushed into any
			// earlier adapter so the list clears.
			if (zambiaBeans.size() > 0) {
				zambiaAdapter = new ZambiaAdapter(zambiaBeans, getActivity());
				lv_zambialist.setAdapter(zambiaAdapter);
			}
			if(zambiaAdapter!=null){
				zambiaAdapter.setZanusers(zambiaBeans);
				zambiaAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
