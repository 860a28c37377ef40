/*
 * Holds join keyword text; the tests show each joined table rendered after "LEFT OUTER JOIN".
 */
package com.af.v4.system.common.liuli.queryparams.enums;

public enum JoinTypeEnum {
    LEFT_OUT_JOIN("LEFT OUTER JOIN"),
    ;

    private final String value;

    JoinTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
