/*
 * Checks that QueryParamsService.parseKey replaces $-prefixed placeholders in a key with names
 * picked by the compatible version, which Spring passes to the service through the
 * resource.compatibleVersion property. The property is system-wide and is cleared after each test.
 */
package com.af.v4.system.common.liuli.queryparams;

import com.af.v4.system.common.core.exception.ServiceException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CompatibleVersionTest {
    /**
     * Holds one column placeholder and one table placeholder, so a single parse shows both kinds
     * of replacement.
     */
    private static final String KEY = "u.$userid = h.id AND h.name = '$iotHandPlanName'";

    /**
     * A null version leaves the property as it is; building and closing a context is what makes
     * the service take up the current value.
     */
    private static String parseUnder(String version) {
        if (version != null) {
            System.setProperty("resource.compatibleVersion", version);
        }
        // QueryParamsService takes the version from ResourceConfig when Spring creates it
        new AnnotationConfigApplicationContext("com.af.v4.system.common").close();
        return QueryParamsService.parseKey(KEY);
    }

    @AfterEach
    void clearVersion() {
        System.clearProperty("resource.compatibleVersion");
    }

    @Test
    void columnNamesFollowTheCompatibleVersion() {
        assertEquals("u.f_userfiles_id = h.id AND h.name = 't_web_handplan'", parseUnder("NEVER"));
        assertEquals("u.f_userfiles_id = h.id AND h.name = 't_handplan'", parseUnder("V3"));
        // The V3 value set just before is still in place, and parseUnder(null) does not clear it,
        // so it has to be cleared here to test the default names.
        clearVersion();
        assertEquals("u.f_user_id = h.id AND h.name = 't_handplan'", parseUnder(null));

        // A placeholder with no compatible name is rejected with the whole key in the message.
        ServiceException e = assertThrows(ServiceException.class, () -> QueryParamsService.parseKey("u.$nobody"));
        assertEquals("特殊列[u.$nobody]无法处理，因为兼容性字段名不存在", e.getMessage());
    }
}
