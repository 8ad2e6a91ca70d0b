/*
 * Callback set for refresh start, refresh completion with a direction flag, and an offset change
 * with a full flag.
 */
package evrofen.com.carcool.callback;

public interface UserChannelCallback {
    public void onRefreshStart();
    public void onRefreshComplete(boolean isUp);
    public void onOffsetChanged(boolean isFull);
}
