package com.af.v4.system.common.liuli.queryparams.enums;

import java.util.stream.Stream;

public enum QueryTypeEnum {
    /**
     * A comparison's value is its SQL operator, which the query is built with.
     */
    EQUALS("="),
    NO_EQUALS("!="),
    LESS_THAN("<"),
    LESS_THAN_EQUALS("<="),
    GREATER_THAN(">"),
    GREATER_THAN_EQUALS(">="),
    INNER_LIKE("%like%"),
    LEFT_LIKE("%like"),
    RIGHT_LIKE("like%"),
    IN("in"),
    NOT_IN("not in"),
    BETWEEN("between"),
    ;

    private final String value;

    QueryTypeEnum(String value) {
        this.value = value;
    }

    /**
     * Returns null when no constant matches, including for a null value.
     */
    public static QueryTypeEnum toType(String value) {
        return Stream.of(QueryTypeEnum.values())
                .filter(p -> p.value.equals(value))
                .findAny()
                .orElse(null);
    }

    public static boolean is(String value) {
        return QueryTypeEnum.toType(value) != null;
    }

    public String getValue() {
        return value;
    }
}
