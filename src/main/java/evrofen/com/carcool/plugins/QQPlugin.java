package evrofen.com.carcool.plugins;

import android.os.Handler;

import evrofen.com.carcool.fragment.LoginFragment;

/**
 * QQ login helpers.
 */
public class QQPlugin {

    /**
     * Hands a QQ SDK result to the handler as message `what` with the reply JSON; the same
     * listener as LoginFragment.QQListener.
     */
    public static class QQListener extends LoginFragment.QQListener {

        public QQListener(int what, Handler resultHandler) {
            super(what, resultHandler);
        }
    }
}
