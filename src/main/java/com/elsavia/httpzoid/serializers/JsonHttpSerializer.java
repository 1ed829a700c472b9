/*
 * Converts objects to and from JSON text with one shared Gson instance, and reports
 * application/json as the content type that goes with that text.
 */
package com.elsavia.httpzoid.serializers;

import com.google.gson.Gson;

public class JsonHttpSerializer implements HttpSerializer {
    private Gson mapper = new Gson();

    @Override
    public Object deserialize(String content, Class clazz) {
        return mapper.fromJson(content, clazz);
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String serialize(Object obj) {
        return mapper.toJson(obj);
    }
}
