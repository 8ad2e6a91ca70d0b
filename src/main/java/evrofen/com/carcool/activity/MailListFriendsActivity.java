/*
 * Shows recommended friends found from the user's contact phone numbers and ends at MainActivity.
 * A non-empty "phone" extra is uploaded with the user id through LoginAndRegControl, and the
 * returned list fills the ListView when the callback fires. The OK button shows a one-button
 * dialog whose button opens MainActivity.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.RecFriendAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.Recommend.RecFriendBean;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.control.LoginAndRegControl;
import evrofen.com.carcool.selfview.DialogView;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;
import java.util.List;

public class MailListFriendsActivity extends Activity {
	public static MailListFriendsActivity INSTANCE;
	private ListView listView;
	private DialogView dialogView;
	private ArrayList<UserBean> users=new ArrayList<>();
	private RecFriendAdapter adapter;
	private TextView ok ;
	private List<RecFriendBean> recFriendBeans=new ArrayList<>();
	private ListView lv;
	private String contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_list_friends);
		BarTintManger.getBar(this);
		INSTANCE=this;
		contact=getIntent().getStringExtra("phone");
		// Only an empty string skips the upload; a null extra (no "phone" given) takes the upload
		// path.
		if("".equals(contact)){//没有号码
			setViews();
		}else{
			// The list is built only after uploadTel calls back, storing the recommended friends
			// through INSTANCE before setViews runs.
			new LoginAndRegControl(INSTANCE).uploadTel(MyApplication.bean.user_id, contact, new LoginAndRegControl.RecFriendCallBack() {
				
				@Override
				public void getrecFriendsList(List<RecFriendBean> recFriendBeans) {
					MailListFriendsActivity.INSTANCE.recFriendBeans=recFriendBeans;
					ContentUtil.makeLog("lzz", "recFriendBeans:"+recFriendBeans);
					setViews();
				}
			});
		}
		// These lines run right away, whether or not the upload has called back, so OK works
		// before the list appears.
		ok=(TextView) findViewById(R.id.mail_list_friends_ok);
		dialogView=new DialogView(this, R.style.registDialog, new String[]{getResources().getString(R.string.reg_ok)});
		setListeners();
	}

	/**
	 * Builds a new adapter around the current recFriendBeans each time it is called; on the
	 * empty-contact path that is the initial empty list.
	 */
	private void setViews() {
		listView=(ListView) findViewById(R.id.mail_list_friends_lv);
		adapter=new RecFriendAdapter(INSTANCE,recFriendBeans);
		listView.setAdapter(adapter);
		
		
	}
	private void setListeners(){
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MailListFriendsActivity.this.finish();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContentUtil.makeLog("lzz", "111111111111111111111");
				dialogView.show();
				// The listener is set again on each click; its button closes the dialog and opens
				// MainActivity without finishing this screen.
				dialogView.setButtonClickListener(new DialogView.ButtonClickListener() {
					
					@Override
					public void onButtonClick() {
						dialogView.dismiss();
						Intent intent=new Intent(MailListFriendsActivity.this,MainActivity.class);
						startActivity(intent);
					}
				});
			}
		});
		
	}

	
}
