/*
 * Serializable holder for an outgoing message with cmd, message, from, to and message_type; it has
 * the same five string fields that open ChatBean but none of the chat-list fields, and toString
 * prints all five in quotes.
 */
package evrofen.com.carcool.bean.chat;

import java.io.Serializable;

public class ToBean implements Serializable{
    public String cmd;
    public String message;
    public String from;
    public String to;
    public String message_type;

    @Override
    public String toString() {
        return "ToBean{" +
                "cmd='" + cmd + '\'' +
                ", message='" + message + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", message_type='" + message_type + '\'' +
                '}';
    }
}
