package evrofen.com.carcool.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.ChatActivity;
import evrofen.com.carcool.adapter.MsgWrapperAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.chat.ChatBean;
import evrofen.com.carcool.selfview.swipemenulistview.SwipeMenu;
import evrofen.com.carcool.selfview.swipemenulistview.SwipeMenuCreator;
import evrofen.com.carcool.selfview.swipemenulistview.SwipeMenuItem;
import evrofen.com.carcool.selfview.swipemenulistview.SwipeMenuListView;
import evrofen.com.carcool.util.ChatDataManager;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DisplayUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgFragment extends Fragment {

    private MsgWrapperAdapter adapter;
    private SwipeMenuListView lv;
    private TextView number_tv;

    private View view;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ArrayList<ChatBean> beans = new ArrayList<>();
    private View empty;
    private MyBroadcastReciver mybroadcastReciver;
    private int count = 0;
    private int number = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_swipelist, null);
        empty = view.findViewById(R.id.empty);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setViews();
        setListeners();
        mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mSwipeRefreshLayout.setRefreshing(true);
        refreshData();
        IntentFilter intentFilter=new IntentFilter();
         //加入消息中要比较的内容
        intentFilter.addAction("com.mycarcool.action.receiveMessage");
        mybroadcastReciver=new MyBroadcastReciver();
        MyApplication.isReceverChatMsg=true;
        getActivity().registerReceiver(mybroadcastReciver, intentFilter);
    }

    private void setListeners() {
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                String mkey="";
                if (Integer.parseInt(beans.get(position).to)>Integer.parseInt(beans.get(position).from)){
                     mkey="|"+beans.get(position).from+"|"+beans.get(position).to+"|";
                }else{
                    mkey="|"+beans.get(position).to+"|"+beans.get(position).from+"|";
                }
                ContentUtil.makeLog("lzz","删除："+mkey);
                ChatDataManager.getInstance(getActivity()).deleteChat(mkey);
                beans.remove(position);
                adapter.updateData(beans);
                return false;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                if (MyApplication.bean.user_id.equals(beans.get(position).from)){
                    intent.putExtra("intent_data",new String[]{beans.get(position).to_nick,beans.get(position).to,beans.get(position).to_snap});
                }else{
                    intent.putExtra("intent_data",new String[]{beans.get(position).from_nick,beans.get(position).from,beans.get(position).from_snap});
                }
                beans.get(position).number=0;
                count=0;
                startActivity(intent);
            }
        });

        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    private void setViews() {
        number_tv= (TextView) view.findViewById(R.id.tab_chat_number);
        initListView();
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    private void initListView() {

            if (MyApplication.isLogin){
                beans = ChatDataManager.getInstance(getActivity()).getList();
            }
        lv = (SwipeMenuListView) view.findViewById(R.id.swipe_lv);
        adapter = new MsgWrapperAdapter(getActivity(), beans);
        lv.setAdapter(adapter);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
                        0x78, 0x5d)));
                openItem.setWidth(DisplayUtil.dip2px(getActivity(), 60));
                openItem.setTitle("删除");
                openItem.setTitleSize(15);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        lv.setMenuCreator(creator);
        lv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                mSwipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                mSwipeRefreshLayout.setEnabled(true);
            }
        });


    }

    private void refreshData() {
        if (MyApplication.isLogin) {

            if (beans==null){
                return;
            }

            beans = ChatDataManager.getInstance(getActivity()).getList();
            ContentUtil.makeLog("lzz:", "beans:" + beans.size()+"值："+beans.toString());
            mSwipeRefreshLayout.setRefreshing(false);
            adapter.updateData(beans);
            if (beans.size() > 0) {
                empty.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.isLogin) {
            MyApplication.isReceverChatMsg = true;
            refreshData();
        }
    }

    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.mycarcool.action.receiveMessage")) {
                String msg=intent.getStringExtra("message");
                ContentUtil.makeLog("lzz","ChatMsgFragment消息接收:"+msg);
                ChatBean chatbean=new ChatBean();
                try {
                    JSONArray jsonArray1 = new JSONObject(msg).getJSONArray("message");
                    for(int i=0;i<jsonArray1.length();i++){
                        JSONObject jsonObject= jsonArray1.getJSONObject(i);
                        chatbean.message=jsonObject.getString("message");
                        chatbean.from=jsonObject.getString("from");
                        chatbean.to=jsonObject.getString("to");
                        chatbean.message_type=jsonObject.getString("message_type");
                        chatbean.from_snap=jsonObject.getString("from_snap");
                        chatbean.to_snap=jsonObject.getString("to_snap");
                        chatbean.create=jsonObject.getLong("create");
                    }
                    if(chatbean!=null&&!chatbean.from.equals(MyApplication.bean.user_id)){
                        beans = ChatDataManager.getInstance(getActivity()).getList();
                        for (int j=0;j<beans.size();j++){
                            if(beans.get(j).to.equals(chatbean.to)&&beans.get(j).from.equals(chatbean.from)){
                                beans.get(j).number=++count;
                                ContentUtil.makeLog("lzz","conut:"+beans.get(j).number);
                                adapter.updateData(beans);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
