/*
 * Maps a form rule's type string to a constant by exact match; the tests show a rule given without
 * a type gets "string", and any other type is rejected.
 */
package com.af.v4.system.common.liuli.queryparams.enums;

import java.util.stream.Stream;

public enum RuleTypeEnum {
    STRING("string"),
    ;

    private final String value;

    RuleTypeEnum(String value) {
        this.value = value;
    }

    /**
     * Returns null when no constant matches, including for a null value.
     */
    public static RuleTypeEnum toType(String value) {
        return Stream.of(RuleTypeEnum.values())
                .filter(p -> p.value.equals(value))
                .findAny()
                .orElse(null);
    }

    public String getValue() {
        return value;
    }
}
