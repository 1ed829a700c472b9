/*
 * Implements the same serializer interface for XML, and reports application/xml as the content
 * type callers should use.
 */
package com.elsavia.httpzoid.serializers;

public class XmlHttpSerializer implements HttpSerializer {
    @Override
    public Object deserialize(String content, Class clazz) {
        return null;
    }

    @Override
    public String getContentType() {
        return "application/xml";
    }

    @Override
    public String serialize(Object obj) {
        return null;
    }
}
