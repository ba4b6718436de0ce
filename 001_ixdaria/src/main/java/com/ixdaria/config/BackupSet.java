/*
 * Holds one backup set's configuration: scalar options, lists of includes, excludes, filters,
 * rules, schedules, hooks, scripts, targets, sources, destinations and IP ranges, and nested
 * settings objects. The default constructor fills in defaults. The full constructor takes every
 * value and turns "*" host patterns into this machine's name before it derives the local-host
 * flags from them. Several getters work something out rather than just returning a field: they
 * strip blank list entries in place, fill in an empty export path or backup mode, or force the
 * full-backup and mail flags for certain backup types. The encryption key is built once and
 * cached, clone deep-copies the lists and nested settings, and equals compares nearly all state.
 */
package com.ixdaria.config;

import java.util.ArrayList;
import java.util.Random;

public class BackupSet
{
	/**
	 * Null when the property is not set; equalsIgnoreCase(null) is false, so only "true" in any
	 * letter case turns the flag on.
	 */
	public final static String plainFileInputStreamProperty = System.getProperty("com.ixdaria.obc.core.profile.BackupSet.usePlainFileInputStream");
	public final static boolean usePlainFileInputStream = "true".equalsIgnoreCase(plainFileInputStreamProperty);

	private static ArrayList cache = new ArrayList(64);
	/**
	 * Both constructors take this from the context's store; it is null when the context is null.
	 */
	private BackupStore store = null;

	private static final Random random = new Random();

	private String timestamp;
	private String name;
	private long blockSize;
	private String confirmFlag = "Y";

	private ArrayList includes;
	private ArrayList excludes;
	private ArrayList fileFilters;
	private ArrayList rules;
	private ArrayList schedules;
	private ArrayList hooks;

	/**
	 * Filled in once by getEncryptionKey. Neither equals nor clone looks at it, so a clone builds
	 * its own key on first use.
	 */
	private CipherKey encryption = null;
	private ArrayList scripts;
	private FileRules options;
	private FilterSet retention;
	private ArrayList targets;
	private ArrayList sources;
	private ArrayList destinations;
	private ScheduleSet quota;
	private HookSet report;
	private ArrayList ipRanges;

	private TargetSet sourceSettings;

	/**
	 * These start empty rather than null because equals calls equals() on each of them, and
	 * isSingleFile does the same on backupType, so a null value would throw.
	 */
	private String backupType = "";
	private String destination = "";
	private String host = "";
	private String location = "";
	private String exportPath = "";
	private String tempPath = "";
	private String locale = "";
	private String secret = "";
	private int timeoutSeconds = 60;
	private String comment = "";
	private boolean fullBackup = false;
	private String scriptPre = "";
	private String scriptPost = "";
	private String scriptOnError = "";
	private boolean compressed = true;
	private boolean encrypted = false;
	private boolean incremental = true;
	/**
	 * Worked out in int arithmetic, 25 * 1024 * 1024 = 26,214,400, which fits in an int before it
	 * is widened to long.
	 */
	private long maxFileSize = 25 * 1024 * 1024;
	private int threadCount = -1;
	private int fileLimit = 100;
	private int retentionDays = 7;
	private int batchSize = 50;
	private boolean localSource = false;
	private int priority = 0;
	private int stepCount = 0;
	private long dataSize;
	private boolean remoteDest = false;
	private long lastBackupTime;
	private boolean includeMail = true;
	private ScanConfig scanConfig;
	private VssConfig vssConfig;
	/**
	 * Left null until a constructor sets it; getBackupMode treats null the same as empty.
	 */
	private String backupMode;
	private String tag = null;
	private int jobCount = 0;
	private long pollInterval = 0;
	private long idleTime = 0;
	private int streams = 0;
	private long bytesLimit = 0;
	private long timeoutMillis = 0;
	private String dirPrefix = "";
	private boolean verified = false;
	private int flagCount = 0;
	private boolean recursive = true;
	private boolean singleFileFlag = false;
	private StreamSettings throttle = null;
	private String sourcePattern = "";
	private String destPattern = "";
	private boolean skipErrors = false;
	private boolean dryRun = false;
	private boolean pausable = false;
	private NetworkSettings networkSettings;
	private boolean finished = false;
	private EncryptionSettings encryptionSettings = null;
	private BackupContext context;

	private String note = "";
	private boolean active = true;

	private static final Object[] defaultExcludes =
	{
		"Pagefile.sys"
	};

	// creates a set with default values
	public BackupSet(BackupContext context)
	{
		// The context may be null; then store stays null, and the TargetSet below receives the
		// same null context.
		this.context = context;
		this.store = (context != null) ? context.getStore() : null;

		// The creation time in milliseconds, as a decimal string. It is the key that isKnownSet
		// checks and that getEncryptionKey looks up in the profile.
		timestamp = Long.toString(System.currentTimeMillis());
		name = "";
		blockSize = 262144L;

		includes = new ArrayList();
		excludes = new ArrayList();
		fileFilters = new ArrayList();
		rules = new ArrayList();
		schedules = new ArrayList();
		hooks = new ArrayList();

		scripts = new ArrayList();
		options = new FileRules();
		retention = new FilterSet();
		targets = new ArrayList();
		sources = new ArrayList();
		destinations = new ArrayList();
		quota = new ScheduleSet();
		report = new HookSet();
		ipRanges = new ArrayList();

		// The source patterns stay empty here, so localSource, remoteDest, verified and
		// singleFileFlag keep their false defaults.
		sourceSettings = new TargetSet(context);

		comment = "";

		vssConfig = new VssConfig();
		scanConfig = new ScanConfig();
		backupMode = "";

		networkSettings = new NetworkSettings();
		throttle = new StreamSettings();

		encryptionSettings = new EncryptionSettings();
	}

	/**
	 * Stores each argument as given; lists and settings objects are kept by reference, so the
	 * caller and this set share them. networkSettings must not be null, because the single-file
	 * flag reads its cloud region. Fields that are not parameters, such as note, active, jobCount,
	 * the timing and stream limits, skipErrors, dryRun and pausable, keep their declared defaults.
	 */
	public BackupSet(BackupContext context, String timestamp, String name, long blockSize, String confirmFlag, ArrayList includes, ArrayList excludes, ArrayList fileFilters, ArrayList rules, ArrayList schedules, ArrayList hooks, ArrayList scripts, FileRules options, FilterSet retention, ArrayList targets, ArrayList sources, ArrayList destinations, ScheduleSet quota, HookSet report, ArrayList ipRanges, String backupType, String host, String location, String exportPath, String tempPath, String locale, String secret, int timeoutSeconds, TargetSet sourceSettings, String comment, boolean fullBackup, String scriptPre, String scriptPost, String scriptOnError, boolean compressed, long maxFileSize, int threadCount, int fileLimit, int batchSize, boolean incremental, String sourcePattern, String destPattern, int priority, int stepCount, long dataSize, long lastBackupTime, String destination, int retentionDays, boolean includeMail, VssConfig vssConfig, ScanConfig scanConfig, String backupMode, String dirPrefix, boolean recursive, StreamSettings throttle, NetworkSettings networkSettings, boolean encrypted, EncryptionSettings encryptionSettings)
	{
		this.context = context;
		this.store = (context != null) ? context.getStore() : null;

		this.timestamp = timestamp;
		this.name = name;
		this.blockSize = blockSize;
		this.confirmFlag = confirmFlag;

		this.includes = includes;
		this.excludes = excludes;
		this.fileFilters = fileFilters;
		this.rules = rules;
		this.schedules = schedules;
		this.hooks = hooks;

		this.scripts = scripts;
		this.options = options;
		this.retention = retention;
		this.targets = targets;
		this.sources = sources;
		this.destinations = destinations;
		this.quota = quota;
		this.report = report;
		this.ipRanges = ipRanges;

		this.backupType = backupType;
		this.host = host;
		this.location = location;
		this.exportPath = exportPath;
		this.tempPath = tempPath;
		this.locale = locale;
		this.secret = secret;
		this.timeoutSeconds = timeoutSeconds;

		this.sourceSettings = sourceSettings;

		this.comment = comment;
		this.fullBackup = fullBackup;
		this.scriptPre = scriptPre;
		this.scriptPost = scriptPost;
		this.scriptOnError = scriptOnError;
		this.maxFileSize = maxFileSize;
		this.threadCount = threadCount;
		this.fileLimit = fileLimit;
		this.batchSize = batchSize;
		this.compressed = compressed;
		this.incremental = incremental;

		// resolve the source pattern; "*" stands for this host
		if ("*".equals(sourcePattern))
		{
			this.sourcePattern = SystemInfo.getHostName();
		} else
		{
			this.sourcePattern = sourcePattern;
		}
		// Example: a source pattern of "*" becomes the host name, isLocalHost matches it, and
		// localSource is true; a pattern naming another machine gives false.
		this.localSource = this.isLocalHost(this.sourcePattern);

		// resolve the destination pattern; "*" stands for this host
		if ("*".equals(destPattern))
		{
			this.destPattern = SystemInfo.getHostName();
		} else
		{
			this.destPattern = destPattern;
		}
		// remoteDest stores the result of the same local-host test, applied to the resolved
		// destination pattern.
		this.remoteDest = this.isLocalHost(this.destPattern);

		this.priority = priority;
		this.stepCount = stepCount;
		this.dataSize = dataSize;
		this.lastBackupTime = lastBackupTime;
		this.destination = destination;

		this.retentionDays = retentionDays;
		this.includeMail = includeMail;
		this.vssConfig = vssConfig;
		this.scanConfig = scanConfig;
		this.backupMode = backupMode;

		// resolve the directory prefix pattern; "*" stands for this host
		if ("*".equals(dirPrefix))
		{
			this.dirPrefix = SystemInfo.getHostName();
		} else
		{
			this.dirPrefix = dirPrefix;
		}
		// verified stores the local-host test on the resolved directory prefix; setVerified can
		// overwrite it later.
		this.verified = this.isLocalHost(this.dirPrefix);

		this.recursive = recursive;
		this.throttle = throttle;

		this.networkSettings = networkSettings;
		// True only on a case-insensitive system whose cloud region names this host (ignoring
		// case) or is "*".
		this.singleFileFlag = SystemInfo.caseInsensitive && this.isLocalHost(networkSettings.getCloudRegion());

		this.encrypted = encrypted;
		this.encryptionSettings = encryptionSettings;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Synchronized, so threads that race on the first call all get the same cached key. A known
	 * set builds its key from its own settings. Any other set looks up a key stored in the profile
	 * under this set's timestamp; this path needs a non-null context. If there is no profile or no
	 * stored key, the empty key is cached as well, so a key added to the profile later is not seen
	 * by this instance.
	 */
	public synchronized CipherKey getEncryptionKey()
	{
		if (encryption != null)
		{
			return encryption;
		} else
		{
			if (this.isKnownSet())
			{
				encryption = this.createEncryption();
				return encryption;
			} else
			{
				ProfileConfig profile = context.getProfile();
				CipherKey key = (profile != null) ? profile.findKey(timestamp) : null;
				if (key == null) key = CipherKey.empty();
				encryption = key;
				return key;
			}
		}
	}

	/**
	 * Every call builds a new key and caches nothing. Example: mode "PWD" pairs the profile
	 * password with AES, ECB and 128; "CUSTOM" takes cipher, block mode, key size and key from the
	 * settings; any other mode supplies no key, so the empty key is returned. A key that is null
	 * or only whitespace also gives the empty key. The padding is always PKCS7Padding.
	 */
	public CipherKey createEncryption()
	{
		String mode = encryptionSettings.getMode();
		String cipher = "AES";
		String blockModes = "ECB";
		int keySize = 128;
		String key = "";

		if (mode.equals("PWD"))
		{
			key = context.getProfile().getPassword();
		} else if (mode.equals("CUSTOM"))
		{
			cipher = encryptionSettings.getCipher();
			blockModes = encryptionSettings.getBlockMode();
			keySize = encryptionSettings.getKeySize();
			key = encryptionSettings.getKey();
		}

		return ((null == key) || ("".equals(key.trim()))) ? CipherKey.empty() : new CipherKey(key, cipher, blockModes, "PKCS7Padding", keySize);
	}

	public EncryptionSettings getEncryptionSettings()
	{
		return encryptionSettings;
	}

	public long getBlockSize()
	{
		return blockSize;
	}

	public String getConfirmFlag()
	{
		return confirmFlag;
	}

	/**
	 * Removes null and empty entries from the live list, then returns that same list, so the
	 * caller's changes reach this set. After a removal, i-- re-checks the slot the next element
	 * moved into: for ["a", "", "b"], the "" at index 1 is removed and "b" is then checked at
	 * index 1. An entry that is not a String throws ClassCastException.
	 */
	public ArrayList getIncludes()
	{
		String item;

		for (int i=0; i<includes.size(); i++)
		{
			item = (String)includes.get(i);
			if ("".equals(item) || null == item)
			{
				includes.remove(i);
				i--;
			}
		}			

		return includes;
	}

	/**
	 * Applies the same in-place removal of blank entries as getIncludes.
	 */
	public ArrayList getExcludes()
	{
		String item;

		for (int i=0; i<excludes.size(); i++)
		{
			item = (String)excludes.get(i);
			if ("".equals(item) || null == item)
			{
				excludes.remove(i);
				i--;
			}
		}

		return excludes;
	}

	public ArrayList getScripts()
	{
		return scripts;
	}

	public FileRules getOptions()
	{
		return options;
	}

	public FilterSet getRetention()
	{
		return retention;
	}

	public ArrayList getTargets()
	{
		return targets;
	}

	public ScheduleSet getQuota()
	{
		return quota;
	}

	public ArrayList getFileFilters()
	{
		return fileFilters;
	}

	public ArrayList getRules()
	{
		return rules;
	}

	public ArrayList getSchedules()
	{
		return schedules;
	}

	public ArrayList getHooks()
	{
		return hooks;
	}

	public ArrayList getIpRanges()
	{
		return ipRanges;
	}

	public TargetSet getSourceSettings()
	{
		return sourceSettings;
	}

	public HookSet getReport()
	{
		return report;
	}

	public String getScriptPre()
	{
		return scriptPre;
	} 

	public String getScriptPost()
	{
		return scriptPost;
	}

	public String getScriptOnError()
	{
		return scriptOnError;
	}

	public String getBackupType()
	{
		return backupType;
	}

	public String getDestination()
	{
		return destination;
	}

	public String getHost()
	{
		return host;
	}

	public String getLocation()
	{
		return location;
	}

	public void setExportPath(String exportPath)
	{
		this.exportPath = exportPath;
	}

	// an empty export path falls back to the context folder
	public String getExportPath()
	{
		if ("".equals(exportPath))
		{
			exportPath = context.getFolder().getAbsolutePath();  
		}
		return exportPath;  
	}

	public String getTempPath()
	{
		return tempPath;
	}

	public String getLocale()
	{
		return locale;
	}

	public void setSecret(String secret)
	{
		this.secret = secret;
	}

	public String getSecret()
	{
		return secret;
	}

	public int getTimeoutSeconds()
	{
		return timeoutSeconds;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getComment()
	{
		return comment;
	}

	/**
	 * An alias for comment; it is separate from the note field behind getNote and setNote.
	 */
	public void setNotes(String notes)
	{
		setComment(notes);
	}
	public String getNotes()
	{
		return getComment();
	}

	// a "System State" set always counts as a full backup
	public boolean isFullBackup()
	{
		if ("System State".equals(getBackupType()))
		{
			return true;
		} else
		{
			return fullBackup;
		}
	}

	public void setMaxFileSize(long maxFileSize)
	{
		this.maxFileSize = maxFileSize;
	}
	public long getMaxFileSize()
	{
		return maxFileSize;
	}

	public void setCompressed(boolean compressed)
	{
		this.compressed = compressed;
	}
	public boolean isCompressed()
	{
		return compressed;
	}

	public void setThreadCount(int threadCount)
	{
		this.threadCount = threadCount;
	}
	public int getThreadCount()
	{
		return threadCount;
	}

	public void setEncrypted(boolean encrypted)
	{
		this.encrypted = encrypted;
	}
	public boolean isEncrypted()
	{
		return encrypted;
	}

	public void setFileLimit(int fileLimit)
	{
		this.fileLimit = fileLimit;
	}
	public int getFileLimit()
	{
		return fileLimit;
	}

	public void setBatchSize(int batchSize)
	{
		this.batchSize = batchSize;
	}
	public int getBatchSize()
	{
		return batchSize;
	}

	public boolean isIncremental()
	{
		return incremental;
	}

	public int getRetentionDays()
	{
		return retentionDays;
	}	

	public boolean isLocalSource()
	{
		return localSource;
	}

	public boolean isRemoteDest()
	{
		return remoteDest;
	}

	public int getPriority()
	{
		return priority;
	}

	public int getStepCount()
	{
		return stepCount;
	}

	public long getDataSize()
	{
		return dataSize;
	}

	public long getLastBackupTime()
	{
		return lastBackupTime;
	}

	/**
	 * The two listed backup types force false without changing includeMail; equals and clone still
	 * use the stored value.
	 */
	public boolean isIncludeMail()
	{
		if ("Microsoft Exchange Mail (MAPI)".equals(backupType) || "ShadowProtect Bare Metal".equals(backupType))
		{
			return false;
		} else
		{
			return includeMail;
		}		
	}

	public ArrayList getSources()
	{
		return sources;
	}   

	public ArrayList getDestinations()
	{
		return destinations;
	}

	/**
	 * This and the cloud getters below pass straight through to networkSettings and return
	 * whatever it returns.
	 */
	public boolean isCloudEnabled() 
	{
		return networkSettings.isCloudEnabled();
	}

	public long getCloudSize() 
	{
		return networkSettings.getCloudSize();
	}   

	public boolean isCloudFlag() 
	{
		return networkSettings.isCloudFlag();
	}

	public long getCloudTime() 
	{
		return networkSettings.getCloudTime();
	}

	public boolean isCloudOther() 
	{
		return networkSettings.isCloudOther();
	}

	public int getCloudCount() 
	{
		return networkSettings.getCloudCount();
	}

	public String toString()
	{
		return name;
	}

	public void setScanConfig (ScanConfig scanConfig)
	{
		this.scanConfig = scanConfig;
	}

	public void setVssConfig (VssConfig vssConfig)
	{
		this.vssConfig = vssConfig; 
	}

	public ScanConfig getScanConfig()
	{
		return scanConfig;
	}

	public VssConfig getVssConfig()
	{
		return vssConfig;
	}

	/**
	 * Falls back to "D" for null or empty. equals compares the stored value through
	 * getRawBackupMode instead, so a set holding "" differs from one holding "D".
	 */
	public String getBackupMode()
	{
		if (backupMode == null || "".equals(backupMode))
		{
			return "D";
		} else
		{
			return backupMode;
		}
	}

	public void setBackupMode(String backupMode)
	{
		this.backupMode = backupMode;
	}    

	public int getJobCount()
	{
		return jobCount;
	}

	public void setJobCount(int jobCount)
	{
		this.jobCount = jobCount;
	}

	public long getPollInterval()
	{
		return pollInterval;
	}

	public void setPollInterval(long pollInterval)
	{
		this.pollInterval = pollInterval;
	}

	public long getIdleTime()
	{
		return idleTime;
	}

	public void setIdleTime(long idleTime)
	{
		this.idleTime = idleTime;
	}

	public long getBytesLimit()
	{
		return bytesLimit;
	}

	public void setBytesLimit(long bytesLimit)
	{
		this.bytesLimit = bytesLimit;
	}    

	public int getStreams()
	{
		return streams;
	}

	public void setStreams(int streams)
	{
		this.streams = streams;
	}

	public long getTimeoutMillis()
	{
		return timeoutMillis;
	}

	public void setTimeoutMillis(long timeoutMillis)
	{
		this.timeoutMillis = timeoutMillis;
	}

	public void setVerified(boolean verified)
	{
		this.verified = verified;
	}

	public boolean isVerified()
	{
		return verified;
	}

	public String getDirPrefix() 
	{
		return dirPrefix;
	}

	public boolean isRecursive()
	{
		return recursive;
	}

	public StreamSettings getThrottle() 
	{
		return throttle;
	}

	/**
	 * Needs a non-null backupType. For any type other than "FILE", the flag worked out in the
	 * constructor is ignored.
	 */
	public boolean isSingleFile()
	{
		if (!backupType.equals("FILE"))
		{
			return false; // not applicable
		} else
		{
			return singleFileFlag;
		}
	}

	public String getCloudType()
	{
		return networkSettings.getCloudType();
	}

	public boolean isCloudDirect()
	{
		return networkSettings.isCloudDirect();
	}

	/**
	 * Removes null and empty entries in place from the list that networkSettings returns, moving
	 * back one index after each removal, and returns that same list object.
	 */
	public ArrayList getCloudList()
	{
		ArrayList list = networkSettings.getCloudList();
		String item;
		for (int i=0; i<list.size(); i++)
		{
			item = (String)list.get(i);
			if ("".equals(item) || null == item)
			{
				list.remove(i);
				i--;
			}
		}

		return list;			 
	}
	public ArrayList getCloudItems() 
	{
		return networkSettings.getCloudItems();
	}

	// "backup-source" selects the set's own includes
	public ArrayList getSelectedItems()
	{
		if ("backup-source".equals(networkSettings.getCloudType()))
		{				
			return this.getIncludes();
		} else
		{
			return networkSettings.getCloudList();
		}
	}

	public int getCloudRetries()
	{
		return networkSettings.getCloudRetries();
	}

	public int getCloudDelay()
	{
		return networkSettings.getCloudDelay();
	}

	public boolean isFinished() 
	{
		return finished;
	}

	/**
	 * A one-way switch: this class has no method that clears it, and clone carries it over.
	 */
	public void markFinished()
	{
		this.finished = true;
	}

	/**
	 * A field that is null in this set throws NullPointerException instead of giving false. Lists
	 * are compared through ArrayList.equals, element by element and in order. jobCount,
	 * pollInterval, idleTime, streams, bytesLimit, timeoutMillis, skipErrors, dryRun, pausable and
	 * the cached encryption key play no part.
	 */
	public boolean equals(Object other)
	{
		boolean result = false;

		if (null == other)
		{
			result = false;
		} else if (!(other instanceof BackupSet))
		{
			result = false;
		} else
		{
			result = true;

			BackupSet obj = (BackupSet)other;

			// every comparison is evaluated, none is skipped
			result = result & timestamp.equals(obj.getTimestamp());
			result = result & name.equals(obj.getName());
			result = result & (blockSize == obj.getBlockSize());
			result = result & confirmFlag.equals(obj.getConfirmFlag());

			// The raw fields are compared, not getIncludes or getExcludes, so blank entries that
			// have not been removed yet still count.
			result = result & includes.equals(obj.includes);
			result = result & excludes.equals(obj.excludes);
			result = result & fileFilters.equals(obj.getFileFilters());
			result = result & rules.equals(obj.getRules());
			result = result & schedules.equals(obj.getSchedules());
			result = result & hooks.equals(obj.getHooks());

			result = result & scripts.equals(obj.getScripts());
			result = result & options.equals(obj.getOptions());
			result = result & retention.equals(obj.getRetention());
			result = result & targets.equals(obj.getTargets());
			result = result & sources.equals(obj.getSources());
			result = result & destinations.equals(obj.getDestinations());

			result = result & quota.equals(obj.getQuota());
			result = result & report.equals(obj.getReport());

			result = result & ipRanges.equals(obj.getIpRanges());
			result = result & sourceSettings.equals(obj.getSourceSettings());

			result = result & backupType.equals(obj.getBackupType());

			result = result & destination.equals(obj.getDestination());
			result = result & host.equals(obj.getHost());
			result = result & location.equals(obj.getLocation());
			// The raw field is used: a set whose getExportPath has already filled in the folder
			// differs from an otherwise equal set that has not.
			result = result & exportPath.equals(obj.exportPath);
			result = result & tempPath.equals(obj.getTempPath());    
			result = result & locale.equals(obj.getLocale());
			result = result & secret.equals(obj.getSecret());
			result = result & (timeoutSeconds == obj.getTimeoutSeconds());
			result = result & comment.equals(obj.getComment());
			result = result & (fullBackup == obj.fullBackup);
			result = result & scriptPre.equals(obj.getScriptPre());
			result = result & scriptPost.equals(obj.getScriptPost());
			result = result & scriptOnError.equals(obj.getScriptOnError());
			result = result & (compressed == obj.isCompressed());
			result = result & (encrypted == obj.isEncrypted());    
			result = result & (incremental == obj.isIncremental()); 
			result = result & (maxFileSize == obj.getMaxFileSize());
			result = result & (threadCount == obj.getThreadCount());
			result = result & (fileLimit == obj.getFileLimit());
			result = result & (retentionDays == obj.getRetentionDays());
			result = result & (batchSize == obj.getBatchSize());
			result = result & (localSource == obj.isLocalSource()); 
			result = result & (remoteDest == obj.isRemoteDest());
			result = result & (priority == obj.getPriority());
			result = result & (stepCount == obj.getStepCount());
			result = result & (dataSize == obj.getDataSize());
			result = result & (lastBackupTime == obj.getLastBackupTime());
			result = result & (includeMail == obj.includeMail);
			result = result & destination.equals(obj.getDestination());
			result = result & scanConfig.equals(obj.getScanConfig());
			result = result & vssConfig.equals(obj.getVssConfig());
			// Compared before the "D" fallback, so a null mode in this set throws, and a null mode
			// in the other set only gives false.
			result = result & backupMode.equals(obj.getRawBackupMode());
			result = result & dirPrefix.equals(obj.getDirPrefix());
			result = result & (verified == obj.isVerified());
			result = result & (recursive == obj.isRecursive());
			result = result & (singleFileFlag == obj.singleFileFlag);
			result = result & (throttle.equals(obj.getThrottle()));
			result = result & (sourcePattern.equals(obj.getSourcePattern()));
			result = result & (destPattern.equals(obj.getDestPattern()));
			result = result & networkSettings.equals(obj.networkSettings);
			result = result & (finished == obj.isFinished());
			result = result & encryptionSettings.equals(obj.getEncryptionSettings());
			result = result & note.equals(obj.getNote());
			result = result & (active == obj.isActive());
		}
		return result;
	}

	/**
	 * Starts from the default constructor with the same context and store, then overwrites every
	 * field; the default objects made there are thrown away. Include and exclude lists are copied
	 * with the same String references, other lists are copied by cloning each element, and nested
	 * settings are cloned. The cached key is not copied.
	 */
	public Object clone()
	{
		BackupSet backupSet = new BackupSet(context);

		backupSet.timestamp = timestamp;
		backupSet.name = name;
		backupSet.blockSize = blockSize;
		backupSet.confirmFlag = confirmFlag;

		// Copied as they are, with any blank entries kept; getIncludes on the copy strips them
		// independently.
		backupSet.includes = copyIncludes();
		backupSet.excludes = copyExcludes();
		backupSet.fileFilters = copyFileFilters();
		backupSet.rules = copyRules();
		backupSet.schedules = copySchedules();
		backupSet.hooks = copyHooks();

		backupSet.scripts = copyScripts();
		backupSet.options = (FileRules)options.clone();
		backupSet.retention = (FilterSet)retention.clone();
		backupSet.targets = copyTargets();
		backupSet.sources = copySources();
		backupSet.destinations = copyDestinations();

		backupSet.quota = (ScheduleSet)quota.clone();
		backupSet.report = (HookSet)report.clone();
		backupSet.ipRanges = copyIpRanges();

		backupSet.sourceSettings = (TargetSet)sourceSettings.clone();

		backupSet.backupType = backupType;
		backupSet.destination = destination;
		backupSet.host = host;
		backupSet.location = location;
		backupSet.exportPath = exportPath;
		backupSet.tempPath = tempPath;
		backupSet.locale = locale;
		backupSet.secret = secret;
		backupSet.timeoutSeconds = timeoutSeconds;
		backupSet.comment = comment;
		backupSet.fullBackup = fullBackup;
		backupSet.scriptPre = scriptPre;
		backupSet.scriptPost = scriptPost;
		backupSet.scriptOnError = scriptOnError;
		backupSet.compressed = compressed;
		backupSet.encrypted = encrypted;    
		backupSet.incremental = incremental;
		backupSet.maxFileSize = maxFileSize;
		backupSet.threadCount = threadCount;
		backupSet.fileLimit = fileLimit;
		backupSet.retentionDays = retentionDays;
		backupSet.batchSize = batchSize; 
		backupSet.localSource = localSource;
		backupSet.remoteDest = remoteDest;
		backupSet.priority = priority;
		backupSet.stepCount = stepCount;
		backupSet.dataSize = dataSize;
		backupSet.lastBackupTime = lastBackupTime;
		backupSet.includeMail = includeMail;
		backupSet.scanConfig = (ScanConfig)scanConfig.clone();
		backupSet.vssConfig = (VssConfig)vssConfig.clone();
		backupSet.backupMode = backupMode;
		backupSet.dirPrefix = dirPrefix;
		backupSet.verified = verified;
		backupSet.recursive = recursive;
		backupSet.singleFileFlag = singleFileFlag;
		backupSet.throttle = (StreamSettings)(throttle.clone());
		backupSet.sourcePattern = sourcePattern;
		backupSet.destPattern = destPattern;
		backupSet.networkSettings = (NetworkSettings)networkSettings.clone();
		backupSet.finished = finished;
		backupSet.encryptionSettings = (EncryptionSettings)(this.getEncryptionSettings().clone());
		backupSet.note = note;
		backupSet.active = active;
		backupSet.skipErrors = skipErrors;
		backupSet.dryRun = dryRun;
		backupSet.pausable = pausable;
		backupSet.jobCount = jobCount;
		backupSet.pollInterval = pollInterval;
		backupSet.idleTime = idleTime;
		backupSet.streams = streams;
		backupSet.bytesLimit = bytesLimit;
		backupSet.timeoutMillis = timeoutMillis;

		return backupSet;
	}

	/**
	 * Strings are immutable, so a new list holding the same String references is enough to make
	 * the copy independent.
	 */
	private ArrayList copyIncludes()
	{
		ArrayList copy = new ArrayList();

		for (int i=0; i<includes.size(); i++)
		{
			copy.add((String)includes.get(i));
		}

		return copy;
	}

	private ArrayList copyExcludes()
	{
		ArrayList copy = new ArrayList();

		for (int i=0; i<excludes.size(); i++)
		{
			copy.add((String)excludes.get(i));
		}

		return copy;
	}

	/**
	 * Each element is cast to its expected type and cloned, and the other copy methods below
	 * follow the same pattern; an element of any other type throws ClassCastException.
	 */
	private ArrayList copyFileFilters()
	{
		ArrayList copy = new ArrayList();

		for (int i=0; i<fileFilters.size(); i++)
		{
			copy.add(((FileFilter)fileFilters.get(i)).clone());
		}

		return copy;
	}

	private ArrayList copyRules()
	{
		ArrayList copy = new ArrayList();

		for (int i=0; i<rules.size(); i++)
		{
			copy.add(((Rule)rules.get(i)).clone());
		}

		return copy;
	}

	private ArrayList copySchedules()
	{
		ArrayList copy = new ArrayList();

		for (int i=0; i<schedules.size(); i++)
		{
			copy.add(((Schedule)schedules.get(i)).clone());
		}

		return copy;
	}

	private ArrayList copyHooks()
	{
		ArrayList copy = new ArrayList();

		for (int i=0; i<hooks.size(); i++)
		{
			copy.add(((Hook)hooks.get(i)).clone());
		}

		return copy;
	}

	private ArrayList copyScripts()
	{
		ArrayList copy = new ArrayList();

		for (int i=0; i<scripts.size(); i++)
		{
			copy.add(((Script)scripts.get(i)).clone());
		}

		return copy;
	}

	private ArrayList copyTargets()
	{
		ArrayList copy = new ArrayList();

		for (int i=0; i<targets.size(); i++)
		{
			copy.add(((Target)targets.get(i)).clone());
		}

		return copy;
	}

	private ArrayList copySources()
	{
		ArrayList copy = new ArrayList();

		for (int i=0; i<sources.size(); i++)
		{
			copy.add(((PathEntry)sources.get(i)).clone());
		}

		return copy;
	}

	private ArrayList copyDestinations()
	{
		ArrayList copy = new ArrayList();

		for (int i=0; i<destinations.size(); i++)
		{
			copy.add(((PathEntry)destinations.get(i)).clone());
		}

		return copy;
	}

	private ArrayList copyIpRanges()
	{
		ArrayList copy = new ArrayList();

		for (int i=0; i<ipRanges.size(); i++)
		{
			copy.add(((IpRange)ipRanges.get(i)).clone());
		}

		return copy;
	}

	public String getRawBackupMode()
	{
		return backupMode;
	}

	/**
	 * "*" always matches, and a null host or an unknown machine name never does. On a
	 * case-insensitive system only the machine name matches, ignoring case: for a machine named
	 * SERVER1, "server1" matches and "localhost" does not. On a case-sensitive system the exact
	 * name, "localhost" and "localhost.localdomain" all match.
	 */
	private boolean isLocalHost(String host)
	{
		boolean matched = false;

		if ("*".equals(host))
		{
			// all hosts allowed
			return true;
		}		

		if (host != null && SystemInfo.getHostName() != null)
		{
			if (SystemInfo.caseInsensitive)
			{
				matched = SystemInfo.getHostName().equalsIgnoreCase(host);
			} else
			{
				// case sensitive system
				matched = SystemInfo.getHostName().equals(host) || "localhost".equals(host) || "localhost.localdomain".equals(host);
			}
		}
		return matched;
	}

	public String getCloudRegion()
	{
		return networkSettings.getCloudRegion();
	}

	public String getSourcePattern()
	{
		return sourcePattern;
	}
	
	public String getDestPattern()
	{
		return destPattern;
	}

	public boolean isSkipErrors()
	{
		return this.skipErrors;
	}

	public boolean isDryRun()
	{
		return this.dryRun;
	}

	public boolean isPausable()
	{
		return this.pausable;
	}

	public void setSkipErrors(boolean skipErrors)
	{
		this.skipErrors = skipErrors;
	}

	public void setDryRun(boolean dryRun)
	{
		this.dryRun = dryRun;
	}

	public void setPausable(boolean pausable)
	{
		this.pausable = pausable;
	}
	
	/**
	 * Decides which branch getEncryptionKey takes; the answer depends only on the timestamp.
	 */
	public boolean isKnownSet()
	{
		return Utils.isKnown(this.getTimestamp());
	}
	
	public String getNote()
	{
		return this.note;
	}
	
	public void setNote(String note)
	{
		this.note = note;
	}
	
	/**
	 * Starts true, and this class has no setter for it; clone copies it across.
	 */
	public boolean isActive()
	{
		return this.active;
	}
}
