/*
 * Single-method callback that hands a DataResponseCollection to its implementer.
 */
package evrofen.com.carcool.callback;

import evrofen.com.carcool.bean.DataResponseCollection;

public interface DataResponseCallback {

    public void dealWithResponse(DataResponseCollection dataResponseCollection);

}
