/*
 * Serializable pair of the drawn user and the draw record.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;

public class AnswerDetailBean implements Serializable {

    public UserBean user; /**抽中许愿/回答用户的信息*/
    public DrawBean draw_log;

}
