/*
 * Checks that getCloudUrl, on a Redis miss, stores a default URL under LiuLiConfigCache@CloudUrl
 * and returns it. Later reads take whatever Redis holds, so writing the key directly changes the
 * result, and updateCloudUrl replaces it.
 */
package com.af.v4.system.common.liuli.utils;

import com.af.v4.system.common.redis.RedisService;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LiuLiUtilTest {
    @Test
    void cloudUrlIsSeededOnAMissAndReplacedByUpdate() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.af.v4.system.common")) {
            LiuLiUtil liuLiUtil = context.getBean(LiuLiUtil.class);
            RedisService redisService = context.getBean(RedisService.class);

            assertEquals("http://config-cloud.example:31039", liuLiUtil.getCloudUrl());
            assertEquals("http://config-cloud.example:31039", ((JSONObject) redisService.get("LiuLiConfigCache@CloudUrl")).getString("cloudUrl"));
            // Bypasses LiuLiUtil to show that the URL is read from Redis on each call.
            redisService.set("LiuLiConfigCache@CloudUrl", new JSONObject().put("cloudUrl", "http://localhost:1"));
            assertEquals("http://localhost:1", liuLiUtil.getCloudUrl());

            liuLiUtil.updateCloudUrl("http://localhost:2");
            assertEquals("http://localhost:2", liuLiUtil.getCloudUrl());
        }
    }
}
