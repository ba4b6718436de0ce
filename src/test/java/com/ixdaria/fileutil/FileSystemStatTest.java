package com.ixdaria.fileutil;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Assume;
import org.junit.Test;

public class FileSystemStatTest
{
	/** No FileSysUtil library is installed here, so the pick shows in the constructor that fails to load it. */
	@Test
	public void factoryPicksTheLinuxImplementation()
	{
		Assume.assumeTrue(SystemInfo2.isLinux && SystemInfo2.isX64);
		try {
			FileSystemStat.createFileSystemStat();
			fail("FileSysUtilLinX64 is not installed");
		}
		catch (UnsatisfiedLinkError e) {
			assertTrue(e.getMessage(), e.getMessage().contains("FileSysUtilLinX64"));
			assertTrue(Arrays.toString(e.getStackTrace()).contains("LinuxFileSystemStat.<init>"));
		}
	}
}
