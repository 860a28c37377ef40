/*
 * Maps a column's formType string to a constant by exact match; in the tests a column with no
 * formType becomes an "input" item, and "file" or "image" items make hasFile true.
 */
package com.af.v4.system.common.liuli.queryparams.enums;

import java.util.stream.Stream;

public enum FormTypeEnum {
    INPUT("input"),
    FILE("file"),
    IMAGE("image"),
    ;

    private final String value;

    FormTypeEnum(String value) {
        this.value = value;
    }

    /**
     * Returns null when no constant matches, including for a null value.
     */
    public static FormTypeEnum toType(String value) {
        return Stream.of(FormTypeEnum.values())
                .filter(p -> p.value.equals(value))
                .findAny()
                .orElse(null);
    }

    public String getValue() {
        return value;
    }
}
