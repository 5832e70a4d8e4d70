package com.nokia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CommonMessagesS40CodecTest {

    @Test
    public void picksTheHighestCommonVersion() {
        assertEquals("1.2", CommonMessagesS40Codec.compareVersions("1.[0-3],2.1", "1.[1-2]"));
        assertEquals("2.1", CommonMessagesS40Codec.compareVersions("2.1,1.0", "1.0,2.[0-5]"));
        assertNull(CommonMessagesS40Codec.compareVersions("1.[0-1]", "1.[2-3],2.0"));
    }

    @Test
    public void rejectsAMalformedList() {
        String[] bad = {"1", ".1", "1.x", "1.0,"};
        for (int i = 0; i < bad.length; i++) {
            try {
                CommonMessagesS40Codec.compareVersions(bad[i], "1.0");
                fail(bad[i]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
