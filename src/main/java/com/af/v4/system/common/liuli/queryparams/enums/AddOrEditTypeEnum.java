/*
 * Maps a form column's addOrEdit string ("all", "no" or "silenceAdd") to a constant by exact,
 * case-sensitive match, and getValue gives the string back.
 */
package com.af.v4.system.common.liuli.queryparams.enums;

import java.util.stream.Stream;

public enum AddOrEditTypeEnum {
    ALL("all"),
    NO("no"),
    SILENCE_ADD("silenceAdd"),
    ;

    private final String value;

    AddOrEditTypeEnum(String value) {
        this.value = value;
    }

    /**
     * Returns null when no constant matches, including for a null value.
     */
    public static AddOrEditTypeEnum toType(String value) {
        return Stream.of(AddOrEditTypeEnum.values())
                .filter(p -> p.value.equals(value))
                .findAny()
                .orElse(null);
    }

    public String getValue() {
        return value;
    }
}
