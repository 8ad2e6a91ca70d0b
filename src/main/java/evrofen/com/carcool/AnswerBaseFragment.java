/*
 * Shows a pull-to-refresh list of notices read from a local NoticeDataManager store, which a
 * network notice request fills. onActivityCreated builds the views, wires the listeners and starts
 * refreshDataFromNet. Its callback writes each returned "notify" JSON entry to the store, then
 * injectNotice and onRefreshComplete stop the spinner, and refreshData reloads the rows from the
 * store according to the layout field. The fragment and AnswerFragmentAdapter share the beans
 * list. layout must hold a row layout before onActivityCreated runs, because both the adapter and
 * refreshData branch on it.
 */
package evrofen.com.carcool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import evrofen.com.carcool.activity.AnswerDetailActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.AnswerDetailBean;
import evrofen.com.carcool.bean.NoticeBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.callback.LoadFinishCallBack;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.swipemenulistview.SwipeMenuListView;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.NoticeDataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerBaseFragment extends Fragment{

    /**
     * Created in setViews, so refreshDataFromNet can only run after onActivityCreated has called
     * setViews.
     */
    private evrofen.com.carcool.control.RequestControl control;

    protected View view;
    /**
     * Read from MyApplication.isLogin in onCreateView; when it is false, userId stays null and
     * null is passed to the request and to the local queries.
     */
    private Boolean mIsLogin;

    /**
     * Row layout resource used by the adapter and by the selector in refreshData; only
     * layout_ta_answer and layout_wo_answer load rows, and any other value leaves the list empty.
     */
    protected int layout;
    private String userId;
    /**
     * Passed to the local query in refreshData and then set to 1; it starts at 0, so the first
     * load asks for page 0 and every later load asks for page 1.
     */
    private int currentPage;
    private LoadFinishCallBack finishCallback;
    /**
     * Starts as the adapter's list; refreshData replaces this reference with each query result,
     * and the adapter's row click handler reads this field.
     */
    private ArrayList<NoticeBean> beans = new ArrayList<NoticeBean>();
    private AnswerFragmentAdapter adapter;
    /**
     * Placeholder view that refreshData shows when the list has no rows and hides otherwise.
     */
    private View empty;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeMenuListView swipMenuListView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params are set by hand: full width and height with a
        // 150 pixel left margin.
        view = View.inflate(getActivity(), R.layout.fragment_answer, null);
        LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        para.leftMargin=150;
        view.setLayoutParams(para);
        empty = (View) view.findViewById(R.id.empty);
        // Login state and user id are captured only here, so a later login or logout is not seen
        // until the view is created again.
        mIsLogin = MyApplication.isLogin;
        if(mIsLogin)
        {
            userId = MyApplication.bean.user_id;
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setViews must run first, because setListeners and refreshDataFromNet use the views and
        // the RequestControl it creates.
        setViews();
        setListeners();
        refreshDataFromNet();
    }

    private void setViews() {
        control = new  RequestControl(getActivity());
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
        swipMenuListView = (SwipeMenuListView) view.findViewById(R.id.swipe_lv);
        // The adapter reads layout once here, so layout must already be set.
        adapter = new AnswerFragmentAdapter(getActivity(), beans, layout);
        swipMenuListView.setAdapter(adapter);
    }
    private void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshDataFromNet();
            }
        });
        swipMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
               // Turns pull-to-refresh off while a row is being swiped so the swipe is not taken
               // as a refresh pull; onSwipeEnd turns it back on.
               swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                swipeRefreshLayout.setEnabled(true);
            }
        });
    }

    private void init() {
    }


    public void refreshDataFromNet() {
        // The callback receives a status, the parsed NoticeBean list and the raw JSON response.
        control.RequestNotice(new ParamsWrapper().userId(userId), new RequestControl.NoticeCallback() {

            @Override
            public void notice(int status, ArrayList<NoticeBean> notices, JSONObject obj) {
                ContentUtil.makeLog("lzz", "status:" + status + "size:" + notices.size() + "obj:" + obj);
                switch (status) {
                    // Status 0 is the success path; any other status reaches default and refreshes
                    // with a null list.
                    case 0:
                        if (notices.size() > 0) {
                            try {
                                // Each element of the raw "notify" array is stored locally under
                                // userId with its add_time, id, full JSON text and type;
                                // refreshData shows these stored rows, not the notices list. A
                                // JSONException ends the loop early, but the refresh below still
                                // runs.
                                JSONArray array = obj.getJSONArray("notify");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject js = array.getJSONObject(i);
                                    NoticeDataManager.getInstance(getActivity()).addNotice(userId, js.optString("add_time"), js.optString("id"), array.getJSONObject(i).toString(), js.optString("type"));
                                    ContentUtil.makeLog("lzz", "1111111111111111111111111");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            injectNotice(notices);
                        }
                        injectNotice(notices);
                    break;
                    default:
                        injectNotice(null);
                        break;
                }

            }

        });
    }
    private void injectNotice(ArrayList<NoticeBean> notices) {
        // Turns the list into a flag that is true only for a non-null, non-empty list; for
        // example, both null and an empty list give false.
        onRefreshComplete(notices != null && notices.size() > 0);
    }

    public void onRefreshComplete(boolean resetData) {
        // Acts only once the views exist; before that, neither the spinner nor the list is
        // touched.
        if (this.swipeRefreshLayout != null) {
            if (this.swipeRefreshLayout.isRefreshing()) {
                this.swipeRefreshLayout.setRefreshing(false);
            }
            refreshData();
        }

    }
    /**
     * Reloads the visible rows from the local store rather than from the network result, then
     * toggles the empty placeholder.
     */
    private void refreshData() {
        ArrayList<NoticeBean> results = new ArrayList<NoticeBean>();
        switch (layout) {
            case R.layout.layout_ta_answer:
                // Passes 10 with currentPage for layout_ta_answer and 9 for layout_wo_answer.
                results = NoticeDataManager.getInstance(getActivity()).getNoticeByUseridandType(userId, 10, currentPage);
                break;
           case R.layout.layout_wo_answer:
                results = NoticeDataManager.getInstance(getActivity()).getNoticeByUseridandType(userId, 9, currentPage);
                break;
        }
        // Clears the old list object, which the adapter still holds, then swaps in the query
        // result and hands it to the adapter, which calls notifyDataSetChanged.
        beans.clear();
        beans = results;
        adapter.updateData(beans);
        currentPage = 1;

        // The refresh layout stays shown, so an empty list can still be pulled to refresh.
        if(beans.size()==0)
        {
            empty.setVisibility(View.VISIBLE);
        }else
        {
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter over NoticeBean rows that inflates the given row layout and fills or wires each row
     * according to which layout it is.
     */
    public class AnswerFragmentAdapter extends BaseAdapter {

        private ArrayList<NoticeBean> noticeBeans=new ArrayList<NoticeBean>();
        private LayoutInflater mInflater;
        /**
         * Row layout fixed at construction; getView both inflates it and switches on it, so it
         * also decides whether rows are clickable.
         */
        private int laytout;
        private Context context;

        public AnswerFragmentAdapter(Context context, ArrayList<NoticeBean> beans,int layout) {
            this.context = context;
            this.noticeBeans=beans;
            this.laytout=layout;
        }

        @Override
        public int getCount() {
            return noticeBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return noticeBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView( int position,  View convertView,  ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and their four text views cached in the tag; recycled rows
            // reuse the cached holder and skip the lookups.
            if (convertView == null) {
                mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(laytout, null);

                holder = new ViewHolder();
                holder.question_owner=(TextView) convertView.findViewById(R.id.question_owner);
                holder.answer_content=(TextView) convertView.findViewById(R.id.answer_content);
                holder.question_content=(TextView) convertView.findViewById(R.id.question_content);
                holder.answer_time=(TextView) convertView.findViewById(R.id.answer_time);
                convertView.setTag(holder);
            }else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            if (noticeBeans != null) {
                final NoticeBean noticeBean=noticeBeans.get(position);
                if( noticeBean!=null)
                {
                // layout_wo_answer rows show the user's nick name and the answer, while
                // layout_ta_answer rows get a click handler instead; both then show the question
                // and the time.
                switch (laytout) {
                    case R.layout.layout_wo_answer:
                        holder.question_owner.setText(noticeBean.user.nick_name);
                        holder.answer_content.setText(noticeBean.draw_log.answer);
                        break;
                    case R.layout.layout_ta_answer:
                        // The listener is set again on every bind, so a recycled row opens the
                        // notice now at its position.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds an AnswerDetailBean for every loaded row, not just the
                                // tapped one, and sends the whole list as a Serializable extra
                                // together with the tapped row's question id and text.
                                ArrayList<AnswerDetailBean> data=new ArrayList<AnswerDetailBean>();
                                for (int i = 0; i < beans.size(); i++) {
                                    data.add(getAnswerDetailBean(beans.get(i)));
                                }
                                Intent intent = new Intent(context,AnswerDetailActivity.class);
                                intent.putExtra("intent_data", data);
                                intent.putExtra("id", noticeBean.draw_log.question_id);
                                intent.putExtra("question", noticeBean.draw_log.question);
                                context.startActivity(intent);
                            }
                        });
                        break;
                }
                    holder.question_content.setText(noticeBean.draw_log.question);
                    // add_time is turned into display text by DateUtil.second2Date.
                    holder.answer_time.setText(DateUtil.second2Date(noticeBean.add_time));
                }
            }
            return convertView;
}
        /**
         * Stores the given list reference rather than a copy, so the adapter and the fragment then
         * share one list.
         */
        public void updateData(ArrayList<NoticeBean> noticeBeans) {
            this.noticeBeans = noticeBeans;
            notifyDataSetChanged();
        }
        public class ViewHolder {
            private TextView question_owner;
            private TextView question_content;
            private TextView answer_time;
            private TextView answer_content;
        }
    }

    /**
     * Copies only the draw_log and user references into a new AnswerDetailBean; no other
     * NoticeBean field is carried over.
     */
    private AnswerDetailBean getAnswerDetailBean(NoticeBean nb){
        AnswerDetailBean adb = new AnswerDetailBean();
        adb.draw_log = nb.draw_log;
        adb.user = nb.user;
        return adb;
    }
}
