// Stand-in for the framework's RedisService (redis module), which no registry serves:
// an in-memory store with a lock per key, in place of a Redis server.
package com.af.v4.system.common.redis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component
public class RedisService {
    private final Map<String, Object> store = new ConcurrentHashMap<>();
    private final Map<String, Object> locks = new ConcurrentHashMap<>();

    public Object get(String key) {
        return store.get(key);
    }

    public void set(String key, Object value) {
        store.put(key, value);
    }

    public void lock(String key, Runnable action) {
        synchronized (locks.computeIfAbsent(key, k -> new Object())) {
            action.run();
        }
    }
}
