package com.ixdaria.fileutil;

import static org.junit.Assert.*;

import org.junit.Test;

public class VmTypeTest {
    @Test
    public void appVersionNamesItsHostTypeAndTableRow() throws Exception {
        VmType type = VmType.fromAppVersion("appversion_vmserver2");
        assertEquals(VmType.VM_SERVER2, type);
        assertEquals("VMware Server 2", type.toString());
        assertEquals("8333", VmHostConfig.defaultPorts[type.ordinal()]);
    }

    @Test(expected = VmHostException.class)
    public void unknownAppVersionIsRefused() throws Exception {
        VmType.fromAppVersion("APPVERSION_HYPERV");
    }
}
