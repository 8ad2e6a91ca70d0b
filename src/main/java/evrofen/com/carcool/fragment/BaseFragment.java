/*
 * Keeps subclasses in step with the app-wide login state in MyApplication. onCreate takes a
 * snapshot of the login flag and user id. On each resume while visible, and whenever a pager marks
 * the fragment visible after onActivityCreated, that snapshot is compared with the global state
 * and a matching subclass hook runs: resetUserData on a login or user switch, removeUserData on a
 * logout, initData on the first load, or else onRes.
 */
package evrofen.com.carcool.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import evrofen.com.carcool.application.MyApplication;

public abstract class BaseFragment extends Fragment {

    /**
     * Login state as this fragment last saw it; compared with MyApplication.isLogin to detect a
     * change since the last check.
     */
    protected boolean mIsLogin; // 登录状态
    protected String userId = "";
    /**
     * Starts false and is set only in setUserVisibleHint, so onResume does nothing until a pager
     * has marked this fragment visible.
     */
    protected boolean visible;
    private boolean inited;
    /**
     * initData runs only while this is true and clears it first, so initData runs at most once per
     * instance.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // save the login status
        mIsLogin = MyApplication.isLogin;
        // bean is read only when logged in, so a logged-out snapshot keeps userId empty; the
        // branches below treat an empty id as "last saw no user".
        if (mIsLogin) {
            userId = MyApplication.bean.user_id;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inited = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (visible) {
            if (MyApplication.isLogin != mIsLogin) {
                // Captured before firstLoad is cleared so the logout branch can still tell whether
                // the first load had happened.
                boolean wasFirstLoad = firstLoad;
                firstLoad = false;
                mIsLogin = !mIsLogin ? true : false;
                // An empty id means the change was a login. Example: created logged out, then
                // resumed after login, sets userId from bean and calls resetUserData; initData is
                // skipped because firstLoad is now false.
                if (userId.equals("")) {
                    userId = MyApplication.bean.user_id;
                    resetUserData();
                } else {
                    userId = "";
                    removeUserData();
                    if (wasFirstLoad) {
                        initData();
                    }
                }
            } else {
                if (MyApplication.isLogin) { //都登录了，还得看看是不是同一个用户
                    if (!userId.equals(MyApplication.bean.user_id)) { //不是同一个用户
                        firstLoad = false;
                        userId = MyApplication.bean.user_id;
                        resetUserData();
                    } else { //是同一个用户，真正什么事情都没发生
                        if (firstLoad && inited) {
                            firstLoad = false;
                            initData();
                        } else if (mIsLogin) {
                            onRes();
                        }
                    }
                } else {
                    if (firstLoad && inited) {
                        firstLoad = false;
                        initData();
                    } else if (mIsLogin) {
                        onRes();
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same checks as onResume, run when a pager shows or hides this fragment once its views exist
        // (a pager marks its first page visible before the fragment is created; onResume then checks).
        visible = isVisibleToUser;
        if (visible && inited) {
            // Same branch logic as onResume; a change in one must be made in the other, or pager
            // and lifecycle paths will disagree.
            if (MyApplication.isLogin != mIsLogin) {
                boolean wasFirstLoad = firstLoad;
                firstLoad = false;
                mIsLogin = !mIsLogin ? true : false;
                if (userId.equals("")) {
                    userId = MyApplication.bean.user_id;
                    resetUserData();
                } else {
                    userId = "";
                    removeUserData();
                    if (wasFirstLoad) {
                        initData();
                    }
                }

            } else {
                if (MyApplication.isLogin) { // 都登录了，还得看看是不是同一个用户
                    if (!userId.equals(MyApplication.bean.user_id)) { // 不是同一个用户
                        firstLoad = false;
                        userId = MyApplication.bean.user_id;
                        resetUserData();
                    } else { // 是同一个用户，真正什么事情都没发生
                        if (firstLoad && inited) {
                            firstLoad = false;
                            initData();
                        } else if (mIsLogin) {
                            onRes();
                        }
                    }
                } else {
                    if (firstLoad && inited) {
                        firstLoad = false;
                        initData();
                    } else if (mIsLogin) {
                        onRes();
                    }
                }
            }
        }
    }

    /**
     * Empty by default; called on a visible pass where the login state and user are unchanged, and
     * only while logged in.
     */
    protected void onRes() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 首次可见时加载数据
    public abstract void initData();

    // 用户信息发生改变时调用
    public abstract void resetUserData();

    public abstract void removeUserData();
}
