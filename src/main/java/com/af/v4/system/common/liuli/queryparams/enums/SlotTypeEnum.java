/*
 * Maps a column slot's type string to a constant by exact match; an unknown type makes compilation
 * fail with the slot type in the error message.
 */
package com.af.v4.system.common.liuli.queryparams.enums;

import java.util.stream.Stream;

public enum SlotTypeEnum {
    DATE_TIME("dateTime"),
    ELLIPSIS("ellipsis"),
    BADGE("badge"),
    ACTION("action"),
    ;

    private final String value;

    SlotTypeEnum(String value) {
        this.value = value;
    }

    /**
     * Returns null when no constant matches, including for a null value.
     */
    public static SlotTypeEnum toType(String value) {
        return Stream.of(SlotTypeEnum.values())
                .filter(p -> p.value.equals(value))
                .findAny()
                .orElse(null);
    }
}
