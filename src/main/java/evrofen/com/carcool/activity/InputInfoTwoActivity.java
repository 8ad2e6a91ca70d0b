/*
 * Offers two next steps. One image opens CarChooseActivity and the other PreChooseOneActivity,
 * each given the region_id read from this activity's "intent_data" extra.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.util.BarTintManger;

/**
 * 输入信息页（2）
 * 
 *
 */
public class InputInfoTwoActivity extends Activity {
	
	private ImageView iv01,iv02;
    private String region_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_info_two);
		BarTintManger.getBar(this);
        // Forwarded unchanged to both target activities under the same "intent_data" key, and null
        // if the extra is absent.
        region_id=getIntent().getStringExtra("intent_data");
		setViews();
		setListeners();
	}
	
	private void setViews(){
		iv01=(ImageView)findViewById(R.id.input_info_two_iv01);
		iv02=(ImageView)findViewById(R.id.input_info_two_iv02);
	}
	
	private void setListeners(){
		iv01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent=new Intent(InputInfoTwoActivity.this,CarChooseActivity.class);
                intent.putExtra("intent_data",region_id);
				startActivity(intent);
			}
		});
		
		iv02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent=new Intent(InputInfoTwoActivity.this,PreChooseOneActivity.class);
                intent.putExtra("intent_data",region_id);
				startActivity(intent);
			}
		});
	}
	



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for Back without calling super skips Activity's default Back handling,
        // so the Back key does not close this screen. Every other key goes through super.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
