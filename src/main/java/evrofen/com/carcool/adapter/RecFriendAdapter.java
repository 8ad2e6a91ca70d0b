/*
 * Builds a recommended-friends list that mixes three row kinds, chosen by each RecFriendBean's
 * type. Type 0 is a section title. Type 1 is a registered friend found through contacts, shown
 * with avatar, up to four post pictures and a follow button. Type 2 is a contact not yet
 * registered, shown with a button that invites them by SMS. A view type count of 3 lets ListView
 * recycle a row only into a row of the same type, so a recycled view's tag always holds the
 * matching holder. The follow button calls RequestControl.Request4Follow and, on success, flips
 * the bean's is_favorite and refreshes the label if the row still shows that bean.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.ContentBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.Recommend.ContactBean;
import evrofen.com.carcool.bean.Recommend.FriendsBean;
import evrofen.com.carcool.bean.Recommend.RecFriendBean;
import evrofen.com.carcool.bean.Recommend.TitleBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DisplayUtil;

import java.util.List;

public class RecFriendAdapter extends BaseAdapter {
    private Context context;
    private List<RecFriendBean> recFriendBeans;
    private RequestControl control;

    public RecFriendAdapter(Context context, List<RecFriendBean> recFriendBeans) {
        this.context = context;
        this.recFriendBeans = recFriendBeans;
        control = new RequestControl(context);
    }

    @Override
    public int getCount() {
        // Logs the count on every call, which ListView makes often.
        ContentUtil.makeLog("lzz", "size:" + recFriendBeans.size());
        return recFriendBeans.size();
    }

    @Override
    public Object getItem(int position) {
        ContentUtil.makeLog("lzz", "position:" + position);
        return recFriendBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView uses view types as indexes, so every bean's type must lie in 0..2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        return recFriendBeans.get(position).type;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for the current row's type gets set; the other stays null and is never
        // read in the bind switch below.
        ViewHodler1 viewHodler1 = null;
        ViewHodler2 viewHodler2 = null;
        if (convertView == null) {
            ContentUtil.makeLog("lzz", "getItemViewType:" + getItemViewType(position));

            switch (getItemViewType(position)) {
                case 0:

                    // Title rows get no holder, so their single TextView is looked up again on
                    // each bind.
                    convertView = View.inflate(context, R.layout.recfriend_item_one, null);
                    break;
                case 1:
                    convertView = View.inflate(context, R.layout.item_mail_friends, null);
                    viewHodler1 = new ViewHodler1(convertView);
                    convertView.setTag(viewHodler1);
                    break;
                case 2:
                    convertView = View.inflate(context, R.layout.item_mail_list_friends, null);
                    viewHodler2 = new ViewHodler2(convertView);
                    convertView.setTag(viewHodler2);
                    break;
            }

        } else {
            switch (getItemViewType(position)) {
                case 1:
                    viewHodler1 = (ViewHodler1) convertView.getTag();
                    break;
                case 2:
                    viewHodler2 = (ViewHodler2) convertView.getTag();
                    break;
            }
        }
        switch (getItemViewType(position)) {
            case 0:
                // object is cast according to type, so a bean's type and its object class must
                // match or a ClassCastException follows.
                TitleBean titleBean = (TitleBean) recFriendBeans.get(position).object;
                ((TextView) convertView.findViewById(R.id.recfriend_item_one_tv)).setText(titleBean.title);
                break;
            case 1:
                final ViewHodler1 finalViewHodler1 = viewHodler1;
                final FriendsBean bean = (FriendsBean) recFriendBeans.get(position).object;
                finalViewHodler1.snap.setImageURI(Uri.parse(DisplayUtil.pic2Small(bean.snap)));
                finalViewHodler1.nickname.setText(bean.nick_name);
                finalViewHodler1.friend.setText("通讯录好友:" + bean.name);
                // Example: with 2 topics, ivs[0] and ivs[1] are shown with the first picture of
                // each topic and ivs[2] and ivs[3] are hidden; when topic is null, the slots keep
                // whatever a recycled row left in them.
                if(bean.topic!=null) {
                    int count = bean.topic.size();
                    for (int i = 0; i < finalViewHodler1.ivs.length; i++) {
                        if (i > count - 1) {
                            finalViewHodler1.ivs[i].setVisibility(View.GONE);
                        } else {
                            finalViewHodler1.ivs[i].setVisibility(View.VISIBLE);
                            List<ContentBean> list = bean.topic.get(i).contents;
                            // A topic with no contents keeps its slot visible but does not replace
                            // the image from the row's earlier use.
                            if (list != null && list.size() > 0) {
                                finalViewHodler1.ivs[i].setImageURI(Uri.parse(list.get(0).pic));
                            }
                        }
                    }
                }
                // Tagging att with the current bean lets the asynchronous follow callback check
                // whether the row still shows this bean.
                finalViewHodler1.att.setTag(bean);
                // is_favorite "0" shows the title_tab_concern2 label, and any other value shows
                // no_fav_channel.
                if ("0".equals(bean.is_favorite)) {
                    finalViewHodler1.att.setText(context.getResources().getString(R.string.title_tab_concern2));
                } else {
                    finalViewHodler1.att.setText(context.getResources().getString(R.string.no_fav_channel));
                }
                viewHodler1.guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Whether is_favorite currently reads "1" is passed along with the
                        // followed user's id; status 0 in the callback means success.
                        control.Request4Follow(new ParamsWrapper().userId().followId(bean.user_id), bean.is_favorite.equals("1"),new RequestControl.FollowStateCallback() {
                            @Override
                            public void executeResult(int status) {
                                switch (status) {
                                    case 0: // 关注或者取关成功
                                        // The bean is flipped even when its row has been reused,
                                        // so the label is right when the bean is bound again.
                                        bean.is_favorite = bean.is_favorite.equals("1") ? "0" : "1";
                                        // If att now carries another bean, the row was recycled
                                        // for a different friend and its label is left alone.
                                        if (finalViewHodler1.att.getTag() != bean) break;
                                        if ("0".equals(bean.is_favorite)) {

                                            finalViewHodler1.att.setText(context.getResources().getString(R.string.title_tab_concern2));
                                        } else {
                                            finalViewHodler1.att.setText(context.getResources().getString(R.string.no_fav_channel));
                                        }
                                        break;
                                }
                            }

                        });
                    }
                });
                break;
            case 2:
                ContactBean contactBean = (ContactBean) recFriendBeans.get(position).object;
                viewHodler2.name.setText(contactBean.name);
                // phone is copied into a final local so the click listener can use it.
                final String phone = contactBean.tel;
                viewHodler2.send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_SENDTO with an smsto address opens an SMS app to that number, and
                        // sms_body prefills the invitation text.
                        Uri uri = Uri.parse("smsto://" + phone);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra("sms_body", "我在玩咔库，它让车主和车迷们以车会友，共同Hong...出有趣创意，一起吧>>http://app.example/share.html");
                        context.startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }

    public class ViewHodler2 {
        TextView name;
        RelativeLayout send;

        public ViewHodler2(View view) {
            name = (TextView) view.findViewById(R.id.item_mail_list_friends_name);
            send = (RelativeLayout) view.findViewById(R.id.item_mail_list_friends_rl);

        }

    }

    public class ViewHodler1 {
        LinearLayout container;
        SimpleDraweeView[] ivs;
        SimpleDraweeView snap;

        private TextView nickname;
        private TextView friend;
        private RelativeLayout guanzhu;
        private TextView att;

        public ViewHodler1(View view) {


            // The array order matches topic index order, and its four slots cap how many post
            // pictures a row can show.
            ivs = new SimpleDraweeView[]{(SimpleDraweeView) view.findViewById(R.id.iv0), (SimpleDraweeView) view.findViewById(R.id.iv1),
                    (SimpleDraweeView) view.findViewById(R.id.iv2), (SimpleDraweeView) view.findViewById(R.id.iv3)};
            container = (LinearLayout) view.findViewById(R.id.pic_container);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
            // The picture strip's height is set from DisplayUtil.getUserItemHeight once, when the
            // row is inflated.
            params.height = DisplayUtil.getUserItemHeight(context);
            container.setLayoutParams(params);
            guanzhu = (RelativeLayout) view.findViewById(R.id.friends_att);  // 关注按钮
            snap = (SimpleDraweeView) view.findViewById(R.id.avatar);   // 头像
            nickname = (TextView) view.findViewById(R.id.nick);           // 昵称
            friend = (TextView) view.findViewById(R.id.age_tv);
            att = (TextView) view.findViewById(R.id.friends_att_tv);
        }
    }
}
