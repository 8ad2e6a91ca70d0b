/*
 * Binds the four ButterKnife-annotated views of EditActivity. inject looks up each view by
 * resource id in the given source, fails with the quoted field description when the view is
 * absent, then casts it and stores it in the matching target field. reset sets the same four
 * fields back to null so the views are no longer referenced.
 */
package evrofen.com.carcool.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import evrofen.com.carcool.R;

public class EditActivity$$ViewInjector<T extends EditActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each of these ids must exist in the inflated layout, so inject can only run after the
    // content view is set.
    view = finder.findRequiredView(source, R.id.edit_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.edit_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.stick_title_Tv, "field 'title_Tv'");
    target.title_Tv = finder.castView(view, R.id.stick_title_Tv, "field 'title_Tv'");
    view = finder.findRequiredView(source, R.id.edit_gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.edit_gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.tramslate_edit, "field 'tramslate_edit'");
    target.tramslate_edit = finder.castView(view, R.id.tramslate_edit, "field 'tramslate_edit'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.title_Tv = null;
    target.gridView = null;
    target.tramslate_edit = null;
  }
}
