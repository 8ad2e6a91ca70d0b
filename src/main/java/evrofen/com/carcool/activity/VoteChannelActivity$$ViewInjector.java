/*
 * Connects VoteChannelActivity's emptyView field to the view with id empty when injection runs,
 * failing if that view is absent, and clears the field again on reset.
 */
package evrofen.com.carcool.activity;

import android.view.View;

import butterknife.ButterKnife;

import evrofen.com.carcool.R;

public class VoteChannelActivity$$ViewInjector<T extends VoteChannelActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override public void reset(T target) {
    target.emptyView = null;
  }
}
