/*
 * Shows a user's profile header above a paged list of that user's topics, which loads further
 * pages as the list is scrolled. onActivityCreated binds views through ButterKnife, looks up the
 * remaining views, builds the list and its header, then wires the click handlers, in that order.
 * refreshData and refreshDataFromNet fetch the profile and the first batch and replace the list.
 * loadMore advances currentPage and loadData appends that page. Both paths feed mergeData for
 * topics and injectUserData for the profile. userBean holds the last profile whose user_id matched
 * userId, and the click handlers and onEvent read it.
 */
package evrofen.com.carcool.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.MoneyDetailsActivity;
import evrofen.com.carcool.activity.SettingActivity;
import evrofen.com.carcool.activity.UserListActivity;
import evrofen.com.carcool.adapter.ChannelBrowseSecAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.bean.event.ExeEnum;
import evrofen.com.carcool.bean.event.UserEvent;
import evrofen.com.carcool.callback.LoadFinishCallBack;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.control.UploadPicsControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.selfview.RecyclerViewHeader;
import evrofen.com.carcool.selfview.crop.customui.CropPhotoActivity;
import evrofen.com.carcool.selfview.photopicker.PhotoPagerActivity;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.TopicDataManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserFragment extends BaseFragment {

    private static final int DATE = 0;
    @InjectView(R.id.avatar)
    SimpleDraweeView headIv;
    @InjectView(R.id.nick)
    TextView nickTv;
    @InjectView(R.id.gender_iv)
    ImageView genderIv;
    @InjectView(R.id.area)
    TextView areaTv;
    @InjectView(R.id.car_tv)
    TextView carTv;
    @InjectView(R.id.age_tv)
    TextView ageTv;
    @InjectView(R.id.res_count)
    TextView coinTv;
    @InjectView(R.id.v)
    View v;
    @InjectView(R.id.car_ll)
    LinearLayout car_ll;

    private View view;
    private View chat;
    private ImageView add;
    private View threepoint;
    private View setting;
    private View fans;
    private View coinView;
    private View concern;
    private TextView fansTv;
    private TextView concernTv;
    private String timeStamp = "0";
    /**
     * Stays null until a successful response carries a user whose user_id equals userId; most
     * click handlers check it before acting.
     */
    private UserBean userBean;
    private refreshListener listener;
    private LoadFinishCallBack finishCallBack;
    /**
     * Page number sent by loadData. A refresh sets it to 1, loadMore increments it, and a failed
     * load-more request decrements it back.
     */
    private int currentPage;
    private boolean beContinued;    //下面是否还有储备内容
    private ChannelBrowseSecAdapter adapter;
    private RequestControl control;
    private RecyclerViewHeader mRecyclerHeader;
    private static final int CHANNEL = 1;

    @InjectView(R.id.recycler)
    AutoLoadRecyclerView rcv;
    private static final int SWITCH_HEAD = 1;

    /**
     * When true, the profile is treated as the viewer's own: the avatar opens cropping, and
     * settings and the coin count are shown instead of chat and follow.
     */
    boolean isUser = true;
    private boolean refreshEnable = true;

    /**
     * List that is handed to the adapter. mergeData appends to it, refreshDataFromNet clears it,
     * and refreshData replaces it with a new empty list.
     */
    private ArrayList<TopicBean> topics = new ArrayList<>();
    private int pageSize = 10;
    View empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.activity_userz, null);
        // The empty-state view is taken from the inflated layout before injection; mergeData
        // toggles its visibility.
        empty = view.findViewById(R.id.empty);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view.findViewById(R.id.back_btn).setVisibility(View.GONE);
        // Injection has to come before setViews, initRecyclerView and setListeners, because those
        // use rcv, headIv and the other injected fields.
        ButterKnife.inject(this, view);
        setViews();
        initRecyclerView();
        setListeners();
    }
    public int getCurrentpage(){
        return currentPage;
    }
    /**
     * 加载View
     */
    private void setViews() {
        control = new RequestControl(getActivity());
        chat = view.findViewById(R.id.chat);
        add = (ImageView) view.findViewById(R.id.add);
        threepoint = view.findViewById(R.id.threepoint_iv);
        setting = view.findViewById(R.id.setting_iv);
        fans = view.findViewById(R.id.fans_line);
        coinView = view.findViewById(R.id.res_line);
        concern = view.findViewById(R.id.concern_line);
        fansTv = (TextView) view.findViewById(R.id.fans_count);
        concernTv = (TextView) view.findViewById(R.id.concern_count);
    }

    /**
     * Creates the adapter, gives rcv a vertical layout manager and load-more handling, makes rcv
     * the load callback, and only then attaches the header.
     */
    public void initRecyclerView() {
        adapter = new ChannelBrowseSecAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(linearLayoutManager);
        rcv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getSelectedTopic(position).channel_type.equals("3")) {
                }

            }
        });
        rcv.setAdapter(adapter);

        rcv.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page number is advanced before loadData, so the request asks for the next
                // page. loadFinish runs from the request callback.
                if (beContinued) {
                    finishCallBack.loadStart();
                    currentPage++;
                    loadData(true);
                }
                return;
            }
        });
        // rcv itself acts as the LoadFinishCallBack, so the loadStart and loadFinish calls made by
        // loadMore and the request callbacks go to the list.
        finishCallBack = rcv;
        initRecycleHeader();
    }

    /**
     * Loads currentPage as it stands; because more is false, the page number is kept even if the
     * request fails.
     */
    public void loadData() {
        loadData(false);
    }

    /** more: a load-more request, whose page is given back if it fails. */
    private void loadData(final boolean more) {
        ContentUtil.makeLog("loadData", "ll");
        // Sends userId, the viewer, the page and the page size. Example: after a refresh
        // currentPage is 1, so loadMore requests page "2" with size "10"; if that fails,
        // currentPage returns to 1.
        control.Request4UserInfo(new ParamsWrapper().userId(userId).viewerId().page(String.valueOf(currentPage)).size(String.valueOf(pageSize)),
                new RequestControl.UserInfoCallback() {
                    @Override
                    public void executeResult(int status, String timestamp, UserBean user, ArrayList<TopicBean> topics, JSONObject obj) {
                        switch (status) {
                            case 0:
                                // A page with at least one topic keeps beContinued true. An empty
                                // page makes it false, and loadMore then does nothing until a
                                // refresh returns topics again.
                                if (topics.size() > 0) {
                                    beContinued = true;
                                } else {
                                    beContinued = false;
                                }
                                mergeData(topics);
                                injectUserData(user);
                                break;
                            default:
                                if (more) {
                                    currentPage--;
                                }
                                break;
                        }
                        // Runs for every status, so the list leaves its loading state after a
                        // failure as well.
                        finishCallBack.loadFinish(null);
                    }
                });
    }

    /**
     * Appends the batch and hands the whole accumulated list to the adapter. The empty view
     * follows the total size. A null batch leaves both the list and the empty view as they were.
     */
    private void mergeData(ArrayList<TopicBean> beans) {
        if (beans != null) {
            this.topics.addAll(beans);
            adapter.updateData(this.topics);
            if (this.topics.size()>0){
                empty.setVisibility(View.GONE);
            }else {
                empty.setVisibility(View.VISIBLE);
            }
        }
    }

    public void initRecycleHeader() {
        // The header is found in the fragment layout and attached to rcv after the adapter and
        // layout manager are set.
        mRecyclerHeader = (RecyclerViewHeader) view.findViewById(R.id.head_view);

        mRecyclerHeader.attachTo(rcv, true);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens only once a profile has been loaded.
                if (userBean!=null){
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                }
            }
        });
        fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (userBean!=null){
                   Intent intent = new Intent(getActivity(), UserListActivity.class);
                   // The array is read by UserListFragment: index 0, here "1" for fans and "0" for
                   // follows, is the list type, and index 1 is the user id.
                   intent.putExtra("intent_data", new String[]{"1", userId});
                   startActivity(intent);
               }
            }
        });
        concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userBean!=null){
                    Intent intent = new Intent(getActivity(), UserListActivity.class);
                    intent.putExtra("intent_data", new String[]{"0", userId});
                    startActivity(intent);
                }
            }
        });
        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the own profile, the crop screen is started with SWITCH_HEAD and its result
                // is handled in onActivityResult. Otherwise the photo viewer opens on the single
                // snap URL and cannot edit it.
                if (isUser) {
                    Intent intent = new Intent(getActivity(), CropPhotoActivity.class);
                    startActivityForResult(intent, SWITCH_HEAD);
                } else {
                    if (userBean!=null){
                        Intent intent = new Intent(getActivity(), PhotoPagerActivity.class);
                        intent.putExtra("current_item", 0);
                        intent.putExtra("photos", new ArrayList<String>() {{
                            add(userBean.snap);
                        }});
                        intent.putExtra("editable", false);
                        startActivity(intent);
                    }
                }
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userBean.is_favorite.equals("1")) {
                    add.setImageResource(R.drawable.ic_ignore);
                } else {
                    add.setImageResource(R.drawable.ic_add);
                }
                // The request is told whether the user is currently followed. On status 0 the flag
                // flips, for example from "1" to "0", and an UPDATE_FAVORITE event is posted,
                // which onEvent then uses to set the icon.
                control.Request4Follow(new ParamsWrapper().userId().followId(userId), userBean.is_favorite.equals("1"), new RequestControl.FollowStateCallback() {
                    @Override
                    public void executeResult(int status) {
                        switch (status) {
                            case 0:
                                userBean.is_favorite = userBean.is_favorite.equals("1") ? "0" : "1";
                                EventBus.getDefault().post(new UserEvent(ExeEnum.UPDATE_FAVORITE, userBean));
                                break;
                        }
                    }
                });
            }

        });
        coinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MoneyDetailsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Gives the adapter a new empty list at once, so old topics disappear before the network
     * reply. It then reads the stored time for userId into timeStamp and fetches from the server.
     */
    public void refreshData() {
        topics = new ArrayList<>();
        adapter.updateData(topics);
        TopicDataManager.getInstance(getActivity()).getTopicByUserid(userId);
        timeStamp = String.valueOf(TopicDataManager.timeMap.get(userId));
        refreshDataFromNet();
    }

    /**
     * Sends no page or size. On success the list is replaced and currentPage is set to 1, the
     * page now shown, so the next loadMore asks for page 2. On any other status the list is left as it is,
     * because mergeData ignores null.
     */
    public void refreshDataFromNet() {
        control.Request4UserInfo(new ParamsWrapper().userId(userId).viewerId(),
                new RequestControl.UserInfoCallback() {
                    @Override
                    public void executeResult(int status, String timestamp, UserBean user, ArrayList<TopicBean> topics, JSONObject obj) {
                        switch (status) {
                            case 0:
                                if (topics.size() > 0) {
                                    beContinued = true;
                                } else {
                                    beContinued = false;
                                }
                                // The list is cleared before merging, so the response replaces the
                                // shown topics instead of being appended to them.
                                UserFragment.this.topics.clear();
                                mergeData(topics);
                                currentPage = 1;
                                injectUserData(user);
                                finishCallBack.loadFinish(null);
                                return;
                            default:
                                injectTopicData(null);
                                break;
                        }
                    }
                });
    }

    private void injectTopicData(ArrayList<TopicBean> topics) {
        mergeData(topics);
    }

    /**
     * 加载数据(是否是用户本身)
     */
    private void injectUserData(UserBean bean) {
        if (bean.user_id.equals(userId)) {
            userBean = bean;
            if (isUser) {
                // The viewer's own profile also updates the shared application user through
                // asyUser.
                MyApplication.bean.asyUser(userBean);
                chat.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                threepoint.setVisibility(View.GONE);
                setting.setVisibility(View.VISIBLE);
                coinTv.setText(userBean.points);
            } else {
                chat.setVisibility(View.VISIBLE);
                add.setVisibility(View.VISIBLE);
                // Shows ic_ignore when is_favorite is "1" and ic_add otherwise.
                add.setImageResource(bean.is_favorite.equals("1") ? R.drawable.ic_ignore : R.drawable.ic_add);
                setting.setVisibility(View.GONE);
                threepoint.setVisibility(View.VISIBLE);
            }
            // car_flg "1" shows v and car_ll. The car text uses only the first car's brand and
            // type, and only when the car list is non-empty.
            if(userBean.car_flg.equals("1")){
                v.setVisibility(View.VISIBLE);
                if (userBean.cars!=null&&userBean.cars.size()>0){
                    carTv.setText(userBean.cars.get(0).brand_name+userBean.cars.get(0).type_name);
                }
            }else{
                v.setVisibility(View.GONE);
            }
            areaTv.setText(userBean.area);
            nickTv.setText(userBean.nick_name);
            ageTv.setText(userBean.birthday + "");
            concernTv.setText(userBean.follow_cnt);
            fansTv.setText(userBean.fans_cnt);
            // The avatar loads the small-picture URL that DisplayUtil.pic2Small derives from snap.
            headIv.setImageURI(Uri.parse(DisplayUtil.pic2Small(userBean.snap)));
            // sex "1" shows the male icon; any other value shows the female icon.
            genderIv.setImageResource(bean.sex.equals("1") ? R.drawable.ic_male : R.drawable.ic_female);
            car_ll.setVisibility(userBean.car_flg.equals("1") ?View.VISIBLE :View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == SWITCH_HEAD) {
                    final ArrayList<String> files = new ArrayList<>();
                    files.add(data.getData().getPath());
                    new UploadPicsControl().commit(getActivity(), files, 1, new UploadPicsControl.UploadPicCallBack() {
                        @Override
                        public void isSuccess(final ArrayList<String> urls, ArrayList<String> uris) {
                            new UploadPicsControl().updateSnap(getActivity(), MyApplication.bean.user_id, urls.get(0), new UploadPicsControl.UploadSnap() {
                                @Override
                                public void uploadsnap(String uris) {
                                    headIv.setImageURI(Uri.parse(uris));
                                    MyApplication.bean.snap = uris;
                                    MyApplication.sf.edit().putString("snap", uris).commit();
                                }
                            });
                        }
                    });

                }
                break;
        }
    }

    /**
     * Receives events posted through EventBus. It reacts only to events for userId: it copies the
     * favorite flag into userBean and switches the follow icon to match.
     */
    public void onEvent(UserEvent event) {
        if (event.user.user_id.equals(userId)) {
            switch (event.exe) {
                case UPDATE_FAVORITE:
                    userBean.is_favorite = event.user.is_favorite;
                    if (userBean.is_favorite.equals("1")) {
                        add.setImageResource(R.drawable.ic_ignore);
                    } else {
                        add.setImageResource(R.drawable.ic_add);
                    }
                    break;
            }
        }
    }

    @Override
    public void initData() {
        refreshData();
    }

    @Override
    public void resetUserData() {
        refreshData();
    }

    @Override
    public void removeUserData() {

    }

    /**
     * 刷新回调
     */
    public interface refreshListener {
        void call2Refresh();
    }

    public void setRefreshListener(refreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onRes() {
        // Starts the list over from its first page and replaces what is shown.
        refreshDataFromNet();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Refetches the profile and first batch without clearing the shown list first, unlike
     * refreshData.
     */
    public void call2Refresh() {
        refreshDataFromNet();
    }
}
