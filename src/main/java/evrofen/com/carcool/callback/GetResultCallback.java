/*
 * Callback receiving a result string plus an int marker; the controls in this package pass the
 * data object's JSON text with marker 0.
 */
package evrofen.com.carcool.callback;

public interface GetResultCallback {
    void getResult(String result,int marker);
}
