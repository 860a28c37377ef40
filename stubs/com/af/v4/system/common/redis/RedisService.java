// Stand-in for the framework's RedisService (redis module), which no registry serves:
// an in-memory store with a lock per key, in place of a Redis server. Like Redis, which keeps values
// serialized, it stores and hands out copies of JSON objects, so a reader's changes do not reach the store.
package com.af.v4.system.common.redis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Component
public class RedisService {
    private final Map<String, Object> store = new ConcurrentHashMap<>();
    private final Map<String, Object> locks = new ConcurrentHashMap<>();

    public Object get(String key) {
        return copy(store.get(key));
    }

    public void set(String key, Object value) {
        store.put(key, copy(value));
    }

    private static Object copy(Object value) {
        return value instanceof JSONObject json ? new JSONObject(json.toString()) : value;
    }

    public void lock(String key, Runnable action) {
        synchronized (locks.computeIfAbsent(key, k -> new Object())) {
            action.run();
        }
    }
}
