/*
 * Fetches a config by name with an HTTP GET to the cloud URL held by LiuLiUtil, then compiles the
 * response body with QueryParamsService.getQueryParamsInfo. The cloud URL is read on every call,
 * so a LiuLiUtil.updateCloudUrl takes effect on the next get. Transport failures become
 * ServiceException with code 500.
 */
package com.af.v4.system.common.liuli.service;

import com.af.v4.system.common.core.exception.ServiceException;
import com.af.v4.system.common.liuli.queryparams.QueryParamsService;
import com.af.v4.system.common.liuli.utils.LiuLiUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.springframework.stereotype.Component;

/**
 * LiuLi 配置服务：从配置云读取配置源
 */
@Component
public class LiuLiConfigService {
    /**
     * One client is shared by every request this bean makes.
     */
    private final HttpClient httpClient = HttpClient.newHttpClient();
    private final LiuLiUtil liuLiUtil;

    public LiuLiConfigService(LiuLiUtil liuLiUtil) {
        this.liuLiUtil = liuLiUtil;
    }

    /**
     * 从配置云获取指定名称的配置，并编译为查询配置
     *
     * @param name 配置名称
     * @return JSONObject 编译后的查询配置，配置云中没有时为null
     */
    public JSONObject get(String name) {
        // URLEncoder form-encodes a space as "+", which a path would keep as a literal plus, so it
        // is turned into %20; a name such as 用户列表 becomes UTF-8 percent escapes.
        String path = URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
        HttpRequest request = HttpRequest.newBuilder(URI.create(liuLiUtil.getCloudUrl() + "/" + path)).GET().build();
        HttpResponse<String> response;
        try {
            response = httpClient.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ServiceException("从配置云获取配置[" + name + "]失败：" + e.getMessage(), 500);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so code further up the thread still sees the
            // interruption after it is turned into a ServiceException.
            Thread.currentThread().interrupt();
            throw new ServiceException("从配置云获取配置[" + name + "]被中断", 500);
        }
        // Only a 404 yields null; every other status goes on to compile the body.
        if (response.statusCode() == 404) {
            return null;
        }
        return QueryParamsService.getQueryParamsInfo(response.body());
    }
}
