/*
 * Builds a row of eight identical thumbnails from the item_hong layout, plus two text tabs whose
 * colours toggle between yellow and background_material_dark when clicked. Tapping any thumbnail
 * closes the screen. setData must run before setViews, because setViews iterates the image array
 * that setData fills.
 */
package evrofen.com.carcool.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evrofen.com.carcool.R;

import java.util.ArrayList;

public class MovieHongActivity extends FragmentActivity {
	private ArrayList<Fragment> fragmentlist;
	private int[] image;
	private View view;
	private TextView tv1,tv2;
	private LinearLayout ll;
	private ImageView imageView;
	private LayoutInflater inflater;
	private View hsv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_hong);
		inflater = LayoutInflater.from(this);
		hsv = findViewById(R.id.hsv);
		setData();
		setViews();
		setListener();
	}
	private void setListener() {
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tapped label turns yellow and the other goes back to
				// background_material_dark; tv2's listener does the mirror image of this.
				tv2.setTextColor(getResources().getColor(R.color.background_material_dark));
				tv1.setTextColor(getResources().getColor(R.color.yellow));


			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv2.setTextColor(getResources().getColor(R.color.yellow));
				tv1.setTextColor(getResources().getColor(R.color.background_material_dark));
			}
		});
	}

	private void setData(){
		image = new int[]{R.drawable.xiaotu, R.drawable.xiaotu, R.drawable.xiaotu, R.drawable.xiaotu, R.drawable.xiaotu, R.drawable.xiaotu, R.drawable.xiaotu, R.drawable.xiaotu};
	}

	private void setViews(){
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		ll = (LinearLayout) findViewById(R.id.ll);
		for (int i = 0; i < image.length; i++) {
			// Inflating with ll as the parent but attachToRoot false applies ll's layout params,
			// and addView then attaches each row exactly once.
			View view = inflater.inflate(R.layout.item_hong, ll, false);
			ImageView img = (ImageView) view.findViewById(R.id.imageView);
			img.setImageResource(image[i]);
			ll.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MovieHongActivity.this.finish();
				}
			});
		}
	}
}
