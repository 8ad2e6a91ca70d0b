/*
 * Binds HongCutActivity's views when ButterKnife.inject runs: inject finds each of the five ids,
 * failing if any is absent, casts only the title to TextView and stores the other four as plain
 * Views, and reset clears all five fields so no view references remain.
 */
package evrofen.com.carcool.activity;

import android.view.View;

import butterknife.ButterKnife;

import evrofen.com.carcool.R;

public class HongCutActivity$$ViewInjector<T extends evrofen.com.carcool.activity.HongCutActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = view;
    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.next = view;
    view = finder.findRequiredView(source, R.id.tip, "field 'tip'");
    target.tip = view;
    view = finder.findRequiredView(source, R.id.ic, "field 'puzzleV'");
    target.puzzleV = view;
  }

  @Override public void reset(T target) {
    target.titleTv = null;
    target.cancel = null;
    target.next = null;
    target.tip = null;
    target.puzzleV = null;
  }
}
