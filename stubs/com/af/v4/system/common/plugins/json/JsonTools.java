// Stand-in for the framework's JsonTools (plugins module), which no registry serves.
package com.af.v4.system.common.plugins.json;

import org.json.JSONArray;

public class JsonTools {
    public static JSONArray parseArray(String text) {
        return new JSONArray(text);
    }
}
