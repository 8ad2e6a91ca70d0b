/*
 * Shows one row per UserBean from item_mail_friends, each with four picture slots in a strip whose
 * height comes from DisplayUtil. Binding never reads the user data. On each bind it shows a random
 * count of one to four slots. All rows share one type, and updateData swaps the list and
 * refreshes.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Random;

public class MailListAdapter extends BaseRecyclerAdapter {
    private ArrayList<UserBean> users;
    private Context context;

    public MailListAdapter(Context context, ArrayList<UserBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getAdapterItemType(int position) {
        // Single view type for every row.
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        // The list must be non-null. Its size alone sets the row count.
        return users.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        View view = View.inflate(context, R.layout.item_mail_friends, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position, boolean isLast) {
        final ViewHolder vh = (ViewHolder) viewHolder;
        // nextInt(4) yields 0 to 3, so count is 1 to 4. Because a new value is drawn on every
        // bind, a row scrolled away and back can show a different number of slots.
        int count = new Random().nextInt(4) + 1;
        for (int i = 0; i < vh.ivs.length; i++) {
            // The same as i >= count. For example, count 2 shows iv0 and iv1 and hides iv2 and
            // iv3.
            if (i > count - 1) {
                vh.ivs[i].setVisibility(View.GONE);
            } else {
                vh.ivs[i].setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateData(ArrayList<UserBean> beans) {
        // The new list is held by reference. The full refresh redraws every row with a fresh
        // random count.
        this.users = beans;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Array order matches iv0 to iv3, so the index equals the slot number used by the
         * visibility loop.
         */
        private SimpleDraweeView[] ivs;
        private LinearLayout container;

        public ViewHolder(View view) {
            super(view);
            ivs = new SimpleDraweeView[]{
                    (SimpleDraweeView) view.findViewById(R.id.iv0),
                    (SimpleDraweeView) view.findViewById(R.id.iv1),
                    (SimpleDraweeView) view.findViewById(R.id.iv2),
                    (SimpleDraweeView) view.findViewById(R.id.iv3)
            };
            container = (LinearLayout) view.findViewById(R.id.pic_container);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
            // Runs once per holder, using the adapter's own context rather than the inflation
            // context, so every row's picture strip gets the same height.
            params.height = DisplayUtil.getUserItemHeight(context);
            container.setLayoutParams(params);
        }
    }

}
