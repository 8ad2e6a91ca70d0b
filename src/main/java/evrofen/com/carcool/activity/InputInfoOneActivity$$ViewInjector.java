/*
 * Binds the avatar view and the woman radio button of an InputInfoOneActivity into its headIv and
 * sex_woman fields, and clears both fields again in reset.
 */
package evrofen.com.carcool.activity;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;

public class InputInfoOneActivity$$ViewInjector<T extends InputInfoOneActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description names the field in the error raised when a required view is
    // missing from the layout.
    view = (View) finder.findRequiredView(source, R.id.sex_woman, "field 'sex_woman'");
    target.sex_woman = (RadioButton) finder.castView(view, R.id.sex_woman, "field 'sex_woman'");
    view = (View) finder.findRequiredView(source, R.id.avatar, "field 'headIv'");
    target.headIv = (SimpleDraweeView) finder.castView(view, R.id.avatar, "field 'headIv'");
  }

  @Override public void reset(T target) {
    target.sex_woman = null;
    target.headIv = null;
  }
}
