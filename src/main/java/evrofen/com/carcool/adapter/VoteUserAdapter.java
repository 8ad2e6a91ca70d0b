/*
 * Shows voters as cells with an avatar and a nickname, and a tap on a cell opens that user's
 * profile through UserVisitorIntent. Avatars come from the user's snap passed through
 * DisplayUtil.pic2Small.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.UserVisitorIntent;

import java.util.List;

/**
 * Grid of the users who voted for one option; a tap opens the user's profile.
 */
public class VoteUserAdapter extends BaseAdapter {
    private Context context;
    private List<UserBean> users;

    public VoteUserAdapter(Context context, List<UserBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null users list shows an empty grid.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_vote_user, null);
        }
        final UserBean user = users.get(position);
        SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
        // A recycled cell may still show the previous user's avatar, so a user without snap clears
        // the image explicitly.
        if (user.snap != null) {
            avatar.setImageURI(Uri.parse(DisplayUtil.pic2Small(user.snap)));
        } else {
            avatar.setImageURI((Uri) null);
        }
        ((TextView) convertView.findViewById(R.id.nick)).setText(user.nick_name);
        // The listener is replaced on every bind and captures the user at this position, so a
        // recycled cell opens the user it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new UserVisitorIntent(context, user));
            }
        });
        return convertView;
    }
}
