/*
 * Checks that two successive DigestRandom.nextLong values differ and that the first is non-zero in
 * both its upper and lower 32 bits.
 */
package com.ixdaria.backup;

import static org.junit.Assert.*;

import org.junit.Test;

public class DigestRandomTest {
    @Test
    public void nextLongUsesAllSixtyFourBits() {
        DigestRandom random = new DigestRandom();
        long a = random.nextLong();
        long b = random.nextLong();
        assertNotEquals(0L, a);
        assertNotEquals(a, b);
        assertNotEquals(0L, a >>> 32);
        assertNotEquals(0L, a & 0xFFFFFFFFL);
    }
}
