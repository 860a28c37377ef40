// Stand-in for the framework's CommonTools (plugins module), which no registry serves.
package com.af.v4.system.common.plugins.core;

import java.util.StringJoiner;

import org.json.JSONArray;

public class CommonTools {
    /**
     * The items as a SQL list: each in single quotes with inner quotes doubled, joined by commas.
     */
    public static String union(JSONArray array) {
        StringJoiner joiner = new StringJoiner(",");
        for (Object item : array) {
            joiner.add("'" + String.valueOf(item).replace("'", "''") + "'");
        }
        return joiner.toString();
    }
}
