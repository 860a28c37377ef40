/*
 * Checks that getTotalPages rounds a part page up: 25 rows at 10 per page give 3 pages.
 */
package com.af.v4.system.common.liuli.queryparams.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GetResToolsTest {
    @Test
    void totalPagesRoundUp() {
        assertEquals(3, GetResTools.getTotalPages(25, 10));
    }
}
