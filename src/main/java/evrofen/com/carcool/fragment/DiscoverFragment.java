/*
 * Hosts the discover screen as a tab strip over a pager with three child fragments: hot, concern
 * and nearby, in that order. onCreateView only inflates the layout and keeps its root in view.
 * onActivityCreated then builds the pager and adapter and binds the tab strip in setViews, and
 * makes the search icon open SearchActivity in setListeners. Both of those look up children from
 * view, so they must run after onCreateView has stored it.
 */
package evrofen.com.carcool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.SearchActivity;
import evrofen.com.carcool.adapter.PagerFragmentAdapter;
import evrofen.com.carcool.selfview.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * discover
 */
public class DiscoverFragment extends Fragment {


    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private PagerFragmentAdapter pageAdapter;

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in a field because setViews and setListeners look up their children
        // from it later, outside this method.
        view = View.inflate(getActivity(),R.layout.fragment_discover,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setViews();
        setListeners();
    }

    private void setListeners(){
        view.findViewById(R.id.zoom_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    private void setViews(){
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setLoginCheck("12");
        viewPager = (ViewPager) view.findViewById(R.id.fragment_vp);
        fragments = new ArrayList<>();
        // The order of this list must match the order of the titles array passed to the adapter
        // below, because page i is labelled with title i.
        fragments.add(new DiscoverHotFragment());
        fragments.add(new DiscoverConcernFragment());
        fragments.add(new DiscoverNearbyFragment());
        // The child fragment manager is used because these pages live inside this fragment rather
        // than directly in the activity.
        pageAdapter = new PagerFragmentAdapter(this.getChildFragmentManager(), fragments,
                new String[]{getActivity().getResources().getString(R.string.title_tab_hot),
                        getActivity().getResources().getString(R.string.title_tab_concern),
                        getActivity().getResources().getString(R.string.title_tab_nearby)});
        // The limit equals the page count, which is 3, so every page stays alive once created and
        // switching tabs does not rebuild any of them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pageAdapter);
        tabs.setViewPager(viewPager);
    }


}
