/*
 * Shows a vertical RecyclerView backed by ShopAdapter. The layout's root is the RecyclerView
 * itself, so it is returned directly as the fragment's view.
 */
package evrofen.com.carcool.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.ShopAdapter;

/**
 * The shop's hot-car tab: the ShopAdapter list.
 */
public class RemenFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rcv = (RecyclerView) inflater.inflate(R.layout.fragment_shop_list, container, false);
        rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives only the activity, so the list content comes from ShopAdapter
        // alone. FujinFragment inherits this unchanged.
        rcv.setAdapter(new ShopAdapter(getActivity()));
        return rcv;
    }
}
