// Stand-in for the framework's ResourceConfig (resource module), which no registry serves:
// reads the Spring property resource.compatibleVersion (a system property sets it).
package com.af.v4.system.common.resource.config;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class ResourceConfig {
    private final Environment environment;

    public ResourceConfig(Environment environment) {
        this.environment = environment;
    }

    public String getCompatibleVersion() {
        return environment.getProperty("resource.compatibleVersion");
    }
}
