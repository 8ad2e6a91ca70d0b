/*
 * Lists a user's garage entries and opens an album screen for a tapped entry. onCreate reads the
 * hong type from HongDataManager and the user id from the intent, sets the title by type and
 * attaches a HongGarageAdapter over garages. Each onResume requests the list again; on status 0
 * the adapter gets the new list and the JSON response is kept in str, which item clicks pass on
 * through AlbumOwnerIntent.
 */
package evrofen.com.carcool.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.HongGarageAdapter;
import evrofen.com.carcool.bean.GarageBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.util.AlbumOwnerIntent;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.HongDataManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class HongGarageActivity extends AppCompatActivity {

    @InjectView(R.id.recycler)
    RecyclerView rcv;

    @InjectView(R.id.title)
    TextView titleTv;

    private HongGarageAdapter adapter;

    private RequestControl control;

    private int type;

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_list);

        ButterKnife.inject(this);

        // 0 selects the garage title and any other value the car-model title; the same type goes
        // to the adapter and to every request.
        type = HongDataManager.getHongType();

        userId = getIntent().getStringExtra("user_id");

        titleTv.setText(type == 0 ? "我的车库" : "我的车模库");

        control = new RequestControl(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(linearLayoutManager);


        // garages is a field initialised at construction, so it is already non-null here even
        // though it is declared further down.
        adapter = new HongGarageAdapter(type, userId, garages);

        adapter.setOnItemClickedListener(new HongGarageAdapter.OnItemClickedListener() {
            @Override
            public void OnButtonClick(int position, boolean isAddButton) {
                startActivity(new AlbumOwnerIntent(HongGarageActivity.this, str, position, userId, isAddButton, true));
            }
        });

        rcv.setAdapter(adapter);


        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private ArrayList<GarageBean> garages = new ArrayList<>();

    @Override
    protected void onResume() {

        super.onResume();
        // Runs on every resume, not just once, so the list is fetched again each time the activity
        // returns to the foreground, for example after an album screen closes.
        control.Request4GarageList(new ParamsWrapper().userId(userId), type, new RequestControl.GarageListCallback() {
            @Override
            public void executeResult(int status, ArrayList<GarageBean> list, JSONObject obj) {

                switch (status) {
                    case 0:
                        adapter.updateData(list);
                        str = obj.toString();
                        ContentUtil.makeLog("obj.toString", str);
                        break;
                    default:
                        break;
                }

            }
        });

    }

    /**
     * Holds the last successful response as JSON text, passed to AlbumOwnerIntent on item clicks.
     */
    private String str = "";
}
