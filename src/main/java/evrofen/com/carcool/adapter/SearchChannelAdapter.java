/*
 * Binds channel search results in a RecyclerView. Each row shows the channel name, a topic count,
 * a type icon and a follow icon. Tapping the follow icon sends an add-favorite request through a
 * new ChannelControl, marks the bean as followed and hides the icon. updateData swaps the backing
 * list and redraws.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.control.ChannelControl;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.GlobalConsts;

import java.util.ArrayList;

public class SearchChannelAdapter extends BaseRecyclerAdapter{
	
	private Context context;
	
	private ArrayList<ChannelBean> data;
	
	public SearchChannelAdapter(Context context,ArrayList<ChannelBean> data){
		this.data = data;
		this.context = context;
	}

	@Override
	public int getAdapterItemType(int position) {
		// Every row uses type 0, so one holder layout serves all rows.
		return 0;
	}

	@Override
	public int getAdapterItemCount() {
		return data.size();
	}
	
	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context,
			int viewType) {
		View view = View.inflate(context, R.layout.item_channel_txt_rd, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position,
			boolean isItem) {
		final ViewHolder vh = (ViewHolder)viewHolder;
		final ChannelBean bean = data.get(position);
		vh.themeTv.setText(bean.name);
		// The follow icon shows only when is_favorite is exactly "0". "1" or any other value hides
		// it, and is_favorite must be non-null.
		vh.favoriteTv.setVisibility(bean.is_favorite.equals("0") ? View.VISIBLE : View.GONE);
		vh.countTv.setText("已有"+bean.topic_cnt+"条内容");
		// Type "3" picks the text icon; any other type picks the vote icon.
		vh.typeIv.setImageResource(bean.type.equals("3") ? R.drawable.ic_txt : R.drawable.ic_vote);
		vh.favoriteTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				ChannelControl channelControl = new ChannelControl(context);
				// A logged-out user sends an empty user id. The icon hides at once, and
				// bean.is_favorite is marked as followed, so a rebind keeps the icon hidden.
				channelControl.add_favorite(GlobalConsts.ADD_FAVORITE, bean.channel_id,MyApplication.isLogin ? MyApplication.bean.user_id : "","text");
				ContentUtil.makeLog("TLW",bean.channel_id);
				bean.is_favorite = "1";
				vh.favoriteTv.setVisibility(View.GONE);
			}
			
		});
	}

	//============数据操作=====================
	public void updateData(ArrayList<ChannelBean> data){
		this.data = data;
		notifyDataSetChanged();
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder{
		
		public TextView themeTv,countTv;
		
		public ImageView typeIv,favoriteTv;
		
		/**
		 * The layout's iv and type_iv views are hidden once per holder, because binding never
		 * touches them.
		 */
		public ViewHolder(View view) {
			super(view);
			themeTv = (TextView)view.findViewById(R.id.theme_tv);
			countTv = (TextView)view.findViewById(R.id.subtitle_tv);
			typeIv = (ImageView)view.findViewById(R.id.right_iv);
			favoriteTv = (ImageView)view.findViewById(R.id.concern);
			view.findViewById(R.id.iv).setVisibility(View.GONE);
			view.findViewById(R.id.type_iv).setVisibility(View.GONE);
		}
		
	}
}
