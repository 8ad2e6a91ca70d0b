/*
 * Checks the app's own widgets under Robolectric. Every layout file in the source tree must
 * inflate with the view classes it names. WheelMain must keep the day inside the chosen month.
 * PhotoPickerActivity, fed by a fake gallery provider, must stop at the caller's photo count.
 * AutoLoadRecyclerView must shift rows past a header and fire load-more once per request.
 */
package evrofen.com.carcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import evrofen.com.carcool.adapter.BaseRecyclerAdapter;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.selfview.WheelMain;
import evrofen.com.carcool.selfview.photopicker.PhotoPickerActivity;
import evrofen.com.carcool.selfview.photopicker.utils.PhotoPickerIntent;

/** Rules of the app's own widgets that the jobs rest on. */
@RunWith(AppTestRunner.class)
public class WidgetRulesTest {

    @Test
    public void everyLayoutInflatesWithTheViewClassesItNames() throws Exception {
        Activity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        android.widget.FrameLayout parent = new android.widget.FrameLayout(host);
        // Reads the layout folder relative to the working directory; requiring more than 160 files
        // stops a wrong or empty folder from passing with nothing checked.
        String[] layouts = new java.io.File("src/main/res/layout").list();
        assertTrue(layouts.length > 160);
        for (String file : layouts) {
            // The file name without ".xml" is the R.layout field name, looked up by reflection; a
            // file with no field throws NoSuchFieldException, which the test's throws clause
            // passes on.
            String name = file.replace(".xml", "");
            try {
                // Inflating into a parent with attachToRoot false resolves the root's layout
                // params without adding the view.
                android.view.LayoutInflater.from(host).inflate(R.layout.class.getField(name).getInt(null), parent, false);
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name, e);
            }
        }
    }

    @Test
    public void birthdayWheelKeepsTheDayInsideTheChosenMonth() {
        View view = View.inflate(RuntimeEnvironment.getApplication(), R.layout.dialog_birthday, null);
        WheelMain wheel = new WheelMain(view);
        // Months are passed 1-based, as "1990-01-31" shows.
        wheel.initDateTimePicker(1990, 1, 31);
        assertEquals("1990-01-31", wheel.getTime());
        ((evrofen.com.carcool.selfview.spinnerwheel.AbstractWheel) view.findViewById(R.id.month)).setCurrentItem(1);
        assertEquals("1990-02-28", wheel.getTime());
        ((evrofen.com.carcool.selfview.spinnerwheel.AbstractWheel) view.findViewById(R.id.month)).setCurrentItem(99);
        assertEquals("1990-12-28", wheel.getTime());
    }

    /** Three images in the device's gallery. */
    public static class Gallery extends TestSupport.QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor uses the caller's projection, and each row gives two values (id i and
            // path /sdcard/DCIM/p<i>.jpg), so the picker's query must ask for exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 1; i <= 3; i++) {
                cursor.addRow(new Object[]{i, "/sdcard/DCIM/p" + i + ".jpg"});
            }
            return cursor;
        }
    }

    @Test
    public void pickerStopsAtTheCountTheCallerSet() {
        // Registering under the "media" authority, the one MediaStore Uris use, routes the
        // picker's gallery query to this provider.
        Robolectric.setupContentProvider(Gallery.class, "media");
        PhotoPickerIntent intent = new PhotoPickerIntent(RuntimeEnvironment.getApplication());
        intent.setPhotoCount(2);
        // With the camera cell off, grid children 0–2 are exactly p1–p3.
        intent.setShowCamera(false);
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.sv_photos);
        TestSupport.waitFor(() -> grid.getChildCount() == 3, "the gallery grid");
        // Click order is p2, then p1, then p3; the third tap is past the limit of 2 and only shows
        // the toast.
        grid.getChildAt(1).performClick();
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.sv_done).performClick();
        ArrayList<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS");
        // The result keeps click order (p2 before p1) and leaves out p3.
        assertEquals(List.of("/sdcard/DCIM/p2.jpg", "/sdcard/DCIM/p1.jpg"), chosen);
    }

    @Test
    public void headerRowsLeaveTheAdapterPositionsAndLoadMoreWaitsForTheRequest() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AutoLoadRecyclerView list = new AutoLoadRecyclerView(host);
        // A 300-pixel list with 40-pixel rows shows only a few rows, so reaching the end takes
        // scrolling.
        host.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        list.setLayoutManager(new LinearLayoutManager(host));
        TextView header = new TextView(host);
        header.setText("header");
        list.addHeaderView(header);
        List<String> bound = new ArrayList<>();
        list.setAdapter(new BaseRecyclerAdapter() {
            @Override
            public int getAdapterItemType(int position) {
                // View types alternate 0 and 1 by adapter position.
                return position % 2;
            }

            @Override
            public int getAdapterItemCount() {
                return 40;
            }

            @Override
            protected RecyclerView.ViewHolder onCreateItemViewHolder(android.content.Context context, int viewType) {
                TextView row = new TextView(context);
                row.setHeight(40);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isLast) {
                ((TextView) holder.itemView).setText("row" + position + (isLast ? " last" : ""));
                bound.add("row" + position);
            }
        });
        int[] clicked = {-1};
        list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        int[] loads = {0};
        list.setLoadMoreListener(() -> {
            loads[0]++;
            // Calling loadStart inside the listener marks a load as running, so more scrolling
            // must not fire the listener until loadFinish.
            list.loadStart();
        });
        TestSupport.waitFor(() -> list.getChildCount() > 2, "the rows");
        assertEquals(header, list.getChildAt(0));
        // Child 0 is the header and child 1 is adapter row 0, so rows are shifted by one.
        assertEquals("row0", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(2).performClick();
        // A click on list child 2 reports adapter position 1, with the header not counted.
        assertEquals(1, clicked[0]);
        // getItemViewType(2) at list position 2 is adapter position 1, and 1 % 2 gives type 1, so
        // types are shifted past the header as well.
        assertEquals(1, list.getAdapter().getItemViewType(2));

        list.scrollBy(0, 5000);
        assertEquals(1, loads[0]);
        // A second scroll while the load is still running fires nothing.
        list.scrollBy(0, 10);
        assertEquals(1, loads[0]);
        // After loadFinish, scrolling away from the end and back fires the listener a second time.
        list.loadFinish(null);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals(2, loads[0]);
        // 40 items bind positions 0 to 39; the header adds no extra adapter row, so position 40 is
        // never bound.
        assertTrue(bound.contains("row39"));
        assertFalse(bound.contains("row40"));
    }
}
