/*
 * Static helper for paging results.
 */
package com.af.v4.system.common.liuli.queryparams.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetResTools {
    private static final Logger LOGGER = LoggerFactory.getLogger(GetResTools.class);

    public static int getTotalPages(Integer total, Integer pageSize) {
        // Rounds up so a partial last page still counts: total 21 with pageSize 10 gives 3; a null
        // argument throws on unboxing.
        return (int) Math.ceil((double) total / pageSize);
    }
}
