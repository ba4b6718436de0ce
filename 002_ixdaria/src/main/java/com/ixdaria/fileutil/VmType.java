/*
 * Kinds of VM host. The declared order must match VmHostConfig.appVersions, because toString looks
 * up the label by ordinal; reordering either one mislabels every constant after the change.
 */
package com.ixdaria.fileutil;

public enum VmType
{
	VM_ESX,
	VM_ESXI,
	VM_SERVER1,
	VM_SERVER2,
	VM_WORKSTATION,
	VM_WORKSTATION8,
	VM_PLAYER,
	VM_FUSION;

	/**
	 * Matches the APPVERSION codes ignoring case, so "appversion_esxi" gives VM_ESXI. null or any
	 * other text throws VmHostException naming the value.
	 */
	public static VmType fromAppVersion(String appVersionString) throws VmHostException
	{
		if ("APPVERSION_ESX".equalsIgnoreCase(appVersionString))
			return VM_ESX;
		else if ("APPVERSION_ESXI".equalsIgnoreCase(appVersionString))
			return VM_ESXI;
		else if ("APPVERSION_VMSERVER1".equalsIgnoreCase(appVersionString))
			return VM_SERVER1;
		else if ("APPVERSION_VMSERVER2".equalsIgnoreCase(appVersionString))
			return VM_SERVER2;
		else if ("APPVERSION_PLAYER".equalsIgnoreCase(appVersionString))
			return VM_PLAYER;
		else if ("APPVERSION_FUSION".equalsIgnoreCase(appVersionString))
			return VM_FUSION;
		else if ("APPVERSION_WORKSTATION".equalsIgnoreCase(appVersionString))
			return VM_WORKSTATION;
		else if ("APPVERSION_WORKSTATION8".equalsIgnoreCase(appVersionString))
			return VM_WORKSTATION8;
		else
			throw new VmHostException("Invalid VMHost.Type '" + appVersionString + "'");
	}

	@Override
	public String toString()
	{
		// VM_ESX has ordinal 0, so it returns the description of appVersions[0].
		return VmHostConfig.appVersions[ordinal()].getDescription();
	}
}
