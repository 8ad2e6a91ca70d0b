/*
 * Binds the five annotated view fields of TieZhiItemActivity by looking up each id in source and
 * casting the view to the field's type; reset clears them again. inject must run after the layout
 * is set, because every lookup is required.
 */
package evrofen.com.carcool.activity;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import evrofen.com.carcool.R;

import net.wujingchao.android.view.SimpleTagImageView;

public class TieZhiItemActivity$$ViewInjector<T extends evrofen.com.carcool.activity.TieZhiItemActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The string names the field for the error that is raised when the view is absent or has
    // another type.
    view = finder.findRequiredView(source, R.id.scroller, "field 'scroller'");
    target.scroller = (ScrollView) finder.castView(view, R.id.scroller, "field 'scroller'");
    view = finder.findRequiredView(source, R.id.tiezhi_title_tv, "field 'name_Tv'");
    target.name_Tv = (TextView) finder.castView(view, R.id.tiezhi_title_tv, "field 'name_Tv'");
    view = finder.findRequiredView(source, R.id.tiezhi_conent, "field 'desc_Tv'");
    target.desc_Tv = (TextView) finder.castView(view, R.id.tiezhi_conent, "field 'desc_Tv'");
    view = finder.findRequiredView(source, R.id.stiv, "field 'simpleTagImageView'");
    target.simpleTagImageView = (SimpleTagImageView) finder.castView(view, R.id.stiv, "field 'simpleTagImageView'");
    view = finder.findRequiredView(source, R.id.tiezhi_down, "field 'down_Tv'");
    target.down_Tv = (TextView) finder.castView(view, R.id.tiezhi_down, "field 'down_Tv'");
  }

  @Override
  public void reset(T target) {
    // Nulls every bound field so the target no longer holds any view references.
    target.scroller = null;
    target.name_Tv = null;
    target.desc_Tv = null;
    target.simpleTagImageView = null;
    target.down_Tv = null;
  }
}
