/*
 * Lists a user's model albums in a vertical RecyclerView. The user id comes from the hosting
 * GarageActivity, and GarageControl.peoplelist is called again on each resume with this fragment
 * as the callback. getResult parses the JSON into a GarageBean and installs a fresh ModelAdapter,
 * which also receives the raw result, the id and this callback.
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
import evrofen.com.carcool.adapter.ModelAdapter;
import evrofen.com.carcool.bean.GarageBean;
import evrofen.com.carcool.callback.GetResultCallback;
import evrofen.com.carcool.control.GarageControl;

/**
 * The model-album tab of GarageActivity (whose user id it lists); reloaded on every resume and
 * after ModelAdapter creates an album.
 */
public class ModelGarageFragment extends Fragment implements GetResultCallback {
    private RecyclerView list;
    private String userid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cargarage, container, false);
        // The cast requires the host to be a GarageActivity. userid has to be set here, before
        // onResume sends the request.
        userid = ((GarageActivity) getActivity()).userId;
        list = (RecyclerView) view.findViewById(R.id.garagelist);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        new GarageControl(getActivity()).peoplelist(userid, this);
    }

    @Override
    public void getResult(String result, int type) {
        try {
            GarageBean bean = new Gson().fromJson(result, GarageBean.class);
            list.setAdapter(new ModelAdapter(getActivity(), bean.album, result, userid, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
