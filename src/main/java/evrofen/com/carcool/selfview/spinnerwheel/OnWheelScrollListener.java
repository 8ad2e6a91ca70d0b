/*
 * Notified when a wheel starts scrolling and when it finishes.
 */
package evrofen.com.carcool.selfview.spinnerwheel;

public interface OnWheelScrollListener {

	void onScrollingStarted(AbstractWheel wheel);
	
	void onScrollingFinished(AbstractWheel wheel);
}
