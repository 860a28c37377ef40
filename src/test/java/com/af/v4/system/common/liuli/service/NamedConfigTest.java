/*
 * Tests lookups by config name. Two config files in a temporary folder are served over HTTP, and
 * LiuLiUtil's cloud URL is pointed at that server before the service is fetched. Names missing in
 * Redis are fetched and compiled from the cloud; a compiled config stored in Redis under "QP_"
 * plus the name is used directly. The context and server are shared by all tests and closed after
 * them.
 */
package com.af.v4.system.common.liuli.service;

import com.af.v4.system.common.core.exception.ServiceException;
import com.af.v4.system.common.liuli.cloud.LiuLiCloudServer;
import com.af.v4.system.common.liuli.queryparams.QueryParamsService;
import com.af.v4.system.common.liuli.utils.LiuLiUtil;
import com.af.v4.system.common.redis.RedisService;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NamedConfigTest {
    /**
     * An empty joinArray is enough, since the only column is on the base table.
     */
    private static final String USERS = """
            {"tableName": "t_user u", "joinArray": {}, "orderBy": "u.id",
             "column": [{"key": "u.f_name", "title": "姓名", "queryType": "%like%"}]}""";
    /**
     * Has no tableName, so only a form is compiled, and its image item counts as a file.
     */
    private static final String CONTRACTS = """
            {"group": "合同", "describe": "合同附件", "column": [{"key": "c.f_file", "title": "附件", "formType": "image", "accept": [".png"],
             "fileRootPath": "root", "stockAlias": "main", "resUploadStock": 1, "acceptCount": 1}]}""";
    private static HttpServer cloud;
    private static AnnotationConfigApplicationContext context;
    private static QueryParamsService service;

    @BeforeAll
    static void start(@TempDir Path folder) throws IOException {
        // Each file is named after its config, since the server answers GET /{name} with
        // {name}.json; a Chinese name checks that percent-encoding works end to end.
        Files.writeString(folder.resolve("用户列表.json"), USERS);
        Files.writeString(folder.resolve("contracts.json"), CONTRACTS);
        cloud = LiuLiCloudServer.start(folder);
        context = new AnnotationConfigApplicationContext("com.af.v4.system.common");
        // Must come before any lookup, so that names go to this server.
        context.getBean(LiuLiUtil.class).updateCloudUrl("http://localhost:" + cloud.getAddress().getPort());
        service = context.getBean(QueryParamsService.class);
    }

    @AfterAll
    static void stop() {
        context.close();
        cloud.stop(0);
    }

    @Test
    void buildsSqlOfAConfigThatOnlyTheCloudHolds() {
        // The LIKE pattern comes from the %like% queryType, and with no sort the config's orderBy
        // is used.
        JSONObject sql = service.getQuerySQL("用户列表", new JSONObject().put("u_f_name", "张"), null, null);
        assertEquals("SELECT \n\tu.f_name AS \"u_f_name\"\nFROM t_user u\nWHERE 1=1\n\tAND u.f_name LIKE '%张%'\nORDER BY u.id",
                sql.getString("querySql"));
        assertEquals("SELECT COUNT(0) n\nFROM t_user u\nWHERE 1=1\n\tAND u.f_name LIKE '%张%'", sql.getString("countSql"));
    }

    @Test
    void tellsWhetherANamedFormHasAFile() {
        // Goes by name, so the config is fetched and its formJson checked.
        assertTrue(service.hasFile("contracts"));
        assertFalse(service.hasFile("用户列表"));
    }

    @Test
    void splitsTheSqlOfANamedConfig() {
        JSONObject parts = service.getSingleStyleQuerySQL("用户列表", new JSONObject(), "u_f_name", "ascend");
        assertEquals(" t_user u\n", parts.getString("tableName"));
        // The condition part also carries ORDER BY; "ascend" adds no direction keyword.
        assertEquals(" 1=1\nORDER BY u.f_name", parts.getString("condition"));
    }

    @Test
    void usesACompiledConfigStoredInRedis() {
        // No cached.json exists, so the table name in the SQL proves the stored copy was used.
        context.getBean(RedisService.class).set("QP_cached", QueryParamsService.getQueryParamsInfo(USERS.replace("t_user", "t_cached")));
        assertTrue(service.getQuerySQL("cached", new JSONObject(), null, null).getString("querySql").contains("FROM t_cached u"));
    }

    @Test
    void rejectsAnUnknownName() {
        // The error names the config whose lookup failed.
        ServiceException e = assertThrows(ServiceException.class, () -> service.getQuerySQL("nobody", new JSONObject(), null, null));
        assertEquals("未找到名为[nobody]的查询配置", e.getMessage());
    }
}
