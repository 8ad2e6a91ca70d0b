/*
 * Declares one dispose method for objects that release what they hold.
 */
package evrofen.com.carcool.selfview.crop.imagezoom.utils;

public interface IDisposable {
	void dispose();
}
