/*
 * Binds three views of the channel screen to the target activity: inject finds the title, empty
 * and concern views in source and stores them in its fields, and reset sets all three back to
 * null.
 */
package evrofen.com.carcool.activity;

import android.view.View;

import butterknife.ButterKnife;

import evrofen.com.carcool.R;

public class TextChannelActivity$$ViewInjector<T extends TextChannelActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    // The empty view is stored as a plain View, so it needs no cast.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.concern_iv, "field 'concernIv'");
    target.concernIv = finder.castView(view, R.id.concern_iv, "field 'concernIv'");
  }

  @Override
  public void reset(T target) {
    target.titleTv = null;
    target.emptyView = null;
    target.concernIv = null;
  }
}
