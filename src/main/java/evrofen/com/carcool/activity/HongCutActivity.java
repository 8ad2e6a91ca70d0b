/*
 * Shows a screen with three mode icons, a help dialog and cancel and back buttons. onCreate
 * collects the three icon ImageViews into ivs, builds a HongCutDialog of three help pages, wires
 * the buttons and selects mode 0. click maps a tapped icon view to its index in ivs and passes it
 * to changeMode, which repaints all the icons.
 */
package evrofen.com.carcool.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.selfview.HongCutDialog;

import java.util.ArrayList;
import java.util.List;

public class HongCutActivity extends AppCompatActivity {

    /**
     * Icons in the order ic0, ic1, ic2; an icon's index here is its mode number.
     */
    private ArrayList<ImageView> ivs = new ArrayList<>();

    /**
     * Starts at -1, so the changeMode(0) call in onCreate is never skipped as unchanged.
     */
    private int currentMode = -1;

    @InjectView(R.id.title)
    TextView titleTv;

    @InjectView(R.id.cancel)
    View cancel;
    @InjectView(R.id.next)
    View next;
    @InjectView(R.id.tip)
    View tip;

    @InjectView(R.id.ic)
    View puzzleV;

    private HongCutDialog indictorDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_plate);

        ButterKnife.inject(this);

        int[] ids = {R.id.ic0, R.id.ic1, R.id.ic2};
        for (int id : ids) {
            ivs.add((ImageView) findViewById(id));
        }

        initIndictorDialog();

        puzzleV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indictorDialog.show();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        changeMode(0);


    }


    private void initIndictorDialog() {


        ArrayList<View> childs = new ArrayList<>();

        // One caption per page in childs, in the same order; the third page has an empty caption.
        List<String> strs = new ArrayList<String>();

        strs.add("划线就能抠图");
        strs.add("未选中的地方多画几条线");
        strs.add("");

        ImageView iv;

        iv = new ImageView(this);
        iv.setImageResource(R.drawable.hong_0);
        childs.add(iv);

        iv = new ImageView(this);
        iv.setImageResource(R.drawable.hong_1);
        childs.add(iv);


        View view = View.inflate(this, R.layout.item_hong_final, null);

        view.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indictorDialog.dismiss();
            }
        });

        childs.add(view);

        indictorDialog = new HongCutDialog(this, childs, strs);

    }

    /**
     * Returns early when the mode is unchanged. Otherwise, starting at num and wrapping around,
     * icon k gets the drawable named "icon" plus (k+1), with "s" appended only for the selected
     * one. Example: num 1 with three icons sets index 1 to icon2s, index 2 to icon3 and index 0 to
     * icon1.
     */
    private void changeMode(int num) {

        if (currentMode == num) {
            return;
        } else {
            currentMode = num;
        }

        // The selected mode gets the "s" variant of its icon
        for (int i = 0, total = ivs.size(); i < total; i++) {
            ivs.get((num + i) % total).setImageResource(getResources().getIdentifier("icon" + (((num + i) % total) + 1) + (i == 0 ? "s" : ""), "drawable", getPackageName()));
        }

    }

    public void click(View view) {
        int num = ivs.indexOf(view);
        changeMode(num);
    }

}
