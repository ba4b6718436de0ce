package com.ixdaria.backup;

import java.util.ArrayList;

/**specific volume options.
 * CDP selected sources and filters depending on volume.
 */
public class VolumeOptions {

	private int cdpTimeMarkInterval, cdpMinUpdateInterval;
	private boolean excludeSystemFiles;

	private String volumeName;
	private ArrayList cdpSelSources, cdpFilters;

	/** the computer that runs CDP */
	private String cdpComputerName;

	private boolean enabledCdp= false;

	public VolumeOptions() {
		this("",60,10, "all-volume", true, new ArrayList(), new ArrayList());
	}

	/**
	 * @param cdpComputerName
	 * @param cdpTimeMarkInterval
	 * @param cdpMinUpdateInterval
	 * @param volumeName
	 * @param excludeSystemFiles
	 * @param cdpSelSources
	 * @param cdpFilters
	 */
	public VolumeOptions(String cdpComputerName, int cdpTimeMarkInterval, int cdpMinUpdateInterval, String volumeName,
		boolean excludeSystemFiles, ArrayList cdpSelSources, ArrayList cdpFilters) {
		this.cdpTimeMarkInterval = cdpTimeMarkInterval;
		this.cdpMinUpdateInterval = cdpMinUpdateInterval;
		this.volumeName = volumeName;
		this.excludeSystemFiles = excludeSystemFiles;
		this.cdpSelSources = cdpSelSources;
		this.cdpFilters = cdpFilters;
		this.cdpComputerName= cdpComputerName;
	}

	public final int getCdpTimeMarkInterval() {
		return cdpTimeMarkInterval;
	}
	public final int getCdpMinUpdateInterval() {
		return cdpMinUpdateInterval;
	}
	public final String getVolumeName() {
		return volumeName;
	}
	public final boolean isExcludeSystemFiles() {
		return excludeSystemFiles;
	}
	public final ArrayList getCdpSelSources() {
		return cdpSelSources;
	}
	public final ArrayList getCdpFilters() {
		return cdpFilters;
	}

	/**
	* @param cdpComputerName the computer that runs CDP.
	*/
	public final void setCdpComputerName( String cdpComputerName )
	{
		this.cdpComputerName=cdpComputerName;
	}
	/**
	* @return the computer that runs CDP.
	*/
	public final String getCdpComputerName()
	{
		return this.cdpComputerName;
	}

	/**
	 * sets the CDP time mark interval for this volume.
	 * @param cdpTimeMarkInterval
	 */
	public final void setCdpTimeMarkInterval(int cdpTimeMarkInterval) {
		this.cdpTimeMarkInterval = cdpTimeMarkInterval;
	}
	/**
	 * sets the CDP minimum update interval for this volume.
	 * @param cdpMinUpdateInterval
	 */
	public final void setCdpMinUpdateInterval(int cdpMinUpdateInterval) {
		this.cdpMinUpdateInterval = cdpMinUpdateInterval;
	}
	/**
	 * sets volumename for this volume.
	 * @param volumeName
	 */
	public final void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	/**
	 * sets whether system files are excluded for this volume.
	 * @param excludeSystemFiles
	 */
	public final void setExcludeSystemFiles(boolean excludeSystemFiles) {
		this.excludeSystemFiles = excludeSystemFiles;
	}

	/**
	 * sets the CDP selected sources for this volume.
	 * @param cdpSelSources
	 */
	public final void setCdpSelSources(ArrayList cdpSelSources) {
		this.cdpSelSources = cdpSelSources;
	}

	/**
	 * sets the CDP filters for this volume.
	 * @param cdpFilters
	 */
	public final void setCdpFilters(ArrayList cdpFilters) {
		this.cdpFilters = cdpFilters;
	}

	/**
	 * sets whether CDP is enabled.
	 * @param enabledCdp
	 */
	public final void setEnabledCdp( boolean enabledCdp ) {
		this.enabledCdp= enabledCdp;
	}

	public final boolean isEnabledCdp() {
		return enabledCdp;
	}

}
