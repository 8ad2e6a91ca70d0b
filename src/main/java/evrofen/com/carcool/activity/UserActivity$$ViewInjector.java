/*
 * Binds each annotated view field of a UserActivity to the view with its resource id in the given
 * source, and clears those fields again in reset. inject pairs findRequiredView, which looks the
 * view up by id and uses the description string to name the field when the view is missing, with
 * castView, which converts the found View to the field's declared type. The last two fields are
 * declared as plain View, so the found view is assigned without a cast. reset nulls every field
 * that inject set, so the activity stops holding those views after it is unbound.
 */
package evrofen.com.carcool.activity;

import android.view.View;

import butterknife.ButterKnife;

import evrofen.com.carcool.R;

public class UserActivity$$ViewInjector<T extends evrofen.com.carcool.activity.UserActivity> implements ButterKnife.Injector<T> {

  /**
   * The single local view is reused for each lookup, and each found view is stored in its field
   * before the next lookup replaces it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'rcv'");
    target.rcv = finder.castView(view, R.id.recycler, "field 'rcv'");
    view = finder.findRequiredView(source, R.id.three_choice_line, "field 'three_line'");
    target.three_line = finder.castView(view, R.id.three_choice_line, "field 'three_line'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'headIv'");
    target.headIv = finder.castView(view, R.id.avatar, "field 'headIv'");
    view = finder.findRequiredView(source, R.id.nick, "field 'nickTv'");
    target.nickTv = finder.castView(view, R.id.nick, "field 'nickTv'");
    view = finder.findRequiredView(source, R.id.gender_iv, "field 'genderIv'");
    target.genderIv = finder.castView(view, R.id.gender_iv, "field 'genderIv'");
    view = finder.findRequiredView(source, R.id.area, "field 'areaTv'");
    target.areaTv = finder.castView(view, R.id.area, "field 'areaTv'");
    view = finder.findRequiredView(source, R.id.car_ll, "field 'car_ll'");
    target.car_ll = finder.castView(view, R.id.car_ll, "field 'car_ll'");
    view = finder.findRequiredView(source, R.id.car_tv, "field 'carTv'");
    target.carTv = finder.castView(view, R.id.car_tv, "field 'carTv'");
    view = finder.findRequiredView(source, R.id.age_tv, "field 'ageTv'");
    target.ageTv = finder.castView(view, R.id.age_tv, "field 'ageTv'");
    view = finder.findRequiredView(source, R.id.res_count, "field 'coinTv'");
    target.coinTv = finder.castView(view, R.id.res_count, "field 'coinTv'");
    view = finder.findRequiredView(source, R.id.threepoint_iv, "field 'threepoint'");
    target.threepoint = view;
    view = finder.findRequiredView(source, R.id.v, "field 'v'");
    target.v = view;
  }

  /**
   * Fields are cleared in the same order as inject assigns them.
   */
  @Override public void reset(T target) {
    target.rcv = null;
    target.three_line = null;
    target.headIv = null;
    target.nickTv = null;
    target.genderIv = null;
    target.areaTv = null;
    target.car_ll = null;
    target.carTv = null;
    target.ageTv = null;
    target.coinTv = null;
    target.threepoint = null;
    target.v = null;
  }
}
