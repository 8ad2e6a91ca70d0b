/*
 * The caller's view list backs a PagerAdapter that adds each view to the pager when its page is
 * created and removes it when the page is destroyed, so each view object doubles as its page key.
 * A page-change listener shows the caption with the same index. An index past the end of the
 * caption list shows empty text.
 */
package evrofen.com.carcool.selfview;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import evrofen.com.carcool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged guide: one page per view, with the caption of the same index under it.
 */
public class HongCutDialog extends Dialog {

    public HongCutDialog(Context context, final ArrayList<View> pages, final List<String> captions) {
        super(context, R.style.fullscreen);
        setContentView(R.layout.sv_dialog_hong_cut);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        final TextView caption = (TextView) findViewById(R.id.sv_caption);
        ViewPager pager = (ViewPager) findViewById(R.id.sv_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself, so a page matches its key by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same view object is added every time its page is created, which works
                // because destroyItem has already removed it, and a view can have only one parent.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The caption list may be shorter than the page list; the extra pages show an
                // empty caption.
                caption.setText(position < captions.size() ? captions.get(position) : "");
            }
        });
        // onPageSelected does not fire for the first page, so its caption is set here; an empty
        // caption list gives empty text.
        caption.setText(captions.isEmpty() ? "" : captions.get(0));
    }
}
