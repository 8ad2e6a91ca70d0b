package evrofen.com.carcool.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * Fragment pages without tab titles (the main screen's tabs).
 */
public class FragmentAdapter extends PagerFragmentAdapter {

    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments, null);
    }
}
