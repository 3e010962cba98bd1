// Local stand-in for the LeanCloud SDK's AVCloud: cloud functions are server code that is not
// rebuilt, so a call answers with the value stored under the function's name in functions.json of
// the store folder, and fails when there is none.
package com.avos.avoscloud;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class AVCloud {
    private static boolean productionMode = true;

    public static void setProductionMode(boolean production) {
        productionMode = production;
    }

    @SuppressWarnings("unchecked")
    public static <T> T callFunction(String name, Map<String, ?> params) throws AVException {
        Object functions = Store.readJson("functions.json");
        if (!(functions instanceof JSONObject) || !((JSONObject) functions).containsKey(name)) {
            throw Store.error(1, "LeanEngine not found function named '" + name + "' ("
                    + (productionMode ? "production" : "staging") + ")");
        }
        return (T) Store.decode(((JSONObject) functions).get(name));
    }

    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, FunctionCallback<T> callback) {
        Store.inBackground(() -> AVCloud.<T>callFunction(name, params), callback == null ? null : (r, e) -> callback.done(r, e));
    }
}
