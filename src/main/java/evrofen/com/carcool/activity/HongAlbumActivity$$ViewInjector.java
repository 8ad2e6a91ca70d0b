/*
 * Binds the album screen's layout views to the matching fields of a HongAlbumActivity and later
 * clears them. Each field is looked up by resource id through the ButterKnife finder, and typed
 * fields are cast to the field's declared type. inject must run after the content view is set, and
 * reset undoes it.
 */
package evrofen.com.carcool.activity;

import android.view.View;

import evrofen.com.carcool.R;

public class HongAlbumActivity$$ViewInjector<T extends evrofen.com.carcool.activity.HongAlbumActivity> implements butterknife.ButterKnife.Injector<T> {
    /**
     * Looks up twelve ids in turn. findRequiredView fails at once if an id is missing from the
     * layout, and castView fails if the view has the wrong type. The quoted field text only labels
     * those error messages. Untyped fields take the plain View, while photo, rcv, titleIcon,
     * titleTv and txtTv are cast.
     */
    @Override
    public void inject(final butterknife.ButterKnife.Finder finder, final T target, final Object source) {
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
        
        view = finder.findRequiredView(source, R.id.selected_photo_icon, "field 'titleIcon'");
        target.titleIcon = finder.castView(view, R.id.selected_photo_icon, "field 'titleIcon'");
        
        view = finder.findRequiredView(source, R.id.selected_photo_name_text, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.selected_photo_name_text, "field 'titleTv'");
        
        view = finder.findRequiredView(source, R.id.txt, "field 'txtTv'");
        target.txtTv = finder.castView(view, R.id.txt, "field 'txtTv'");
        
        view = finder.findRequiredView(source, R.id.proceed, "field 'proceedV'");
        target.proceedV = view;
        
    }

    /**
     * Nulls every field that inject set, so the target no longer holds references to the old view
     * tree.
     */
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
        
        target.proceedV = null;
        
    }
}
