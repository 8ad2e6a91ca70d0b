/*
 * Callback pair for a load: loadStart when it begins, loadFinish with the loaded object.
 */
package evrofen.com.carcool.callback;

public interface LoadFinishCallBack {
	public void loadFinish(Object object);
	public void loadStart();
}
