// Stand-in for the framework's CompatibleVersion (resource module), which no registry serves.
package com.af.v4.system.common.resource.enums;

import java.util.stream.Stream;

public enum CompatibleVersion {
    NEVER,
    V2,
    V3;

    /**
     * Returns null when no constant has this name, including for a null name.
     */
    public static CompatibleVersion toType(String name) {
        return Stream.of(CompatibleVersion.values())
                .filter(p -> p.name().equals(name))
                .findAny()
                .orElse(null);
    }
}
