package com.af.v4.system.common.liuli.queryparams.enums;

import com.af.v4.system.common.liuli.queryparams.DataMode;

import java.util.stream.Stream;

public enum DataModeEnum {
    /**
     * ALL turns every switch on; each other mode turns on only its own, as a dataModeArray item of the same name does.
     */
    ALL("all", new DataMode(true, true, true, true, true)),
    QUERY_FORM("queryForm", new DataMode(true, false, false, false, false)),
    TABLE("table", new DataMode(false, true, false, false, false)),
    ADD_OR_EDIT_FORM("addOrEditForm", new DataMode(false, false, true, false, false)),
    SQL_QUERY_ITEM("sqlQueryItem", new DataMode(false, false, false, true, false)),
    SQL_QUERY_CONDITION("sqlQueryCondition", new DataMode(false, false, false, false, true)),
    ;

    private final String value;
    private final DataMode dataMode;

    DataModeEnum(String value, DataMode dataMode) {
        this.value = value;
        this.dataMode = dataMode;
    }

    /**
     * Returns null when no constant matches, including for a null value.
     */
    public static DataModeEnum toType(String value) {
        return Stream.of(DataModeEnum.values())
                .filter(p -> p.value.equals(value))
                .findAny()
                .orElse(null);
    }

    public DataMode getDataMode() {
        return dataMode;
    }
}
