package evrofen.com.carcool.bean;

/**
 * Filter id and rate are strings here, unlike the int fields in LayerBean.
 */
public class BackGround {
	public String pic;
	public String filter_id;
	public String filter_rate;
	public String type; // 0--无背景 1--本地背景 2--网络背景
	public String uri; /* 本地背景的URI地址 or 网络背景的URL地址 */
}
