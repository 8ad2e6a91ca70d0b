/*
 * Shows a list of topics in a RecyclerView using two row layouts, chosen by the numeric channel
 * type that the base class parses. Type 3 rows stack up to three overlapping photo thumbnails, and
 * all other rows show a side-by-side pair of vote pictures. The holder sizes its image areas once,
 * when it is created, from DisplayUtil.getBrowserChannelPicWidth. Binding then fills in the text,
 * the date, a cycling dot and the images for each position. updateData swaps in a whole new list
 * and redraws every row.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.ContentBean;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelBrowseAdapter extends ChannelBrowseBaseAdapter {
    public ChannelBrowseAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int type) {
        // Only type 3 gets the text layout; every other type, including 2, gets the vote layout.
        // The ViewHolder constructor branches on the same test, so the two must stay in step.
        View view = View.inflate(context, type == 3 ? R.layout.item_user_txt : R.layout.item_user_vote, null);
        return new ViewHolder(view, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean recyclableItemClick) {
        ViewHolder vh = (ViewHolder) holder;
        // The position indexes straight into data, so updateData must have supplied the list this
        // RecyclerView is drawing.
        TopicBean bean = data.get(position);
        // When channel is null the label is left as is, so a recycled holder keeps the channel
        // name it showed before.
        if (bean.channel != null) {
            vh.channelTv.setText(bean.channel.name);
        }
        vh.contentTv.setText(bean.text);
        // add_time is treated as seconds and formatted through DateUtil.second2FormatDate.
        vh.timeTv.setText(DateUtil.second2FormatDate(bean.add_time));
        // The drawable is looked up by name at run time and cycles through three names: positions
        // 0, 3 and 6 get circle_0, positions 1 and 4 get circle_1, and so on.
        vh.ball.setBackgroundResource(context.getResources().getIdentifier("circle_" + position % 3, "drawable", context.getPackageName()));
        // Only types 2 and 3 add anything beyond the common fields; any other type shows just the
        // channel, text, time and dot.
        switch (getAdapterItemType(position)) {
            case 2: {
                List<ContentBean> array = bean.contents;
                // A vote row needs at least two contents. With fewer, choiceContainer is hidden.
                if (array != null && array.size() > 1) {
                    ContentBean contentBean0 = array.get(0);
                    // The first content's type decides the whole row: "1" shows the first two
                    // pictures, and any other value hides the pair.
                    if (contentBean0.type.equals("1")) {
                        vh.iv0.setImageURI(Uri.parse(array.get(0).pic));
                        vh.iv1.setImageURI(Uri.parse(array.get(1).pic));
                        vh.choiceContainer.setVisibility(View.VISIBLE);
                    } else {
                        vh.choiceContainer.setVisibility(View.GONE);
                    }
                } else {
                    vh.choiceContainer.setVisibility(View.GONE);
                }
                break;
            }
            case 3: {
                // Holders are recycled, so old photos are removed first; without this each rebind
                // would add more photos on top.
                vh.photoContainer.removeAllViews();
                List<ContentBean> array = bean.contents;
                if (array != null && array.size() > 0) {
                    int size = 0;
                    // The array has room for three entries, and the loop below stops once size
                    // reaches 3. With five contents, only the first three pics are kept and size
                    // ends at 3.
                    String[] picArray = new String[3];
                    for (ContentBean contentBean : array) {
                        picArray[size] = contentBean.pic;
                        size++;
                        if (size == 3) {
                            break;
                        }
                    }
                    // Stack up to three photos, each shifted right by an eighth of the picture width
                    for (int i = size - 1; i >= 0; i--) {
                        // The loop runs from the last picture to the first, so picture 0 is added
                        // last and is drawn on top of the RelativeLayout, at the left edge.
                        View view = View.inflate(context, R.layout.layout_photo, null);
                        SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.photo_iv);
                        iv.setImageURI(Uri.parse(DisplayUtil.pic2Small(picArray[i])));
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.getBrowserChannelPicWidth(context), DisplayUtil.getBrowserChannelPicWidth(context));
                        // With a picture width of 160 px, the margins are 40 for i=2, 20 for i=1
                        // and 0 for i=0.
                        params.leftMargin = DisplayUtil.getBrowserChannelPicWidth(context) * i / 8;
                        view.setLayoutParams(params);
                        vh.photoContainer.addView(view);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void updateData(ArrayList<TopicBean> datas) {
        // This stores the caller's list reference rather than a copy, so later changes the caller
        // makes to that list show up here.
        this.data = datas;
        notifyDataSetChanged();
    }

    /**
     * Which fields are set depends on the type: type 3 sets only photoContainer, and other types
     * set choiceContainer, iv0 and iv1. onBindViewHolder touches only the fields that belong to
     * its case.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView contentTv;
        private SimpleDraweeView iv0, iv1;
        private TextView timeTv;
        private RelativeLayout photoContainer;
        private LinearLayout choiceContainer;
        private TextView channelTv;
        private View ball;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            channelTv = (TextView) itemView.findViewById(R.id.channel_name);
            contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            ball = itemView.findViewById(R.id.ball_v);
            if (type == 3) {
                photoContainer = (RelativeLayout) itemView.findViewById(R.id.pic_rl);
                RelativeLayout.LayoutParams photoContainerParams = (RelativeLayout.LayoutParams) photoContainer.getLayoutParams();
                // The container is 10/8 of a picture wide: one full picture plus two shifts of one
                // eighth each. At 160 px that gives 200 = 160 + 40, which is the largest margin.
                // context here is the enclosing adapter's field.
                photoContainerParams.width = DisplayUtil.getBrowserChannelPicWidth(context)*(8+2)/8;
            } else {
                // Vote rows hold two picture slots, select0 and select1, and each one contains a
                // photo_iv.
                choiceContainer = (LinearLayout) itemView.findViewById(R.id.twophoto_line);
                View view0 = choiceContainer.findViewById(R.id.select0);
                View view1 = choiceContainer.findViewById(R.id.select1);
                iv0 = (SimpleDraweeView) view0.findViewById(R.id.photo_iv);
                iv1 = (SimpleDraweeView) view1.findViewById(R.id.photo_iv);
                // Both slots are made square, with the width and height both set to the browse
                // picture width.
                LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) view0.getLayoutParams();
                params0.width = DisplayUtil.getBrowserChannelPicWidth(context);
                params0.height = DisplayUtil.getBrowserChannelPicWidth(context);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view1.getLayoutParams();
                params1.width = DisplayUtil.getBrowserChannelPicWidth(context);
                params1.height = DisplayUtil.getBrowserChannelPicWidth(context);
            }
        }
    }
}
