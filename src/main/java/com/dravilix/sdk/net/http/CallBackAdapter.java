/*
 * Answer of one SDKHttpUtils request, on the main thread: onNext with the parsed answer when ret
 * is 1, otherwise onError with the server's ret and msg (or SDKHttpUtils.RET_NET_ERROR).
 */
package com.dravilix.sdk.net.http;

import com.dravilix.sdk.net.model.BaseData;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class CallBackAdapter<T extends BaseData> {

    private final Class<T> mClass;

    public CallBackAdapter(Class<T> clazz) {
        mClass = clazz;
    }

    protected abstract void onNext(T result);

    protected abstract void onError(int ret, String msg);

    /** JSON 答复按字段名填入 T（int、long、String 字段） */
    T parse(JSONObject json) throws Exception {
        T result = mClass.getDeclaredConstructor().newInstance();
        for (Class<?> c = mClass; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = field.getName();
                if (Modifier.isStatic(field.getModifiers()) || !json.has(name)) {
                    continue;
                }
                field.setAccessible(true);
                if (field.getType() == int.class) {
                    field.setInt(result, json.getInt(name));
                } else if (field.getType() == long.class) {
                    field.setLong(result, json.getLong(name));
                } else if (field.getType() == String.class) {
                    field.set(result, json.getString(name));
                }
            }
        }
        return result;
    }
}
