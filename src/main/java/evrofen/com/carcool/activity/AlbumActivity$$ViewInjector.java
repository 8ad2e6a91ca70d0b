/*
 * Copies thirteen views from a layout source into AlbumActivity's fields and clears them again.
 * inject looks up each required view by its resource id, casts it where the field is narrower than
 * View, and assigns it to the target. reset sets the same thirteen fields back to null. Each
 * lookup passes a field description that appears in the error raised when that view is missing.
 */
package evrofen.com.carcool.activity;

import android.view.View;

import butterknife.ButterKnife;

import evrofen.com.carcool.R;

public class AlbumActivity$$ViewInjector<T extends evrofen.com.carcool.activity.AlbumActivity> implements ButterKnife.Injector<T> {

    /**
     * Runs the lookups in declaration order, so a missing id fails at the first absent view and
     * the fields after it stay unassigned. line, baseRl, empty, addBtn, addFab, deleteFab and
     * headLayout are plain View fields and are stored without a cast.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit, "field 'ck'");
        target.ck = finder.castView(view, R.id.edit, "field 'ck'");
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
        view = finder.findRequiredView(source, R.id.delete_fab, "field 'deleteFab'");
        target.deleteFab = view;
        view = finder.findRequiredView(source, R.id.top_bar, "field 'headLayout'");
        target.headLayout = view;
        view = finder.findRequiredView(source, R.id.selected_photo_icon, "field 'titleIcon'");
        target.titleIcon = finder.castView(view, R.id.selected_photo_icon, "field 'titleIcon'");
        view = finder.findRequiredView(source, R.id.selected_photo_name_text, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.selected_photo_name_text, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.txt, "field 'txtTv'");
        target.txtTv = finder.castView(view, R.id.txt, "field 'txtTv'");
    }

    /**
     * Drops every view reference that inject stored, so the target no longer holds the layout's
     * views; its field list must stay in step with inject's.
     */
    @Override public void reset(T target) {
        target.ck = null;
        target.line = null;
        target.photo = null;
        target.baseRl = null;
        target.rcv = null;
        target.empty = null;
        target.addBtn = null;
        target.addFab = null;
        target.deleteFab = null;
        target.headLayout = null;
        target.titleIcon = null;
        target.titleTv = null;
        target.txtTv = null;
    }
}
