/*
 * Fetches labels for the user's sex through RequestControl and shows each one as a Tag in a
 * TagView. The user can check up to three, and the checked label_ids are sent in a StringBean to
 * PreChooseTwoActivity. Tags are added in list order, so a click position also indexes list. The
 * counter i holds how many tags are checked and drives both the limit and the send check.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ISMeBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.StringBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.me.kaede.tagview.OnTagClickListener;
import evrofen.com.carcool.selfview.me.kaede.tagview.Tag;
import evrofen.com.carcool.selfview.me.kaede.tagview.TagView;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;

public class PreChooseOneActivity extends Activity {
	/**
	 * Static reference set in onCreate; the request callback writes the fetched list through it.
	 */
	public static PreChooseOneActivity ISTANCE = null;
	private TextView title;
	private TextView next;
	private RelativeLayout send;
	private ArrayList<ISMeBean> list = new ArrayList<ISMeBean>();
	private TagView tags;
	private StringBean beans = new StringBean();
	/**
	 * Number of currently checked tags, kept between 0 and 3 by the click listener.
	 */
	private int i=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_choose_one);
		BarTintManger.getBar(this);
		ISTANCE = PreChooseOneActivity.this;
		setViews();
		setListeners();
		init();
	}

	private void setViews() {
		title = (TextView) findViewById(R.id.pre_choose_one_tv01);
		title.setText(getResources().getString(R.string.pre_choose_title_content01));
		next = (TextView) findViewById(R.id.pre_choose_one_next);
		next.setVisibility(View.GONE);
		send = (RelativeLayout) findViewById(R.id.pre_choose_one_send);
		tags = (TagView) findViewById(R.id.tag_view);
		tags.setVisibility(View.VISIBLE);
		findViewById(R.id.back_btn).setVisibility(View.GONE);
	}

	private void setListeners() {

		// 标签被点击
		tags.setOnTagClickListener(new OnTagClickListener() {

			@Override
			public void onTagClick(Tag tag, int position) {
				// Three branches: check the tag if under the limit, warn if already at 3, or
				// uncheck it if it is checked. For example, with i = 3 a tap on a fourth tag only
				// shows the toast. Each change restyles the tag and redraws the whole view.
				if (tag.isCheck == false && i < 3) {
					tag.isCheck = true;
					list.get(position).isCheck = true;
					i++;
					tag.tagTextColor=PreChooseOneActivity.this.getResources().getColor(R.color.font02);
					tag.layoutColor=Color.TRANSPARENT;
					tag.layoutBorderSize=1f;
					tag.layoutBorderColor=PreChooseOneActivity.this.getResources().getColor(R.color.font06);
					tags.drawTags();
				}else if(tag.isCheck == false && i >= 3){
					ContentUtil.makeToast(PreChooseOneActivity.this, "亲，最多选择3个哦！"); 
				}else if(tag.isCheck==true&&i>0){
					tag.isCheck = false;
					list.get(position).isCheck = false;
					i--;
					tag.tagTextColor=PreChooseOneActivity.this.getResources().getColor(R.color.font04);
					tag.layoutColor=Color.TRANSPARENT;
					tag.layoutBorderSize=1f;
					tag.layoutBorderColor=PreChooseOneActivity.this.getResources().getColor(R.color.color_edging);
					// The radius is set again on uncheck so the tag matches the initial style from
					// init.
					tag.radius= 5f;
					
					tags.drawTags();
				}

			}

		});
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing checked, only a toast is shown and no screen is opened.
				if (i==0) {
					ContentUtil.makeToast(ISTANCE,
							getResources().getString(R.string.choose));
				} else {
					// Cleared first so repeated sends don't append the same ids again.
					beans.mine.clear();
					// This loop's i shadows the selection counter field.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).isCheck == true) {
							beans.mine.add(list.get(i).label_id);
						}
					}
					
					Gson gson = new Gson();
					// The JSON form is only logged; the intent carries the StringBean object
					// itself.
					String value = gson.toJson(beans);
					ContentUtil.makeLog("carcool", "value:" + value);
					Intent intent = new Intent(PreChooseOneActivity.this,
							PreChooseTwoActivity.class);
					intent.putExtra("intent_data", beans);
					PreChooseOneActivity.this.startActivity(intent);
				}
			}
		});
	}

	public void init(){
		// Old tags are cleared so the TagView positions line up with the new list.
		tags.removeAllTags();
		new RequestControl(ISTANCE).RequestLableMe(
				new ParamsWrapper().sex(MyApplication.bean.sex),
				new RequestControl.LableMeCallBack() {
					

					@Override
					public void lableMe(ArrayList<ISMeBean> list2) {
						// Replaces the field so click positions index the fetched beans; any
						// earlier check state is dropped with the old list.
						ISTANCE.list=list2;
						for (int i = 0; i < list2.size(); i++) {
							Tag tag =new Tag(list2.get(i).label_name);
							tag.tagTextColor=PreChooseOneActivity.this.getResources().getColor(R.color.font04);
							tag.layoutColor=Color.TRANSPARENT;
							tag.layoutBorderSize=1f;
							tag.layoutBorderColor=PreChooseOneActivity.this.getResources().getColor(R.color.color_edging);
							tag.radius= 5f;
							
							tags.addTag(tag);
						}
						
					}
				});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is returned unhandled without calling super, so Activity's default back
		// handling is skipped. Together with the hidden back button, the user has no back control
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
