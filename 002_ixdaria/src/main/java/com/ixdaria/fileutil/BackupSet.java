/*
 * Holds the full configuration and run statistics of one backup set, and can be built two ways: a
 * short constructor fills defaults for a new set, and a long one takes every stored value. Both
 * constructors first assign the same defaults and then overwrite them. The long one also turns "*"
 * host fields into the local host name and derives the localHost, remoteHost, validated and
 * localOnly flags through matchesHost. Encryption settings come from getCrypto, which resolves
 * them once and caches them. They are either built from cryptoOptions, for sets that
 * DefaultBackupSetPolicy treats as default, or read from the owner's CryptoStore under the
 * createTime key. clone makes a deep copy of the lists and option objects, and equals compares
 * nearly every configured field.
 */
package com.ixdaria.fileutil;

import com.ixdaria.afc.cpf.DefaultBackupSetPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class BackupSet {
	/**
	 * The raw system property value; it is null when the property is unset.
	 */
	public static final String plainFileInputProperty = System
			.getProperty("com.ixdaria.obc.core.profile.BackupSet.usePlainFileInputStream");
	/**
	 * True only when the property equals "true" ignoring case; an unset property gives null, which
	 * equalsIgnoreCase treats as unequal, so the flag is then false.
	 */
	public static final boolean usePlainFileInputStream = "true".equalsIgnoreCase(plainFileInputProperty);
	private static ArrayList cache;
	/**
	 * Also serves as the set's key: usesDefaultPolicy passes it to DefaultBackupSetPolicy, and
	 * setCrypto and getCrypto store and look up encryption settings under it.
	 */
	private String createTime;
	private String name;
	private String type;
	private String description;
	private String host;
	private String user;
	private String dataDir;
	private String tempDir;
	private String logDir;
	private String tag;
	private String filter;
	private String ownerName;
	private String ownerEmail;
	private String ownerPhone;
	private String backupMode;
	private String pendingError;
	private String extraInfo;
	private String rootPath;
	private String altRootPath;
	private long blockSize;
	private String mode;
	private ArrayList includePaths;
	private ArrayList excludePaths;
	private ArrayList sources;
	private ArrayList vmList;
	private ArrayList appList;
	private ArrayList nodeList;
	/**
	 * Cached encryption settings; starts null and is filled by the first getCrypto call or by
	 * setCrypto, and clone leaves it null on the copy.
	 */
	private CryptoConfig crypto;
	private ArrayList tags;
	private BackupOptions options;
	private ExtraOptions extra;
	private ArrayList rules;
	private ArrayList preHooks;
	private ArrayList postHooks;
	private Archive schedule;
	private IntegrityCheck retention;
	private ArrayList profiles;
	private DestinationList destinations;
	private int retryCount;
	private boolean systemState;
	private boolean enabled;
	private boolean verified;
	private boolean incremental;
	private long maxFileSize;
	private int maxVersions;
	private int threadCount;
	private int daysKept;
	private int queueSize;
	/**
	 * localHost, remoteHost and validated are derived in the full constructor from rootPath,
	 * altRootPath and extraInfo via matchesHost; the short constructor leaves all three false.
	 */
	private boolean localHost;
	private int fileCount;
	private int errorCount;
	private long startTime;
	private boolean remoteHost;
	private long endTime;
	private boolean includeOthers;
	private DeltaMonthlySchedule hashPolicy;
	private DeltaWeeklySchedule throttle;
	private int pendingCount;
	private long lastBackupTime;
	private long lastEndTime;
	private int failureCount;
	private long totalSize;
	private long bytesTransferred;
	private boolean validated;
	private int unusedCounter;
	private boolean autoStart;
	private FlagOption exclusions;
	private boolean cacheEnabled;
	private boolean forceRefresh;
	private CdpSettings splitOptions;
	/**
	 * Set only by updateLocalOnly, which only the full constructor calls, so it is otherwise false
	 * unless clone copies it.
	 */
	private boolean localOnly;
	private boolean finished;
	private CryptoOptions cryptoOptions;
	private LogFactory owner;
	private WindowsUtil config;
	private static final Random random;
	private String comment;
	private boolean autoCommit;
	private static final Object[] systemFiles;

	/**
	 * Builds a new, blank set: the first block repeats the defaults shared with the full
	 * constructor, then createTime is taken from the current clock in milliseconds and every list
	 * and option object is created empty. owner may be null here, which leaves config null, but
	 * getDataDir, setCrypto, getCrypto and buildCrypto can later dereference owner.
	 */
	public BackupSet(LogFactory owner) {
		this.crypto = null;
		this.type = "";
		this.description = "";
		this.host = "";
		this.user = "";
		this.dataDir = "";
		this.tempDir = "";
		this.logDir = "";
		this.tag = "";
		this.retryCount = 60;
		this.filter = "";
		this.systemState = false;
		this.ownerName = "";
		this.ownerEmail = "";
		this.ownerPhone = "";
		this.enabled = true;
		this.verified = false;
		this.incremental = true;
		this.maxFileSize = 26214400L;
		this.maxVersions = -1;
		this.threadCount = 100;
		this.daysKept = 7;
		this.queueSize = 50;
		this.localHost = false;
		this.fileCount = 0;
		this.errorCount = 0;
		this.remoteHost = false;
		this.includeOthers = true;
		this.mode = "Y";
		this.pendingError = null;
		this.pendingCount = 0;
		this.lastBackupTime = 0L;
		this.lastEndTime = 0L;
		this.failureCount = 0;
		this.totalSize = 0L;
		this.bytesTransferred = 0L;
		this.extraInfo = "";
		this.validated = false;
		this.unusedCounter = 0;
		this.autoStart = true;
		this.exclusions = null;
		this.rootPath = "";
		this.altRootPath = "";
		this.cacheEnabled = false;
		this.forceRefresh = false;
		this.localOnly = false;
		this.finished = false;
		this.cryptoOptions = null;
		this.config = null;
		this.comment = "";
		this.autoCommit = true;
		this.owner = owner;
		// config comes from the owner when one is given, else it stays null.
		this.config = owner != null ? owner.getWindowsUtil() : null;
		this.createTime = Long.toString(System.currentTimeMillis());
		this.name = "";
		this.blockSize = 262144L;
		// Lists and option objects start empty, not null; equals, clone and the getters call
		// methods on them without null checks.
		this.includePaths = new ArrayList();
		this.excludePaths = new ArrayList();
		this.sources = new ArrayList();
		this.vmList = new ArrayList();
		this.appList = new ArrayList();
		this.nodeList = new ArrayList();
		this.tags = new ArrayList();
		this.options = new BackupOptions();
		this.extra = new ExtraOptions();
		this.rules = new ArrayList();
		this.preHooks = new ArrayList();
		this.postHooks = new ArrayList();
		this.schedule = new Archive();
		this.retention = new IntegrityCheck();
		this.profiles = new ArrayList();
		// The destination list is built for the same owner.
		this.destinations = new DestinationList(owner);
		this.filter = "";
		this.throttle = new DeltaWeeklySchedule();
		this.hashPolicy = new DeltaMonthlySchedule();
		this.backupMode = "";
		this.splitOptions = new CdpSettings();
		this.exclusions = new FlagOption();
		this.cryptoOptions = new CryptoOptions();
	}

	/**
	 * Rebuilds a set from stored values. It first applies the same defaults as the short
	 * constructor, then assigns each argument. Lists and option objects are stored by reference,
	 * so later changes made through the caller's references show up in this set.
	 */
	public BackupSet(LogFactory owner, String createTime, String name, long blockSize, String mode,
			ArrayList includePaths, ArrayList excludePaths, ArrayList sources, ArrayList vmList, ArrayList appList,
			ArrayList nodeList, ArrayList tags, BackupOptions options, ExtraOptions extra, ArrayList rules,
			ArrayList preHooks, ArrayList postHooks, Archive schedule, IntegrityCheck retention, ArrayList profiles,
			String type, String host, String user, String dataDir, String tempDir, String logDir, String tag,
			int retryCount, DestinationList destinations, String filter, boolean systemState, String ownerName,
			String ownerEmail, String ownerPhone, boolean enabled, long maxFileSize, int maxVersions,
			int threadCount, int queueSize, boolean incremental, String rootPath, String altRootPath, int fileCount,
			int errorCount, long startTime, long endTime, String description, int daysKept, boolean includeOthers,
			DeltaWeeklySchedule throttle, DeltaMonthlySchedule hashPolicy, String backupMode, String extraInfo,
			boolean autoStart, FlagOption exclusions, CdpSettings splitOptions, boolean verified,
			CryptoOptions cryptoOptions) {
		this.crypto = null;
		this.type = "";
		this.description = "";
		this.host = "";
		this.user = "";
		this.dataDir = "";
		this.tempDir = "";
		this.logDir = "";
		this.tag = "";
		this.retryCount = 60;
		this.filter = "";
		this.systemState = false;
		this.ownerName = "";
		this.ownerEmail = "";
		this.ownerPhone = "";
		this.enabled = true;
		this.verified = false;
		this.incremental = true;
		this.maxFileSize = 26214400L;
		this.maxVersions = -1;
		this.threadCount = 100;
		this.daysKept = 7;
		this.queueSize = 50;
		this.localHost = false;
		this.fileCount = 0;
		this.errorCount = 0;
		this.remoteHost = false;
		this.includeOthers = true;
		this.mode = "Y";
		this.pendingError = null;
		this.pendingCount = 0;
		this.lastBackupTime = 0L;
		this.lastEndTime = 0L;
		this.failureCount = 0;
		this.totalSize = 0L;
		this.bytesTransferred = 0L;
		this.extraInfo = "";
		this.validated = false;
		this.unusedCounter = 0;
		this.autoStart = true;
		this.exclusions = null;
		this.rootPath = "";
		this.altRootPath = "";
		this.cacheEnabled = false;
		this.forceRefresh = false;
		this.localOnly = false;
		this.finished = false;
		this.cryptoOptions = null;
		this.config = null;
		this.comment = "";
		this.autoCommit = true;
		this.owner = owner;
		this.config = owner != null ? owner.getWindowsUtil() : null;
		this.createTime = createTime;
		this.name = name;
		this.blockSize = blockSize;
		this.mode = mode;
		this.includePaths = includePaths;
		this.excludePaths = excludePaths;
		this.sources = sources;
		this.vmList = vmList;
		this.appList = appList;
		this.nodeList = nodeList;
		this.tags = tags;
		this.options = options;
		this.extra = extra;
		this.rules = rules;
		this.preHooks = preHooks;
		this.postHooks = postHooks;
		this.schedule = schedule;
		this.retention = retention;
		this.profiles = profiles;
		this.type = type;
		this.host = host;
		this.user = user;
		this.dataDir = dataDir;
		this.tempDir = tempDir;
		this.logDir = logDir;
		this.tag = tag;
		this.retryCount = retryCount;
		this.destinations = destinations;
		this.filter = filter;
		this.systemState = systemState;
		this.ownerName = ownerName;
		this.ownerEmail = ownerEmail;
		this.ownerPhone = ownerPhone;
		this.enabled = enabled;
		this.verified = verified;
		this.maxVersions = maxVersions;
		this.threadCount = threadCount;
		this.queueSize = queueSize;
		this.incremental = incremental;
		this.maxFileSize = maxFileSize;
		// "*" stands for the local host name
		if ("*".equals(rootPath)) {
			this.rootPath = Globals.getHostName();
		} else {
			this.rootPath = rootPath;
		}

		// Example: rootPath "*" becomes the name from Globals.getHostName(), which matchesHost
		// then accepts, so localHost is true; if getHostName() returns null, rootPath becomes null
		// and localHost is false.
		this.localHost = this.matchesHost(this.rootPath);
		// The same "*" substitution applies to altRootPath, and remoteHost follows from the
		// result.
		if ("*".equals(altRootPath)) {
			this.altRootPath = Globals.getHostName();
		} else {
			this.altRootPath = altRootPath;
		}

		this.remoteHost = this.matchesHost(this.altRootPath);
		this.fileCount = fileCount;
		this.errorCount = errorCount;
		this.startTime = startTime;
		this.endTime = endTime;
		this.description = description;
		this.daysKept = daysKept;
		this.includeOthers = includeOthers;
		this.throttle = throttle;
		this.hashPolicy = hashPolicy;
		this.backupMode = backupMode;
		// extraInfo gets the same treatment, and validated is derived from it, replacing the
		// default false.
		if ("*".equals(extraInfo)) {
			this.extraInfo = Globals.getHostName();
		} else {
			this.extraInfo = extraInfo;
		}

		this.validated = this.matchesHost(this.extraInfo);
		this.autoStart = autoStart;
		this.exclusions = exclusions;
		this.splitOptions = splitOptions;
		// Must run after type and splitOptions are assigned above, because isFileType reads type
		// and updateLocalOnly reads this.splitOptions. A null splitOptions throws only when
		// isFileType is true, since the && stops before settings is used otherwise.
		this.updateLocalOnly(splitOptions);
		this.verified = verified;
		this.cryptoOptions = cryptoOptions;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	public String getName2() {
		return this.name;
	}

	/**
	 * Rejects null with a RuntimeException that names the calling thread. For a set that
	 * usesDefaultPolicy reports as default, the call does nothing, because getCrypto builds those
	 * settings from cryptoOptions. Otherwise the value is cached in the field, then written to the
	 * owner's CryptoStore under createTime and saved.
	 */
	public void setCrypto(CryptoConfig crypto) throws IOException {
		if (crypto == null) {
			String message = "[BackupSet.setCrypto] Error, crypto is being set to null by thread \'" + Thread.currentThread().getName()
					+ "\'";
			throw new RuntimeException(message);
		} else if (!this.usesDefaultPolicy()) {
			// The field is assigned before the store check, so when the store is missing the
			// exception is thrown with the new value already cached in this object.
			this.crypto = crypto;
			CryptoStore store = this.owner.getCryptoStore();
			if (store != null) {
				store.setCrypto(this.getCreateTime(), crypto);
				store.save();
			} else {
				throw new RuntimeException(
						"[BackupSet.setCrypto] userConfig is null, encryption setting cannot be saved.");
			}
		}
	}

	/**
	 * Returns the cached value when present. Otherwise usesDefaultPolicy picks the source: default
	 * sets build their settings through buildCrypto, and others read the CryptoStore entry under
	 * createTime, falling back to CryptoConfig.empty() when the store or the entry is missing. The
	 * result is cached, so later changes to cryptoOptions or the store do not show until setCrypto
	 * replaces it. synchronized keeps two concurrent first calls from each resolving and assigning
	 * separately.
	 */
	public synchronized CryptoConfig getCrypto() {
		if (this.crypto != null) {
			return this.crypto;
		} else if (this.usesDefaultPolicy()) {
			this.crypto = this.buildCrypto();
			return this.crypto;
		} else {
			CryptoStore store = this.owner.getCryptoStore();
			CryptoConfig stored = null;
			if (store != null) {
				stored = store.getCrypto(this.createTime);
			}

			if (stored == null) {
				stored = CryptoConfig.empty();
			}

			this.crypto = stored;
			return stored;
		}
	}

	/**
	 * Starts from AES, ECB, a key length of 128 and an empty key. keyType "PWD" takes only the
	 * key, from the owner's CryptoStore password, and keeps the other defaults. "CUSTOM" takes
	 * algorithm, cipher mode, key length and key from cryptoOptions. Any other type leaves the key
	 * empty. cryptoOptions.getType() must not be null, since equals is called on it.
	 */
	public CryptoConfig buildCrypto() {
		String keyType = this.cryptoOptions.getType();
		String algorithm = "AES";
		String cipherMode = "ECB";
		int keyLength = 128;
		String key = "";
		if (keyType.equals("PWD")) {
			key = this.owner.getCryptoStore().getPassword();
		} else if (keyType.equals("CUSTOM")) {
			algorithm = this.cryptoOptions.getAlgorithm();
			cipherMode = this.cryptoOptions.getCipherMode();
			keyLength = this.cryptoOptions.getKeyLength();
			key = this.cryptoOptions.getKey();
		}

		// A null key or one of only whitespace gives CryptoConfig.empty(); for example, a "PWD"
		// set whose password is "  " trims to "" and yields the empty config. Padding is always
		// PKCS7Padding.
		return key != null && !"".equals(key.trim())
				? new CryptoConfig(key, algorithm, cipherMode, "PKCS7Padding", keyLength)
				: CryptoConfig.empty();
	}

	public CryptoOptions getCryptoOptions() {
		return this.cryptoOptions;
	}

	public long getBlockSize() {
		return this.blockSize;
	}

	public String getMode() {
		return this.mode;
	}

	/**
	 * Prunes the stored list itself, so the caller and later calls get the pruned list; equals and
	 * clone read the field directly, so blank entries still count there until a getter has run.
	 */
	public ArrayList getIncludePaths() {
		// drop blank entries before handing the list out
		for (int i = 0; i < this.includePaths.size(); ++i) {
			String path = (String) this.includePaths.get(i);
			if ("".equals(path) || path == null) {
				this.includePaths.remove(i);
				// Stepping i back re-checks the element that shifted into slot i. For example,
				// ["a", "", "", "b"] removes index 1 twice and ends as ["a", "b"]; without the
				// step back, the second blank would be skipped. Null entries are caught by the
				// path == null test.
				--i;
			}
		}

		return this.includePaths;
	}

	/**
	 * Same in-place pruning as getIncludePaths, applied to excludePaths.
	 */
	public ArrayList getExcludePaths() {
		// drop blank entries before handing the list out
		for (int i = 0; i < this.excludePaths.size(); ++i) {
			String path = (String) this.excludePaths.get(i);
			if ("".equals(path) || path == null) {
				this.excludePaths.remove(i);
				--i;
			}
		}

		return this.excludePaths;
	}

	public ArrayList getTags() {
		return this.tags;
	}

	public BackupOptions getOptions() {
		return this.options;
	}

	public ExtraOptions getExtra() {
		return this.extra;
	}

	public ArrayList getRules() {
		return this.rules;
	}

	public Archive getSchedule() {
		return this.schedule;
	}

	public ArrayList getSources() {
		return this.sources;
	}

	public ArrayList getVmList() {
		return this.vmList;
	}

	public ArrayList getAppList() {
		return this.appList;
	}

	public ArrayList getNodeList() {
		return this.nodeList;
	}

	public ArrayList getProfiles() {
		return this.profiles;
	}

	public DestinationList getDestinations() {
		return this.destinations;
	}

	public IntegrityCheck getRetention() {
		return this.retention;
	}

	public String getOwnerName() {
		return this.ownerName;
	}

	public String getOwnerEmail() {
		return this.ownerEmail;
	}

	public String getOwnerPhone() {
		return this.ownerPhone;
	}

	public String getType() {
		return this.type;
	}

	public String getDescription() {
		return this.description;
	}

	public String getHost() {
		return this.host;
	}

	public String getUser() {
		return this.user;
	}

	/**
	 * An empty dataDir is replaced by the owner's default data directory as an absolute path and
	 * stored, so the change persists and shows in equals and clone; this path needs a non-null
	 * owner.
	 */
	public String getDataDir() {
		if ("".equals(this.dataDir)) {
			this.dataDir = this.owner.getDefaultDataDir().getAbsolutePath();
		}

		return this.dataDir;
	}

	public String getTempDir() {
		return this.tempDir;
	}

	public String getLogDir() {
		return this.logDir;
	}

	public void setDataDir(String dataDir) {
		this.dataDir = dataDir;
	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getRetryCount() {
		return this.retryCount;
	}

	public String getFilter() {
		return this.filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setFilterName(String filter) {
		this.setFilter(filter);
	}

	public String getFilterName() {
		return this.getFilter();
	}

	/**
	 * Type "System State" forces true whatever the systemState flag holds.
	 */
	public boolean isSystemState() {
		return "System State".equals(this.getType()) ? true : this.systemState;
	}

	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public long getMaxFileSize() {
		return this.maxFileSize;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setMaxVersions(int maxVersions) {
		this.maxVersions = maxVersions;
	}

	public int getMaxVersions() {
		return this.maxVersions;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	/**
	 * A set that is not enabled never reports verified, even when the flag is true.
	 */
	public boolean isVerified() {
		return this.isEnabled() && this.verified;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public int getThreadCount() {
		return this.threadCount;
	}

	public void setQueueSize(int queueSize) {
		this.queueSize = queueSize;
	}

	public int getQueueSize() {
		return this.queueSize;
	}

	public boolean isIncremental() {
		return this.incremental;
	}

	public int getDaysKept() {
		return this.daysKept;
	}

	public boolean isLocalHost() {
		return this.localHost;
	}

	public boolean isRemoteHost() {
		return this.remoteHost;
	}

	public int getFileCount() {
		return this.fileCount;
	}

	public int getErrorCount() {
		return this.errorCount;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public long getEndTime() {
		return this.endTime;
	}

	/**
	 * The two named types always report false; every other type reports the includeOthers flag.
	 */
	public boolean isIncludeOthers() {
		return !"Microsoft Exchange Mail (MAPI)".equals(this.type) && !"ShadowProtect Bare Metal".equals(this.type)
				? this.includeOthers
				: false;
	}

	public ArrayList getPreHooks() {
		return this.preHooks;
	}

	public ArrayList getPostHooks() {
		return this.postHooks;
	}

	/**
	 * The split getters below delegate to splitOptions; the short constructor creates one, but the
	 * full constructor stores whatever it is given.
	 */
	public boolean isSplitEnabled() {
		return this.splitOptions.isEnabled();
	}

	public long getSplitSize() {
		return this.splitOptions.getSize();
	}

	public boolean isSplitCompressed() {
		return this.splitOptions.isCompressed();
	}

	public long getSplitLimit() {
		return this.splitOptions.getLimit();
	}

	public boolean isSplitEncrypted() {
		return this.splitOptions.isEncrypted();
	}

	public int getSplitThreads() {
		return this.splitOptions.getThreads();
	}

	public String toString() {
		return this.name;
	}

	public void setHashPolicy(DeltaMonthlySchedule hashPolicy) {
		this.hashPolicy = hashPolicy;
	}

	public void setThrottle(DeltaWeeklySchedule throttle) {
		this.throttle = throttle;
	}

	public DeltaMonthlySchedule getHashPolicy() {
		return this.hashPolicy;
	}

	public DeltaWeeklySchedule getThrottle() {
		return this.throttle;
	}

	/**
	 * null or "" reads as "D". getRawBackupMode returns the stored value, and equals compares that
	 * raw value, so a set holding "" and one holding "D" are unequal although both report "D"
	 * here.
	 */
	public String getBackupMode() {
		return this.backupMode != null && !"".equals(this.backupMode) ? this.backupMode : "D";
	}

	public void setBackupMode(String backupMode) {
		this.backupMode = backupMode;
	}

	public int getPendingCount() {
		return this.pendingCount;
	}

	public void setPendingCount(int pendingCount) {
		this.pendingCount = pendingCount;
	}

	public long getLastBackupTime() {
		return this.lastBackupTime;
	}

	public void setLastBackupTime(long lastBackupTime) {
		this.lastBackupTime = lastBackupTime;
	}

	public long getLastEndTime() {
		return this.lastEndTime;
	}

	public void setLastEndTime(long lastEndTime) {
		this.lastEndTime = lastEndTime;
	}

	public long getTotalSize() {
		return this.totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getFailureCount() {
		return this.failureCount;
	}

	public void setFailureCount(int failureCount) {
		this.failureCount = failureCount;
	}

	public long getBytesTransferred() {
		return this.bytesTransferred;
	}

	public void setBytesTransferred(long bytesTransferred) {
		this.bytesTransferred = bytesTransferred;
	}

	public void setValidated(boolean validated) {
		this.validated = validated;
	}

	public boolean isValidated() {
		return this.validated;
	}

	public String getExtraInfo() {
		return this.extraInfo;
	}

	public boolean isAutoStart() {
		return this.autoStart;
	}

	public FlagOption getExclusions() {
		return this.exclusions;
	}

	/**
	 * True only on Windows with type exactly "FILE".
	 */
	public boolean isFileType() {
		return Globals.IS_WINDOWS && "FILE".equals(this.type);
	}

	public boolean isLocalOnly() {
		return this.localOnly;
	}

	/**
	 * localOnly needs all three: a Windows "FILE" type, auto split settings, and a split directory
	 * that matchesHost accepts, such as "*" or the local host name.
	 */
	private void updateLocalOnly(CdpSettings settings) {
		this.localOnly = this.isFileType() && settings.isAuto() && this.matchesHost(this.splitOptions.getDir());
	}

	public boolean isAutoSplit() {
		return this.splitOptions.isAuto();
	}

	public String getSplitDir() {
		return this.splitOptions.getDir();
	}

	public String getSplitPrefix() {
		return this.splitOptions.getPrefix();
	}

	public boolean isSplitChecked() {
		return this.splitOptions.isChecked();
	}

	/**
	 * Removes blank and null entries from the list returned by splitOptions.getList(), with the
	 * same step-back loop as getIncludePaths, and returns that list.
	 */
	public ArrayList getSplitList() {
		ArrayList list = this.splitOptions.getList();

		// drop blank entries before handing the list out
		for (int i = 0; i < list.size(); ++i) {
			String entry = (String) list.get(i);
			if ("".equals(entry) || entry == null) {
				list.remove(i);
				--i;
			}
		}

		return list;
	}

	public ArrayList getSplitAux() {
		return this.splitOptions.getAux();
	}

	public int getSplitMaxCount() {
		return this.splitOptions.getMaxCount();
	}

	public int getSplitMinCount() {
		return this.splitOptions.getMinCount();
	}

	public boolean isFinished() {
		return this.finished;
	}

	public void markFinished() {
		this.finished = true;
	}

	/**
	 * Compares configuration, flags, and recorded counts and times field by field. crypto, owner,
	 * config, pendingCount, lastBackupTime, lastEndTime, failureCount, totalSize,
	 * bytesTransferred, cacheEnabled and forceRefresh play no part. Each &= evaluates both sides,
	 * so every comparison runs even after a mismatch.
	 */
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof BackupSet) {
			BackupSet other = (BackupSet) obj;
			boolean same = StringUtil.equalsNullSafe(this.createTime, other.getCreateTime());
			same &= StringUtil.equalsNullSafe(this.name, other.name);
			same &= this.blockSize == other.getBlockSize();
			same &= StringUtil.equalsNullSafe(this.mode, other.mode);
			same &= this.includePaths.equals(other.includePaths);
			same &= this.excludePaths.equals(other.excludePaths);
			same &= this.sources.equals(other.getSources());
			same &= this.vmList.equals(other.getVmList());
			same &= this.appList.equals(other.getAppList());
			same &= this.nodeList.equals(other.getNodeList());
			same &= this.tags.equals(other.getTags());
			same &= this.options.equals(other.getOptions());
			same &= this.extra.equals(other.getExtra());
			same &= this.rules.equals(other.getRules());
			same &= this.preHooks.equals(other.getPreHooks());
			same &= this.postHooks.equals(other.getPostHooks());
			same &= this.schedule.equals(other.getSchedule());
			same &= this.retention.equals(other.getRetention());
			same &= this.profiles.equals(other.getProfiles());
			same &= this.destinations.equals(other.getDestinations());
			same &= StringUtil.equalsNullSafe(this.type, other.type);
			same &= StringUtil.equalsNullSafe(this.description, other.description);
			same &= StringUtil.equalsNullSafe(this.host, other.host);
			same &= StringUtil.equalsNullSafe(this.user, other.user);
			same &= StringUtil.equalsNullSafe(this.dataDir, other.dataDir);
			same &= StringUtil.equalsNullSafe(this.tempDir, other.tempDir);
			same &= StringUtil.equalsNullSafe(this.logDir, other.logDir);
			same &= StringUtil.equalsNullSafe(this.tag, other.tag);
			same &= this.retryCount == other.getRetryCount();
			same &= StringUtil.equalsNullSafe(this.filter, other.filter);
			same &= this.systemState == other.systemState;
			same &= StringUtil.equalsNullSafe(this.ownerName, other.ownerName);
			same &= StringUtil.equalsNullSafe(this.ownerEmail, other.ownerEmail);
			same &= StringUtil.equalsNullSafe(this.ownerPhone, other.ownerPhone);
			same &= this.enabled == other.isEnabled();
			same &= this.verified == other.verified;
			same &= this.incremental == other.isIncremental();
			same &= this.maxFileSize == other.getMaxFileSize();
			same &= this.maxVersions == other.getMaxVersions();
			same &= this.threadCount == other.getThreadCount();
			same &= this.daysKept == other.getDaysKept();
			same &= this.queueSize == other.getQueueSize();
			same &= this.localHost == other.isLocalHost();
			same &= this.fileCount == other.getFileCount();
			same &= this.errorCount == other.getErrorCount();
			same &= this.startTime == other.getStartTime();
			same &= this.remoteHost == other.isRemoteHost();
			same &= this.endTime == other.getEndTime();
			same &= this.includeOthers == other.includeOthers;
			same &= this.hashPolicy.equals(other.getHashPolicy());
			same &= this.throttle.equals(other.getThrottle());
			// Unlike the strings compared through StringUtil.equalsNullSafe, backupMode, extraInfo
			// and the list and option objects call equals on this side's value, which therefore
			// must be non-null.
			same &= this.backupMode.equals(other.getRawBackupMode());
			same &= this.extraInfo.equals(other.getExtraInfo());
			same &= this.validated == other.isValidated();
			same &= this.autoStart == other.isAutoStart();
			same &= this.splitOptions.equals(other.splitOptions);
			same &= this.localOnly == other.localOnly;
			same &= this.exclusions.equals(other.getExclusions());
			same &= StringUtil.equalsNullSafe(this.rootPath, other.rootPath);
			same &= StringUtil.equalsNullSafe(this.altRootPath, other.altRootPath);
			same &= this.finished == other.isFinished();
			same &= this.cryptoOptions.equals(other.getCryptoOptions());
			same &= StringUtil.equalsNullSafe(this.comment, other.comment);
			same &= this.autoCommit == other.isAutoCommit();
			return same;
		} else {
			return false;
		}
	}

	/**
	 * Starts from the short constructor's defaults for the same owner, then copies fields one by
	 * one. Strings and primitives are copied directly, list fields go through the copy helpers,
	 * and option objects through their own clone. crypto is not copied, so the copy resolves its
	 * own settings on its first getCrypto call, under the same createTime and thus the same policy
	 * and store entry.
	 */
	public Object clone() {
		BackupSet copy = new BackupSet(this.owner);
		copy.createTime = this.createTime;
		copy.name = this.name;
		copy.blockSize = this.blockSize;
		copy.mode = this.mode;
		copy.includePaths = this.copyIncludePaths();
		copy.excludePaths = this.copyExcludePaths();
		copy.sources = this.copySources();
		copy.vmList = this.copyVmList();
		copy.appList = this.copyAppList();
		copy.nodeList = this.copyNodeList();
		copy.tags = this.copyTags();
		copy.options = (BackupOptions) this.options.clone();
		copy.extra = (ExtraOptions) this.extra.clone();
		copy.rules = this.copyRules();
		copy.preHooks = this.copyPreHooks();
		copy.postHooks = this.copyPostHooks();
		copy.schedule = (Archive) this.schedule.clone();
		copy.retention = (IntegrityCheck) this.retention.clone();
		copy.profiles = this.copyProfiles();
		copy.type = this.type;
		copy.host = this.host;
		copy.user = this.user;
		copy.dataDir = this.dataDir;
		copy.tempDir = this.tempDir;
		copy.logDir = this.logDir;
		copy.tag = this.tag;
		copy.retryCount = this.retryCount;
		copy.filter = this.filter;
		copy.systemState = this.systemState;
		copy.ownerName = this.ownerName;
		copy.ownerEmail = this.ownerEmail;
		copy.ownerPhone = this.ownerPhone;
		copy.enabled = this.enabled;
		copy.verified = this.verified;
		copy.incremental = this.incremental;
		copy.maxFileSize = this.maxFileSize;
		copy.maxVersions = this.maxVersions;
		copy.threadCount = this.threadCount;
		copy.daysKept = this.daysKept;
		copy.queueSize = this.queueSize;
		copy.localHost = this.localHost;
		copy.fileCount = this.fileCount;
		copy.errorCount = this.errorCount;
		copy.startTime = this.startTime;
		copy.remoteHost = this.remoteHost;
		copy.endTime = this.endTime;
		copy.includeOthers = this.includeOthers;
		copy.description = this.description;
		copy.hashPolicy = (DeltaMonthlySchedule) this.hashPolicy.clone();
		copy.throttle = (DeltaWeeklySchedule) this.throttle.clone();
		copy.backupMode = this.backupMode;
		copy.extraInfo = this.extraInfo;
		copy.validated = this.validated;
		copy.autoStart = this.autoStart;
		copy.splitOptions = (CdpSettings) this.splitOptions.clone();
		copy.localOnly = this.localOnly;
		copy.exclusions = (FlagOption) this.exclusions.clone();
		copy.rootPath = this.rootPath;
		copy.altRootPath = this.altRootPath;
		copy.finished = this.finished;
		copy.cryptoOptions = (CryptoOptions) this.getCryptoOptions().clone();
		copy.comment = this.comment;
		copy.autoCommit = this.autoCommit;
		copy.pendingCount = this.pendingCount;
		copy.lastBackupTime = this.lastBackupTime;
		copy.lastEndTime = this.lastEndTime;
		copy.totalSize = this.totalSize;
		copy.bytesTransferred = this.bytesTransferred;
		copy.failureCount = this.failureCount;
		copy.cacheEnabled = this.cacheEnabled;
		copy.forceRefresh = this.forceRefresh;
		return copy;
	}

	/**
	 * Path strings are added as they are, since String is immutable; no element is cloned here.
	 */
	private ArrayList copyIncludePaths() {
		ArrayList list = new ArrayList();

		for (int i = 0; i < this.includePaths.size(); ++i) {
			list.add((String) this.includePaths.get(i));
		}

		return list;
	}

	private ArrayList copyExcludePaths() {
		ArrayList list = new ArrayList();

		for (int i = 0; i < this.excludePaths.size(); ++i) {
			list.add((String) this.excludePaths.get(i));
		}

		return list;
	}

	/**
	 * This and the helpers below cast each element before cloning it, so a list holding any other
	 * element type makes clone throw ClassCastException.
	 */
	private ArrayList copySources() {
		ArrayList list = new ArrayList();

		for (int i = 0; i < this.sources.size(); ++i) {
			list.add(((DailySchedule) this.sources.get(i)).clone());
		}

		return list;
	}

	private ArrayList copyVmList() {
		ArrayList list = new ArrayList();

		for (int i = 0; i < this.vmList.size(); ++i) {
			list.add(((WeeklySchedule) this.vmList.get(i)).clone());
		}

		return list;
	}

	private ArrayList copyAppList() {
		ArrayList list = new ArrayList();

		for (int i = 0; i < this.appList.size(); ++i) {
			list.add(((AppItem) this.appList.get(i)).clone());
		}

		return list;
	}

	private ArrayList copyNodeList() {
		ArrayList list = new ArrayList();

		for (int i = 0; i < this.nodeList.size(); ++i) {
			list.add(((CustomSchedule) this.nodeList.get(i)).clone());
		}

		return list;
	}

	private ArrayList copyTags() {
		ArrayList list = new ArrayList();

		for (int i = 0; i < this.tags.size(); ++i) {
			list.add(((BackupFilter) this.tags.get(i)).clone());
		}

		return list;
	}

	private ArrayList copyRules() {
		ArrayList list = new ArrayList();

		for (int i = 0; i < this.rules.size(); ++i) {
			list.add(((Sharing) this.rules.get(i)).clone());
		}

		return list;
	}

	private ArrayList copyPreHooks() {
		ArrayList list = new ArrayList();

		for (int i = 0; i < this.preHooks.size(); ++i) {
			list.add(((Command) this.preHooks.get(i)).clone());
		}

		return list;
	}

	private ArrayList copyPostHooks() {
		ArrayList list = new ArrayList();

		for (int i = 0; i < this.postHooks.size(); ++i) {
			list.add(((Command) this.postHooks.get(i)).clone());
		}

		return list;
	}

	private ArrayList copyProfiles() {
		ArrayList list = new ArrayList();

		for (int i = 0; i < this.profiles.size(); ++i) {
			list.add(((AllowedIp) this.profiles.get(i)).clone());
		}

		return list;
	}

	/**
	 * The stored backupMode without the "D" substitution of getBackupMode; equals compares this
	 * value.
	 */
	public String getRawBackupMode() {
		return this.backupMode;
	}

	// "*" and the local host name match; elsewhere than Windows, localhost aliases match too
	private boolean matchesHost(String hostName) {
		boolean matches = false;
		if ("*".equals(hostName)) {
			return true;
		} else if (hostName != null && Globals.getHostName() != null) {
			if (Globals.IS_WINDOWS) {
				matches = Globals.getHostName().equalsIgnoreCase(hostName);
			} else {
				matches = Globals.getHostName().equals(hostName) || "localhost".equals(hostName)
						|| "localhost.localdomain".equals(hostName);
			}

			return matches;
		} else {
			return false;
		}
	}

	public String getRootPath() {
		return this.rootPath;
	}

	public String getAltRootPath() {
		return this.altRootPath;
	}

	public boolean isCacheEnabled() {
		return this.cacheEnabled;
	}

	public boolean isForceRefresh() {
		return this.forceRefresh;
	}

	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	/**
	 * Decided only by createTime, so a clone, which copies createTime, gets the same answer as its
	 * original.
	 */
	public boolean usesDefaultPolicy() {
		return DefaultBackupSetPolicy.isDefaultBackupSet(this.getCreateTime());
	}

	public String getComment() {
		return this.comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isAutoCommit() {
		return this.autoCommit;
	}

	static {
		// Runs once at class load and fills the static fields declared above.
		cache = new ArrayList(64);
		random = new Random();
		systemFiles = new Object[] { "Pagefile.sys" };
	}
}
