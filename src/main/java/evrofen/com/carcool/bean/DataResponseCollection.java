/*
 * Chained collection of DataRequestBean entries that say which keys a response should yield,
 * alongside the raw content, the JSON object and a status. Callers chain startRequest and add
 * calls, and other code fills list or t on each entry. The get methods then find an entry by type
 * and key and remove it, so each value can be read once only.
 */
package evrofen.com.carcool.bean;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class DataResponseCollection {
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;
    public static final int FAIL = 2;

    /**
     * Stays -1 until set; SUCCESS, ERROR and FAIL are the defined outcomes.
     */
    public int status = -1;

    public ArrayList<DataRequestBean> response;
    public JSONObject object;
    public String content;
    public boolean requireJsonResult;

    public DataResponseCollection() {
        response = new ArrayList<DataRequestBean>();
    }

    /**
     * Clears earlier entries so one collection can be reused for a new request.
     */
    public DataResponseCollection startRequest() {
        response.clear();
        return this;
    }

    public DataResponseCollection add(String key, TypeEnum type, Class clazz) {
        response.add(new DataRequestBean(key, type, clazz));
        return this;
    }

    public DataResponseCollection add(String key) {
        response.add(new DataRequestBean(key));
        return this;
    }

    public DataResponseCollection requireJsonResult() {
        requireJsonResult = true;
        return this;
    }

    /**
     * The method returns right after removing inside the for-each, so the iterator never advances
     * past the removal; it returns null when no ARRAY entry matches the key.
     */
    public ArrayList getArrayByKey(String key) {
        int i = 0;
        for (DataRequestBean bean : response) {
            if (bean.type == TypeEnum.ARRAY && bean.key.equals(key)) {
                return response.remove(i).list;
            }
            i++;
        }
        return null;
    }

    public Object getObjByKey(String key) {
        int i = 0;
        for (DataRequestBean bean : response) {
            if (bean.type == TypeEnum.OBJECT && bean.key.equals(key)) {
                return response.remove(i).t;
            }
            i++;
        }
        return null;
    }

    public String getStringByKey(String key) {
        int i = 0;
        for (DataRequestBean bean : response) {
            if (bean.type == TypeEnum.BASIC && bean.key.equals(key)) {
                Log.i("get string ", String.valueOf(this.response.get(i).t));
                return String.valueOf(response.remove(i).t);
            }
            i++;
        }
        return null;
    }

    /**
     * Returns 0 when the key is missing or the value reads "null", which String.valueOf gives for
     * a null t; for example, a stored t of 5 becomes "5" and then 5, while non-numeric text throws
     * NumberFormatException.
     */
    public int getIntByKey(String key) {
        String result = getStringByKey(key);
        int t = 0;
        if (result!=null&&!result.equals("null")) t = Integer.parseInt(result);
        return t;
    }
}
