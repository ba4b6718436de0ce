package com.ixdaria.backup;

import java.util.ArrayList;

/**specific volume options.
 * includes/excludes depending on volume.
 */
public class VolumeOptions {

	private int timeout, retries;
	private boolean enabled;

	private String volumeName;
	private ArrayList excludes, includes;

	/** display label of this set of options */
	private String label;

	private boolean modified= false;

	public VolumeOptions() {
		this("",60,10, "all-volume", true, new ArrayList(), new ArrayList());
	}

	/**
	 * @param label
	 * @param timeout
	 * @param retries
	 * @param volumeName
	 * @param enabled
	 * @param excludes
	 * @param includes
	 */
	public VolumeOptions(String label, int timeout, int retries, String volumeName,
		boolean enabled, ArrayList excludes, ArrayList includes) {
		this.timeout = timeout;
		this.retries = retries;
		this.volumeName = volumeName;
		this.enabled = enabled;
		this.excludes = excludes;
		this.includes = includes;
		this.label= label;
	}

	public final int getTimeout() {
		return timeout;
	}
	public final int getRetries() {
		return retries;
	}
	public final String getVolumeName() {
		return volumeName;
	}
	public final boolean getEnabled() {
		return enabled;
	}
	public final ArrayList getExcludes() {
		return excludes;
	}
	public final ArrayList getIncludes() {
		return includes;
	}

	/**
	* @param label display label of these options.
	*/
	public final void setLabel( String label )
	{
		this.label=label;
	}
	/**
	* @return display label of these options.
	*/
	public final String getLabel()
	{
		return this.label;
	}

	/**
	 * sets timeout for this volume.
	 * @param timeout
	 */
	public final void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	/**
	 * sets retries for this volume.
	 * @param retries
	 */
	public final void setRetries(int retries) {
		this.retries = retries;
	}
	/**
	 * sets volumename for this volume.
	 * @param volumeName
	 */
	public final void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	/**
	 * sets enabled for this volume.
	 * @param enabled
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * sets excludes for this volume.
	 * @param excludes
	 */
	public final void setExcludes(ArrayList excludes) {
		this.excludes = excludes;
	}

	/**
	 * sets includes for this volume.
	 * @param includes
	 */
	public final void setIncludes(ArrayList includes) {
		this.includes = includes;
	}

	/**
	 * remember to set this if modified!
	 * @param modified
	 */
	public final void setModified( boolean modified ) {
		this.modified= modified;
	}

	public final boolean getModified() {
		return modified;
	}

}
