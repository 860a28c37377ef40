/*
 * Maps placeholder names such as $userid to concrete table or column names that differ by
 * compatibility version. Callers check a name with is or toType, then pass a CompatibleVersion to
 * getValue to get the name for that version.
 */
package com.af.v4.system.common.liuli.queryparams.enums;

import com.af.v4.system.common.resource.enums.CompatibleVersion;

import java.util.stream.Stream;

public enum CompatColumnNameEnum {
    USER_ID("$userid", "f_user_id", "f_userfiles_id", "f_userfiles_id"),
    IOT_HAND_PLAN_NAME("$iotHandPlanName", "t_handplan", "t_handplan", "t_web_handplan"),
    ;

    private final String name;
    private final String v2Value;
    private final String v3Value;
    private final String defaultValue;

    CompatColumnNameEnum(String name, String v2Value, String v3Value, String defaultValue) {
        this.name = name;
        this.v2Value = v2Value;
        this.v3Value = v3Value;
        this.defaultValue = defaultValue;
    }

    /**
     * Searches the constants by exact, case-sensitive name and returns null when nothing matches,
     * which is what is() relies on.
     */
    public static CompatColumnNameEnum toType(String name) {
        return Stream.of(CompatColumnNameEnum.values())
                .filter(p -> p.name.equals(name))
                .findAny()
                .orElse(null);
    }

    public static boolean is(String value) {
        return CompatColumnNameEnum.toType(value) != null;
    }

    public String getName() {
        return name;
    }

    /**
     * NEVER picks the default value and V3 the V3 value; any other version, null included, falls
     * back to the V2 value, so $iotHandPlanName with NEVER gives t_web_handplan.
     */
    public String getValue(CompatibleVersion compatibleVersion) {
        if (compatibleVersion == CompatibleVersion.NEVER) {
            return defaultValue;
        }
        if (compatibleVersion == CompatibleVersion.V3) {
            return v3Value;
        }
        return v2Value;
    }
}
