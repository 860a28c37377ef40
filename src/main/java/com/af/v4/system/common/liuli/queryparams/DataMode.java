/*
 * Carries five independent boolean flags, one for each query-related part.
 */
package com.af.v4.system.common.liuli.queryparams;

public record DataMode(
        boolean queryForm,
        boolean table,
        boolean addOrEditForm,
        boolean sqlQueryItem,
        boolean sqlQueryCondition
) {
}
