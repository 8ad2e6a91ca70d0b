/*
 * Binds recommended users much like the user search list, with an added motto view. The motto
 * stays visible and empty unless a matching topic is found; that topic sets its text and hides it.
 * Thumbnails come from topics whose channel is non-null and of type "3", packed left into four
 * slots. Leftover slots become INVISIBLE, keeping their space, and a row with no thumbnails hides
 * the picture container. Each bind first resets the motto, gender icon and container to visible,
 * because holders are reused.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.ContentBean;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.UserVisitorIntent;

import java.util.ArrayList;
import java.util.List;

public class SearchUserRecommendAdapter extends BaseRecyclerAdapter{
	
	private Context context;
	
	private ArrayList<UserBean> users;

	public SearchUserRecommendAdapter(Context context,ArrayList<UserBean> users){
		this.context = context;
		this.users = users;
	}
	
	@Override
	public int getAdapterItemType(int position) {
		return 0;
	}

	@Override
	public int getAdapterItemCount() {
		return users.size();
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context,
			int viewType) {
		View view = View.inflate(context, R.layout.item_channel_array_rd, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position,
			boolean isItem) {
		ViewHolder vh = (ViewHolder)viewHolder;
		final UserBean bean = users.get(position);
		vh.nickTv.setText(bean.nick_name);
		vh.ageTv.setText(bean.birthday+"");
		vh.ageTv.setTextColor(bean.sex.equals("1") ? context.getResources().getColor(R.color.blue_bright) : context.getResources().getColor(R.color.pink_bright));
		vh.headIv.setImageURI(Uri.parse(DisplayUtil.pic2Small(bean.snap)));
		if(bean.car_flg!=null){
			vh.v.setVisibility(bean.car_flg.equals("1") ? View.VISIBLE : View.GONE);
		}else{
			vh.v.setVisibility(View.GONE);
		}
		vh.genderIv.setImageResource(bean.sex.equals("1") ? R.drawable.male : R.drawable.female);
		vh.genderIv.setVisibility(View.VISIBLE);
		vh.container.setVisibility(View.VISIBLE);
		// Cleared so that a reused holder does not keep the previous row's text.
		vh.channelTv.setText("");
		vh.channelTv.setVisibility(View.VISIBLE);
		vh.headIv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				if(!AccountUtil.showLoginView(context)){
					context.startActivity(new UserVisitorIntent(context, bean));
				}
			}
		});
		vh.carnameTv.setVisibility(View.VISIBLE);
		vh.carnameTv.setText(bean.car_name);
		int count = 0;
		// fill up to four thumbnails from the text-channel topics
		OUTER:for(TopicBean topicBean : bean.topic){
			// A topic with a null channel is skipped here, whereas the user search list reads
			// channel without a check.
			if(topicBean.channel != null && topicBean.channel.type.equals("3")){
				List<ContentBean> contents = topicBean.contents;
				if(contents == null || contents.size() <= 0) continue;
				// Any matching topic writes its text and then hides the motto. Rows with no match
				// keep the motto visible, as set before the loop.
				vh.channelTv.setText(topicBean.text);
				vh.channelTv.setVisibility(View.GONE);
				for(ContentBean content : contents){
					// Example: topics with 2 and 3 pictures fill iv0 and iv1 from the first and
					// iv2 and iv3 from the second. count reaches 4 and both loops stop, so the
					// motto keeps the second topic's text.
					vh.ivs[count].setImageURI(Uri.parse(content.pic));
					vh.ivs[count++].setVisibility(View.VISIBLE);
					if(count == 4){
						break OUTER;
					}
				}
			}
        }
		// Slots at index count and above are hidden, so a reused holder shows no earlier pictures.
		for(int i = count; i < vh.ivs.length; i++){
			vh.ivs[i].setVisibility(View.INVISIBLE);
		}
		// With count 0 every slot was just made INVISIBLE, and the whole container also goes GONE.
		if(count == 0){
			vh.container.setVisibility(View.GONE);
		}
	}
	
	//============数据操作=====================
	public void updateData(ArrayList<UserBean> users){
		this.users = users;
		notifyDataSetChanged();
	}
	
	
	/**
	 * Unlike the user search holder, this one keeps the container height from the layout.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder{
		
		SimpleDraweeView[] ivs;
		
		LinearLayout container;
		
		TextView channelTv;
		
		SimpleDraweeView headIv;
		
		View v;
		
		TextView nickTv,ageTv;
		
		ImageView genderIv;
		
		TextView carnameTv;
		
		public ViewHolder(View view) {
			super(view);
			ivs = new SimpleDraweeView[]{(SimpleDraweeView)view.findViewById(R.id.iv0),
					(SimpleDraweeView)view.findViewById(R.id.iv1),
					(SimpleDraweeView)view.findViewById(R.id.iv2),
					(SimpleDraweeView)view.findViewById(R.id.iv3)};
			container = (LinearLayout)view.findViewById(R.id.pic_container);
			channelTv = (TextView)view.findViewById(R.id.motto);
			channelTv.setVisibility(View.VISIBLE);
			headIv = (SimpleDraweeView)view.findViewById(R.id.avatar);
			v = view.findViewById(R.id.v);
			nickTv = (TextView)view.findViewById(R.id.nick);
			ageTv = (TextView)view.findViewById(R.id.age_tv);
			genderIv = (ImageView)view.findViewById(R.id.gender_iv);
			carnameTv = (TextView)view.findViewById(R.id.car_right);
		}
		
		
	}

}
