/*
 * Binds the views of a UserFragment layout to that fragment's fields, and clears them again, as
 * its ButterKnife injector. inject looks up each id in source through the finder, casts the found
 * view to the field's type and assigns it. The quoted field name is what the finder reports if a
 * lookup or cast fails. reset sets all ten bound fields back to null, so it undoes everything
 * inject assigned. inject must run before any code reads these fields.
 */
package evrofen.com.carcool.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;

public class UserFragment$$ViewInjector<T extends UserFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.avatar, "field 'headIv'");
    target.headIv = (SimpleDraweeView) finder.castView(view, R.id.avatar, "field 'headIv'");
    view = (View) finder.findRequiredView(source, R.id.nick, "field 'nickTv'");
    target.nickTv = (TextView) finder.castView(view, R.id.nick, "field 'nickTv'");
    view = (View) finder.findRequiredView(source, R.id.gender_iv, "field 'genderIv'");
    target.genderIv = (ImageView) finder.castView(view, R.id.gender_iv, "field 'genderIv'");
    view = (View) finder.findRequiredView(source, R.id.area, "field 'areaTv'");
    target.areaTv = (TextView) finder.castView(view, R.id.area, "field 'areaTv'");
    view = (View) finder.findRequiredView(source, R.id.car_tv, "field 'carTv'");
    target.carTv = (TextView) finder.castView(view, R.id.car_tv, "field 'carTv'");
    view = (View) finder.findRequiredView(source, R.id.age_tv, "field 'ageTv'");
    target.ageTv = (TextView) finder.castView(view, R.id.age_tv, "field 'ageTv'");
    view = (View) finder.findRequiredView(source, R.id.res_count, "field 'coinTv'");
    target.coinTv = (TextView) finder.castView(view, R.id.res_count, "field 'coinTv'");
    // The field v is declared as a plain View, so the found view is assigned with a direct cast
    // instead of going through castView.
    view = (View) finder.findRequiredView(source, R.id.v, "field 'v'");
    target.v = (View) view;
    view = (View) finder.findRequiredView(source, R.id.car_ll, "field 'car_ll'");
    target.car_ll = (LinearLayout) finder.castView(view, R.id.car_ll, "field 'car_ll'");
    view = (View) finder.findRequiredView(source, R.id.recycler, "field 'rcv'");
    target.rcv = (AutoLoadRecyclerView) finder.castView(view, R.id.recycler, "field 'rcv'");
  }

  /**
   * Called when the bindings are torn down, so the fragment stops holding references to views of a
   * layout that is gone.
   */
  @Override public void reset(T target) {
    target.headIv = null;
    target.nickTv = null;
    target.genderIv = null;
    target.areaTv = null;
    target.carTv = null;
    target.ageTv = null;
    target.coinTv = null;
    target.v = null;
    target.car_ll = null;
    target.rcv = null;
  }
}
