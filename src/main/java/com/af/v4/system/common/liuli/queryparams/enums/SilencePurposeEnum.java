package com.af.v4.system.common.liuli.queryparams.enums;

import java.util.stream.Stream;

public enum SilencePurposeEnum {
    CUSTOMIZE("customize"),
    ;

    private final String value;

    SilencePurposeEnum(String value) {
        this.value = value;
    }

    /**
     * Returns null when no constant matches, including for a null value.
     */
    public static SilencePurposeEnum toType(String value) {
        return Stream.of(SilencePurposeEnum.values())
                .filter(p -> p.value.equals(value))
                .findAny()
                .orElse(null);
    }
}
