/*
 * Plain holder for one chat message with the same five message fields as ToBean, plus user_id, the
 * from/to snap and nick fields, car_flag, number and isread for chat-list rows.
 */
package evrofen.com.carcool.bean.chat;

/**
 * 消息
 */
public class ChatBean {

    public String cmd;
    public String message;
    public String from;
    public String to;
    public String message_type;
    /**
     * create is a long, unlike the other message fields, which are all strings.
     */
    public long create;

    //聊天列表
    public String user_id;
    public String from_snap;
    public String to_snap;
    public String from_nick;
    public String to_nick;
    /**
     * car_flag, number and isread start as empty, 0 and false, so a row built without them still
     * has values for these three fields.
     */
    public String car_flag = "";
    public int number = 0;

    public boolean isread = false;

    @Override
    public String toString() {
        return "ChatBean{" +
                "cmd='" + cmd + '\'' +
                ", message='" + message + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", message_type='" + message_type + '\'' +
                ", create=" + create +
                ", user_id='" + user_id + '\'' +
                ", from_snap='" + from_snap + '\'' +
                ", to_snap='" + to_snap + '\'' +
                ", from_nick='" + from_nick + '\'' +
                ", to_nick='" + to_nick + '\'' +
                ", car_flg='" + car_flag + '\'' +
                ", number=" + number +
                ", isread=" + isread +
                '}';
    }
}
