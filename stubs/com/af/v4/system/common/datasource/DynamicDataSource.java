// Stand-in for the framework's DynamicDataSource (datasource module), which no registry serves:
// the type of the configured data source, from the JDBC URL in the system property datasource.url.
package com.af.v4.system.common.datasource;

import com.alibaba.druid.DbType;
import com.alibaba.druid.util.JdbcUtils;

public class DynamicDataSource {
    public static DbType getDbType() {
        return JdbcUtils.getDbTypeRaw(System.getProperty("datasource.url"), null);
    }
}
