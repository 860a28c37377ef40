/*
 * Tests QueryParamsService in two stages. getQueryParamsInfo compiles a config JSON into SQL
 * templates, join entries, selectColumn, columnJson and formJson. getQuerySQL then adds WHERE
 * conditions from request params, the joins they need and ORDER BY. One context is shared by all
 * tests. The database type is read from datasource.url each time SQL is compiled, so it is set to
 * MySQL before anything runs and restored after the one PostgreSQL case.
 */
package com.af.v4.system.common.liuli.queryparams;

import com.af.v4.system.common.core.exception.ServiceException;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class QueryParamsServiceTest {
    /**
     * A MySQL URL makes a column default compile to IFNULL.
     */
    private static final String MYSQL = "jdbc:mysql://localhost:3306/demo";
    /**
     * Ends with a comma so the rest of the config and "column" can follow it in compile. joinArray
     * maps an alias to "table alias ON ..."; o's ON names a, so using o also needs a's join.
     */
    private static final String JOINS = """
            "tableName": "t_user u",
            "joinArray": {"a": "t_area a ON a.id = u.f_area_id", "o": "t_org o ON o.id = a.f_org_id"},
            "orderBy": "u.id DESC",
            """;
    private static AnnotationConfigApplicationContext context;
    private static QueryParamsService service;

    @BeforeAll
    static void start() {
        // Set before the first compile.
        System.setProperty("datasource.url", MYSQL);
        context = new AnnotationConfigApplicationContext("com.af.v4.system.common");
        service = context.getBean(QueryParamsService.class);
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    private static JSONObject compile(String columns, String rest) {
        // Puts the shared table, joins and orderBy ahead of the test's own top-level keys and
        // columns.
        return QueryParamsService.getQueryParamsInfo("{" + JOINS + rest + "\"column\": [" + columns + "]}");
    }

    @Test
    void compilesAQueryConfig() {
        JSONObject compiled = compile("""
                {"key": "u.f_name", "title": "姓名", "queryType": "%like%", "fixed": "left", "rule": {"required": true}},
                {"key": "u.f_date", "title": "日期", "dataMode": "table", "slot": {"type": "dateTime"}},
                {"key": "a.f_state", "title": "状态", "dataModeArray": ["table", "sqlQueryItem"], "slot": {"type": "badge", "keyMap": "states"}},
                {"key": "u.f_money", "title": "金额", "default": 0, "dataMode": "sqlQueryItem"},
                {"key": "u.f_file", "title": "附件", "dataMode": "addOrEditForm", "formType": "file", "accept": [".pdf"],
                 "fileRootPath": "root", "stockAlias": "main", "resUploadStock": 1, "acceptCount": 2},
                {"key": "u.f_type", "title": "类型", "dataModeArray": ["queryForm", "sqlQueryCondition"], "selectKey": "types"},
                {"key": "u.id", "title": "操作", "dataMode": "table", "slot": {"type": "action"}}
                """, "\"condition\": {\"value\": \"o.f_open = 1\", \"join\": [\"o\"]},");

        // Only columns whose data mode includes sqlQueryItem are selected: f_name has no dataMode,
        // so all modes apply, f_state lists sqlQueryItem, and f_money is sqlQueryItem only. Each
        // alias is the key with "." replaced by "_", and a default wraps the column in IFNULL with
        // the value quoted.
        assertEquals("SELECT \n\tu.f_name AS \"u_f_name\",\n\ta.f_state AS \"a_f_state\",\n\tIFNULL(u.f_money,'0') AS\"u_f_money\"\nFROM t_user u",
                compiled.getString("querySql"));
        // The count template is COUNT(0) over the base table alone.
        assertEquals("SELECT COUNT(0) n\nFROM t_user u", compiled.getString("countSql"));
        assertEquals("o.f_open = 1", compiled.getString("condition"));
        // the condition's join on o pulls in a, which o's ON names, for the count too
        assertTrue(new JSONArray("""
                [{"alias": "a", "useJoinByCount": true, "value": "LEFT OUTER JOIN t_area a on a.id = u.f_area_id"},
                 {"alias": "o", "useJoinByCount": true, "value": "LEFT OUTER JOIN t_org o on o.id = a.f_org_id"}]
                """).similar(compiled.getJSONArray("canJoinTableNameObject")));
        // selectColumn holds the query-form columns: f_name through the default of all modes and
        // f_type through queryForm; a column with no queryType gets "=".
        assertEquals("%like%", compiled.getJSONObject("selectColumn").getJSONObject("u.f_name").getString("queryType"));
        assertEquals("=", compiled.getJSONObject("selectColumn").getJSONObject("u.f_type").getString("queryType"));
        assertEquals(2, compiled.getJSONObject("selectColumn").length());

        JSONArray columns = compiled.getJSONArray("columnJson");
        // Only table columns are listed: name, date, state and the action column; f_money, f_file
        // and f_type have no table mode.
        assertEquals(4, columns.length());
        JSONObject name = columns.getJSONObject(0);
        assertEquals("u_f_name", name.getString("dataIndex"));
        assertEquals(16 * 7 + 52, name.getInt("width"));
        assertEquals("left", name.getString("fixed"));
        // With a dateTime slot, dataIndex is the bare field name without its alias prefix.
        assertEquals("f_date", columns.getJSONObject(1).getString("dataIndex"));
        // A dateTime slot gets a width of 160 and no sorter.
        assertEquals(160, columns.getJSONObject(1).getInt("width"));
        assertFalse(columns.getJSONObject(1).getBoolean("sorter"));
        // A badge slot's keyMap is copied to slotKeyMap.
        assertEquals("states", columns.getJSONObject(2).getString("slotKeyMap"));
        assertEquals("详情", columns.getJSONObject(3).getString("slotValue"));

        JSONArray form = compiled.getJSONArray("formJson");
        // The form items are f_name from all modes, f_file from addOrEditForm and f_type from
        // queryForm.
        assertEquals(3, form.length());
        // The rule's type is filled in as "string" when the config gives none; required is kept.
        assertTrue(new JSONObject("{\"required\": true, \"type\": \"string\"}").similar(form.getJSONObject(0).getJSONObject("rule")));
        assertEquals("all", form.getJSONObject(0).getString("addOrEdit"));
        JSONObject file = form.getJSONObject(1);
        assertEquals("file", file.getString("type"));
        assertEquals("root", file.getString("fileRootPath"));
        // The file column is in the add/edit form only, so it is marked isOnlyAddOrEdit.
        assertTrue(file.getBoolean("isOnlyAddOrEdit"));
        JSONObject type = form.getJSONObject(2);
        // model is the underscore alias; a string selectKey becomes keyName, while an array
        // becomes keys.
        assertEquals("u_f_type", type.getString("model"));
        assertEquals("types", type.getString("keyName"));
        // f_type reaches the form through queryForm only, so addOrEdit is "no" rather than "all".
        assertEquals("no", type.getString("addOrEdit"));
        assertTrue(service.hasFile(form));
        // An array holding only a non-file item has no file.
        assertFalse(service.hasFile(new JSONArray().put(type)));
    }

    @Test
    void compilesASimpleForm() {
        // A config with no tableName still compiles its form; group becomes groupName.
        JSONObject compiled = QueryParamsService.getQueryParamsInfo("""
                {"group": "基本信息", "describe": "用户", "column": [
                  {"key": "u.f_name", "title": "姓名", "rule": {"type": "string"}},
                  {"key": "u.f_sex", "title": "性别", "selectKey": ["男", "女"]}
                ]}""");
        assertEquals("基本信息", compiled.getString("groupName"));
        JSONArray form = compiled.getJSONArray("formJson");
        assertEquals("u_f_name", form.getJSONObject(0).getString("model"));
        // A column with no formType becomes an input item.
        assertEquals("input", form.getJSONObject(0).getString("type"));
        assertEquals("[\"男\",\"女\"]", form.getJSONObject(1).getJSONArray("keys").toString());
        assertEquals("all", form.getJSONObject(1).getString("addOrEdit"));
    }

    @Test
    void buildsTheFinalSql() {
        // Every condition column except f_name uses sqlQueryCondition, one for each queryType; the
        // one on alias o makes the query join o and a.
        JSONObject compiled = compile("""
                {"key": "u.f_name", "title": "姓名"},
                {"key": "u.f_age", "title": "年龄", "queryType": ">=", "dataMode": "sqlQueryCondition"},
                {"key": "u.f_a", "title": "a", "queryType": "%like%", "dataMode": "sqlQueryCondition"},
                {"key": "u.f_b", "title": "b", "queryType": "%like", "dataMode": "sqlQueryCondition"},
                {"key": "u.f_c", "title": "c", "queryType": "like%", "dataMode": "sqlQueryCondition"},
                {"key": "u.f_d", "title": "d", "queryType": "in", "dataMode": "sqlQueryCondition"},
                {"key": "u.f_e", "title": "e", "queryType": "between", "dataMode": "sqlQueryCondition"},
                {"key": "u.f_f", "title": "f", "queryType": "not in", "dataMode": "sqlQueryCondition"},
                {"key": "o.f_org", "title": "公司", "dataMode": "sqlQueryCondition"}
                """, "");
        // Map.of takes at most ten pairs, so the eleventh param is added with put. Keys may be
        // aliases or the dotted key (o.f_org). The string "NULL" becomes IS NULL. "全部" and "" are
        // skipped even though u_f_skipped and u_f_empty are not configured, so skipping happens
        // before the config lookup that fails further down. Values for in and between are JSON
        // array text.
        JSONObject params = new JSONObject(Map.of("u_f_name", "O'Brien", "u_f_age", "NULL", "u_f_a", "x", "u_f_b", "y",
                "u_f_c", "z", "u_f_d", "[\"1\",\"2\"]", "u_f_e", "[\"2020\",\"2021\"]", "o.f_org", "1",
                "u_f_skipped", "全部", "u_f_empty", "")).put("u_f_f", "open");
        // The sort field is given by its alias, and "descend" becomes DESC.
        JSONObject sql = service.getQuerySQL(compiled, params, "u_f_name", "descend");
        String query = sql.getString("querySql");
        // Conditions on o pull in both joins for the query and the count, and WHERE starts with
        // 1=1 so each condition is appended as "\n\tAND ...".
        String joins = "FROM t_user u\n\tLEFT OUTER JOIN t_area a on a.id = u.f_area_id\n\tLEFT OUTER JOIN t_org o on o.id = a.f_org_id\nWHERE 1=1";
        assertTrue(query.startsWith("SELECT \n\tu.f_name AS \"u_f_name\"\n" + joins), query);
        assertTrue(sql.getString("countSql").startsWith("SELECT COUNT(0) n\n" + joins), sql.getString("countSql"));
        // The single quote inside the name value is doubled; LIKE patterns follow the queryType,
        // array values are quoted and joined by commas, and a single not in value becomes a
        // one-item list.
        for (String condition : new String[]{"u.f_name = 'O''Brien'", "u.f_age IS NULL", "u.f_a LIKE '%x%'", "u.f_b LIKE '%y'",
                "u.f_c LIKE 'z%'", "u.f_d IN ('1','2')", "u.f_e BETWEEN '2020' AND '2021'", "u.f_f NOT IN ('open')", "o.f_org = '1'"}) {
            assertTrue(query.contains("\n\tAND " + condition + "\n"), condition);
        }
        // Exactly nine conditions: the skipped params add none.
        assertEquals(9, query.split("\n\tAND ").length - 1);
        assertTrue(query.endsWith("\nORDER BY u.f_name DESC"));
        // With no sort field, the config's orderBy is used.
        assertTrue(service.getQuerySQL(compiled, new JSONObject(), null, null).getString("querySql").endsWith("\nORDER BY u.id DESC"));

        // getSingleStyleQuerySQL splits the built SQL into the text after SELECT, FROM and WHERE,
        // each keeping its leading space.
        JSONObject parts = QueryParamsService.getSingleStyleQuerySQL(sql);
        assertEquals(" \n\tu.f_name AS \"u_f_name\"\n", parts.getString("items"));
        assertTrue(parts.getString("tableName").startsWith(" t_user u\n\tLEFT OUTER JOIN t_area a"));
        assertTrue(parts.getString("condition").startsWith(" 1=1\n\tAND "));
        assertEquals(" COUNT(0) n\n", parts.getString("countItems"));
    }

    private static void assertRejected(String message, Runnable action) {
        // Compares the exact message, so a changed wording fails the test.
        assertEquals(message, assertThrows(ServiceException.class, action::run).getMessage());
    }

    private static void assertColumnRejected(String message, String column) {
        // Uses alias u, which the shared header defines, so only the given column setting can
        // cause the error.
        assertRejected(message, () -> compile("{\"key\": \"u.x\", \"title\": \"x\", " + column + "}", ""));
    }

    @Test
    void rejectsWhatTheConfigOrRequestGetsWrong() {
        // Each unknown enum value makes compilation fail with the column key and the bad value in
        // the message.
        assertColumnRejected("列[u.x]无法被处理，因为这个数据模式不存在：bad", "\"dataMode\": \"bad\"");
        assertColumnRejected("列[u.x]无法生成表单项，因为这个表单类型不存在：bad", "\"formType\": \"bad\"");
        assertColumnRejected("列[u.x]无法生成表单项，因为这个表单查询类型不存在：bad", "\"queryType\": \"bad\"");
        assertColumnRejected("列[u.x]无法适用插槽，因为这个插槽类型不存在：bad", "\"slot\": {\"type\": \"bad\"}");
        assertColumnRejected("列[u.x]无法适用固定列，因为这个固定列类型不存在：bad", "\"fixed\": \"bad\"");
        assertColumnRejected("列[u.x]无法生成表单项，因为这个表单校验类型不存在：bad", "\"rule\": {\"type\": \"bad\"}");
        assertColumnRejected("列[u.x]无法生成表单项，因为这个新增/修改场景类型不存在：bad", "\"addOrEdit\": \"bad\"");
        // silenceAdd needs a silencePurpose, and a customize purpose also needs silenceSource.
        assertColumnRejected("列[u.x]无法生成表单项，因为静默新增场景必须指定字段用途", "\"addOrEdit\": \"silenceAdd\"");
        assertColumnRejected("列[u.x]无法生成表单项，因为静默新增场景的自定义字段用途必须指定业务逻辑名称(silenceSource)",
                "\"addOrEdit\": \"silenceAdd\", \"silencePurpose\": \"customize\"");
        // An alias missing from joinArray fails while the joins are being put together.
        assertRejected("在组织JOIN表达式时，没有找到关于表别名[z]的JOIN表达式配置信息",
                () -> compile("{\"key\": \"z.x\", \"title\": \"x\"}", ""));
        // The type is read at compile time, so switching the URL changes the outcome for the
        // shared context; finally restores MySQL for the rest of the tests.
        System.setProperty("datasource.url", "jdbc:postgresql://localhost:5432/demo");
        try {
            assertColumnRejected("数据库类型不支持：postgresql", "\"default\": 0");
        } finally {
            System.setProperty("datasource.url", MYSQL);
        }
        JSONObject compiled = compile("{\"key\": \"u.x\", \"title\": \"x\"}", "");
        // A param with no configured column is rejected under its dotted name.
        assertRejected("表单字段[u.nope]无法生成查询条件，因为没有配置这个字段的相关信息",
                () -> service.getQuerySQL(compiled, new JSONObject().put("u_nope", "1"), null, null));
        // Sorting is allowed only by a selected column, and u.y is not one.
        assertRejected("无法按字段[u.y]排序，因为它不是可排序的列", () -> service.getQuerySQL(compiled, new JSONObject(), "u_y", null));
    }
}
