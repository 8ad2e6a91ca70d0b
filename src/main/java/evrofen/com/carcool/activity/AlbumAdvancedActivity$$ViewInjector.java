/*
 * Binds eleven views of the album screen, looked up by id, onto the matching fields of an
 * AlbumAdvancedActivity and later clears them. ButterKnife runs inject when the activity calls
 * ButterKnife.inject(this), and the fields stay null until then. reset undoes inject, so the two
 * are used as a pair.
 */
package evrofen.com.carcool.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import evrofen.com.carcool.R;

import uk.co.senab.photoview.PhotoView;

public class AlbumAdvancedActivity$$ViewInjector<T extends AlbumAdvancedActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.scroll_line, "field 'line'");
        target.line = view;
        view = finder.findRequiredView(source, R.id.img, "field 'photo'");
        target.photo = finder.castView(view, R.id.img, "field 'photo'");
        view = finder.findRequiredView(source, R.id.base_rl, "field 'baseRl'");
        target.baseRl = view;
        view = finder.findRequiredView(source, R.id.rcv, "field 'rcv'");
        target.rcv = finder.castView(view, R.id.rcv, "field 'rcv'");
        view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
        target.empty = view;
        view = finder.findRequiredView(source, R.id.add_btn, "field 'addBtn'");
        target.addBtn = view;
        view = finder.findRequiredView(source, R.id.add_fab, "field 'addFab'");
        target.addFab = view;
        view = finder.findRequiredView(source, R.id.top_bar, "field 'headLayout'");
        target.headLayout = view;
        view = finder.findRequiredView(source, R.id.selected_photo_icon,
                "field 'titleIcon'");
        target.titleIcon = finder.castView(view, R.id.selected_photo_icon, "field 'titleIcon'");
        view = finder.findRequiredView(source, R.id.selected_photo_name_text,
                "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.selected_photo_name_text, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.txt, "field 'txtTv'");
        target.txtTv = finder.castView(view, R.id.txt, "field 'txtTv'");
    }

    @Override
    public void reset(T target) {
        target.line = null;
        target.photo = null;
        target.baseRl = null;
        target.rcv = null;
        target.empty = null;
        target.addBtn = null;
        target.addFab = null;
        target.headLayout = null;
        target.titleIcon = null;
        target.titleTv = null;
        target.txtTv = null;
    }
}
