/*
 * Wraps a BannerBean or ChannelBean together with a view type for the hot page.
 */
package evrofen.com.carcool.bean;

public class HotWrapper {

    /**
     * Shared across all instances: each banner gets TYPE_BANNER plus the current i, then i drops
     * by one, so successive banners get 0, -1, -2 and so on until i is set back to 0; objects of
     * any other type keep hot_page_type at 0.
     */
    public static int i = 0; //todo 每次使用 都要进行置 0
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_CHANNEL = 1;

    public Object object;
    public int hot_page_type;

    public HotWrapper(Object data) {
        object = data;
        if (data instanceof BannerBean) {
            hot_page_type = TYPE_BANNER + i;
            i--;
        } else if (data instanceof ChannelBean) {
            hot_page_type = TYPE_CHANNEL;
        }
    }
}
