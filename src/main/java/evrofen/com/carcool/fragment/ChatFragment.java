/*
 * Hosts two child fragments, ChatMsgFragment and NoticeListFragment, in a ViewPager with a
 * PagerSlidingTabStrip as its tabs. The pages are built in onActivityCreated, after the view has
 * been inflated.
 */
package evrofen.com.carcool.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.PagerFragmentAdapter;
import evrofen.com.carcool.selfview.PagerSlidingTabStrip;

import java.util.ArrayList;

public class ChatFragment extends Fragment{
    private View view;
    private ViewPager vp;
    private PagerSlidingTabStrip tab;
    private ArrayList<Fragment> fragmentlist;
    private PagerFragmentAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_msg,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setViews();
    }
    private void setViews() {
        fragmentlist = new ArrayList<>();
        // List order must match the title array passed to the adapter below; indexes 0 and 1 pair
        // with the first and second title.
        fragmentlist.add(new ChatMsgFragment());
        fragmentlist.add(new NoticeListFragment());
        vp = (ViewPager) view.findViewById(R.id.vp);
        tab = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // The child fragment manager makes the pages children of this fragment.
        adapter = new PagerFragmentAdapter(getChildFragmentManager(), fragmentlist, new String[]{"消息", "通知"});
        vp.setAdapter(adapter);
        tab.setViewPager(vp);
    }
}
