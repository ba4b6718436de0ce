/*
 * Tests FreeEditionBundle over an in-test ListResourceBundle: placeholders are filled from the
 * arguments, an unknown key comes back as itself, and a key's FREE_-prefixed text is returned in
 * place of its own text.
 */
package com.ixdaria.fileutil;

import static org.junit.Assert.*;

import java.util.ListResourceBundle;

import org.junit.Test;

public class MessageResourceTest {
    /** The texts of a bundle, as a shipped bundle would hold them. */
    public static class Texts extends ListResourceBundle {
        protected Object[][] getContents() {
            return new Object[][] {
                { "BS_MYSQL_NOT_STARTED", "MySQL is not running: {0}" },
                { "EDITION", "Business edition" },
                { "FREE_EDITION", "Free edition" },
            };
        }
    }

    @Test
    public void lookupFormatsArgumentsAndFallsBackToTheKey() {
        // The bundle is found by class name, so Texts has to stay public and static.
        MessageResource texts = new FreeEditionBundle(Texts.class.getName());
        assertEquals("MySQL is not running: refused", texts.getMessage("BS_MYSQL_NOT_STARTED", "refused"));
        assertEquals("NO_SUCH_KEY", texts.getMessage("NO_SUCH_KEY"));
    }

    @Test
    public void freeEditionTextsOverrideTheOthers() {
        MessageResource texts = new FreeEditionBundle(Texts.class.getName());
        assertEquals("Free edition", texts.getMessage("EDITION"));
        // The empty argument array must give the same text as the call without arguments.
        assertEquals("Free edition", texts.getMessage("EDITION", new Object[0]));
    }
}
