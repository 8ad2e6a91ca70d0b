/*
 * Binds the five views that HongFragment marks with @InjectView. inject() looks up each one by its
 * resource id through the ButterKnife finder, treats every id as required, and stores the view in
 * the matching field.
 */
package evrofen.com.carcool.fragment;

import android.view.View;

import butterknife.ButterKnife;

import evrofen.com.carcool.R;

public class HongFragment$$ViewInjector<T extends HongFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.model_start, "field 'startModel'");
    target.startModel = view;
    view = finder.findRequiredView(source, R.id.start, "field 'startCar'");
    target.startCar = view;
    view = finder.findRequiredView(source, R.id.v0, "field 'v0'");
    target.v0 = view;
    view = finder.findRequiredView(source, R.id.v1, "field 'v1'");
    target.v1 = view;
    view = finder.findRequiredView(source, R.id.img_container, "field 'container'");
    target.container = view;
  }

  /**
   * Nulls the same five fields that inject() fills, so the fragment drops its references to those
   * views.
   */
  @Override public void reset(T target) {
    target.startModel = null;
    target.startCar = null;
    target.v0 = null;
    target.v1 = null;
    target.container = null;
  }
}
