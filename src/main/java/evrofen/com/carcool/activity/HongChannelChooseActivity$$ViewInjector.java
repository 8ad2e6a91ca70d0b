/*
 * Binds the two views of HongChannelChooseActivity when ButterKnife.inject runs: inject looks up
 * the recycler and swipe-refresh views by id, failing if either is absent, and casts each to its
 * field's type, while reset sets both fields back to null.
 */
package evrofen.com.carcool.activity;

import android.view.View;

import butterknife.ButterKnife;

import evrofen.com.carcool.R;

public class HongChannelChooseActivity$$ViewInjector<T extends evrofen.com.carcool.activity.HongChannelChooseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'rcv'");
    target.rcv = finder.castView(view, R.id.recycler, "field 'rcv'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    target.rcv = null;
    target.mSwipeRefreshLayout = null;
  }
}
