/*
 * Lets the user pick a channel from a server-supplied list and hands it back to the caller as an
 * activity result. onCreate binds the views, builds the list and adapter, then calls refreshData,
 * whose callback rebuilds the shared currentShowChannel list through mergeData on status 0. The
 * swipe-refresh layout only serves as a loading indicator: pulling does not reload, and it is
 * disabled after the first successful load. Tapping a non-title row returns that channel and
 * finishes.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.ChannelChooseAdapter;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.util.HongDataManager;

import java.util.ArrayList;

public class HongChannelChooseActivity extends AppCompatActivity {

    @InjectView(R.id.recycler)
    AutoLoadRecyclerView rcv;

    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private ChannelChooseAdapter adapter;

    private RequestControl control;


    /**
     * Rows the adapter shows, with title rows and channels mixed; the click listener reads
     * positions from it, so its order must match the adapter's rows.
     */
    private ArrayList<ChannelBean> currentShowChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_refresh_list);

        // Must run before any use of rcv or mSwipeRefreshLayout, which stay null until injected.
        ButterKnife.inject(this);

        ((TextView) findViewById(R.id.title)).setText("选择频道");

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // control, and the list and adapter from initRecyclerView, must exist before refreshData,
        // whose callback writes into the list and adapter.
        control = new RequestControl(this);
        initRefreshLayout();
        initRecyclerView();
        refreshData();

        findViewById(R.id.float_btn).setVisibility(View.GONE);
    }

    private void initRefreshLayout() {

        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only stops the spinner; data is loaded once, from onCreate.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

    }

    private void initRecyclerView() {


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(linearLayoutManager);

        currentShowChannel = new ArrayList<>();

        adapter = new ChannelChooseAdapter(this, currentShowChannel);

        rcv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions count title rows too, so position indexes currentShowChannel directly;
                // taps on title rows are ignored.
                ChannelBean channel = currentShowChannel.get(position);
                if (!channel.isTitle) {
                    Intent intent = new Intent();
                    // The caller receives a two-element String array under "intent_data": index 0
                    // is the channel id, index 1 its name.
                    intent.putExtra("intent_data", new String[]{channel.channel_id, channel.name});
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        });

        rcv.setAdapter(adapter);
    }

    private void refreshData() {
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        control.Request4HongChooseChannel(new ParamsWrapper().userId(), new RequestControl.ChannelRecommendCallback() {
            @Override
            public void executeResult(int status, ArrayList<ChannelBean> recom, ArrayList<ChannelBean> follow, ArrayList<ChannelBean> create) {

                switch (status) {
                    // Only status 0 is handled: the spinner stops and pull-to-refresh is switched
                    // off, since nothing reloads the list afterwards.
                    case 0:

                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(false);

                        // Cleared first so mergeData appends onto an empty list instead of
                        // duplicating rows.
                        currentShowChannel.clear();
                        mergeData(recom, follow, create);

                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * Builds currentShowChannel as the recommended title and channels, then a followed title and
     * channels, then a created title and channels; the recommended title is always added, the
     * other two only for non-empty lists. When HongDataManager reports the user came from a
     * channel, the first list containing it (found by indexOf, so by ChannelBean's equals) has
     * that entry's isCurrentChannel set, and later lists are not searched. The passed-in lists are
     * modified in place.
     */
    private void mergeData(ArrayList<ChannelBean> recomms, ArrayList<ChannelBean> favirotes, ArrayList<ChannelBean> mine) {

        boolean findCurrentChannelFlag = false;

        currentShowChannel.add(ChannelBean.generateTitle(getString(R.string.txt_recommend_channel), false));
        if (null != recomms && recomms.size() > 0) {

            if (HongDataManager.isFromChannel()) {

                int num = recomms.indexOf(HongDataManager.getChannel());
                if (num != -1) {
                    recomms.get(num).isCurrentChannel = true;
                    findCurrentChannelFlag = true;
                }

            }

            currentShowChannel.addAll(recomms);

        }

        if (null != favirotes && favirotes.size() > 0) {

            if (HongDataManager.isFromChannel() && !findCurrentChannelFlag) {

                int num = favirotes.indexOf(HongDataManager.getChannel());
                if (num != -1) {
                    favirotes.get(num).isCurrentChannel = true;
                    findCurrentChannelFlag = true;
                }

            }

            currentShowChannel.add(ChannelBean.generateTitle("已关注频道", false));
            currentShowChannel.addAll(favirotes);
        }

        if (null != mine && mine.size() > 0) {

            if (HongDataManager.isFromChannel() && !findCurrentChannelFlag) {

                int num = mine.indexOf(HongDataManager.getChannel());
                if (num != -1) {
                    mine.get(num).isCurrentChannel = true;
                    findCurrentChannelFlag = true;
                }

            }

            currentShowChannel.add(ChannelBean.generateTitle(getString(R.string.txt_create_channel), false));
            currentShowChannel.addAll(mine);
        }


        // The current channel was not in any list: show it right after the first title
        if (!findCurrentChannelFlag && HongDataManager.isFromChannel()) {
            // Example: recomms [A, B], other lists empty, current channel C found nowhere; [title,
            // A, B] becomes [title, C, A, B].
            currentShowChannel.add(1, HongDataManager.getChannel());
        }
        adapter.updateData(currentShowChannel);

    }
}
