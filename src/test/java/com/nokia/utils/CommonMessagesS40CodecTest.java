/*
 * Checks version matching in CommonMessagesS40Codec. compareVersions picks the highest version
 * both comma-separated lists allow, where 1.[0-3] covers 1.0 to 1.3, or returns null when none is
 * shared. Malformed lists are rejected by both methods.
 */
package com.nokia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CommonMessagesS40CodecTest {

    @Test
    public void picksTheHighestCommonVersion() {
        // Common to both are 1.1 and 1.2, so 1.2 wins; in the next case 2.1 lies within 2.[0-5]
        // and beats 1.0.
        assertEquals("1.2", CommonMessagesS40Codec.compareVersions("1.[0-3],2.1", "1.[1-2]"));
        assertEquals("2.1", CommonMessagesS40Codec.compareVersions("2.1,1.0", "1.0,2.[0-5]"));
        assertNull(CommonMessagesS40Codec.compareVersions("1.[0-1]", "1.[2-3],2.0"));
    }

    @Test
    public void rejectsAMalformedList() {
        // Each must throw from compareVersions and also fail isValidVersionsString.
        String[] bad = {"1", ".1", "1.x", "1.0,", "1.[-3]"};
        for (int i = 0; i < bad.length; i++) {
            try {
                CommonMessagesS40Codec.compareVersions(bad[i], "1.0");
                fail(bad[i]);
            } catch (IllegalArgumentException expected) {
            }
            assertFalse(bad[i], CommonMessagesS40Codec.isValidVersionsString(bad[i]));
        }
        assertTrue(CommonMessagesS40Codec.isValidVersionsString("1.[0-3],2.1"));
    }
}
