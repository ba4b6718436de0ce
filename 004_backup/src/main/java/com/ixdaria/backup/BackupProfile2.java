/*
 * Holds every setting of one backup profile in a single mutable object: sources, schedules,
 * filters, retention, commands, delta-block options, database and network credentials,
 * continuous-protection settings and backup-set totals. It is built either with defaults by the
 * one-argument constructor or fully by the long constructor. The long constructor also derives
 * four "runs on this machine" flags by matching stored computer names against the local host name.
 * Some getters normalize on read: source lists drop empty and null entries in place, an empty
 * working directory is replaced and stored, and two flags depend on the profile type. equals
 * compares raw fields, and clone deep-copies through the default constructor.
 */
package com.ixdaria.backup;

import java.util.ArrayList;

import com.ixdaria.fileutil.Sharing;
import com.ixdaria.fileutil.WeeklySchedule;

/**
 * The list fields are raw ArrayLists. Their element types are fixed by the casts in the getters
 * and copy helpers, and an element of any other type fails there with ClassCastException.
 */
public class BackupProfile2 {
	private String id;
	private String name;
	/**
	 * Set to 262144 by the default constructor.
	 */
	private long transferBlockSize;
	/**
	 * Kept as a String flag, "Y" by default, and compared with String.equals rather than as a
	 * boolean.
	 */
	private String followLink;
	/**
	 * Holds Strings. getSelSources removes empty and null entries from this very list each time it
	 * is called.
	 */
	private ArrayList selSources;
	/**
	 * Holds Strings, pruned of empty and null entries by getDeSources in the same way as
	 * selSources.
	 */
	private ArrayList deSources;
	/**
	 * Holds DailySchedule elements, which clone copies one by one.
	 */
	private ArrayList dailySchedules;
	/**
	 * Holds WeeklySchedule elements.
	 */
	private ArrayList weeklySchedules;
	/**
	 * Holds MonthlySchedule elements.
	 */
	private ArrayList monthlySchedules;
	/**
	 * Holds ScheduleEntry elements.
	 */
	private ArrayList customSchedules;
	/**
	 * Left null by both constructors. clone does not copy it and equals does not compare it.
	 */
	private ProfileExtension extension;
	/**
	 * Holds FilterRule elements.
	 */
	private ArrayList filters;
	private RetentionPolicy retentionPolicy;
	private FilterSet fastBackup;
	/**
	 * Holds Sharing elements.
	 */
	private ArrayList sharings;
	/**
	 * Holds Command elements, as does postCmds.
	 */
	private ArrayList preCmds;
	private ArrayList postCmds;
	private ArchiveFlags archive;
	private IntegrityCheckSetting integrityCheck;
	/**
	 * Holds IpRange elements.
	 */
	private ArrayList allowedIps;
	private LocalBackupSettings extraLocalBackup;
	private String type;
	private String logOutType;
	private String adminUsername;
	private String adminPassword;
	private String workingDir;
	private String oracleSid;
	private String tnsPort;
	private String oracleHost;
	private int logRetentionDays;
	private String notesIni;
	private boolean backupSystemState;
	private String lanDomain;
	private String lanUsername;
	private String lanPassword;
	/**
	 * Delta-block options: the defaults are enabled, 26214400 as the minimum file size, -1 as the
	 * block size, 100 as the maximum count and 50 as the maximum ratio.
	 */
	private boolean enableDeltaBlock;
	private boolean enabledShadowCopy;
	private long minDeltaFileSize;
	private int deltaBlockSize;
	private int maxDeltaNo;
	private int offlineNotificationDay;
	private int maxDeltaRatio;
	/**
	 * Derived, not configured. The long constructor sets it from logoutBackupReminderComputerName
	 * through matchesLocalHost, and it has no setter.
	 */
	private boolean localLogoutBackupReminderComputer;
	private int backupIntervalDay;
	private int backupIntervalHour;
	/**
	 * lastBackupComplete and lastBackupRun stay 0 in the default constructor. Only the long
	 * constructor and clone give them other values.
	 */
	private long lastBackupComplete;
	/**
	 * Derived from offlineBackupComputerName in the long constructor, like the other local* flags.
	 */
	private boolean localOfflineBackupComputer;
	private long lastBackupRun;
	private boolean deleteTempFile;
	private WeekdayRule deltaMonthlySchedule;
	private Policy deltaWeeklySchedule;
	/**
	 * Raw value, which may be "" or null. getDefaultDeltaType substitutes "D" in those cases,
	 * while equals compares this raw value.
	 */
	private String defaultDeltaType;
	private String reservedText;
	/**
	 * These backup-set totals start at 0 and are set only through their setters. clone copies
	 * them, but equals ignores them.
	 */
	private int noBsetOfFiles;
	private long totalBsetSize;
	private long totalBsetUncompressFileSize;
	private int totalBsetRetainFileNo;
	private long totalBsetRetainUncompress;
	private long totalBsetRetainFileSize;
	private String scheduleHost;
	/**
	 * Derived from scheduleHost in the long constructor. Unlike the other derived flags it can be
	 * overridden later with setLocalScheduleHost.
	 */
	private boolean localScheduleHost;
	private int reservedCount;
	private boolean bsetUploadPermission;
	/**
	 * Raw flag derived from cdpComputerName. isLocalCdpComputer also requires the type to be
	 * "FILE" before it reports true.
	 */
	private boolean localCdpComputer;
	/**
	 * Holds Strings, pruned of empty and null entries by getCdpSelSources.
	 */
	private ArrayList cdpSelSources;
	/**
	 * Holds FilterRule elements.
	 */
	private ArrayList cdpFilters;
	private String cdpType;
	private boolean excludeSystemFiles;
	private ToggleValue runBackup;
	private int cdpTimeMarkInterval;
	private int cdpMinUpdateInterval;
	private String logoutBackupReminderComputerName;
	private String offlineBackupComputerName;
	private String cdpComputerName;
	/**
	 * These three enabled flags are set only through their setters. Both constructors leave them
	 * false, clone copies them and equals ignores them.
	 */
	private boolean enabledLogoutBackup;
	private boolean enabledOfflineBackup;
	private boolean enabledCdp;
	/**
	 * Shared, not copied, between a profile and its clones. It supplies the default working
	 * directory and is passed to LocalBackupSettings.
	 */
	private AppContext context;
	private static ArrayList sharedList;
	/**
	 * Stays null unless the static block manages to create it.
	 */
	private static DebugLog2 debugLog;

	static {
		sharedList = new ArrayList(64);
		debugLog = null;

		try {
			// Created only when the platform is Windows and debugging is enabled. In every other
			// case it stays null.
			if (SystemInfo.isWindows && SystemInfo.isDebugEnabled) {
				debugLog = new DebugLog2();
			}
		} catch (Throwable e) {
			;
		}

	}

	/**
	 * Builds a profile with defaults: fresh empty lists, new default sub-objects, every local*
	 * flag false, and both last-backup times 0.
	 */
	public BackupProfile2(AppContext context) {
		this.followLink = "Y";
		this.extension = null;
		this.type = "";
		this.logOutType = "";
		this.adminUsername = "";
		this.adminPassword = "";
		this.workingDir = "";
		this.oracleSid = "";
		this.tnsPort = "";
		this.oracleHost = "";
		this.logRetentionDays = 60;
		this.notesIni = "";
		this.backupSystemState = false;
		this.lanDomain = "";
		this.lanUsername = "";
		this.lanPassword = "";
		this.enableDeltaBlock = true;
		this.enabledShadowCopy = true;
		this.minDeltaFileSize = 26214400L;
		this.deltaBlockSize = -1;
		this.maxDeltaNo = 100;
		this.offlineNotificationDay = 7;
		this.maxDeltaRatio = 50;
		this.localLogoutBackupReminderComputer = false;
		this.backupIntervalDay = 0;
		this.backupIntervalHour = 0;
		this.localOfflineBackupComputer = false;
		this.deleteTempFile = true;
		this.reservedText = null;
		this.noBsetOfFiles = 0;
		this.totalBsetSize = 0L;
		this.totalBsetUncompressFileSize = 0L;
		this.totalBsetRetainFileNo = 0;
		this.totalBsetRetainUncompress = 0L;
		this.totalBsetRetainFileSize = 0L;
		this.scheduleHost = "";
		this.localScheduleHost = false;
		this.reservedCount = 0;
		this.bsetUploadPermission = true;
		this.localCdpComputer = false;
		this.excludeSystemFiles = false;
		this.runBackup = new ToggleValue();
		this.cdpTimeMarkInterval = 60;
		this.cdpMinUpdateInterval = 10;
		this.logoutBackupReminderComputerName = "";
		this.offlineBackupComputerName = "";
		this.cdpComputerName = "";
		this.enabledLogoutBackup = false;
		this.enabledOfflineBackup = false;
		this.enabledCdp = false;
		this.context = context;
		// The id is the current time in milliseconds as a decimal string. Two profiles created in
		// the same millisecond therefore get equal ids.
		this.id = Long.toString(System.currentTimeMillis());
		this.name = "";
		this.transferBlockSize = 262144L;
		this.selSources = new ArrayList();
		this.deSources = new ArrayList();
		this.dailySchedules = new ArrayList();
		this.weeklySchedules = new ArrayList();
		this.monthlySchedules = new ArrayList();
		this.customSchedules = new ArrayList();
		this.filters = new ArrayList();
		this.retentionPolicy = new RetentionPolicy();
		this.fastBackup = new FilterSet();
		this.sharings = new ArrayList();
		this.preCmds = new ArrayList();
		this.postCmds = new ArrayList();
		this.archive = new ArchiveFlags();
		this.integrityCheck = new IntegrityCheckSetting();
		this.allowedIps = new ArrayList();
		// Built with the same context that this profile keeps.
		this.extraLocalBackup = new LocalBackupSettings(context);
		this.notesIni = "";
		this.deltaWeeklySchedule = new Policy();
		this.deltaMonthlySchedule = new WeekdayRule();
		this.defaultDeltaType = "";
		this.cdpSelSources = new ArrayList();
		this.cdpFilters = new ArrayList();
		this.cdpType = "";
	}

	/**
	 * Rebuilds a profile from stored values. It first writes the same defaults as the other
	 * constructor and then overwrites nearly every field from the arguments. Fields without a
	 * parameter keep those defaults: extension and reservedText are null, the backup-set totals
	 * and reservedCount are 0, and the three enabled flags are false. Lists and objects are stored
	 * as the caller's references, not copied. Pruning by getSelSources, getDeSources or
	 * getCdpSelSources therefore also changes the caller's lists.
	 */
	public BackupProfile2(AppContext context, String id, String name, long transferBlockSize, String followLink, ArrayList selSources, ArrayList deSources, ArrayList dailySchedules, ArrayList weeklySchedules, ArrayList monthlySchedules, ArrayList customSchedules, ArrayList filters, RetentionPolicy retentionPolicy, FilterSet fastBackup, ArrayList sharings, ArrayList preCmds, ArrayList postCmds, ArchiveFlags archive, IntegrityCheckSetting integrityCheck, ArrayList allowedIps, String type, String adminUsername, String adminPassword, String workingDir, String oracleSid, String tnsPort, String oracleHost, int logRetentionDays, LocalBackupSettings extraLocalBackup, String notesIni, boolean backupSystemState, String lanDomain, String lanUsername, String lanPassword, boolean enableDeltaBlock, long minDeltaFileSize, int deltaBlockSize, int maxDeltaNo, int maxDeltaRatio, boolean enabledShadowCopy, String logoutBackupReminderComputerName, String offlineBackupComputerName, int backupIntervalDay, int backupIntervalHour, long lastBackupComplete, long lastBackupRun, String logOutType, int offlineNotificationDay, boolean deleteTempFile, Policy deltaWeeklySchedule, WeekdayRule deltaMonthlySchedule, String defaultDeltaType, String scheduleHost, boolean bsetUploadPermission, ToggleValue runBackup, String cdpComputerName, String cdpType, boolean excludeSystemFiles, int cdpTimeMarkInterval, int cdpMinUpdateInterval, ArrayList cdpSelSources, ArrayList cdpFilters) {
		this.followLink = "Y";
		this.extension = null;
		this.type = "";
		this.logOutType = "";
		this.adminUsername = "";
		this.adminPassword = "";
		this.workingDir = "";
		this.oracleSid = "";
		this.tnsPort = "";
		this.oracleHost = "";
		this.logRetentionDays = 60;
		this.notesIni = "";
		this.backupSystemState = false;
		this.lanDomain = "";
		this.lanUsername = "";
		this.lanPassword = "";
		this.enableDeltaBlock = true;
		this.enabledShadowCopy = true;
		this.minDeltaFileSize = 26214400L;
		this.deltaBlockSize = -1;
		this.maxDeltaNo = 100;
		this.offlineNotificationDay = 7;
		this.maxDeltaRatio = 50;
		this.localLogoutBackupReminderComputer = false;
		this.backupIntervalDay = 0;
		this.backupIntervalHour = 0;
		this.localOfflineBackupComputer = false;
		this.deleteTempFile = true;
		this.reservedText = null;
		this.noBsetOfFiles = 0;
		this.totalBsetSize = 0L;
		this.totalBsetUncompressFileSize = 0L;
		this.totalBsetRetainFileNo = 0;
		this.totalBsetRetainUncompress = 0L;
		this.totalBsetRetainFileSize = 0L;
		this.scheduleHost = "";
		this.localScheduleHost = false;
		this.reservedCount = 0;
		this.bsetUploadPermission = true;
		this.localCdpComputer = false;
		this.excludeSystemFiles = false;
		this.runBackup = new ToggleValue();
		this.cdpTimeMarkInterval = 60;
		this.cdpMinUpdateInterval = 10;
		this.logoutBackupReminderComputerName = "";
		this.offlineBackupComputerName = "";
		this.cdpComputerName = "";
		this.enabledLogoutBackup = false;
		this.enabledOfflineBackup = false;
		this.enabledCdp = false;
		this.context = context;
		this.id = id;
		this.name = name;
		this.transferBlockSize = transferBlockSize;
		this.followLink = followLink;
		// The caller's list objects become this profile's lists from here on.
		this.selSources = selSources;
		this.deSources = deSources;
		this.dailySchedules = dailySchedules;
		this.weeklySchedules = weeklySchedules;
		this.monthlySchedules = monthlySchedules;
		this.customSchedules = customSchedules;
		this.filters = filters;
		this.retentionPolicy = retentionPolicy;
		this.fastBackup = fastBackup;
		this.sharings = sharings;
		this.preCmds = preCmds;
		this.postCmds = postCmds;
		this.archive = archive;
		this.integrityCheck = integrityCheck;
		this.allowedIps = allowedIps;
		this.type = type;
		this.adminUsername = adminUsername;
		this.adminPassword = adminPassword;
		this.workingDir = workingDir;
		this.oracleSid = oracleSid;
		this.tnsPort = tnsPort;
		this.oracleHost = oracleHost;
		this.logRetentionDays = logRetentionDays;
		this.extraLocalBackup = extraLocalBackup;
		this.notesIni = notesIni;
		this.backupSystemState = backupSystemState;
		this.lanDomain = lanDomain;
		this.lanUsername = lanUsername;
		this.lanPassword = lanPassword;
		this.enableDeltaBlock = enableDeltaBlock;
		this.minDeltaFileSize = minDeltaFileSize;
		this.deltaBlockSize = deltaBlockSize;
		this.maxDeltaNo = maxDeltaNo;
		this.maxDeltaRatio = maxDeltaRatio;
		this.enabledShadowCopy = enabledShadowCopy;
		this.logoutBackupReminderComputerName = logoutBackupReminderComputerName;
		// Derived from the name argument. A null name gives false, "*" gives true, and any other
		// name is compared with the local host name.
		this.localLogoutBackupReminderComputer = this.matchesLocalHost(logoutBackupReminderComputerName);
		this.offlineBackupComputerName = offlineBackupComputerName;
		this.localOfflineBackupComputer = this.matchesLocalHost(offlineBackupComputerName);
		this.backupIntervalDay = backupIntervalDay;
		this.backupIntervalHour = backupIntervalHour;
		this.lastBackupComplete = lastBackupComplete;
		this.lastBackupRun = lastBackupRun;
		this.logOutType = logOutType;
		this.offlineNotificationDay = offlineNotificationDay;
		this.deleteTempFile = deleteTempFile;
		this.deltaWeeklySchedule = deltaWeeklySchedule;
		this.deltaMonthlySchedule = deltaMonthlySchedule;
		this.defaultDeltaType = defaultDeltaType;
		this.scheduleHost = scheduleHost;
		// Computed once here. Changing the host name later would need setLocalScheduleHost to keep
		// the two values in step.
		this.localScheduleHost = this.matchesLocalHost(scheduleHost);
		this.bsetUploadPermission = bsetUploadPermission;
		this.runBackup = runBackup;
		this.cdpComputerName = cdpComputerName;
		// Stored without the type check that isLocalCdpComputer applies on read.
		this.localCdpComputer = this.matchesLocalHost(cdpComputerName);
		this.cdpType = cdpType;
		this.excludeSystemFiles = excludeSystemFiles;
		this.cdpTimeMarkInterval = cdpTimeMarkInterval;
		this.cdpMinUpdateInterval = cdpMinUpdateInterval;
		this.cdpSelSources = cdpSelSources;
		this.cdpFilters = cdpFilters;
	}

	public final String getId() {
		return this.id;
	}

	public final String getName() {
		return this.name;
	}

	public final long getTransferBlockSize() {
		return this.transferBlockSize;
	}

	public final String getFollowLink() {
		return this.followLink;
	}

	/**
	 * Removes empty and null entries in place and returns the live list. For ["a", "", "b"], index
	 * 1 is removed and index drops back to 0, then the loop advances to 1 and finds "b". The
	 * result is ["a", "b"]. A non-String element throws ClassCastException at the cast.
	 */
	public final ArrayList getSelSources() {
		for (int index = 0; index < this.selSources.size(); ++index) {
			String key = (String) this.selSources.get(index);
			// "".equals(key) is false for null, so a null key reaches the second test without any
			// exception.
			if ("".equals(key) || key == null) {
				this.selSources.remove(index);
				// Stepping back makes the element that shifted into this slot get checked too.
				// Without it, two empty entries in a row would leave the second one in place.
				--index;
			}
		}

		// Callers receive the profile's own list, so any change they make alters the profile.
		return this.selSources;
	}

	/**
	 * Same in-place pruning as getSelSources, applied to deSources.
	 */
	public final ArrayList getDeSources() {
		for (int index = 0; index < this.deSources.size(); ++index) {
			String value = (String) this.deSources.get(index);
			if ("".equals(value) || value == null) {
				this.deSources.remove(index);
				--index;
			}
		}

		return this.deSources;
	}

	/**
	 * This getter and the other list getters below return the live list without pruning it.
	 */
	public final ArrayList getFilters() {
		return this.filters;
	}

	public final RetentionPolicy getRetentionPolicy() {
		return this.retentionPolicy;
	}

	public final FilterSet getFastBackup() {
		return this.fastBackup;
	}

	public final ArrayList getSharings() {
		return this.sharings;
	}

	public final ArchiveFlags getArchive() {
		return this.archive;
	}

	public final ArrayList getDailySchedules() {
		return this.dailySchedules;
	}

	public final ArrayList getWeeklySchedules() {
		return this.weeklySchedules;
	}

	public final ArrayList getMonthlySchedules() {
		return this.monthlySchedules;
	}

	public final ArrayList getCustomSchedules() {
		return this.customSchedules;
	}

	public final ArrayList getAllowedIps() {
		return this.allowedIps;
	}

	public final LocalBackupSettings getExtraLocalBackup() {
		return this.extraLocalBackup;
	}

	public final IntegrityCheckSetting getIntegrityCheck() {
		return this.integrityCheck;
	}

	public final String getLanDomain() {
		return this.lanDomain;
	}

	public final String getLanUsername() {
		return this.lanUsername;
	}

	public final String getLanPassword() {
		return this.lanPassword;
	}

	public final String getType() {
		return this.type;
	}

	public final String getLogOutType() {
		return this.logOutType;
	}

	public final String getAdminUsername() {
		return this.adminUsername;
	}

	public final String getAdminPassword() {
		return this.adminPassword;
	}

	/**
	 * Storing "" brings back the lazy default in getWorkingDir.
	 */
	public final void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
	}

	/**
	 * Resolves an empty working directory on first read to the absolute path of the context's
	 * default directory, and writes that path back into the field. After that, equals compares the
	 * resolved path. So a profile that has been read and one that still holds "" compare unequal.
	 * A null value is not replaced, because only "" matches.
	 */
	public final String getWorkingDir() {
		if ("".equals(this.workingDir)) {
			this.workingDir = this.context.getDefaultDirectory().getAbsolutePath();
		}

		return this.workingDir;
	}

	public final String getOracleSid() {
		return this.oracleSid;
	}

	public final String getTnsPort() {
		return this.tnsPort;
	}

	public final void setOracleHost(String oracleHost) {
		this.oracleHost = oracleHost;
	}

	public final String getOracleHost() {
		return this.oracleHost;
	}

	public final int getLogRetentionDays() {
		return this.logRetentionDays;
	}

	public final String getNotesIni() {
		return this.notesIni;
	}

	public final void setNotesIni(String notesIni) {
		this.notesIni = notesIni;
	}

	public final boolean isBackupSystemState() {
		// Returns true for a profile whose type is exactly "System State", whatever the stored
		// flag says. For example, type "System State" with the flag false gives true. For other
		// types the stored flag is returned.
		return "System State".equals(this.getType()) ? true : this.backupSystemState;
	}

	public final void setMinDeltaFileSize(long minDeltaFileSize) {
		this.minDeltaFileSize = minDeltaFileSize;
	}

	public final long getMinDeltaFileSize() {
		return this.minDeltaFileSize;
	}

	public final void setEnableDeltaBlock(boolean enableDeltaBlock) {
		this.enableDeltaBlock = enableDeltaBlock;
	}

	public final boolean isEnableDeltaBlock() {
		return this.enableDeltaBlock;
	}

	public final void setDeltaBlockSize(int deltaBlockSize) {
		this.deltaBlockSize = deltaBlockSize;
	}

	public final int getDeltaBlockSize() {
		return this.deltaBlockSize;
	}

	public final void setMaxDeltaNo(int maxDeltaNo) {
		this.maxDeltaNo = maxDeltaNo;
	}

	public final int getMaxDeltaNo() {
		return this.maxDeltaNo;
	}

	public final void setMaxDeltaRatio(int maxDeltaRatio) {
		this.maxDeltaRatio = maxDeltaRatio;
	}

	public final int getMaxDeltaRatio() {
		return this.maxDeltaRatio;
	}

	public final boolean isEnabledShadowCopy() {
		return this.enabledShadowCopy;
	}

	public final int getOfflineNotificationDay() {
		return this.offlineNotificationDay;
	}

	public final boolean isLocalLogoutBackupReminderComputer() {
		return this.localLogoutBackupReminderComputer;
	}

	public final boolean isLocalOfflineBackupComputer() {
		return this.localOfflineBackupComputer;
	}

	public final int getBackupIntervalDay() {
		return this.backupIntervalDay;
	}

	public final int getBackupIntervalHour() {
		return this.backupIntervalHour;
	}

	public final long getLastBackupComplete() {
		return this.lastBackupComplete;
	}

	public final long getLastBackupRun() {
		return this.lastBackupRun;
	}

	public final boolean isDeleteTempFile() {
		return this.deleteTempFile;
	}

	public final ArrayList getPreCmds() {
		return this.preCmds;
	}

	public final ArrayList getPostCmds() {
		return this.postCmds;
	}

	/**
	 * Returns only the name, so two different profiles with the same name print alike.
	 */
	public final String toString() {
		return this.name;
	}

	public final void setDeltaMonthlySchedule(WeekdayRule deltaMonthlySchedule) {
		this.deltaMonthlySchedule = deltaMonthlySchedule;
	}

	public final void setDeltaWeeklySchedule(Policy deltaWeeklySchedule) {
		this.deltaWeeklySchedule = deltaWeeklySchedule;
	}

	public final WeekdayRule getDeltaMonthlySchedule() {
		return this.deltaMonthlySchedule;
	}

	public final Policy getDeltaWeeklySchedule() {
		return this.deltaWeeklySchedule;
	}

	public final String getDefaultDeltaType() {
		// Returns the stored value unless it is null or "", and "D" in those cases. For example,
		// with defaultDeltaType "" this returns "D" while getRawDefaultDeltaType still returns "".
		return this.defaultDeltaType != null && !"".equals(this.defaultDeltaType) ? this.defaultDeltaType : "D";
	}

	public final void setDefaultDeltaType(String defaultDeltaType) {
		this.defaultDeltaType = defaultDeltaType;
	}

	public final int getNoBsetOfFiles() {
		return this.noBsetOfFiles;
	}

	public final void setNoBsetOfFiles(int noBsetOfFiles) {
		this.noBsetOfFiles = noBsetOfFiles;
	}

	public final long getTotalBsetSize() {
		return this.totalBsetSize;
	}

	public final void setTotalBsetSize(long totalBsetSize) {
		this.totalBsetSize = totalBsetSize;
	}

	public final long getTotalBsetUncompressFileSize() {
		return this.totalBsetUncompressFileSize;
	}

	public final void setTotalBsetUncompressFileSize(long totalBsetUncompressFileSize) {
		this.totalBsetUncompressFileSize = totalBsetUncompressFileSize;
	}

	public final long getTotalBsetRetainUncompress() {
		return this.totalBsetRetainUncompress;
	}

	public final void setTotalBsetRetainUncompress(long totalBsetRetainUncompress) {
		this.totalBsetRetainUncompress = totalBsetRetainUncompress;
	}

	public final int getTotalBsetRetainFileNo() {
		return this.totalBsetRetainFileNo;
	}

	public final void setTotalBsetRetainFileNo(int totalBsetRetainFileNo) {
		this.totalBsetRetainFileNo = totalBsetRetainFileNo;
	}

	public final long getTotalBsetRetainFileSize() {
		return this.totalBsetRetainFileSize;
	}

	public final void setTotalBsetRetainFileSize(long totalBsetRetainFileSize) {
		this.totalBsetRetainFileSize = totalBsetRetainFileSize;
	}

	/**
	 * Overrides the flag derived from scheduleHost, without touching scheduleHost itself.
	 */
	public final void setLocalScheduleHost(boolean localScheduleHost) {
		this.localScheduleHost = localScheduleHost;
	}

	public final boolean isLocalScheduleHost() {
		return this.localScheduleHost;
	}

	public final String getScheduleHost() {
		return this.scheduleHost;
	}

	public final boolean isBsetUploadPermission() {
		return this.bsetUploadPermission;
	}

	public final ToggleValue getRunBackup() {
		return this.runBackup;
	}

	public final boolean isLocalCdpComputer() {
		// Returns true only when type is exactly "FILE", case-sensitive, and the stored flag is
		// true. For example, type "FILE" with the flag true gives true, and type "file" gives
		// false. type must not be null, because it is dereferenced here.
		return !this.type.equals("FILE") ? false : this.localCdpComputer;
	}

	public final String getCdpType() {
		return this.cdpType;
	}

	public final boolean isExcludeSystemFiles() {
		return this.excludeSystemFiles;
	}

	/**
	 * Same in-place pruning and live-list return as getSelSources, applied to cdpSelSources.
	 */
	public final ArrayList getCdpSelSources() {
		for (int index = 0; index < this.cdpSelSources.size(); ++index) {
			String extra = (String) this.cdpSelSources.get(index);
			if ("".equals(extra) || extra == null) {
				this.cdpSelSources.remove(index);
				--index;
			}
		}

		return this.cdpSelSources;
	}

	public final ArrayList getCdpFilters() {
		return this.cdpFilters;
	}

	public final int getCdpTimeMarkInterval() {
		return this.cdpTimeMarkInterval;
	}

	public final int getCdpMinUpdateInterval() {
		return this.cdpMinUpdateInterval;
	}

	/**
	 * Every String and object field of this profile must be non-null, because each is dereferenced
	 * in the chain below. The three source lists are read directly from the fields, which bypasses
	 * pruning: ["a", ""] and ["a"] differ until a getter has pruned them. Not compared: context,
	 * extension, reservedText, reservedCount, the backup-set totals and the three enabled flags.
	 */
	public final boolean equals(Object other) {
		if (other != null && other instanceof BackupProfile2) {
			BackupProfile2 profile = (BackupProfile2) other;
			// The chain stops at the first mismatch, so id and name are checked before the
			// costlier list comparisons. workingDir, backupSystemState, localCdpComputer and
			// defaultDeltaType are compared as stored, not as their getters would return them.
			if (this.id.equals(profile.getId()) && this.name.equals(profile.getName()) && this.transferBlockSize == profile.getTransferBlockSize() && this.followLink.equals(profile.getFollowLink()) && this.selSources.equals(profile.selSources) && this.deSources.equals(profile.deSources) && this.dailySchedules.equals(profile.getDailySchedules()) && this.weeklySchedules.equals(profile.getWeeklySchedules()) && this.monthlySchedules.equals(profile.getMonthlySchedules()) && this.customSchedules.equals(profile.getCustomSchedules()) && this.filters.equals(profile.getFilters()) && this.retentionPolicy.equals(profile.getRetentionPolicy()) && this.fastBackup.equals(profile.getFastBackup()) && this.sharings.equals(profile.getSharings()) && this.preCmds.equals(profile.getPreCmds()) && this.postCmds.equals(profile.getPostCmds()) && this.archive.equals(profile.getArchive()) && this.integrityCheck.equals(profile.getIntegrityCheck()) && this.allowedIps.equals(profile.getAllowedIps()) && this.type.equals(profile.getType()) && this.adminUsername.equals(profile.getAdminUsername()) && this.adminPassword.equals(profile.getAdminPassword()) && this.workingDir.equals(profile.workingDir) && this.oracleSid.equals(profile.getOracleSid()) && this.tnsPort.equals(profile.getTnsPort()) && this.oracleHost.equals(profile.getOracleHost()) && this.logRetentionDays == profile.getLogRetentionDays() && this.extraLocalBackup.equals(profile.getExtraLocalBackup()) && this.notesIni.equals(profile.getNotesIni()) && this.backupSystemState == profile.backupSystemState && this.lanDomain.equals(profile.getLanDomain()) && this.lanUsername.equals(profile.getLanUsername()) && this.lanPassword.equals(profile.getLanPassword()) && this.enableDeltaBlock == profile.isEnableDeltaBlock() && this.minDeltaFileSize == profile.getMinDeltaFileSize() && this.deltaBlockSize == profile.getDeltaBlockSize() && this.maxDeltaNo == profile.getMaxDeltaNo() && this.maxDeltaRatio == profile.getMaxDeltaRatio() && this.enabledShadowCopy == profile.isEnabledShadowCopy() && this.localOfflineBackupComputer == profile.isLocalOfflineBackupComputer() && this.localLogoutBackupReminderComputer == profile.isLocalLogoutBackupReminderComputer() && this.backupIntervalDay == profile.getBackupIntervalDay() && this.backupIntervalHour == profile.getBackupIntervalHour() && this.lastBackupComplete == profile.getLastBackupComplete() && this.lastBackupRun == profile.getLastBackupRun() && this.logOutType.equals(profile.getLogOutType()) && this.offlineNotificationDay == profile.getOfflineNotificationDay() && this.deleteTempFile == profile.isDeleteTempFile() && this.deltaWeeklySchedule.equals(profile.getDeltaWeeklySchedule()) && this.deltaMonthlySchedule.equals(profile.getDeltaMonthlySchedule()) && this.defaultDeltaType.equals(profile.getRawDefaultDeltaType()) && this.scheduleHost.equals(profile.getScheduleHost()) && this.localScheduleHost == profile.isLocalScheduleHost() && this.bsetUploadPermission == profile.isBsetUploadPermission() && this.runBackup.equals(profile.getRunBackup()) && this.localCdpComputer == profile.localCdpComputer && this.cdpType.equals(profile.getCdpType()) && this.excludeSystemFiles == profile.isExcludeSystemFiles() && this.cdpTimeMarkInterval == profile.getCdpTimeMarkInterval() && this.cdpMinUpdateInterval == profile.getCdpMinUpdateInterval() && this.cdpSelSources.equals(profile.cdpSelSources) && this.cdpFilters.equals(profile.getCdpFilters()) && this.cdpComputerName.equals(profile.getCdpComputerName()) && this.logoutBackupReminderComputerName.equals(profile.getLogoutBackupReminderComputerName()) && this.offlineBackupComputerName.equals(profile.getOfflineBackupComputerName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds the copy through the default constructor rather than Object.clone, so no
	 * CloneNotSupportedException can arise. The constructor's time-based id and fresh sub-objects
	 * are then overwritten field by field.
	 */
	public final Object clone() {
		BackupProfile2 copy = new BackupProfile2(this.context);
		copy.id = this.id;
		copy.name = this.name;
		copy.transferBlockSize = this.transferBlockSize;
		copy.followLink = this.followLink;
		// The String lists are copied shallowly into new lists, including any empty or null
		// entries. The other lists get element-wise clones.
		copy.selSources = this.copySelSources();
		copy.deSources = this.copyDeSources();
		copy.dailySchedules = this.copyDailySchedules();
		copy.weeklySchedules = this.copyWeeklySchedules();
		copy.monthlySchedules = this.copyMonthlySchedules();
		copy.customSchedules = this.copyCustomSchedules();
		copy.filters = this.copyFilters();
		// Each nested object must be non-null here, because clone is called on it.
		copy.retentionPolicy = (RetentionPolicy) this.retentionPolicy.clone();
		copy.fastBackup = (FilterSet) this.fastBackup.clone();
		copy.sharings = this.copySharings();
		copy.preCmds = this.copyPreCmds();
		copy.postCmds = this.copyPostCmds();
		copy.archive = (ArchiveFlags) this.archive.clone();
		copy.integrityCheck = (IntegrityCheckSetting) this.integrityCheck.clone();
		copy.allowedIps = this.copyAllowedIps();
		copy.type = this.type;
		copy.adminUsername = this.adminUsername;
		copy.adminPassword = this.adminPassword;
		copy.workingDir = this.workingDir;
		copy.oracleSid = this.oracleSid;
		copy.tnsPort = this.tnsPort;
		copy.oracleHost = this.oracleHost;
		copy.logRetentionDays = this.logRetentionDays;
		// Replaces the LocalBackupSettings that the constructor built for the copy.
		copy.extraLocalBackup = (LocalBackupSettings) this.extraLocalBackup.clone();
		copy.notesIni = this.notesIni;
		copy.backupSystemState = this.backupSystemState;
		copy.lanDomain = this.lanDomain;
		copy.lanUsername = this.lanUsername;
		copy.lanPassword = this.lanPassword;
		copy.enableDeltaBlock = this.enableDeltaBlock;
		copy.minDeltaFileSize = this.minDeltaFileSize;
		copy.deltaBlockSize = this.deltaBlockSize;
		copy.maxDeltaNo = this.maxDeltaNo;
		copy.maxDeltaRatio = this.maxDeltaRatio;
		copy.enabledShadowCopy = this.enabledShadowCopy;
		copy.localOfflineBackupComputer = this.localOfflineBackupComputer;
		copy.localLogoutBackupReminderComputer = this.localLogoutBackupReminderComputer;
		copy.backupIntervalDay = this.backupIntervalDay;
		copy.backupIntervalHour = this.backupIntervalHour;
		copy.lastBackupComplete = this.lastBackupComplete;
		copy.lastBackupRun = this.lastBackupRun;
		copy.logOutType = this.logOutType;
		copy.offlineNotificationDay = this.offlineNotificationDay;
		copy.deleteTempFile = this.deleteTempFile;
		copy.deltaWeeklySchedule = (Policy) this.deltaWeeklySchedule.clone();
		copy.deltaMonthlySchedule = (WeekdayRule) this.deltaMonthlySchedule.clone();
		copy.defaultDeltaType = this.defaultDeltaType;
		copy.scheduleHost = this.scheduleHost;
		copy.localScheduleHost = this.localScheduleHost;
		copy.bsetUploadPermission = this.bsetUploadPermission;
		copy.runBackup = (ToggleValue) this.runBackup.clone();
		copy.localCdpComputer = this.localCdpComputer;
		copy.cdpType = this.cdpType;
		copy.excludeSystemFiles = this.excludeSystemFiles;
		copy.cdpTimeMarkInterval = this.cdpTimeMarkInterval;
		copy.cdpMinUpdateInterval = this.cdpMinUpdateInterval;
		// extension, reservedText and reservedCount are not copied, so the copy keeps the
		// constructor's null and 0 values for them.
		copy.cdpSelSources = this.copyCdpSelSources();
		copy.cdpFilters = this.copyCdpFilters();
		copy.cdpComputerName = this.cdpComputerName;
		copy.logoutBackupReminderComputerName = this.logoutBackupReminderComputerName;
		copy.offlineBackupComputerName = this.offlineBackupComputerName;
		copy.noBsetOfFiles = this.noBsetOfFiles;
		copy.totalBsetSize = this.totalBsetSize;
		copy.totalBsetUncompressFileSize = this.totalBsetUncompressFileSize;
		copy.totalBsetRetainUncompress = this.totalBsetRetainUncompress;
		copy.totalBsetRetainFileSize = this.totalBsetRetainFileSize;
		copy.totalBsetRetainFileNo = this.totalBsetRetainFileNo;
		copy.enabledLogoutBackup = this.enabledLogoutBackup;
		copy.enabledOfflineBackup = this.enabledOfflineBackup;
		copy.enabledCdp = this.enabledCdp;
		return copy;
	}

	/**
	 * Copies the references into a new list, so later adding to or removing from either list does
	 * not affect the other.
	 */
	private final ArrayList copySelSources() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.selSources.size(); ++index) {
			String key = (String) this.selSources.get(index);
			list.add(key);
		}

		return list;
	}

	private final ArrayList copyDeSources() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.deSources.size(); ++index) {
			String value = (String) this.deSources.get(index);
			list.add(value);
		}

		return list;
	}

	/**
	 * Casts and clones each element. A null element throws NullPointerException and an element of
	 * another type throws ClassCastException, in which case clone fails without returning a copy.
	 */
	private final ArrayList copyDailySchedules() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.dailySchedules.size(); ++index) {
			DailySchedule item = (DailySchedule) this.dailySchedules.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyWeeklySchedules() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.weeklySchedules.size(); ++index) {
			WeeklySchedule item = (WeeklySchedule) this.weeklySchedules.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyMonthlySchedules() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.monthlySchedules.size(); ++index) {
			MonthlySchedule item = (MonthlySchedule) this.monthlySchedules.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyCustomSchedules() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.customSchedules.size(); ++index) {
			ScheduleEntry item = (ScheduleEntry) this.customSchedules.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyFilters() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.filters.size(); ++index) {
			FilterRule item = (FilterRule) this.filters.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copySharings() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.sharings.size(); ++index) {
			Sharing item = (Sharing) this.sharings.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyPreCmds() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.preCmds.size(); ++index) {
			Command item = (Command) this.preCmds.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyPostCmds() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.postCmds.size(); ++index) {
			Command item = (Command) this.postCmds.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyAllowedIps() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.allowedIps.size(); ++index) {
			IpRange item = (IpRange) this.allowedIps.get(index);
			list.add(item.clone());
		}

		return list;
	}

	private final ArrayList copyCdpSelSources() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.cdpSelSources.size(); ++index) {
			String extra = (String) this.cdpSelSources.get(index);
			list.add(extra);
		}

		return list;
	}

	private final ArrayList copyCdpFilters() {
		ArrayList list = new ArrayList();

		for (int index = 0; index < this.cdpFilters.size(); ++index) {
			FilterRule item = (FilterRule) this.cdpFilters.get(index);
			list.add(item.clone());
		}

		return list;
	}

	/**
	 * Returns the stored value without the "D" fallback, which is the value equals compares.
	 */
	public final String getRawDefaultDeltaType() {
		return this.defaultDeltaType;
	}

	// "*" matches any machine; otherwise compares against this machine's host name
	private final boolean matchesLocalHost(String hostName) {
		// Returns false for a null name, and also when the local host name is null, unless the
		// name is "*".
		boolean matches = false;
		if ("*".equals(hostName)) {
			matches = true;
		} else if (hostName != null && SystemInfo.getLocalHostName() != null) {
			if (SystemInfo.isWindows) {
				// On Windows the match ignores case, so "BACKUP01" matches a local name of
				// "backup01". The localhost aliases are not accepted on this branch.
				matches = SystemInfo.getLocalHostName().equalsIgnoreCase(hostName);
			} else {
				// On other platforms the match is case-sensitive. "localhost" and
				// "localhost.localdomain" always count as local here.
				matches = SystemInfo.getLocalHostName().equals(hostName) || "localhost".equals(hostName) || "localhost.localdomain".equals(hostName);
			}
		}

		return matches;
	}

	public final String getCdpComputerName() {
		return this.cdpComputerName;
	}

	public final String getLogoutBackupReminderComputerName() {
		return this.logoutBackupReminderComputerName;
	}

	public final String getOfflineBackupComputerName() {
		return this.offlineBackupComputerName;
	}

	/**
	 * isEnabledLogoutBackup, isEnabledOfflineBackup and isEnabledCdp return the flags set by their
	 * setters. These flags do not depend on the local* flags or on the computer names.
	 */
	public final boolean isEnabledLogoutBackup() {
		return this.enabledLogoutBackup;
	}

	public final boolean isEnabledOfflineBackup() {
		return this.enabledOfflineBackup;
	}

	public final boolean isEnabledCdp() {
		return this.enabledCdp;
	}

	public final void setEnabledLogoutBackup(boolean enabledLogoutBackup) {
		this.enabledLogoutBackup = enabledLogoutBackup;
	}

	public final void setEnabledOfflineBackup(boolean enabledOfflineBackup) {
		this.enabledOfflineBackup = enabledOfflineBackup;
	}

	public final void setEnabledCdp(boolean enabledCdp) {
		this.enabledCdp = enabledCdp;
	}
}
