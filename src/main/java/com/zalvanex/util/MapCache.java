/*
 * Process-wide, reference-counted store of objects by key, reached through a double-checked
 * volatile singleton. put, get and free all pass through one synchronized method that keeps a
 * count per key. clear empties the map and drops it, and the next operation rebuilds it.
 */
package com.zalvanex.util;

import java.util.HashMap;
import java.util.Map;

public class MapCache {

    static volatile MapCache instance;

    private Map<String, CacheInfo> cache = new HashMap<String, CacheInfo>();

    private static final int PUT = 0;

    private static final int GET = 1;

    private static final int FREE = 2;

    private class CacheInfo {
        public Object obj;

        public int ref;

        @Override
        public String toString() {
            return obj + "";
        }
    }

    public static MapCache getInstance() {
        if (instance == null) {
            synchronized (MapCache.class) {
                if (instance == null)
                    instance = new MapCache();
            }
        }
        return instance;
    }

    public void put(String key, Object obj) {
        operateMap(key, PUT, obj);
    }

    private synchronized Object operateMap(String key, int action, Object obj) {
        Object ret = null;
        if (cache == null) {
            cache = new HashMap<String, CacheInfo>();
        }
        CacheInfo info = cache.get(key);
        // A get or free on an absent key does nothing and returns null.
        if (info == null) {
            if (action == PUT) {
                info = new CacheInfo();
                info.obj = obj;
                info.ref = 0;
                cache.put(key, info);
            }
        } else {
            // A put on an existing key keeps the stored object and only counts like a get. An
            // entry starts at 0, so put then free removes it. Put, get, free, free goes 0, 1, 0,
            // -1 and removes the entry on the last free.
            if (action == GET || action == PUT) {
                info.ref++;
                ret = info.obj;
            } else {
                info.ref--;
                if (info.ref < 0) {
                    cache.remove(key);
                }
            }
        }
        return ret;
    }

    public Object get(String key) {
        return operateMap(key, GET, null);
    }

    public void free(String key) {
        operateMap(key, FREE, null);
    }

    public synchronized void clear() {
        if (cache != null) {
            cache.clear();
        }
        cache = null;
    }

    @Override
    public String toString() {
        return "" + cache;
    }
}
