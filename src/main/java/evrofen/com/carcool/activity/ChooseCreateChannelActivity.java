/*
 * Lets the user pick which kind of channel to create. Tapping the image-and-text picture or the
 * vote picture opens a confirmation dialog keyed by a type code, 3 or 2. The dialog's title and
 * two messages come from string resources chosen by that code. Confirming starts
 * CreateImageTextChannelActivity with the same code under the "intent_data" extra, so one screen
 * serves both kinds. onCreate sets the layout before initView looks up the views and before
 * setListener attaches handlers to them.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.util.BarTintManger;

/** 选择创建图文 或 投票频道类型 */
public class ChooseCreateChannelActivity extends Activity{

	private ImageView iv_image_text;
	private ImageView iv_vote;
	private LinearLayout ll_back_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since findViewById only searches the content
		// view; without it the fields would stay null and setListener would throw.
		setContentView(R.layout.activity_choosecreatechannel);
		BarTintManger.getBar(this);
		initView();
		setListener();
	}
	
	private void initView() {
		iv_image_text = (ImageView) findViewById(R.id.iv_image_text);
		iv_vote = (ImageView) findViewById(R.id.iv_vote);
		ll_back_btn = ((LinearLayout)findViewById(R.id.back_btn));
	}

	private void setListener() {
		iv_image_text.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// 3: 图文频道
				showChooseDialog(3);
			}

		});
		iv_vote.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// 2: 投票频道
				showChooseDialog(2);
			}
		});
		
		ll_back_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	
	/** 显示询问对话框 */
	public void showChooseDialog(final int type) {
		// The dialog is shown before its window gets the custom layout, so the dialog's own
		// content, built on first show, does not replace it; title, msg1, msg2, sure and cancel
		// are then looked up on that window.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView msg1 = (TextView) window.findViewById(R.id.msg1);
		TextView msg2 = (TextView) window.findViewById(R.id.msg2);
		// Any type other than 3 or 2 leaves the layout's default texts in place.
		if(3 == type){
			title.setText(getResources().getString(R.string.ask_create_img_channel));
			msg1.setText(getResources().getString(R.string.ask_create_img_channel2));
			msg2.setText(getResources().getString(R.string.ask_create_img_channel3));
		}else if(2 == type){
			title.setText(getResources().getString(R.string.ask_create_vote_channel1));
			msg1.setText(getResources().getString(R.string.ask_create_vote_channel2));
			msg2.setText(getResources().getString(R.string.ask_create_vote_channel3));
		}
		Button sure = (Button) window.findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed before the next screen starts. A tap on the vote
				// picture, for example, sends intent_data = 2; any other type would start the
				// screen with no extra at all.
				alertDialog.dismiss();
				Intent intent = new Intent(ChooseCreateChannelActivity.this, CreateImageTextChannelActivity.class);
				if(3 == type){
					intent.putExtra("intent_data", 3);
				}else if(2 == type){
					intent.putExtra("intent_data", 2);
				}
				startActivity(intent);
			}
		});
		
		Button cancel = (Button) window.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onResume() {
	     super.onResume();
	     // MobclickAgent needs onResume here paired with onPause below for each period the screen
	     // is visible.
	     MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	     super.onPause();
	     MobclickAgent.onPause(this);
	}
	
}
