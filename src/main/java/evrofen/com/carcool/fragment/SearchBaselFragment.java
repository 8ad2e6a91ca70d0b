/*
 * Lays out a search field over two vertical lists, a default list inside the pull-to-refresh
 * layout and a result list. After every edit, the text length decides which list is shown:
 * non-empty text hides the refresh layout and shows the results. doSearchMethodHere then runs, and
 * implementations read inputEt themselves. This class only sets the layout managers and the
 * refresh color; no adapter or refresh listener is set here.
 */
package evrofen.com.carcool.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import evrofen.com.carcool.R;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;

/**
 * Base of the search tabs: a search box over the default list (defaultRcv, in the pull-to-refresh
 * layout) and the result list (resultRcv). While the box is empty the default list shows; every
 * change of the text runs doSearchMethodHere.
 */
public abstract class SearchBaselFragment extends Fragment {
    protected EditText inputEt;
    protected AutoLoadRecyclerView defaultRcv;
    protected AutoLoadRecyclerView resultRcv;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Called after the visibility switch, also when the text becomes empty, so an implementation
     * has to handle an empty query.
     */
    protected abstract void doSearchMethodHere();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_base, container, false);
        inputEt = (EditText) view.findViewById(R.id.search_et);
        defaultRcv = (AutoLoadRecyclerView) view.findViewById(R.id.default_rcv);
        resultRcv = (AutoLoadRecyclerView) view.findViewById(R.id.result_rcv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
        defaultRcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "a" hides the refresh layout and shows resultRcv, and deleting back to ""
                // reverses both.
                boolean searching = s.length() > 0;
                mSwipeRefreshLayout.setVisibility(searching ? View.GONE : View.VISIBLE);
                resultRcv.setVisibility(searching ? View.VISIBLE : View.GONE);
                doSearchMethodHere();
            }
        });
        return view;
    }
}
