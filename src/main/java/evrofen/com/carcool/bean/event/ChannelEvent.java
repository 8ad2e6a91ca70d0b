/*
 * Pairs one channel with the kind of change applied to it; the constructor stores its second
 * argument in channel.
 */
package evrofen.com.carcool.bean.event;

import evrofen.com.carcool.bean.ChannelBean;

/**
 * 频道的增删改
 */
public class ChannelEvent {

    public ChannelBean channel;
    public ExeEnum exe;

    public ChannelEvent(ExeEnum exe, ChannelBean topic) {
        this.exe = exe;
        this.channel = topic;

    }
}
