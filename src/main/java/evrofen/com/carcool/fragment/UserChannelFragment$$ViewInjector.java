/*
 * Binds the two views a UserChannelFragment needs. inject looks up each view by id in the source
 * and casts it into the target's fields. reset nulls both fields so the fragment keeps no view
 * references.
 */
package evrofen.com.carcool.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import evrofen.com.carcool.R;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;

public class UserChannelFragment$$ViewInjector<T extends UserChannelFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing, so once inject
    // returns both fields are set.
    view = (View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.recycler, "field 'rcv'");
    target.rcv = (AutoLoadRecyclerView) finder.castView(view, R.id.recycler, "field 'rcv'");
  }

  @Override public void reset(T target) {
    target.swipeRefreshLayout = null;
    target.rcv = null;
  }
}
