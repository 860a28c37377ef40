package com.af.v4.system.common.liuli.queryparams.enums;

import java.util.stream.Stream;

public enum ColumnFixedTypeEnum {
    /**
     * The sides a table column can be fixed to.
     */
    LEFT("left"),
    RIGHT("right"),
    ;

    private final String value;

    ColumnFixedTypeEnum(String value) {
        this.value = value;
    }

    /**
     * Returns null when no constant matches, including for a null value.
     */
    public static ColumnFixedTypeEnum toType(String value) {
        return Stream.of(ColumnFixedTypeEnum.values())
                .filter(p -> p.value.equals(value))
                .findAny()
                .orElse(null);
    }
}
