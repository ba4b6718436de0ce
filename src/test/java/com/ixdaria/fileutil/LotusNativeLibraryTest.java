/*
 * Checks that creating the Notes native library on a 64-bit JVM throws Jvm32BitException, whose
 * message asks for a 32 bit JVM.
 */
package com.ixdaria.fileutil;

import static org.junit.Assert.*;
import static org.junit.Assume.*;

import org.junit.Test;

public class LotusNativeLibraryTest {
    @Test
    public void notesOnA64BitJvmAsksForA32BitJvm() throws Exception {
        // On a 32-bit JVM the test is skipped.
        assumeTrue(Globals.is64BitJvm);
        try {
            new NotesNativeLibrary("");
            fail("the Notes library must not load on a 64 bit JVM");
        } catch (Jvm32BitException expected) {
            assertTrue(expected.getMessage().contains("32 bit JVM"));
        }
    }
}
