/*
 * Binds HongGarageActivity's title TextView and RecyclerView when ButterKnife.inject runs, failing
 * if either id is absent and casting each to its field's type; reset sets both fields back to
 * null.
 */
package evrofen.com.carcool.activity;

import android.view.View;

import butterknife.ButterKnife;

import evrofen.com.carcool.R;

public class HongGarageActivity$$ViewInjector<T extends evrofen.com.carcool.activity.HongGarageActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'rcv'");
    target.rcv = finder.castView(view, R.id.recycler, "field 'rcv'");
  }

  @Override public void reset(T target) {
    target.titleTv = null;
    target.rcv = null;
  }
}
