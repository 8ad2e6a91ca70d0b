package evrofen.com.carcool.util;

import evrofen.com.carcool.bean.ChannelBean;

/**
 * State of the hong (remix) flow in progress: the channel it was started from, if any, and the
 * kind of album it picks from (0 car garage, 1 car models).
 */
public class HongDataManager {
    private static boolean fromChannel;
    private static ChannelBean channel;
    private static int hongType;

    public static void setChannel(boolean fromChannel, ChannelBean channel) {
        HongDataManager.fromChannel = fromChannel;
        HongDataManager.channel = channel;
    }

    public static boolean isFromChannel() {
        return fromChannel;
    }

    public static ChannelBean getChannel() {
        return channel;
    }

    public static void setHongType(int hongType) {
        HongDataManager.hongType = hongType;
    }

    public static int getHongType() {
        return hongType;
    }
}
