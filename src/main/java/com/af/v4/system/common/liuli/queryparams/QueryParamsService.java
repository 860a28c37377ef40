/*
 * Compiles a JSON query configuration into SQL fragments and front-end metadata, then builds
 * runnable query and count SQL for each request. getQueryParamsInfo walks the columns once. A data
 * mode decides whether each column feeds the select list, the filterable column map, the table
 * columns or the form items. Tables that are needed are registered as LEFT JOIN entries in a
 * shared array through putJoinCondition, which recursively pulls in intermediate tables first. At
 * request time getValue(name) loads a compiled configuration from Redis or the LiuLi config
 * service; getQuerySQL adds JOINs, request-driven WHERE terms and ORDER BY, and
 * getSingleStyleQuerySQL splits the SQL back into clauses. parseKey rewrites "$"-marked
 * compatibility names using a version held in a static field that the constructor sets.
 */
package com.af.v4.system.common.liuli.queryparams;

import com.af.v4.system.common.core.exception.ServiceException;
import com.af.v4.system.common.datasource.DynamicDataSource;
import com.af.v4.system.common.liuli.queryparams.enums.AddOrEditTypeEnum;
import com.af.v4.system.common.liuli.queryparams.enums.ColumnFixedTypeEnum;
import com.af.v4.system.common.liuli.queryparams.enums.CompatColumnNameEnum;
import com.af.v4.system.common.liuli.queryparams.enums.DataModeEnum;
import com.af.v4.system.common.liuli.queryparams.enums.FormTypeEnum;
import com.af.v4.system.common.liuli.queryparams.enums.JoinTypeEnum;
import com.af.v4.system.common.liuli.queryparams.enums.QueryTypeEnum;
import com.af.v4.system.common.liuli.queryparams.enums.RuleTypeEnum;
import com.af.v4.system.common.liuli.queryparams.enums.SilencePurposeEnum;
import com.af.v4.system.common.liuli.queryparams.enums.SlotTypeEnum;
import com.af.v4.system.common.liuli.service.LiuLiConfigService;
import com.af.v4.system.common.plugins.core.CommonTools;
import com.af.v4.system.common.plugins.json.JsonTools;
import com.af.v4.system.common.redis.RedisService;
import com.af.v4.system.common.resource.config.ResourceConfig;
import com.af.v4.system.common.resource.enums.CompatibleVersion;
import com.alibaba.druid.DbType;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * QueryParams 服务类
 *
 */
@Component
public class QueryParamsService {
    /**
     * 查询参数缓存集合前缀
     */
    @Deprecated
    public static final String QUERY_PARAMS_PREFIX = "QP_";

    /**
     * 查询时组件所填写的全部值
     */
    private static final String DEFAULT_ALL_VALUE = "全部";
    /**
     * 传输过来的空值文本
     */
    private static final String DEFAULT_NULL_VALUE = "NULL";

    private static final Logger LOGGER = LoggerFactory.getLogger(QueryParamsService.class);
    /**
     * 单例的系统兼容性版本类型
     */
    private static CompatibleVersion compatibleVersion;
    /**
     * Redis 服务类
     */
    private final RedisService redisService;
    /**
     * LiuLi 配置服务
     */
    private final LiuLiConfigService liuLiConfigService;

    /**
     * The constructor writes the static compatibleVersion, so every static parseKey call depends
     * on an instance having been built first, and the last instance constructed decides the
     * version.
     */
    public QueryParamsService(RedisService redisService, ResourceConfig resourceConfig, LiuLiConfigService liuLiConfigService) {
        this.redisService = redisService;
        this.liuLiConfigService = liuLiConfigService;
        QueryParamsService.compatibleVersion = CompatibleVersion.toType(resourceConfig.getCompatibleVersion());
    }

    /**
     * 获取简单自定义表单的相关信息
     *
     * @param realQueryParamsMap realQueryParamsMap
     * @return JSONObject
     */
    public static JSONObject getSimpleFormInfo(JSONObject realQueryParamsMap) {
        // Reads "group", "describe" and "column" with getString and getJSONArray, so a
        // configuration missing any of them throws a JSONException before any form item is built.
        String groupName = realQueryParamsMap.getString("group");
        String describe = realQueryParamsMap.getString("describe");
        JSONArray queryColumnArray = realQueryParamsMap.getJSONArray("column");
        JSONArray formItemArray = new JSONArray(queryColumnArray.length());
        for (Object columnItem : queryColumnArray) {
            JSONObject column = (JSONObject) columnItem;
            String key = column.getString("key");
            //表单类型
            final FormTypeEnum formTypeEnum = buildFormType(column, key);
            JSONObject item = new JSONObject();
            // Replaces every dot, so "m.a.b" becomes "m_a_b". getQueryParamsInfo replaces only the
            // first dot and would give "m_a.b".
            item.put("model", key.replace('.', '_'));
            item.put("type", formTypeEnum.getValue());
            item.put("name", column.getString("title"));
            //如果是文件或者图片
            buildFileRes(column, formTypeEnum, item);
            if (column.has("selectKey")) {
                // selectKey is turned into text whatever its JSON type. Text wrapped in brackets,
                // such as ["a","b"], is parsed again into an inline option list under "keys". Any
                // other value is stored as a dictionary name under "keyName".
                String selectKey = String.valueOf(column.get("selectKey"));
                if (selectKey.startsWith("[") && selectKey.endsWith("]")) {
                    item.put("keys", new JSONArray(selectKey));
                } else {
                    item.put("keyName", selectKey);
                }
            }
            buildRuleAndPlaceholder(column, key, item);
            // Simple forms have no query role, so every item is offered for both add and edit and
            // is marked as add/edit-only.
            item.put("addOrEdit", AddOrEditTypeEnum.ALL.getValue());
            item.put("isOnlyAddOrEdit", true);
            formItemArray.put(item);
        }
        JSONObject columnResult = new JSONObject();
        columnResult.put("formJson", formItemArray);
        //分组集合
        columnResult.put("groupName", groupName);
        //描述
        columnResult.put("describe", describe);
        return columnResult;
    }

    /**
     * 构建规则和占位
     *
     * @param column column
     * @param key    key
     * @param item   item
     */
    private static void buildRuleAndPlaceholder(JSONObject column, String key, JSONObject item) {
        //填写规则
        if (column.has("rule")) {
            // The rule must be a JSON object. A rule type that RuleTypeEnum does not know aborts
            // with a 400 ServiceException. A rule without a type gets the STRING rule value before
            // it is copied onto the item.
            JSONObject ruleObject = column.getJSONObject("rule");
            if (ruleObject.has("type")) {
                String ruleType = ruleObject.getString("type");
                RuleTypeEnum ruleTypeEnum = RuleTypeEnum.toType(ruleType);
                if (ruleTypeEnum == null) {
                    throw new ServiceException("列[" + key + "]无法生成表单项，因为这个表单校验类型不存在：" + ruleType, 400);
                }
            } else {
                //填入默认的字符串类型
                ruleObject.put("type", RuleTypeEnum.STRING.getValue());
            }
            item.put("rule", ruleObject);
        }
        //占位
        if (column.has("placeholder")) {
            item.put("placeholder", column.getString("placeholder"));
        }
    }

    /**
     * 构建根目录和根别名
     *
     * @param column       column
     * @param formTypeEnum formTypeEnum
     * @param item         item
     */
    private static void buildFileRes(JSONObject column, FormTypeEnum formTypeEnum, JSONObject item) {
        //如果是文件或者图片
        if (formTypeEnum == FormTypeEnum.FILE || formTypeEnum == FormTypeEnum.IMAGE) {
            // Applies only to FILE and IMAGE. accept, fileRootPath, stockAlias, resUploadStock and
            // acceptCount are required, because the getX calls throw when a key is absent.
            // resUploadMode defaults to "server". A missing pathKey or useType puts null, which in
            // org.json removes the key, so the item simply has no such entry.
            item.put("accept", column.getJSONArray("accept"));
            //资源上传模式
            item.put("resUploadMode", column.optString("resUploadMode", "server"));
            item.put("fileRootPath", column.getString("fileRootPath"));
            item.put("stockAlias", column.getString("stockAlias"));
            item.put("resUploadStock", column.getInt("resUploadStock"));
            item.put("pathKey", column.has("pathKey") ? column.getString("pathKey") : null);
            item.put("useType", column.has("useType") ? column.getString("useType") : null);
            item.put("acceptCount", column.getInt("acceptCount"));
        }
    }

    /**
     * 构建表单类型
     *
     * @param column column
     * @param key    key
     * @return FormTypeEnum
     */
    private static FormTypeEnum buildFormType(JSONObject column, String key) {
        FormTypeEnum formTypeEnum;
        // A column with no formType becomes INPUT. A formType that FormTypeEnum cannot resolve
        // raises a 400 error that names the column key.
        if (column.has("formType")) {
            String formType = column.getString("formType");
            formTypeEnum = FormTypeEnum.toType(formType);
            if (formTypeEnum == null) {
                throw new ServiceException("列[" + key + "]无法生成表单项，因为这个表单类型不存在：" + formType, 400);
            }
        } else {
            formTypeEnum = FormTypeEnum.INPUT;
        }
        return formTypeEnum;
    }

    /**
     * 获取一个可被关联的表，这个方法用于查重或者获取当前条目
     *
     * @param canJoinTableNameObject 可关联的表集合
     * @param alias                  别名
     */
    public static JSONObject getCanJoinTableItem(JSONArray canJoinTableNameObject, String alias) {
        // Linear scan that returns the first entry whose "alias" equals the argument, or null.
        // Callers use it both as a duplicate check and to fetch the entry they are about to
        // update. Every entry must carry a string "alias".
        for (Object itemObject : canJoinTableNameObject) {
            JSONObject item = (JSONObject) itemObject;
            if (item.getString("alias").equals(alias)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取可被判断关系的别名
     *
     * @param joinTableAlias joinTableAlias
     * @param tableAliasName tableAliasName
     * @param joinCondition  joinCondition
     * @return String
     */
    private static String getShouldJoinTableAlias(String joinTableAlias, String tableAliasName, String joinCondition) {
        // Expects a lowercased JOIN text such as "t_dept d on d.id = u.dept_id". A is taken up to
        // the first dot after " on ", and B is taken between the last "=" and the last dot. For
        // alias d with main alias m, A is "d" and B is "u"; neither is m, so "u" is returned as
        // the table d depends on. For "t_user u on u.id = m.uid", B is "m", so null is returned
        // and no further table is needed.
        String onCondition = joinCondition.substring(joinCondition.indexOf(" on ") + 4);
        //取第一个JOIN关联项的别名
        String canJoinTableAliasA = onCondition.substring(0, onCondition.indexOf("."));
        //取第二个JOIN关联项的别名
        String canJoinTableAliasB = onCondition.substring(onCondition.lastIndexOf("=") + 1, onCondition.lastIndexOf(".")).trim();
        //如果这个被关联的表名不是主表的别名
        if (!canJoinTableAliasA.equals(tableAliasName) && !canJoinTableAliasB.equals(tableAliasName)) {
            //如果这个JOIN关联项的第一项的别名刚好等于这个需要关联的表名别名，那么就选择第二项作为这个判断关系的项
            String shouldJoinTableAlias;
            if (canJoinTableAliasA.equals(joinTableAlias)) {
                shouldJoinTableAlias = canJoinTableAliasB;
            } else {
                shouldJoinTableAlias = canJoinTableAliasA;
            }
            return shouldJoinTableAlias;
        }
        //否则就不进行处理
        return null;
    }

    /**
     * Cuts each SQL at its first uppercase SELECT, FROM and WHERE, so those first occurrences must
     * be the clause keywords. The "tableName" pieces keep the JOIN lines, and the query's
     * "condition" keeps its ORDER BY. Surrounding whitespace is kept: "SELECT COUNT(0) n\nFROM t
     * m\nWHERE 1=1" gives countItems " COUNT(0) n\n" and countCondition " 1=1".
     */
    public static JSONObject getSingleStyleQuerySQL(JSONObject queryParams) {
        String querySql = queryParams.getString("querySql");
        String countSql = queryParams.getString("countSql");
        JSONObject result = new JSONObject();
        result.put("items", querySql.substring(querySql.indexOf("SELECT") + 6, querySql.indexOf("FROM")));
        result.put("tableName", querySql.substring(querySql.indexOf("FROM") + 4, querySql.indexOf("WHERE")));
        result.put("condition", querySql.substring(querySql.indexOf("WHERE") + 5));
        result.put("countItems", countSql.substring(countSql.indexOf("SELECT") + 6, countSql.indexOf("FROM")));
        result.put("countTableName", countSql.substring(countSql.indexOf("FROM") + 4, countSql.indexOf("WHERE")));
        result.put("countCondition", countSql.substring(countSql.indexOf("WHERE") + 5));
        result.put("querySql", querySql);
        result.put("countSql", countSql);
        return result;
    }

    /**
     * 生成JOIN关系
     * <p>
     * 这个方法会递归判定相关联的表之间的JOIN关系，然后把这条关系放入到集合中
     *
     * @param joinTableAlias         需要判断的表别名
     * @param tableAliasName         主表的表别名
     * @param joinTableNameObject    带JOIN的表集合
     * @param canJoinTableNameObject 可被关联的表集合
     * @param useJoinByCount         如果为true，则这个关联语句在统计数量的语句中也会执行
     */
    public static void putJoinCondition(String joinTableAlias, String tableAliasName, JSONObject joinTableNameObject, JSONArray canJoinTableNameObject, Boolean useJoinByCount) {
        //1. 如果这个JOIN的别名本身就是主表的别名，或者就是带$符号的自定义查询内容（这个自定义查询所带的字段一般来自查询参数，不需要直接联查其他表）
        if (joinTableAlias.equals(tableAliasName) || joinTableAlias.equals("$")) {
            // The main table is already in FROM. The "$" pseudo alias marks a computed expression,
            // so it needs no JOIN.
            return;
        }
        //2. 不然就进行处理
        //首先判断这个别名是否可以被转移至JOIN子句中
        //如果这个JOIN表集合中包含需要判断的名字
        if (joinTableNameObject.has(joinTableAlias)) {
            //然后筛查这个字段名是否需要被关联
            //首先判断这个可被JOIN的表集合中是否含有这个表别名的关联信息
            boolean isContains = QueryParamsService.getCanJoinTableItem(canJoinTableNameObject, joinTableAlias) != null;
            //如果不存在，那么就需要添加新的JOIN到集合中
            if (!isContains) {
                //取当前判断的表的连接关系
                String joinCondition = joinTableNameObject.getString(joinTableAlias).toLowerCase();
                //获取此表是否需要跟其他表进行连接关联
                String shouldJoinTableAlias = QueryParamsService.getShouldJoinTableAlias(joinTableAlias, tableAliasName, joinCondition);

                // The dependency is registered before this entry is appended, so a table that
                // another JOIN's ON clause refers to always comes earlier in the array. With d
                // depending on u, the array ends up as [u, d]. The recursion stops at the main
                // alias or at an alias that is already present.
                if (shouldJoinTableAlias != null) {
                    //3. 递归判断这个需要被关联的表是否需要保留进服务集合中
                    QueryParamsService.putJoinCondition(shouldJoinTableAlias, tableAliasName, joinTableNameObject, canJoinTableNameObject, useJoinByCount);
                }
                // The stored value is the LEFT JOIN keyword followed by the lowercased condition,
                // passed through parseKey. useJoinByCount tells getQuerySQL whether the count SQL
                // also needs this JOIN.
                JSONObject params = new JSONObject();
                params.put("alias", joinTableAlias);
                params.put("useJoinByCount", useJoinByCount);
                params.put("value", parseKey(JoinTypeEnum.LEFT_OUT_JOIN.getValue() + " " + joinCondition));
                canJoinTableNameObject.put(params);
            } else {
                //查找哪一个条目命中了这个表的别名
                JSONObject params = QueryParamsService.getCanJoinTableItem(canJoinTableNameObject, joinTableAlias);
                // The entry already exists, so only its useJoinByCount flag is set to the value
                // passed in this call. When the flag is true, the tables this entry depends on are
                // walked as well and flagged true. The count SQL then never holds a JOIN without
                // the JOIN it relies on. Those tables are already in the array because
                // dependencies are added first.
                assert params != null;
                params.put("useJoinByCount", useJoinByCount);
                //如果是因为获取字段数量，那么进行递归判断
                if (useJoinByCount) {
                    //需要判断的表的连接关系
                    String joinCondition = params.getString("value").toLowerCase();
                    //获取此表是否需要跟其他表进行连接关联
                    String shouldJoinTableAlias = QueryParamsService.getShouldJoinTableAlias(joinTableAlias, tableAliasName, joinCondition);
                    if (shouldJoinTableAlias != null) {
                        params = QueryParamsService.getCanJoinTableItem(canJoinTableNameObject, shouldJoinTableAlias);
                        assert params != null;
                        params.put("useJoinByCount", true);
                        //递归判断
                        QueryParamsService.putJoinCondition(shouldJoinTableAlias, tableAliasName, joinTableNameObject, canJoinTableNameObject, true);
                    }
                }
            }
        } else {
            // Every alias other than the main alias or "$" must have a JOIN text in the configured
            // joinArray; any other alias is rejected with 400.
            throw new ServiceException("在组织JOIN表达式时，没有找到关于表别名[" + joinTableAlias + "]的JOIN表达式配置信息", 400);
        }
    }

    /**
     * 特殊的key根据数据库版本而改变，一般用于兼容不同版本
     *
     * @param key key
     * @return String
     */
    public static String parseKey(String key) {
        //如果有需要处理的兼容性
        int specialIndex = key.indexOf("$");
        // Each pass replaces every CompatColumnNameEnum name found in the key with its value for
        // the current compatible version. After each pass the key is checked again for "$". A pass
        // that matches no name while a "$" remains aborts with 400, which also ends the loop. A
        // key without "$" is returned unchanged.
        while (specialIndex != -1) {
            boolean hasSpecialKey = false;
            //依次遍历所有的兼容性字段名
            for (CompatColumnNameEnum compatKey : CompatColumnNameEnum.values()) {
                //如果key刚好含有这个字段名
                if (key.contains(compatKey.getName())) {
                    hasSpecialKey = true;
                    key = key.replace(compatKey.getName(), compatKey.getValue(compatibleVersion));
                }
            }
            if (!hasSpecialKey) {
                throw new ServiceException("特殊列[" + key + "]无法处理，因为兼容性字段名不存在", 400);
            }
            specialIndex = key.indexOf("$");
        }
        return key;
    }

    /**
     * 获取QueryParams输出对象
     *
     * @param source source
     * @return JSONObject
     */
    public static JSONObject getQueryParamsInfo(String source) {
        //解析参数对象
        JSONObject realQueryParamsMap = new JSONObject(source);
        // A "group" key selects the simpler form-only builder, and none of the SQL or table output
        // below is produced for it.
        if (realQueryParamsMap.has("group")) {
            return getSimpleFormInfo(realQueryParamsMap);
        }
        //初始化SQL字符串对象
        StringBuilder sql = new StringBuilder("SELECT ");
        // The count SQL selects only COUNT(0). JOINs and WHERE are added for each request in
        // getQuerySQL.
        StringBuilder countSql = new StringBuilder("SELECT COUNT(0) n");

        String serviceName = realQueryParamsMap.optString("serviceName", "af-system");
        //获取主表名称
        String tableName = parseKey(realQueryParamsMap.getString("tableName"));
        //获取主表的表别名
        String tableAliasName = tableName.substring(tableName.indexOf(' ') + 1);
        // The tableAliasName derived above is the text after the first space of tableName, so
        // "t_user m" gives "m", and a name without a space becomes its own alias. joinArray maps
        // each alias to its JOIN text, such as "t_dept d on d.id = m.dept_id".
        JSONObject joinTableNameObject = realQueryParamsMap.getJSONObject("joinArray");
        //兼容不同版本
        for (String key : joinTableNameObject.keySet()) {
            // Writes the rewritten text back under a key that already exists, which replaces the
            // value and does not change the key set being iterated.
            joinTableNameObject.put(key, parseKey(joinTableNameObject.getString(key)));
        }
        //按钮状态集合
        JSONObject buttonState = realQueryParamsMap.has("buttonState") ? realQueryParamsMap.getJSONObject("buttonState") : null;
        //接口插槽集合
        JSONObject apiSlot = realQueryParamsMap.has("apiSlot") ? realQueryParamsMap.getJSONObject("apiSlot") : null;
        //获取参数集合
        JSONArray queryColumnArray = realQueryParamsMap.getJSONArray("column");
        //返回给前端的查询列中文名filter
        JSONArray chineseQueryColumnArray = new JSONArray(queryColumnArray.length());
        //可以被JOIN的表集合
        JSONArray canJoinTableNameObject = new JSONArray();
        // selectColumnArray maps a column key to its queryType and key. getValue uses it at
        // request time to turn parameters into WHERE terms.
        JSONObject selectColumnArray = new JSONObject();
        JSONArray showColumnArray = new JSONArray(queryColumnArray.length());
        JSONArray formItemArray = new JSONArray(queryColumnArray.length());

        /*
         * 一次遍历完成：
         * 判断查询列数据模式 -> 判断查询选择字段 -> 组织JOIN条件
         */
        for (Object columnItem : queryColumnArray) {
            JSONObject column = (JSONObject) columnItem;
            //获取字段表达式
            String key = column.getString("key");
            //第一个.的下标，用于判断第一个点位于哪里
            int index = key.indexOf('.');
            // "m.id" gives index 2 and realKey "id". "id" gives index 0 and keeps the whole key.
            if (index == -1) {
                //如果是主表的字段
                index = 0;
            } else {
                //.占用的字节
                index++;
            }
            //当前key的真实名称，比如m.id中id就是真实名称，用于对一些处理过程的简单兼容。
            String realKey = key.substring(index);

            //判断当前列的数据模式
            //用于生成查询SQL字段的别名
            String columnAliasName = null;
            //只有当dataModeArray为null的时候，才使用dataMode。否则使用dataModeArray
            JSONArray dataModeArray = column.has("dataModeArray") ? column.getJSONArray("dataModeArray") : null;
            //当前字段的数据模式对象
            DataMode dataModeObject;
            // A dataModeArray, when present, overrides dataMode. Entries that are not among the
            // five names are ignored, and an empty array leaves the column with no role at all.
            // Without either setting the column uses ALL, and an unknown dataMode raises 400.
            if (dataModeArray == null) {
                DataModeEnum dataModeEnum;
                if (!column.has("dataMode")) {
                    dataModeEnum = DataModeEnum.ALL;
                } else {
                    String dataMode = column.getString("dataMode");
                    dataModeEnum = DataModeEnum.toType(dataMode);
                    if (dataModeEnum == null) {
                        throw new ServiceException("列[" + key + "]无法被处理，因为这个数据模式不存在：" + dataMode, 400);
                    }

                }
                dataModeObject = dataModeEnum.getDataMode();
            } else {
                //标志服务生成查询字段
                boolean queryForm = false;
                //标志服务生成表格
                boolean table = false;
                //标志服务生成表单
                boolean addOrEditForm = false;
                //标志服务生成查询SQL字段列表
                boolean sqlQueryItem = false;
                //标志服务生成查询SQL查询条件
                boolean sqlQueryCondition = false;
                for (Object item : dataModeArray) {
                    switch ((String) item) {
                        case "queryForm":
                            queryForm = true;
                            break;
                        case "table":
                            table = true;
                            break;
                        case "addOrEditForm":
                            addOrEditForm = true;
                            break;
                        case "sqlQueryItem":
                            sqlQueryItem = true;
                            break;
                        case "sqlQueryCondition":
                            sqlQueryCondition = true;
                            break;
                    }
                }
                dataModeObject = new DataMode(queryForm, table, addOrEditForm, sqlQueryItem, sqlQueryCondition);
            }
            //如果参与到查询SQL字段列表的生成
            //添加到查询字段集合
            if (dataModeObject.sqlQueryItem()) {
                //查询SQL字段表达式
                String columnName;
                //取key的表名头
                String joinTableAlias = key.indexOf('.') == -1 ? tableAliasName : key.substring(0, key.indexOf('.'));
                //构建当前字段名称
                String queryKey;
                //表明是统计或者自定义SQL表达式的映射字段名
                if (joinTableAlias.equals("$")) {
                    //解析出$SQL 别名 的字符串数组
                    String[] splitKeyArray = key.split(" ");
                    //例如：$_别名
                    columnAliasName = "$_" + splitKeyArray[1];
                    //$SQl
                    key = splitKeyArray[0];
                    // For the key "$.sum(m.f) total", the split gives "$.sum(m.f)" and "total".
                    // The alias becomes "$_total", the key becomes "$.sum(m.f)", and the SQL
                    // expression is "sum(m.f)". The expression therefore cannot contain spaces,
                    // and later steps in this loop use the shortened key.
                    queryKey = splitKeyArray[0].substring(2);
                } else {
                    //构造别名 表别名_字段名
                    columnAliasName = joinTableAlias + "_" + realKey;
                    // A normal column "d.f_name" gets the alias "d_f_name". The table's dataIndex
                    // and the sort check in getQuerySQL rely on this alias.
                    queryKey = key;
                }
                //兼容其他数据库版本差异
                queryKey = parseKey(queryKey);
                //如果当前表字段具有默认值
                if (column.has("default")) {
                    //如果没有特殊标志，那么就默认用单引号将值包裹住
                    String defaultValue = String.valueOf(column.get("default"));
                    // A default is quoted as a literal unless it starts with "$", which marks raw
                    // SQL with the "$" dropped. "0" becomes '0', while "$sysdate" becomes sysdate.
                    if (!defaultValue.startsWith("$")) {
                        defaultValue = "'" + defaultValue + "'";
                    } else {
                        defaultValue = defaultValue.substring(1);
                    }
                    // The null-substitution function follows the current data source type: ISNULL
                    // for sqlserver, IFNULL for mysql and NVL for oracle. Any other type throws.
                    DbType dbType = DynamicDataSource.getDbType();
                    switch (dbType) {
                        case sqlserver:
                            columnName = "ISNULL(" + queryKey + "," + defaultValue + ") AS\"" + columnAliasName + "\"";
                            break;
                        case mysql:
                            columnName = "IFNULL(" + queryKey + "," + defaultValue + ") AS\"" + columnAliasName + "\"";
                            break;
                        case oracle:
                            columnName = "NVL(" + queryKey + "," + defaultValue + ") AS\"" + columnAliasName + "\"";
                            break;
                        default:
                            throw new ServiceException("数据库类型不支持：" + dbType);
                    }
                } else {
                    // Produces an item such as m.id AS "m_id". The quoted alias keeps its case in
                    // the result set.
                    columnName = queryKey + " AS \"" + columnAliasName + "\"";
                }
                // Every item ends with a comma, and the last one is removed before FROM is
                // appended.
                sql.append("\n\t").append(columnName).append(",");

                // The column's table is registered with false, because the count SQL does not need
                // tables that only feed the select list. Titles are collected in the same order as
                // the select items.
                QueryParamsService.putJoinCondition(joinTableAlias, tableAliasName, joinTableNameObject, canJoinTableNameObject, false);
                chineseQueryColumnArray.put(column.getString("title"));
            }
            //如果参与到查询SQL查询条件的生成
            if (dataModeObject.sqlQueryCondition()) {
                //如果针对当前字段的查询类型没有进行指定，那么默认=查询
                QueryTypeEnum queryTypeEnum;
                // A missing queryType means EQUALS, and an unknown one raises 400. A later column
                // with the same key overwrites the earlier entry.
                if (column.has("queryType")) {
                    String queryType = column.getString("queryType");
                    queryTypeEnum = QueryTypeEnum.toType(queryType);
                    if (queryTypeEnum == null) {
                        throw new ServiceException("列[" + key + "]无法生成表单项，因为这个表单查询类型不存在：" + queryType, 400);
                    }
                } else {
                    queryTypeEnum = QueryTypeEnum.EQUALS;
                }
                JSONObject selectColumnItem = new JSONObject();
                selectColumnItem.put("queryType", queryTypeEnum.getValue());
                selectColumnItem.put("key", key);
                selectColumnArray.put(key, selectColumnItem);
            }
            // dataIndex points to the SQL alias when the column is selected and to realKey
            // otherwise. Only selected columns are sortable, which getQuerySQL checks before it
            // accepts a sort field.
            if (dataModeObject.table()) {
                JSONObject item = new JSONObject();
                item.put("title", column.getString("title"));
                item.put("dataIndex", columnAliasName == null ? realKey : columnAliasName);
                item.put("sorter", dataModeObject.sqlQueryItem());
                JSONObject slot;
                //列宽
                int width = 0;
                // With no slot configured, the column uses an ellipsis slot that cuts text at 16
                // characters.
                if (!column.has("slot")) {
                    //未指定插槽时默认使用省略号插槽
                    slot = new JSONObject();
                    slot.put("type", "ellipsis");
                    slot.put("value", 16);
                } else {
                    slot = column.getJSONObject("slot");
                }
                JSONObject scopedSlots = new JSONObject();
                scopedSlots.put("customRender", columnAliasName == null ? realKey : columnAliasName);
                item.put("scopedSlots", scopedSlots);
                item.put("slots", scopedSlots);
                // A configured slot must name a type, and SlotTypeEnum must resolve it.
                if (!slot.has("type")) {
                    throw new ServiceException("列[" + key + "]无法适用插槽，因为没有指定插槽类型参数", 400);
                }
                String slotType = slot.getString("type");
                SlotTypeEnum slotTypeEnum = SlotTypeEnum.toType(slotType);
                if (slotTypeEnum == null) {
                    throw new ServiceException("列[" + key + "]无法适用插槽，因为这个插槽类型不存在：" + slotType, 400);
                }
                item.put("slotType", slotType);
                switch (slotTypeEnum) {
                    // Estimated widths: DATE_TIME is 160 and BADGE is 130. ELLIPSIS is
                    // value*7+20+32, so the default of 16 gives 164. ACTION and the other slot
                    // types get 0, and no width is sent for them unless the column sets one.
                    case DATE_TIME:
                        width = 160;
                        break;
                    case ELLIPSIS:
                        //字符串的截取长度，超过这个长度后面就变成省略号
                        int ellipsisValue = slot.getInt("value");
                        //根据每个字的宽度乘以字数，加上padding值
                        width = ellipsisValue * 7 + 20 + 32;
                        item.put("slotValue", ellipsisValue);
                        break;
                    case BADGE:
                        item.put("slotKeyMap", String.valueOf(slot.get("keyMap")));
                        width = 130;
                        break;
                    case ACTION:
                        String actionText = slot.optString("actionText", "详情");
                        item.put("slotValue", actionText);
                        break;
                    default:
                        break;
                }
                //指定的列宽覆盖这个预估值。
                if (column.has("width")) {
                    // An explicit width replaces the estimate. A resulting width of 0 or less is
                    // not sent at all.
                    width = column.getInt("width");
                }
                if (width > 0) {
                    item.put("width", width);
                }
                // The fixed value is checked against ColumnFixedTypeEnum, but the raw string is
                // what gets stored.
                if (column.has("fixed")) {
                    String fixedType = column.getString("fixed");
                    ColumnFixedTypeEnum columnFixedTypeEnum = ColumnFixedTypeEnum.toType(fixedType);
                    if (columnFixedTypeEnum == null) {
                        throw new ServiceException("列[" + key + "]无法适用固定列，因为这个固定列类型不存在：" + fixedType, 400);
                    }
                    item.put("fixed", fixedType);
                }
                showColumnArray.put(item);
            }
            //如果参与到表单字段的生成
            if (dataModeObject.queryForm() || dataModeObject.addOrEditForm()) {
                final FormTypeEnum formTypeEnum = buildFormType(column, key);
                // Only addOrEditForm columns read "addOrEdit", which defaults to ALL. Columns that
                // appear only in the query form get NO.
                AddOrEditTypeEnum addOrEditTypeEnum;
                if (dataModeObject.addOrEditForm()) {
                    if (column.has("addOrEdit")) {
                        String addOrEditType = column.getString("addOrEdit");
                        addOrEditTypeEnum = AddOrEditTypeEnum.toType(addOrEditType);
                        if (addOrEditTypeEnum == null) {
                            throw new ServiceException("列[" + key + "]无法生成表单项，因为这个新增/修改场景类型不存在：" + addOrEditType, 400);
                        }
                    } else {
                        addOrEditTypeEnum = AddOrEditTypeEnum.ALL;
                    }
                } else {
                    addOrEditTypeEnum = AddOrEditTypeEnum.NO;
                }
                JSONObject item = new JSONObject();
                buildFileRes(column, formTypeEnum, item);

                // Replaces only the first dot, so "m.a.b" becomes "m_a.b".
                item.put("model", key.replaceFirst("\\.", "_"));
                item.put("type", formTypeEnum.getValue());
                // When queryType, group or groupIndex is absent, null is put, and org.json then
                // leaves no such key on the item.
                item.put("queryType", column.optString("queryType", null));
                item.put("name", column.getString("title"));
                item.put("group", column.has("group") ? column.getString("group") : null);
                item.put("groupIndex", column.has("groupIndex") ? column.getInt("groupIndex") : null);

                //如果这个字段列需要指定别的字段名称
                if (column.has("selectKeyName")) {
                    // When selectKeyName differs from key, an extra select item "selectKeyName
                    // alias_realKey" is appended without AS or parseKey. A filter entry is then
                    // registered with the column's queryType or EQUALS, and the form model is
                    // pointed at it. For example, "d.f_id" adds "d.f_id d_f_id" and sets the model
                    // to "d_f_id".
                    String selectKeyName = column.getString("selectKeyName");
                    //取别的字段的表别名
                    String joinTableAlias = selectKeyName.indexOf('.') == -1 ? tableAliasName : selectKeyName.substring(0, selectKeyName.indexOf('.'));
                    index = selectKeyName.indexOf('.');
                    if (index == -1) {
                        //如果是主表的字段
                        index = 0;
                    } else {
                        //.占用的字节
                        index++;
                    }
                    String realSelectKey = selectKeyName.substring(index);
                    if (!selectKeyName.equals(key)) {
                        //再次放入别的字段
                        sql.append("\n\t").append(selectKeyName).append(" ").append(joinTableAlias).append("_").append(realSelectKey).append(",");
                        JSONObject selectColumnItem = new JSONObject();
                        selectColumnItem.put("queryType", column.optString("queryType", QueryTypeEnum.EQUALS.getValue()));
                        selectColumnItem.put("key", selectKeyName);
                        selectColumnArray.put(selectKeyName, selectColumnItem);
                        item.put("model", selectKeyName.replace('.', '_'));
                    }
                }

                //如果有这个key，那么就是选择
                if (column.has("selectKey")) {
                    // Unlike the simple form path, selectKey keeps its JSON type: an array becomes
                    // "keys" and anything else becomes "keyName". lazyLoad is copied only for
                    // columns that have a selectKey.
                    Object selectKey = column.get("selectKey");
                    if (selectKey instanceof JSONArray) {
                        item.put("keys", selectKey);
                    } else {
                        //认为是选择器的字典名称
                        item.put("keyName", selectKey);
                    }
                    //懒加载
                    if (column.has("lazyLoad")) {
                        item.put("lazyLoad", column.get("lazyLoad"));
                    }
                }
                buildRuleAndPlaceholder(column, key, item);
                item.put("addOrEdit", addOrEditTypeEnum.getValue());
                // isOnlyAddOrEdit is true when the field is not part of the query form.
                item.put("isOnlyAddOrEdit", !dataModeObject.queryForm());
                // Silent-add fields must name a purpose that SilencePurposeEnum knows. The
                // CUSTOMIZE purpose also requires silenceSource.
                if (addOrEditTypeEnum == AddOrEditTypeEnum.SILENCE_ADD) {
                    if (!column.has("silencePurpose")) {
                        throw new ServiceException("列[" + key + "]无法生成表单项，因为静默新增场景必须指定字段用途", 400);
                    }
                    String silencePurpose = column.getString("silencePurpose");
                    SilencePurposeEnum silencePurposeEnum = SilencePurposeEnum.toType(silencePurpose);
                    if (silencePurposeEnum == null) {
                        throw new ServiceException("列[" + key + "]无法生成表单项，因为这个静默新增场景指定的字段用途不存在：" + silencePurpose, 400);
                    }
                    if (silencePurposeEnum == SilencePurposeEnum.CUSTOMIZE) {
                        if (!column.has("silenceSource")) {
                            throw new ServiceException("列[" + key + "]无法生成表单项，因为静默新增场景的自定义字段用途必须指定业务逻辑名称(silenceSource)", 400);
                        }
                        item.put("silenceSource", column.getString("silenceSource"));
                    }
                    item.put("silencePurpose", column.getString("silencePurpose"));
                }
                formItemArray.put(item);
            }
        }
        //排序字段
        String orderBy = realQueryParamsMap.getString("orderBy");
        //取出排序字段所在的表别名
        String joinTableAlias = orderBy.indexOf('.') == -1 ? tableAliasName : orderBy.substring(0, orderBy.indexOf('.'));
        // orderBy is required. For "d.f_name desc" the alias "d" is registered with false, because
        // the count SQL has no ORDER BY.
        QueryParamsService.putJoinCondition(joinTableAlias, tableAliasName, joinTableNameObject, canJoinTableNameObject, false);
        //本身查询过滤条件
        String conditionStr;
        // The JOINs that the fixed condition lists are registered with true, because the same
        // WHERE goes into the count SQL. Without a condition, "1=1" is used so that request terms
        // can always start with "AND".
        if (realQueryParamsMap.has("condition")) {
            JSONObject condition = realQueryParamsMap.getJSONObject("condition");
            conditionStr = condition.getString("value");
            if (condition.has("join")) {
                JSONArray joinArray = condition.getJSONArray("join");
                for (Object item : joinArray) {
                    String joinItem = item.toString();
                    QueryParamsService.putJoinCondition(joinItem, tableAliasName, joinTableNameObject, canJoinTableNameObject, true);
                }
            }
        } else {
            conditionStr = "1=1";
        }

        // Removes the trailing comma left by the last select item.
        sql.deleteCharAt(sql.length() - 1);

        // Both statements end at FROM. getQuerySQL appends the JOINs, WHERE and ORDER BY for each
        // request.
        sql.append("\n").append("FROM ").append(tableName);
        countSql.append("\n").append("FROM ").append(tableName);

        // getQuerySQL reads tableAliasName, both SQL strings, the join maps, selectColumn,
        // orderBy, condition and columnJson back from this object. A null buttonState or apiSlot
        // is simply absent.
        JSONObject result = new JSONObject();
        result.put("tableName", tableName);
        result.put("tableAliasName", tableAliasName);
        result.put("countSql", countSql.toString());
        result.put("querySql", sql.toString());
        result.put("joinTableNameObject", joinTableNameObject);
        result.put("canJoinTableNameObject", canJoinTableNameObject);
        result.put("selectColumn", selectColumnArray);
        result.put("orderBy", orderBy);
        result.put("condition", conditionStr);
        result.put("columnJson", showColumnArray);
        result.put("formJson", formItemArray);
        result.put("buttonState", buttonState);
        result.put("apiSlot", apiSlot);
        result.put("serviceName", serviceName);
        result.put("chineseQueryColumnArray", chineseQueryColumnArray);
        return result;
    }

    /**
     * 通过参数集合获取一个SQL查询
     *
     * @param queryParamsMap queryParamsMap
     * @param params         params
     * @param sortField      sortField
     * @param sortOrder      sortOrder
     * @return JSONObject
     */
    public JSONObject getQuerySQL(JSONObject queryParamsMap, JSONObject params, String sortField, String sortOrder) {
        // The array read from queryParamsMap is the one that getValue appends request-driven JOINs
        // to.
        String tableAliasName = queryParamsMap.getString("tableAliasName");
        StringBuilder querySql = new StringBuilder(queryParamsMap.getString("querySql"));
        StringBuilder countSql = new StringBuilder(queryParamsMap.getString("countSql"));
        JSONObject joinTableNameObject = queryParamsMap.getJSONObject("joinTableNameObject");
        JSONArray canJoinTableNameObject = queryParamsMap.getJSONArray("canJoinTableNameObject");
        String orderBy;
        // A sort field without a dot has its first underscore turned into a dot, so "m_f_name"
        // becomes "m.f_name". The field is accepted only if some columnJson entry with sorter true
        // has a dataIndex that maps the same way. Any other field raises 400.
        if (sortField != null) {
            if (sortField.indexOf('.') == -1) {
                sortField = sortField.replaceFirst("_", ".");
            }
            //只能按表格中可排序的列排序
            boolean sortable = false;
            for (Object item : queryParamsMap.getJSONArray("columnJson")) {
                JSONObject column = (JSONObject) item;
                sortable |= column.optBoolean("sorter") && sortField.equals(column.getString("dataIndex").replaceFirst("_", "."));
            }
            if (!sortable) {
                throw new ServiceException("无法按字段[" + sortField + "]排序，因为它不是可排序的列", 400);
            }
            // "descend" adds DESC. Any other order value, or none, sorts in the database's default
            // ascending order.
            if (sortOrder != null) {
                if ("descend".equals(sortOrder)) {
                    orderBy = sortField + " DESC";
                } else {
                    orderBy = sortField;
                }
            } else {
                orderBy = sortField;
            }
        } else {
            orderBy = queryParamsMap.getString("orderBy");
        }
        String conditionStr = queryParamsMap.getString("condition");
        //获取条件
        String whereCondition = getValue(queryParamsMap.getJSONObject("selectColumn"), params, tableAliasName, joinTableNameObject, canJoinTableNameObject, conditionStr);

        //组装JOIN语句
        for (Object item : canJoinTableNameObject) {
            JSONObject joinObject = (JSONObject) item;
            String condition = joinObject.getString("value");
            querySql.append("\n\t").append(condition);
            // The count SQL takes only the JOINs flagged useJoinByCount, while the query SQL takes
            // all of them.
            if (joinObject.getBoolean("useJoinByCount")) {
                countSql.append("\n\t").append(condition);
            }
        }

        // Both statements share the same WHERE, and only the query gets ORDER BY.
        querySql.append("\nWHERE ").append(whereCondition);
        countSql.append("\nWHERE ").append(whereCondition);

        querySql.append("\nORDER BY ").append(orderBy);

        JSONObject result = new JSONObject();
        result.put("querySql", querySql.toString());
        result.put("countSql", countSql.toString());
        return result;
    }

    /**
     * 组织参数条件结构
     *
     * @param queryMap               所有qurey参数
     * @param params                 前端返回参数
     * @param tableAliasName         主表别名
     * @param joinTableNameObject    所有与主表关联关系的JOIN表集合
     * @param canJoinTableNameObject 可被正常使用的关联表集合
     * @param conditionStr           conditionStr
     * @return String 组装好的query条件语句
     */
    public String getValue(JSONObject queryMap, JSONObject params, String tableAliasName, JSONObject joinTableNameObject, JSONArray canJoinTableNameObject, String conditionStr) {
        // Starts from the configured condition and appends one "AND" term for each request
        // parameter that has a value.
        StringBuilder condition = new StringBuilder(conditionStr);
        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = String.valueOf(params.get(key));
            //空对象或者全部类型值，不进行组装参数
            if (value.length() == 0 || QueryParamsService.DEFAULT_ALL_VALUE.equals(value)) {
                continue;
            }
            //兼容用_代替.
            //如果不含.且不以$_开头
            if (key.indexOf('.') == -1 || key.startsWith("$_")) {
                // A key without a dot, or one starting with "$_", has its first underscore turned
                // back into a dot, so "m_f_name" becomes "m.f_name".
                key = key.replaceFirst("_", ".");
            }
            //如果这次请求的某个参数在Query配置中存在
            if (queryMap.has(key)) {
                JSONObject queryParams = queryMap.getJSONObject(key);
                String queryTypeStr = queryParams.getString("queryType");
                // The configured queryType is checked again before it is used.
                if (!QueryTypeEnum.is(queryTypeStr)) {
                    throw new ServiceException("表单字段[" + key + "]无法生成查询条件，因为配置的查询类型不存在：" + queryTypeStr, 400);
                }
                //获取指定字段名的查询类型
                QueryTypeEnum queryType = QueryTypeEnum.toType(queryTypeStr);
                //所需要查询的表字段名
                String realKey = queryParams.getString("key");

                //获取表别名
                String joinTableAlias = realKey.indexOf('.') == -1 ? tableAliasName : realKey.substring(0, realKey.indexOf('.'));

                //表明是统计或者自定义SQL表达式的映射字段名
                if (joinTableAlias.equals("$")) {
                    //解析出$SQL 别名 的字符串数组
                    String[] splitKeyArray = key.split(" ");
                    //$SQl
                    realKey = splitKeyArray[0].substring(2);
                }
                //兼容不同版本
                realKey = parseKey(realKey);
                switch (queryType) {
                    case EQUALS:
                    case NO_EQUALS:
                    case LESS_THAN:
                    case LESS_THAN_EQUALS:
                    case GREATER_THAN:
                    case GREATER_THAN_EQUALS:
                        String mark = queryType.getValue();
                        //如果是空值
                        if (QueryParamsService.DEFAULT_NULL_VALUE.equalsIgnoreCase(value)) {
                            condition.append("\n\tAND ").append(realKey).append(queryType == QueryTypeEnum.NO_EQUALS ? " IS NOT NULL" : " IS NULL");
                        } else {
                            condition.append("\n\tAND ").append(realKey).append(" ").append(mark).append(" '").append(escapeSqlValue(value)).append("'");
                        }
                        break;
                    // INNER_LIKE puts % on both sides, LEFT_LIKE puts it before the value and
                    // RIGHT_LIKE puts it after, so RIGHT_LIKE "ab" gives LIKE 'ab%'.
                    case INNER_LIKE:
                        condition.append("\n\tAND ").append(realKey).append(" LIKE '%").append(escapeSqlValue(value)).append("%'");
                        break;
                    case LEFT_LIKE:
                        condition.append("\n\tAND ").append(realKey).append(" LIKE '%").append(escapeSqlValue(value)).append("'");
                        break;
                    case RIGHT_LIKE:
                        condition.append("\n\tAND ").append(realKey).append(" LIKE '").append(escapeSqlValue(value)).append("%'");
                        break;
                    // A bracketed JSON array from a multi-select is joined by CommonTools.union. A
                    // single value is quoted and escaped.
                    case IN:
                        //如果前端是传的多选的JSON数组
                        if (value.startsWith("[") && value.endsWith("]")) {
                            value = CommonTools.union(JsonTools.parseArray(value));
                        } else {
                            value = "'" + escapeSqlValue(value) + "'";
                        }
                        condition.append("\n\tAND ").append(realKey).append(" IN (").append(value).append(")");
                        break;
                    case NOT_IN:
                        //如果前端是传的多选的JSON数组
                        if (value.startsWith("[") && value.endsWith("]")) {
                            value = CommonTools.union(JsonTools.parseArray(value));
                        } else {
                            value = "'" + escapeSqlValue(value) + "'";
                        }
                        condition.append("\n\tAND ").append(realKey).append(" NOT IN (").append(value).append(")");
                        break;
                    case BETWEEN:
                        //获取区间数组
                        JSONArray array = new JSONArray(value);
                        condition.append("\n\tAND ").append(realKey).append(" BETWEEN '").append(escapeSqlValue(array.get(0))).append("' AND '").append(escapeSqlValue(array.get(1))).append("'");
                        break;
                    default:
                        throw new ServiceException("不支持的查询类型：" + queryType.getValue(), 400);
                }
                //然后尝试把这个对象组装到条件JOIN语句中
                QueryParamsService.putJoinCondition(joinTableAlias, tableAliasName, joinTableNameObject, canJoinTableNameObject, true);

            } else {
                // Every non-empty request parameter must match a configured filter column;
                // otherwise the request fails with 400.
                throw new ServiceException("表单字段[" + key + "]无法生成查询条件，因为没有配置这个字段的相关信息", 400);
            }
        }
        return condition.toString();
    }

    /**
     * 转义放入单引号字符串常量中的值，防止拼接出的SQL被改写
     *
     * @param value value
     * @return String
     */
    private static String escapeSqlValue(Object value) {
        // Doubles each single quote, so a'b becomes a''b. A null value becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 根据名称获取查询配置
     *
     * @param name queryParams集合中的名称
     * @return JSONObject
     */
    public JSONObject getValue(String name) {
        //从缓存中获得参数对象
        JSONObject compileSource = (JSONObject) redisService.get(QUERY_PARAMS_PREFIX + name);
        // Redis is checked first, under the QP_ prefix. On a miss the LiuLi configuration service
        // is asked, and a miss in both raises 400. A value found in LiuLi is not written back to
        // Redis here.
        if (compileSource == null) {
            //如果没有从缓存中找到构建SQL所需的值，那么需要尝试从liuli中找
            compileSource = liuLiConfigService.get(name);
            if (compileSource == null) {
                throw new ServiceException("未找到名为[" + name + "]的查询配置", 400);
            }
        }
        return compileSource;
    }

    /**
     * 判断表单中是否含有File类型或者Image类型
     *
     * @param arr arr
     * @return boolean
     */
    public boolean hasFile(JSONArray arr) {
        // Checks each form item's "type". optString turns a missing type into an empty string,
        // which matches nothing. Each element must be a JSONObject.
        for (Object item : arr) {
            JSONObject obj = (JSONObject) item;
            String type = obj.optString("type");
            if (type.equals("file") || type.equals("image")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断表单中是否含有File类型或者Image类型
     *
     * @param name name
     * @return boolean
     */
    public boolean hasFile(String name) {
        // The loaded configuration must contain "formJson".
        JSONArray arr = this.getValue(name).getJSONArray("formJson");
        return hasFile(arr);
    }


    /**
     * 通过参数集合获取一个SQL查询
     *
     * @param queryParamsName queryParamsName
     * @param params          params
     * @param sortField       sortField
     * @param sortOrder       sortOrder
     * @return JSONObject
     */
    public JSONObject getQuerySQL(String queryParamsName, JSONObject params, String sortField, String sortOrder) {
        //获取查询配置
        JSONObject queryParamsMap = this.getValue(queryParamsName);
        // Loads the named configuration first, so any lookup failure surfaces before SQL is built.
        return getQuerySQL(queryParamsMap, params, sortField, sortOrder);
    }

    /**
     * 通过名称获取相关的SQL
     *
     * @param queryParamsName queryParamsName
     * @param params          params
     * @param sortField       sortField
     * @param sortOrder       sortOrder
     * @return JSONObject
     */
    public JSONObject getSingleStyleQuerySQL(String queryParamsName, JSONObject params, String sortField, String sortOrder) {
        // Builds the full SQL first and then splits it. The resulting "condition" therefore
        // carries the ORDER BY clause as well.
        final JSONObject queryParams = getQuerySQL(queryParamsName, params, sortField, sortOrder);
        return getSingleStyleQuerySQL(queryParams);
    }
}
