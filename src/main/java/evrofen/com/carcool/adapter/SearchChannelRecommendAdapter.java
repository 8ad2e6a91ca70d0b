/*
 * Binds recommended channels in a RecyclerView. Each row has a name, topic count, type icon,
 * follow icon and a strip of up to four pictures taken from the channel's topics. onBindViewHolder
 * resets all four picture slots before filling them, because holders are reused between rows. The
 * follow icon sends the same add-favorite request as the channel search list.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.ContentBean;
import evrofen.com.carcool.control.ChannelControl;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.GlobalConsts;

import java.util.ArrayList;
import java.util.List;

public class SearchChannelRecommendAdapter extends BaseRecyclerAdapter{
	
	/**
	 * Public field, replaced by updateData. Click handlers capture the bound bean, not the
	 * position, so a follow applies to the channel that row was bound with.
	 */
	public ArrayList<ChannelBean> channels;
	
	public Context context;
	
	public SearchChannelRecommendAdapter(Context context,ArrayList<ChannelBean> channels){
		this.channels = channels;
		this.context = context;
	}

	@Override
	public int getAdapterItemType(int position) {
		return 0;
	}

	@Override
	public int getAdapterItemCount() {
		return channels.size();
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context,
			int viewType) {
		View v = View.inflate(context, R.layout.item_channel_array_sec, null);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position,
			boolean isItem) {
		final ViewHolder vh = (ViewHolder)viewHolder;
		final ChannelBean bean = channels.get(position);
		vh.themeTv.setText(bean.name);
		vh.countTv.setText("已有"+bean.topic_cnt+"条内容");
		vh.typeIv.setImageResource(bean.type.equals("3") ? R.drawable.ic_txt : R.drawable.ic_vote);
		// Unlike the channel search list, the icon hides only for "1"; "0" or any other value
		// shows it.
		vh.concern.setVisibility(bean.is_favorite.equals("1") ? View.GONE : View.VISIBLE);
		int size = bean.topic.size();
		for (SimpleDraweeView iv : vh.ivs) {
			// Clearing the image as well as hiding the slot keeps a reused holder from showing the
			// previous row's pictures.
			iv.setImageURI((Uri) null);
			iv.setVisibility(View.INVISIBLE);
		}
		// first picture of each of up to four topics
		for (int i = 0; i < (bean.topic.size() >= 4 ? 4 : bean.topic.size()); i++) {
			List<ContentBean> contents = bean.topic.get(i).contents;
			// A topic without contents skips its own slot, so pictures are not packed left. For
			// example, an empty topic 0 and a filled topic 1 set only iv1. All slots are cleared
			// and hidden above, then only filled ones are made visible here.
			if(contents == null || contents.size() <= 0) continue;
			// Only the first content's pic of each topic is used, however many contents it has.
			vh.ivs[i].setImageURI(Uri.parse(contents.get(0).pic));
			vh.ivs[i].setVisibility(View.VISIBLE);
		}
		// Same follow flow as the channel search list. The icon is hidden and
		// bean.is_favorite is set to "1".
		vh.concern.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				ChannelControl channelControl = new ChannelControl(context);
				channelControl.add_favorite(GlobalConsts.ADD_FAVORITE, bean.channel_id,MyApplication.isLogin ? MyApplication.bean.user_id : "","text");
				ContentUtil.makeLog("TLW",bean.channel_id);
				bean.is_favorite = "1";
				vh.concern.setVisibility(View.GONE);
			}
			
		});
	}
	//============数据操作=====================
	public void updateData(ArrayList<ChannelBean> channels){
		this.channels = channels;
		notifyDataSetChanged();
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder{

		public SimpleDraweeView[] ivs;
		
		public TextView themeTv, countTv;
		
		public ImageView typeIv,concern;
		
		public ViewHolder(View view){
			super(view);
			ivs = new SimpleDraweeView[]{(SimpleDraweeView)view.findViewById(R.id.iv0),
					(SimpleDraweeView)view.findViewById(R.id.iv1),
					(SimpleDraweeView)view.findViewById(R.id.iv2),
					(SimpleDraweeView)view.findViewById(R.id.iv3)};
			
			themeTv = (TextView)view.findViewById(R.id.theme_tv);
			countTv = (TextView)view.findViewById(R.id.subtitle_tv);
			// In this layout the type icon is R.id.iv, and type_iv is hidden once per holder.
			typeIv = (ImageView)view.findViewById(R.id.iv);
			concern = (ImageView)view.findViewById(R.id.concern);
			view.findViewById(R.id.type_iv).setVisibility(View.GONE);
		}
	}
	
}
