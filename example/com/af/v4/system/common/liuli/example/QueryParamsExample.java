/*
 * Serves config files from the folder in the first argument over a local HTTP server and points
 * LiuLiUtil's cloud URL at that server. It then asks QueryParamsService for the query and count
 * SQL of the config named by the second argument, and prints both along with whether its form has
 * a file. The URL must be updated before any lookup by name, or lookups would go to the previously
 * stored cloud URL.
 */
package com.af.v4.system.common.liuli.example;

import com.af.v4.system.common.liuli.cloud.LiuLiCloudServer;
import com.af.v4.system.common.liuli.queryparams.QueryParamsService;
import com.af.v4.system.common.liuli.utils.LiuLiUtil;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;

import org.json.JSONObject;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Serves a folder of configs through the config cloud stand-in and prints the SQL built from one of them.
 * Arguments: folder name [params JSON] [sortField] [sortOrder]
 */
public class QueryParamsExample {
    public static void main(String[] args) throws Exception {
        // Only the folder and the config name are required; with fewer arguments the process exits
        // with status 2 before starting anything.
        if (args.length < 2) {
            System.err.println("usage: QueryParamsExample folder name [params JSON] [sortField] [sortOrder]");
            System.exit(2);
        }
        HttpServer cloud = LiuLiCloudServer.start(Path.of(args[0]));
        // Scanning the whole common package creates LiuLiUtil, QueryParamsService and their
        // dependencies; try-with-resources closes the context even when the lookup throws.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.af.v4.system.common")) {
            context.getBean(LiuLiUtil.class).updateCloudUrl("http://localhost:" + cloud.getAddress().getPort());
            QueryParamsService service = context.getBean(QueryParamsService.class);
            // With no params argument an empty object is used, so the query gets no extra WHERE
            // conditions.
            JSONObject params = new JSONObject(args.length > 2 ? args[2] : "{}");
            // A missing sort field or order is passed as null; the query then ends with the
            // config's own orderBy.
            JSONObject sql = service.getQuerySQL(args[1], params, args.length > 3 ? args[3] : null, args.length > 4 ? args[4] : null);
            System.out.println("querySql:\n" + sql.getString("querySql") + "\n");
            System.out.println("countSql:\n" + sql.getString("countSql") + "\n");
            System.out.println("hasFile: " + service.hasFile(args[1]));
        } finally {
            // Stopping in finally frees the server's port even when the name is unknown and
            // getQuerySQL throws; a delay of 0 does not wait for open exchanges.
            cloud.stop(0);
        }
    }
}
