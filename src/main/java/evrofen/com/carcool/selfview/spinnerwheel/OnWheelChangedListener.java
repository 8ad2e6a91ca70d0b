/*
 * Notified when a wheel's value moves from an old value to a new one.
 */
package evrofen.com.carcool.selfview.spinnerwheel;

public interface OnWheelChangedListener {
	 void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
