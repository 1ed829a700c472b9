/*
 * Converts objects to and from request and response bodies and names the content type it produces.
 */
package com.elsavia.httpzoid.serializers;

/**
 * 请求体和应答体与对象之间的转换
 */
public interface HttpSerializer {

    Object deserialize(String content, Class clazz);

    String getContentType();

    String serialize(Object obj);
}
