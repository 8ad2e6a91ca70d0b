/*
 * Binds CommentFragment's pic_Iv and location_ll fields to the comment_Iv and location_ll views
 * found in the source, and sets both fields back to null on reset. findRequiredView fails when
 * either view is missing from the layout, and castView checks the type of the view it found.
 */
package evrofen.com.carcool.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import evrofen.com.carcool.R;

public class CommentFragment$$ViewInjector<T extends CommentFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.comment_Iv, "field 'pic_Iv'");
    target.pic_Iv = (ImageView) finder.castView(view, R.id.comment_Iv, "field 'pic_Iv'");
    view = (View) finder.findRequiredView(source, R.id.location_ll, "field 'location_ll'");
    target.location_ll = (LinearLayout) finder.castView(view, R.id.location_ll, "field 'location_ll'");
  }

  @Override public void reset(T target) {
    target.pic_Iv = null;
    target.location_ll = null;
  }
}
