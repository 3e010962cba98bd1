// Local stand-in for the LeanCloud SDK's AVCloud: cloud functions are server code that is not
// rebuilt, so a call answers with the value stored under the function's name in functions.json of
// the store folder, and fails when there is none. A stored value {"__error":{"code":..,"error":".."}}
// stands for a function that answers with that error; its message is the function's error text.
package com.avos.avoscloud;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class AVCloud {
    private static boolean productionMode = true;

    public static void setProductionMode(boolean production) {
        // Only changes the wording of the not-found error, whereas the SDK sends calls to the
        // production or staging environment.
        productionMode = production;
    }

    @SuppressWarnings("unchecked")
    public static <T> T callFunction(String name, Map<String, ?> params) throws AVException {
        // params is never read, so every call gets the same stored answer; the SDK passes them to
        // the function.
        Object functions = Store.readJson("functions.json");
        if (!(functions instanceof JSONObject) || !((JSONObject) functions).containsKey(name)) {
            throw Store.error(1, "LeanEngine not found function named '" + name + "' ("
                    + (productionMode ? "production" : "staging") + ")");
        }
        Object value = ((JSONObject) functions).get(name);
        if (value instanceof JSONObject && ((JSONObject) value).containsKey("__error")) {
            JSONObject error = ((JSONObject) value).getJSONObject("__error");
            throw new AVException(error.getIntValue("code"), error.getString("error"));
        }
        return (T) Store.decode(value);
    }

    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, FunctionCallback<T> callback) {
        Store.inBackground(() -> AVCloud.<T>callFunction(name, params), callback == null ? null : (r, e) -> callback.done(r, e));
    }
}
