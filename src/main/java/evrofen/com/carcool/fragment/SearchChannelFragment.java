/*
 * Search tab for channels: it shows hot car types and hot channels in defaultRcv and pages keyword
 * results into resultRcv. The input field, both lists and the swipe layout come from the
 * superclass. doSearchMethodHere and loadResultData share searchWord, resultPage and beContinued,
 * so a follow-up page always uses the last keyword that succeeded. Tapping a car-type tag, or
 * picking a category in CarCategoryActivity, writes that name into the input and moves the cursor
 * to its end.
 */
package evrofen.com.carcool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.CarCategoryActivity;
import evrofen.com.carcool.adapter.SearchChannelAdapter;
import evrofen.com.carcool.adapter.SearchChannelRecommendAdapter;
import evrofen.com.carcool.bean.CarTypeBean;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.callback.LoadFinishCallBack;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.selfview.me.kaede.tagview.OnTagClickListener;
import evrofen.com.carcool.selfview.me.kaede.tagview.Tag;
import evrofen.com.carcool.selfview.me.kaede.tagview.TagView;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.ChannelVisitorIntent;
import evrofen.com.carcool.util.DisplayUtil;

import java.util.ArrayList;

public class SearchChannelFragment extends SearchBaselFragment {

    /**
     * Hot channels shown under the headers. Each successful hot-channel response clears and
     * refills it, and a click looks up an item in it by list position.
     */
    private ArrayList<ChannelBean> channels;
    private SearchChannelRecommendAdapter adapter;
    private RequestControl control;
    /**
     * Page size sent with every keyword search request, 40 items.
     */
    private int pageSize = 40;
    private int currentPage;
    private LoadFinishCallBack finishSearchCallBack;
    private LoadFinishCallBack finishRecommCallback;
    private TagView tags;
    private View carRes;
    /**
     * Request code passed to the car-category picker; onActivityResult checks only the result
     * code.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Keyword results backing resultAdapter. A new search replaces them, and each further page is
     * appended.
     */
    private ArrayList<ChannelBean> results;
    private SearchChannelAdapter resultAdapter;
    /**
     * Last result page loaded. It is 1 after a new search and goes up by one per follow-up page.
     */
    private int resultPage;
    /**
     * True when the latest search page returned at least one item. An empty page stops load-more
     * until the next keyword.
     */
    private boolean beContinued;
    /**
     * Keyword of the last successful search, or empty after the input was cleared. It is compared
     * with the input to skip repeated searches.
     */
    private String searchWord = "";

    /**
     * setViews creates control, the result list and the callbacks first; the load-more listener
     * installed afterwards pages through them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setViews();
        setListeners();
    }

    /**
     * Starts a fresh search for the input text. An unchanged text returns at once, so the same
     * keyword is not re-requested, and an empty text clears the results without a request.
     * searchWord is set only on status 0, so a failed search with the same text can be tried
     * again.
     */
    @Override
    protected void doSearchMethodHere() {
        final String keyword = inputEt.getText().toString();
        if (keyword.equals(searchWord)) {
            return;
        }
        if (TextUtils.isEmpty(keyword)){
            results.clear();
            resultAdapter.updateData(results);
            searchWord = keyword;
            return;
        }
        // Marks resultRcv as loading; the callback ends this with loadFinish whatever the status.
        finishSearchCallBack.loadStart();
        control.Request4SearchChannel(new ParamsWrapper().userId().
                size(String.valueOf(pageSize)).keyword(keyword), new RequestControl.SearchChannelCallback() {
            @Override
            public void executeResult(int status, int total, ArrayList<ChannelBean> channels) {
                finishSearchCallBack.loadFinish(null);
                switch (status){
                    // Status 0 replaces the result list with page 1; any other status leaves the
                    // previous results in place.
                    case 0:
                        if (channels.size() > 0){
                            beContinued = true;
                        }else {
                            beContinued = false;
                        }
                        searchWord = keyword;
                        results.clear();
                        mergeResultData(channels);
                        resultPage = 1;
                        break;
                }
            }
        });
    }

    /**
     * Fetches the next page for searchWord. With resultPage at 1 it asks for page 2, and on
     * success resultPage becomes 2. Only status 0 appends items and advances the page.
     */
    private void loadResultData() {
        finishSearchCallBack.loadStart();
        control.Request4SearchChannel(new ParamsWrapper().userId().page(String.valueOf(resultPage + 1)).size(String.valueOf(pageSize)).keyword(searchWord), new RequestControl.SearchChannelCallback() {
            @Override
            public void executeResult(int status, int total, ArrayList<ChannelBean> channels) {
                // Drops the response once the fragment has no activity, before any view is
                // touched.
                if (getActivity() == null){
                    return;
                }
                finishSearchCallBack.loadFinish(null);
                switch (status){
                    case 0:
                        if (channels.size() > 0){
                            beContinued = true;
                        }else {
                            beContinued = false;
                        }
                        mergeResultData(channels);
                        resultPage++;
                        break;
                }
            }
        });

    }

    /**
     * Appends to results and hands the whole list to the adapter; a null list changes nothing.
     */
    private void mergeResultData(ArrayList<ChannelBean> beans) {
        if(beans != null) {
            results.addAll(beans);
            resultAdapter.updateData(results);
        }
    }


    /**
     * The adapters and callbacks must exist before refreshData, because its response uses
     * finishRecommCallback and the channels list.
     */
    private void setViews() {
        control = new RequestControl(getActivity());
        initRecyclerView();
        initRefreshLayout();
        // true shows the spinner for the first load and asks for the header views to be built.
        refreshData(true);
    }

    private void setListeners() {
        resultRcv.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                // Sends no request once the last page came back empty.
                if (beContinued) {
                    loadResultData();
                }
            }
        });
    }

    private void initRecyclerView() {
        channels = new ArrayList<>();
        results = new ArrayList<>();
        resultAdapter = new SearchChannelAdapter(getActivity(), results);
        resultRcv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When showLoginView returns true the tap goes no further; otherwise the result at
                // the tapped position opens through a ChannelVisitorIntent.
                if (AccountUtil.showLoginView(getActivity())){
                    return;
                }else{

                    ChannelVisitorIntent intent = new ChannelVisitorIntent(getActivity(), results.get(position));
                    startActivity(intent);
                }
            }
        });
        resultRcv.setAdapter(resultAdapter);
    }

    /**
     * Each list serves as its own load-state callback: defaultRcv for the hot lists and resultRcv
     * for keyword search.
     */
    private void initRefreshLayout() {
        finishRecommCallback = defaultRcv;
        finishSearchCallBack = resultRcv;
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // false keeps the existing headers and only reloads the hot channels.
                refreshData(false);
            }
        });
    }

    /**
     * Loads hot car types and hot channels. requireLayout is true only for the first load; it
     * offsets the spinner 24 dp down and shows it. Headers are built when requireLayout is true or
     * adapter is still null. If the first load fails, the next swipe refresh builds them; after a
     * good first load, a swipe only replaces channels.
     */
    private void refreshData(final boolean requireLayout) {
        if (requireLayout){
            mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            24, getResources()
                                    .getDisplayMetrics()));
            mSwipeRefreshLayout.setRefreshing(true);
        }
        finishRecommCallback.loadStart();
        control.Request4SearchHotChannel(new ParamsWrapper().userId(), new RequestControl.SearchHotChannelCallback() {
            @Override
            public void executeResult(int status, ArrayList<CarTypeBean> types, ArrayList<ChannelBean> channels) {
                if (getActivity() == null) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                finishRecommCallback.loadFinish(null);
                switch (status) {
                    case 0:
                        if (requireLayout || adapter == null){
                            initHeadView(types);
                        }
                        SearchChannelFragment.this.channels.clear();
                        mergeData(channels);
                        break;
                }
            }
        });
    }

    /**
     * Builds two headers for defaultRcv. The first holds a tag per car type and a link to the
     * car-category picker; the second is a plain hot-channel title. It then creates the channel
     * adapter and its click handler. A second call would add the headers again, which the guard in
     * refreshData prevents.
     */
    private void initHeadView(final ArrayList<CarTypeBean> types) {
            View header1 = View.inflate(getActivity(), R.layout.item_search_title, null);
            ((TextView) header1.findViewById(R.id.title)).setText(getActivity().getResources().getString(R.string.txt_hot_car_channel));
            carRes = (View) header1.findViewById(R.id.detail);
            carRes.setVisibility(View.VISIBLE);
            carRes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CarCategoryActivity.class);
                    // Extra read by CarCategoryActivity. A result code of 2 brings the chosen
                    // category back in onActivityResult.
                    intent.putExtra("intent_data", "2");
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
            header1.findViewById(R.id.underline).setVisibility(View.VISIBLE);
            tags = (TagView) header1.findViewById(R.id.tag_view);
            tags.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tags.getLayoutParams();
            // The tag area spans the screen width minus one horizontal margin on each side. For
            // example, 1080 px with a 48 px margin gives 1080 - 96 = 984 px.
            params.width = (int) (DisplayUtil.getDisplayWidthPixels(getActivity()) - getActivity().getResources().getDimension(R.dimen.activity_horizontal_margin) * 2F);
            for(CarTypeBean type:types){
                Tag tag = new Tag(type.class_name);
                tag.tagTextSize = 12F;
                tag.tagTextColor = getResources().getColor(R.color.font09);
                tag.layoutColor = getResources().getColor(R.color.bg05);
                tag.radius = 2F;
                tags.addTag(tag);
            }
            tags.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onTagClick(Tag tag, int position) {
                    // Tag positions follow the order of types, so position selects the matching
                    // class_name. The cursor is then moved to the end of the new text.
                    inputEt.setText(types.get(position).class_name);
                    setEditTextCursorLocation(inputEt);
                }
            });
            View header2 = View.inflate(getActivity(), R.layout.item_search_title, null);
            ((TextView) header2.findViewById(R.id.title)).setText(getActivity().getResources().getString(R.string.txt_hot_channel));
            defaultRcv.addHeaderView(header1);
            defaultRcv.addHeaderView(header2);
            adapter = new SearchChannelRecommendAdapter(getActivity(), channels);
            defaultRcv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AccountUtil.showLoginView(getActivity())){
                        return;
                    }else {
                        ChannelVisitorIntent intent= new ChannelVisitorIntent(getActivity(), channels.get(position));
                        startActivity(intent);
                    }
                }
            });
            defaultRcv.setAdapter(adapter);
    }

    /**
     * Appends the received channels to channels and passes them to the adapter; a null list
     * changes nothing.
     */
    private void mergeData(ArrayList<ChannelBean> beans) {
        if(beans != null) {
            channels.addAll(beans);
            adapter.updateData(beans);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 means the picker returned a name in the carcategory extra. Other codes,
        // such as a cancel, leave the input unchanged.
        if(resultCode == 2) {
            inputEt.setText(data.getStringExtra("carcategory"));
            setEditTextCursorLocation(inputEt);
        }
    }

    /**
     * Places the cursor after the last character; text that is not Spannable is left as it is.
     */
    public void setEditTextCursorLocation(EditText editText){
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

}
