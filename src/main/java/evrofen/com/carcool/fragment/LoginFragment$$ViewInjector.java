/*
 * Binds LoginFragment's three injected ImageView fields. inject() finds each required view by its
 * id, casts it through the finder and stores it, and reset() nulls all three again.
 */
package evrofen.com.carcool.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import evrofen.com.carcool.R;

public class LoginFragment$$ViewInjector<T extends LoginFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv1, "field 'weixin'");
    target.weixin = (ImageView) finder.castView(view, R.id.iv1, "field 'weixin'");
    view = finder.findRequiredView(source, R.id.iv2, "field 'weibo'");
    target.weibo = (ImageView) finder.castView(view, R.id.iv2, "field 'weibo'");
    view = finder.findRequiredView(source, R.id.iv4, "field 'qq'");
    target.qq = (ImageView) finder.castView(view, R.id.iv4, "field 'qq'");
  }

  @Override public void reset(T target) {
    target.weixin = null;
    target.weibo = null;
    target.qq = null;
  }
}
