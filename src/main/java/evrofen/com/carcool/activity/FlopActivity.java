/*
 * Lays out six blank FlopBean cards in a three-column grid, which makes two rows, and uses the
 * title view as a flip counter. setCount is public so the adapter can update the counter, which
 * starts at 0 of 3.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.FlopAdapter;
import evrofen.com.carcool.bean.FlopBean;
import evrofen.com.carcool.util.BarTintManger;

import java.util.ArrayList;

/**
 * Six face-down cards. FlopAdapter reports each flip through setCount and moves on after the
 * third one.
 */
public class FlopActivity extends Activity {
    private static final int CARDS = 6;
    private TextView countTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flop);
        BarTintManger.getBar(this);
        // The title view doubles as the counter, so this screen has no other title text.
        countTv = (TextView) findViewById(R.id.title);
        ArrayList<FlopBean> cards = new ArrayList<FlopBean>();
        for (int i = 0; i < CARDS; i++) {
            cards.add(new FlopBean());
        }
        RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv);
        rcv.setLayoutManager(new GridLayoutManager(this, 3));
        rcv.setAdapter(new FlopAdapter(this, cards));
        setCount(0);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setCount(int count) {
        // The denominator is fixed at 3: setCount(2) shows "已翻 2/3", and a count above 3 is shown
        // as given.
        countTv.setText("已翻 " + count + "/3");
    }
}
