package evrofen.com.carcool.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages of the face and sticker panels (one GridView per page).
 */
public class FaceVPAdapter extends ViewPagerAdapter {

    public FaceVPAdapter(List<View> views) {
        super(views);
    }
}
