/*
 * Binds a list of user beans into rows of the visitor item layout, showing an avatar, nickname, a
 * gender-coloured age label, a car-bound marker and a follow-state icon. Each bind picks which of
 * two state icons to show from the bean's double_fav flag, the adapter-wide type and is_self. When
 * is_self is true, the bind also attaches a click listener that sends a follow request through a
 * RequestControl. On a result of 0 the listener swaps the icon and flips the "1"/"0" flag stored
 * on the bean itself, so the list passed in carries the new state into later binds. Tapping the
 * avatar opens UserActivity for that user.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.UserActivity;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 用户列表adapter
 */
public class UserListAdapter extends BaseRecyclerAdapter {

    /**
     * Used for inflating rows, reading colours and starting UserActivity.
     */
    private Context context;

    /**
     * Held by reference, not copied; follow toggles write back into these beans, and updateData
     * swaps in a new list.
     */
    private ArrayList<UserBean> users;
    //单向关系时为"1"显示关注按钮，否则按已关注处理
    private String type;

    /**
     * When false, follow icons get no click listener, and in the double_fav and type "1" branches
     * both icons are hidden.
     */
    private boolean is_self;

    //用来控制关注和取关
    private RequestControl control;


    public UserListAdapter(Context context, ArrayList<UserBean> users, String type, boolean is_self) {
        this.context = context;
        this.users = users;
        this.type = type;
        this.is_self = is_self;
    }

    /**
     * Every row uses the same layout, so a single view type of 0 is enough.
     */
    @Override
    public int getAdapterItemType(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        // users must be non-null here, since its size is read directly.
        return users.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context parent, int viewType) {
        View v = View.inflate(parent, R.layout.item_channel_visitor, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        final ViewHolder vh = (ViewHolder) holder;
        // Rows missing the bean, its snap picture or its nick name return before any view is
        // touched, so nothing below is bound for them.
        if (users.get(position) == null || users.get(position).snap == null || users.get(position).nick_name == null) return;
        vh.head.setImageURI(Uri.parse(DisplayUtil.pic2Small(users.get(position).snap)));
        // A new RequestControl is created on every bind and stored in the shared field; the click
        // listeners read the field when clicked, so they use the instance from the most recent
        // bind.
        control = new RequestControl(context);

        UserBean bean = users.get(position);

        //根据用户绑车状态显示标识
        vh.v.setVisibility(users.get(position).car_flg.equals("1") ? View.VISIBLE : View.GONE);
        vh.name.setText(users.get(position).nick_name);
        // The layout's distance, time and map views are hidden for this list.
        vh.distance.setVisibility(View.GONE);
        vh.time.setVisibility(View.GONE);
        vh.map.setVisibility(View.GONE);
        // Mutual relation: only stateIv is used, and the request is told whether double_fav is
        // currently "1".
        if ("1".equals(users.get(position).double_fav)) {
            //当是双向时通过   double_fav 进行判断
            if (is_self) {
                vh.stateIv.setVisibility(View.VISIBLE);
                vh.stateIv02.setVisibility(View.GONE);
                // position is captured as final at bind time and the bean is fetched again on
                // click, so the flag is read as it stands at that moment.
                vh.stateIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         final UserBean user = users.get(position);
                         control.Request4Follow(
                                 new ParamsWrapper().userId().followId(user.user_id),
                                 user.double_fav.equals("1")
                                 ,new RequestControl.FollowStateCallback() {
                            @Override
                            public void executeResult(int sit) {
                                // Only result 0 changes anything; for 1 or any other value the
                                // icon and flag stay as they were. Example: with double_fav "1", a
                                // click with result 0 gives icon add_concern1 and double_fav "0";
                                // the next click passes false and, on 0, restores each and "1".
                                switch (sit) {
                                    case 0:
                                        //切换图标并更新double_fav状态
                                        vh.stateIv.setImageResource(
                                                user.double_fav.equals("1")
                                                        ?
                                                        R.drawable.add_concern1
                                                        :
                                                        R.drawable.each
                                        );
                                        // The icon is chosen from the old value before the flag is
                                        // flipped, so these two steps must stay in this order.
                                        user.double_fav = user.double_fav.equals("1") ? "0" : "1";
                                        break;
                                    case 1:

                                        break;
                                }
                            }
                        });
                    }
                });
            } else {
                vh.stateIv.setVisibility(View.GONE);
                vh.stateIv02.setVisibility(View.GONE);
            }
        } else {
            //当是单向状态时通过 type 判断
            if (type.equals("1")) {
                // One-way relation with type "1": stateIv02 starts with add_concern1 and toggles
                // between add_concern1 and each by double_fav, the same way as the mutual branch.
                vh.stateIv02.setImageResource(R.drawable.add_concern1);
                if (is_self) {
                    vh.stateIv.setVisibility(View.GONE);
                    vh.stateIv02.setVisibility(View.VISIBLE);
                    vh.stateIv02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final UserBean user = users.get(position);
                            control.Request4Follow(
                                    new ParamsWrapper().userId().followId(user.user_id),
                                    user.double_fav.equals("1"),
                                    new RequestControl.FollowStateCallback() {
                                        @Override
                                        public void executeResult(int sit) {
                                            switch (sit) {
                                                case 0:
                                                    vh.stateIv02.setImageResource(user.double_fav.equals("1") ? R.drawable.add_concern1 : R.drawable.each);
                                                    user.double_fav = user.double_fav.equals("1") ? "0" : "1";
                                                    break;
                                                case 1:

                                                    break;
                                            }
                                        }
                                    }
                            );
                        }
                    });
                } else {
                    vh.stateIv.setVisibility(View.GONE);
                    vh.stateIv02.setVisibility(View.GONE);
                }
            } else {
                //其他情况按已关注处理，通过 is_favorite 切换
                if (users.get(position).is_favorite == null) users.get(position).is_favorite = "1";
                // is_favorite defaults to "1" only when unset, so a toggle made by clicking
                // survives when the row is bound again.
                vh.stateIv02.setImageResource(users.get(position).is_favorite.equals("1") ? R.drawable.fans_02 : R.drawable.add_concern1);
                // In this branch only the icon image is set, and the visibility of stateIv and
                // stateIv02 is left unchanged; toggling uses is_favorite, where "1" shows fans_02
                // and "0" shows add_concern1.
                if (is_self) {
                    vh.stateIv02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final UserBean user = users.get(position);
                            control.Request4Follow(
                                    new ParamsWrapper().userId().followId(user.user_id),
                                    user.is_favorite.equals("1"), new RequestControl.FollowStateCallback() {
                                @Override
                                public void executeResult(int sit) {
                                    switch (sit) {
                                        case 0:
                                            // As above, the icon is picked from the old
                                            // is_favorite before it flips; for example "1" becomes
                                            // add_concern1 and "0".
                                            vh.stateIv02.setImageResource(user.is_favorite.equals("1") ? R.drawable.add_concern1 : R.drawable.fans_02);
                                            user.is_favorite = user.is_favorite.equals("1") ? "0" : "1";
                                            break;
                                        case 1:

                                            break;
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
        // "1".equals tolerates a null sex; any value other than "1", null included, gets the pink
        // colour and the female icon.
        if ("1".equals(users.get(position).sex)) {
            vh.age_tv.setTextColor(context.getResources().getColor(R.color.blue_bright));
            vh.gender_iv.setImageResource(R.drawable.male);
        } else {
            vh.age_tv.setTextColor(context.getResources().getColor(R.color.pink_bright));
            vh.gender_iv.setImageResource(R.drawable.female);
        }
        // The birthday field is shown in its string form; no conversion to an age happens here.
        vh.age_tv.setText(String.valueOf(users.get(position).birthday));
        // UserActivity receives the row's user_id under the "intent_data" extra.
        vh.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserActivity.class);
                intent.putExtra("intent_data", users.get(position).user_id);
                context.startActivity(intent);
            }
        });
    }
    //更新数据
    public void updateData(ArrayList<UserBean> list) {
        // The new list replaces the reference, and notifyDataSetChanged rebinds the visible rows,
        // which also recreates control.
        users = list;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the cached references instead
     * of searching again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView name, distance, time,age_tv;
        private View v;
        private SimpleDraweeView head;
        private ImageView stateIv, stateIv02, map,gender_iv;

        public ViewHolder(View view) {
            super(view);
            stateIv = (ImageView) view.findViewById(R.id.state_iv);
            stateIv02 = (ImageView) view.findViewById(R.id.state_iv02);
            head = (SimpleDraweeView) view.findViewById(R.id.avatar);
            name = (TextView) view.findViewById(R.id.nick);
            age_tv = (TextView) view.findViewById(R.id.age_tv);
            gender_iv = (ImageView) view.findViewById(R.id.gender_iv);
            distance = (TextView) view.findViewById(R.id.distance_tv);
            time = (TextView) view.findViewById(R.id.time_tv);
            map = (ImageView) view.findViewById(R.id.map_iv);
            // v is the car-bound marker that onBindViewHolder shows or hides by car_flg.
            v = view.findViewById(R.id.v);
        }
    }
}
