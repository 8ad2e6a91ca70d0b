/*
 * Pairs one user with the change kind applied to it, both set once by the constructor.
 */
package evrofen.com.carcool.bean.event;

import evrofen.com.carcool.bean.UserBean;

/**
 * 关注和取消关注
 */
public class UserEvent {

    public UserBean user;
    public ExeEnum exe;

    public UserEvent(ExeEnum exe,UserBean user) {
        this.exe = exe;
        this.user = user;

    }
}
