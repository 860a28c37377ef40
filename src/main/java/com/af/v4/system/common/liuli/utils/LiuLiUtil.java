/*
 * Reads and writes the cloud config URL, kept in Redis under one fixed key inside a JSON object
 * with a cloudUrl field. A read seeds the default value when the key is absent.
 */
package com.af.v4.system.common.liuli.utils;

import com.af.v4.system.common.redis.RedisService;

import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Component
public class LiuLiUtil {
    private static final String CLOUD_URL_KEY = "LiuLiConfigCache@CloudUrl";
    private static final String DEFAULT_CLOUD_URL = "http://config-cloud.example:31039";
    private final RedisService redisService;

    public LiuLiUtil(RedisService redisService) {
        this.redisService = redisService;
    }

    public String getCloudUrl() {
        JSONObject url = (JSONObject) redisService.get(CLOUD_URL_KEY);
        final String cloudUrl;
        // On a miss the default is written back, so later reads find it in Redis.
        if (url == null) {
            cloudUrl = DEFAULT_CLOUD_URL;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cloudUrl", cloudUrl);
            redisService.set(CLOUD_URL_KEY, jsonObject);
        } else {
            cloudUrl = url.getString("cloudUrl");
        }
        return cloudUrl;
    }

    public void updateCloudUrl(String cloudUrl) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cloudUrl", cloudUrl);
        // The write runs inside redisService.lock on the same key the value is stored under.
        redisService.lock(CLOUD_URL_KEY, () -> redisService.set(CLOUD_URL_KEY, jsonObject));
    }
}
