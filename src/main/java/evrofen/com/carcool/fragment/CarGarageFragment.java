/*
 * Shows a list of GarageBean entries for the user id held by the host GarageActivity. The list
 * gets a vertical layout once. Each resume asks GarageControl for data, and getResult parses the
 * reply and installs a fresh adapter.
 */
package evrofen.com.carcool.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.GarageActivity;
import evrofen.com.carcool.adapter.GarageAdapter;
import evrofen.com.carcool.bean.GarageBean;
import evrofen.com.carcool.callback.GetResultCallback;
import evrofen.com.carcool.control.GarageControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;

import java.util.List;

public class CarGarageFragment extends Fragment implements GetResultCallback {
	private GarageAdapter garageAdapter;
	private RecyclerView garagelist;
	GarageActivity activity;
	String userid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_cargarage, container, false);
		// The host must be a GarageActivity or this cast throws; the user id is read once, when
		// the view is created.
		activity=(GarageActivity) getActivity();
		userid=activity.userId;
		initRecyclerView(view);
		return view;
	}

	private void initRecyclerView(View view) {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		garagelist = (AutoLoadRecyclerView) view.findViewById(R.id.garagelist);
		garagelist.setLayoutManager(linearLayoutManager);

	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			GarageControl garageControl=new GarageControl(getActivity());
			// Passes this fragment as the callback, so the reply arrives in getResult; any
			// exception is only printed.
			garageControl.garagelist(userid,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getResult(String status,int type) {
		try {
			Gson gson = new Gson();
			// The reply is parsed as a GarageBean whose album list feeds the adapter; the raw JSON
			// is also passed along, and type is not used.
			GarageBean bean = gson.fromJson(status,GarageBean.class);
			List<GarageBean> beans = bean.album;
			garageAdapter=new GarageAdapter(getActivity(), beans,status,userid);
			garagelist.setAdapter(garageAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
