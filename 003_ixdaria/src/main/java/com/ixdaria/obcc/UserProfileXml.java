/*
 * Converts a user's account profile between the XML document a server sends and the inherited
 * account fields and BackupSet objects, and writes that document back out. Reading runs parse →
 * readUser: readUser checks the USER element for a server error, copies its attributes into the
 * inherited setters, reads contacts, then hands the remaining ROOT children to readBackupSets. The
 * backup-set readers share a cursor made of nodeEnum and currentNode. Each reader consumes
 * consecutive children carrying its own tag and advances the cursor, so the readers must run in
 * the same order the writers emit the elements. Writing runs writeXml → writeContacts and
 * writeBackupSets, and every attribute is built through attr and its typed wrappers.
 */
package com.ixdaria.obcc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Reads and writes the XML representation of a user's profile and backup sets.
 */
public class UserProfileXml extends ServerAccount {

    /**
     * Platform line separator, written after most elements, so the line endings in the output
     * follow the machine that writes it.
     */
    public static final String X = System.getProperty("line.separator");

    /**
     * Passed into every BackupSet and ExtraLocalBackup built here and used to reach the
     * ConfigProfile. It stays null for a profile made with the no-argument constructor, in which
     * case resolveRunSchedule returns hosts unchanged.
     */
    private AppContext server;
    /**
     * Every parse, tag test, attribute lookup and text read in this class goes through this
     * helper.
     */
    private XmlHelper  xmlHelper;
    /**
     * Enumeration the backup-set readers take their next node from. It points at the ROOT children
     * while moving between BACKUP_SET elements, and at one set's own children while that set's
     * parts are read.
     */
    private Enumeration nodeEnum;
    /**
     * Node the readers are looking at now. Each reader tests its tag before consuming it and moves
     * it forward only through nodeEnum.
     */
    private XmlNode     currentNode;

    /**
     * Create a new instance of this user profile object.
     * 
     * @param server the server object for which this profile is created
     * @param in the input stream from which to read the profile in XML format
     */
    public UserProfileXml(AppContext server, InputStream in) throws ConfigGenerationException, ServerResponseException {
        // The server is stored before parse runs, because readUser and resolveRunSchedule fetch
        // its ConfigProfile during parsing.
        this.server = server;
        this.xmlHelper = new XmlHelper();

        // Parsing happens inside construction, so a malformed document or an error reported in
        // USER makes the constructor throw instead of returning a partly filled profile.
        parse(in);
    }

    /**
     * Creates an empty profile.
     */
    public UserProfileXml() {
        // Only the helper is created. The server stays null, and the account fields keep their
        // inherited defaults until parse or the setters fill them.
        this.xmlHelper = new XmlHelper();
    }

    /**
     * Parse the XML user profile from the specified input stream.
     * 
     * @param in the input stream
     */
    public final void parse(InputStream in) throws ConfigGenerationException, ServerResponseException  {
        // Only the first element taken from the parse result is used as the root; any later
        // top-level elements are not read.
        Enumeration el = xmlHelper.parse(in).elements();
        XmlNode root = (XmlNode) el.nextElement();
        
        // The root tag is checked before readUser changes any field.
        xmlHelper.checkTagName(root, "ROOT");
        
        readUser(root);
    }

    /**
     * Writes the profile to a file with computer names unmasked. The file stream goes through
     * SecureOutputStream before writeTo wraps it in a UTF-8 writer.
     */
    public final void writeToFile(File file) throws IOException {
        OutputStream out = new SecureOutputStream(new FileOutputStream(file));
        
        try {
            writeTo(out);
        }
        finally {
            // Closed in finally so the file handle is released even when writing throws.
            out.close();
        }
    }
    
    /**
     * Renders the profile as a string with maskComputer set, so schedule and CDP hosts belonging
     * to other computers appear as "?". The file and stream paths write those hosts unmasked.
     */
    public final String toXmlString() throws IOException  {
        // 4096 is only the starting buffer size; the StringWriter grows for larger profiles.
        StringWriter sw = new StringWriter(4096);
        writeXml(sw, true);
        return sw.toString();
    }

    /**
     * Write the XML user profile to the specified output stream.
     * @param out the output stream
     */
    public final void writeTo(OutputStream out) throws IOException {
        // Characters are encoded with Java's UTF8 charset name and buffered; nothing reaches the
        // stream until the writer is flushed, which close does.
        Writer writer = new BufferedWriter(new OutputStreamWriter(out, "UTF8"));
        
        try {
            writeXml(writer, false);
        } finally {
            // Closing the writer also closes the OutputStreamWriter and the caller's stream, so
            // that stream cannot be written to after this call.
            writer.close();
        }
    }

    /**
     * Write the XML user profile to the specified writer.
     * @param writer the writer
     * @param maskComputer whether computer names other than this computer's are written as "?"
     */
    public final void writeXml(Writer writer, boolean maskComputer) throws IOException  {
        // ROOT holds one USER element followed by the BACKUP_SET elements as its siblings. This is
        // the layout readUser walks: the first child is taken as USER and the rest as backup sets.
        writer.write("<ROOT>");
        writer.write("<USER");
        writer.write(attr("LOGIN_NAME",      getLoginName()));
        writer.write(attr("PASSWORD",        getPassword()));
        writer.write(attr("ALIAS",           getAlias()));
        writer.write(attr("LANGUAGE",        getLanguage()));
        writer.write(attr("TYPE",            getType()));
        writer.write(attr("TIMEZONE",        getTimezone()));
        writer.write(attr("BACKUP_HOST",     getBackupHost()));
        writer.write(attr("DISABLED",        getDisabled()));
        // Dates are written as epoch milliseconds through dateAttr; readUser rebuilds them with
        // new Date(Long.parseLong(...)), so a date survives a write and read unchanged.
        writer.write(dateAttr("REGISTRATION_DATE", getRegistrationDate()));
        writer.write(dateAttr("LAST_LOGIN", getLastLogin()));
        writer.write(dateAttr("LAST_BACKUP", getLastBackup()));
        // Sizes and counters are written in decimal, so readUser's parseLong and parseInt accept
        // them back.
        writer.write(longAttr("DATA_SIZE", getDataSize()));
        writer.write(longAttr("RETAIN_SIZE", getRetainSize()));
        writer.write(longAttr("DATA_FILE", getDataFile()));
        writer.write(longAttr("RETAIN_FILE", getRetainFile()));
        writer.write(longAttr("TOTAL_UPLOAD_SIZE", getTotalUploadSize()));
        writer.write(longAttr("TOTAL_UPLOAD_FILE", getTotalUploadFile()));
        writer.write(longAttr("TOTAL_RESTORE_SIZE", getTotalRestoreSize()));
        writer.write(longAttr("TOTAL_RESTORE_FILE", getTotalRestoreFile()));
        writer.write(longAttr("LAST_UPLOAD_SIZE", getLastUploadSize()));
        writer.write(longAttr("LAST_UPLOAD_FILE", getLastUploadFile()));
        writer.write(longAttr("LAST_BACKUP_REMINDER_REPORT", getLastBackupReminderReport()));
        writer.write(longAttr("QUOTA", getQuota()));
        writer.write(attr("UPGRADE",         getUpgrade()));
        writer.write(attr("EMAIL_NOTIFY",    getEmailNotify()));
        writer.write(intAttr("TOTAL_BACKUP_JOB", getTotalBackupJob()));
        writer.write(longAttr("LAST_INACTIVE_REPORT", getLastInactiveReport()));
        writer.write(intAttr("TOTAL_RESTORE_JOB", getTotalRestoreJob()));
        writer.write(attr("ENABLED_MSSQL", getEnabledMssql()));
        writer.write(attr("ENABLED_MSEXCHANGE", getEnabledMsExchange()));
        writer.write(attr("ENABLED_ORACLE", getEnabledOracle()));
        writer.write(attr("ENABLED_LOTUS_DOMINO", getEnabledLotusDomino()));
        writer.write(attr("ENABLED_LOTUS_NOTES", getEnabledLotusNotes()));
        writer.write(attr("ENABLED_MYSQL", getEnabledMysql()));
        writer.write(attr("ENABLED_DELTA_BLOCK", getEnabledDeltaBlock()));
        writer.write(attr("ENABLED_SHADOW_COPY", getEnabledShadowCopy()));
        writer.write(attr("ENABLED_OFFLINE_BACKUP", getEnabledOfflineBackup()));   
        writer.write(attr("ENABLED_LOGOUT_BACKUP", getEnabledLogoutBackup()));   
        writer.write(intAttr("LICENSE_TYPE", getLicenseType()));
        writer.write(attr("ENABLED_EXCHANGE_MAILBOX", getEnabledExchangeMailbox()));
        // Booleans become Y or N, matching the "Y".equals tests the readers apply to these flags.
        writer.write(boolAttr("ENABLED_NAS_CLIENT", isEnabledNasClient()));
        writer.write(intAttr("EXCHANGE_MAILBOX_QUOTA", getExchangeMailboxQuota()));
        writer.write(longAttr("TOTAL_UNCOMPRESS_FILE_SIZE", getTotalUncompressFileSize()));
        writer.write(longAttr("TOTAL_RETAIN_UNCOMPRESS", getTotalRetainUncompress()));
        writer.write(boolAttr("ENABLED_CDP", isEnabledCdp()));
        // The start tag closes here, so contacts become children of USER and the end tag follows
        // them.
        writer.write(">");
        writer.write(X);

        writeContacts(writer);
        writer.write("</USER>");        
        writer.write(X);

        // Backup sets are written after USER is closed, which makes them ROOT children rather than
        // USER children.
        writeBackupSets(writer, maskComputer);
        writer.write(X);
        writer.write("</ROOT>");
    }

    /**
     * Read the user information from the specified node.
     * 
     * @param root the parsed XML root node from which to read the information
     */
    private final void readUser(XmlNode root) throws AuthenticationException, ServerResponseException {
        // The first ROOT child is taken as USER without a tag check. el stays positioned after it,
        // so the backup-set loop later continues from the next child.
        Enumeration el = root.elements();
        XmlNode node = (XmlNode) el.nextElement(); // USER node
        String tag = xmlHelper.getAttribute(node, "ERROR");
        // Any non-empty ERROR ends the read before a single field is set. Known codes map to their
        // own exception types and any other text to ServerResponseException; for example,
        // ERROR="USER_SUSPENDED" throws UserSuspendedException.
        if (!"".equals(tag) && tag != null) { // the server reported an error
            if ("CLIENT_TYPE_INCORRECT".equals(tag)) {
                throw new ClientTypeIncorrectException();
            } else if ("PASSWORD_INCORRECT".equals(tag)) {
                throw new PasswordIncorrectException();
            } else if ("USER_NOT_EXIST".equals(tag)) {
                throw new UserNotExistException(); 
            } else if ("USER_SUSPENDED".equals(tag)) {
                throw new UserSuspendedException(); 
            } else if ("SERVER_STOPPED".equals(tag)) {
                throw new ServerStoppedException();
            } else {
                throw new ServerResponseException(); 
            }
        } else {
            // From here every USER attribute goes to an inherited setter. Text fields are passed
            // on exactly as getAttribute returns them, with no default applied.
            setLoginName      (xmlHelper.getAttribute(node, "LOGIN_NAME"));
            setPassword       (xmlHelper.getAttribute(node, "PASSWORD"));
            setAlias          (xmlHelper.getAttribute(node, "ALIAS"));
            setLanguage       (xmlHelper.getAttribute(node, "LANGUAGE"));
            setType           (xmlHelper.getAttribute(node, "TYPE"));
            setTimezone       (xmlHelper.getAttribute(node, "TIMEZONE"));
            setBackupHost     (xmlHelper.getAttribute(node, "BACKUP_HOST"));
            setDisabled       (xmlHelper.getAttribute(node, "DISABLED"));
            // These dates, sizes and counters have no default. A missing or non-numeric value
            // makes parseLong or parseInt throw NumberFormatException, and because this code runs
            // before the try below, that exception leaves parse unconverted.
            setRegistrationDate(new Date(Long.parseLong(xmlHelper.getAttribute(node, "REGISTRATION_DATE"))));
            setLastLogin      (new Date(Long.parseLong(xmlHelper.getAttribute(node, "LAST_LOGIN"))));
            setLastBackup     (new Date(Long.parseLong(xmlHelper.getAttribute(node, "LAST_BACKUP"))));
            setDataSize       (Long.parseLong(xmlHelper.getAttribute(node, "DATA_SIZE")));
            setDataFile       (Long.parseLong(xmlHelper.getAttribute(node, "DATA_FILE")));
            setRetainSize     (Long.parseLong(xmlHelper.getAttribute(node, "RETAIN_SIZE")));
            setRetainFile     (Long.parseLong(xmlHelper.getAttribute(node, "RETAIN_FILE")));
            setTotalUploadSize(Long.parseLong(xmlHelper.getAttribute(node, "TOTAL_UPLOAD_SIZE")));
            setTotalUploadFile(Long.parseLong(xmlHelper.getAttribute(node, "TOTAL_UPLOAD_FILE")));
            setTotalRestoreSize(Long.parseLong(xmlHelper.getAttribute(node, "TOTAL_RESTORE_SIZE")));
            setTotalRestoreFile(Long.parseLong(xmlHelper.getAttribute(node, "TOTAL_RESTORE_FILE")));
            setLastUploadSize (Long.parseLong(xmlHelper.getAttribute(node, "LAST_UPLOAD_SIZE")));
            setLastUploadFile (Long.parseLong(xmlHelper.getAttribute(node, "LAST_UPLOAD_FILE")));
            setQuota          (Long.parseLong(xmlHelper.getAttribute(node, "QUOTA")));
            setUpgrade        (xmlHelper.getAttribute(node, "UPGRADE"));
            setTotalBackupJob (Integer.parseInt(xmlHelper.getAttribute(node, "TOTAL_BACKUP_JOB")));
            setLastInactiveReport(Long.parseLong(xmlHelper.getAttribute(node, "LAST_INACTIVE_REPORT")));
            setTotalRestoreJob(Integer.parseInt(xmlHelper.getAttribute(node, "TOTAL_RESTORE_JOB")));
            setLastBackupReminderReport(Long.parseLong(xmlHelper.getAttribute(node, "LAST_BACKUP_REMINDER_REPORT")));
            setEmailNotify    (xmlHelper.getAttribute(node, "EMAIL_NOTIFY"));
            setEnabledMssql   (xmlHelper.getAttribute(node, "ENABLED_MSSQL"));
            setEnabledMsExchange(xmlHelper.getAttribute(node, "ENABLED_MSEXCHANGE"));
            setEnabledOracle  (xmlHelper.getAttribute(node, "ENABLED_ORACLE"));
            // These flags are true only when the attribute is exactly Y; every other value, and an
            // absent one, gives false.
            setEnabledLotusDomino("Y".equals(xmlHelper.getAttribute(node, "ENABLED_LOTUS_DOMINO")));
            setEnabledLotusNotes("Y".equals(xmlHelper.getAttribute(node, "ENABLED_LOTUS_NOTES")));
            setEnabledMysql   ("Y".equals(xmlHelper.getAttribute(node, "ENABLED_MYSQL")));
            setEnabledDeltaBlock ("Y".equals(xmlHelper.getAttribute(node, "ENABLED_DELTA_BLOCK")));
            setNasClientEnabled("Y".equals(xmlHelper.getAttribute(node, "ENABLED_NAS_CLIENT")));
            setEnabledShadowCopy("Y".equals(xmlHelper.getAttribute(node, "ENABLED_SHADOW_COPY")));
            setEnabledOfflineBackup("Y".equals(xmlHelper.getAttribute(node, "ENABLED_OFFLINE_BACKUP")));
            setEnabledLogoutBackup("Y".equals(xmlHelper.getAttribute(node, "ENABLED_LOGOUT_BACKUP")));    
            // LICENSE_TYPE is optional: null or empty stores -1, and anything else must parse as
            // an int.
            String tmp = xmlHelper.getAttribute(node, "LICENSE_TYPE");
            setLicenseType(tmp == null || "".equals(tmp) ? -1 : Integer.parseInt(tmp));    
            setEnabledExchangeMailbox("Y".equals(xmlHelper.getAttribute(node, "ENABLED_EXCHANGE_MAILBOX")));
            // The mailbox quota and the two uncompressed totals are optional and default to 0 when
            // null or empty.
            tmp = xmlHelper.getAttribute(node, "EXCHANGE_MAILBOX_QUOTA");
            setExchangeMailboxQuota(tmp == null || "".equals(tmp) ? 0 : Integer.parseInt(tmp));
            tmp = xmlHelper.getAttribute(node, "TOTAL_UNCOMPRESS_FILE_SIZE");
            setTotalUncompressFileSize(tmp == null || "".equals(tmp) ? 0 : Long.parseLong(tmp));
            tmp = xmlHelper.getAttribute(node, "TOTAL_RETAIN_UNCOMPRESS");
            setTotalRetainUncompress(tmp == null || "".equals(tmp) ? 0 : Long.parseLong(tmp));    
            setEnabledCdp("Y".equals(xmlHelper.getAttribute(node, "ENABLED_CDP")));
        
            // Contacts come from USER's own children and are read before the cursor moves on to
            // the backup sets.
            readContacts(node);

            // The shared cursor now takes over el, which stands just past USER, so readBackupSets
            // walks the remaining ROOT siblings.
            this.nodeEnum = el;
            // The SET_VERSION_52_SCHEDULE_TAG flag lives in the config profile, which exists only
            // when a server was given; otherwise yn keeps its N default.
            ConfigProfile configProfile = (server != null) ? server.getConfigProfile() : null;
            boolean hasVersion52ScheduleSetting = false;
            try {
                String yn = "N";
                if(configProfile != null) { 
                    yn = configProfile.getValue("SET_VERSION_52_SCHEDULE_TAG");
                }
                // Only an exact Y counts as set. With any other value each backup set's schedule
                // host is passed through resolveRunSchedule while it is read.
                hasVersion52ScheduleSetting = "Y".equals(yn);
                // When nothing follows USER, the stored backup sets are left as they were.
                if (el.hasMoreElements()) {
                    this.currentNode = (XmlNode) el.nextElement();
                    // setBackupSets runs only after every set has been read, so a failure partway
                    // through leaves the previous list in place.
                    setBackupSets(readBackupSets(hasVersion52ScheduleSetting));
                }
                // When the flag was not already Y it is set to Y and the profile saved, so later
                // reads take schedule hosts as sent without resolving them again.
                if (!hasVersion52ScheduleSetting) {
                    configProfile.setValue("SET_VERSION_52_SCHEDULE_TAG", "Y");
                    configProfile.save();
                }
            } catch (NumberFormatException e) {
                throw new ServerResponseException();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Read the contacts from the specified node.
     * 
     * @param node the node
     */
    private final void readContacts(XmlNode node) throws AuthenticationException {
        // A new list always replaces the stored contacts, so a USER element without CONTACT
        // children clears them.
        ArrayList contacts = new ArrayList();
        for (Enumeration en = xmlHelper.getChildren(node); en.hasMoreElements();) {
            XmlNode contact = (XmlNode) en.nextElement();

            // Children with other tags are skipped rather than ending the loop, so CONTACT
            // elements need not be adjacent to one another.
            if ("CONTACT".equals(xmlHelper.getTagName(contact))) {
                String id    = xmlHelper.getAttribute(contact, "ID");
                String name  = xmlHelper.getAttribute(contact, "NAME");
                String email = xmlHelper.getAttribute(contact, "EMAIL");
                contacts.add(new Contact(id, name, email));
            }
        }
        setContacts(contacts);
    }

    /**
     * Write the contacts to the specified writer.
     * 
     * @param writer the writer
     */
    private final void writeContacts(Writer writer) throws IOException {
        ArrayList contacts = getContacts();
        // A null contact list is treated as empty by the loop guard, and nothing is written.
        for (int i = 0; (contacts != null) && (i < contacts.size()); i++) {
            Contact contact = (Contact) contacts.get(i);
            
            // Each contact becomes a self-closing CONTACT element carrying ID, NAME and EMAIL, the
            // three attributes readContacts reads back.
            writer.write("<");
            writer.write("CONTACT");
            writer.write(attr("ID", contact.getId()));
            writer.write(attr("NAME", contact.getName()));
            writer.write(attr("EMAIL", contact.getEmail()));
            writer.write("/>");
            writer.write(X);
        }
    }

    /**
     * Read the information for all backup sets, starting at the current node.
     * 
     * @param hasVersion52ScheduleSetting whether the schedule hosts are taken as they are
     */
    private final ArrayList readBackupSets(boolean hasVersion52ScheduleSetting) throws AuthenticationException {
        // en keeps the enumeration of ROOT children, because nodeEnum is replaced below with each
        // set's own children. It is what moves the loop on to the next sibling.
        Enumeration en = nodeEnum;
        
        ArrayList bsets = new ArrayList();

        // The loop starts at the node the caller placed in currentNode. It ends at the first
        // sibling that is not BACKUP_SET, or when the siblings run out.
        XmlNode node = currentNode;
        while (xmlHelper.getTagName(node).equals("BACKUP_SET")) {

            String id                        = xmlHelper.getAttribute(node, "ID");
            String name                      = xmlHelper.getAttribute(node, "NAME");
            String type                      = xmlHelper.getAttribute(node, "TYPE");
            String transferBlockSize         = xmlHelper.getAttribute(node, "TRANSFER_BLOCK_SIZE");
            // Optional attributes get defaults when null or empty: TRANSFER_BLOCK_SIZE becomes
            // 262144 (256 × 1024) and LOG_RETENTION_DAYS becomes 60.
            long   lTransferBlockSize        = transferBlockSize == null || "".equals(transferBlockSize) ? 262144 : Long.parseLong(transferBlockSize);
            String followLink                = xmlHelper.getAttribute(node, "FOLLOW_LINK");
            String administrator             = xmlHelper.getAttribute(node, "ADMIN_USERNAME");
            String password                  = xmlHelper.getAttribute(node, "ADMIN_PASSWORD");
            String workingDirectory          = xmlHelper.getAttribute(node, "WORKING_DIR");
            String oracleSid                 = xmlHelper.getAttribute(node, "ORACLE_SID");
            String tnsPort                   = xmlHelper.getAttribute(node, "TNS_PORT");
            String oracleHost                = xmlHelper.getAttribute(node, "ORACLE_HOST");
            String tmp                       = xmlHelper.getAttribute(node, "LOG_RETENTION_DAYS");
            int    logRetentionDays          = (tmp == null || "".equals(tmp)) ? 60 : Integer.parseInt(tmp);
            String notesIni                  = xmlHelper.getAttribute(node, "NOTES_INI");
            String logonType                 = xmlHelper.getAttribute(node, "LOG_OUT_TYPE");
            boolean enabledSystemState       = "Y".equals(xmlHelper.getAttribute(node, "BACKUP_SYSTEM_STATE"));
            String lanDomain                 = xmlHelper.getAttribute(node, "LAN_DOMAIN");
            String lanUsername               = xmlHelper.getAttribute(node, "LAN_USERNAME");
            String lanPassword               = xmlHelper.getAttribute(node, "LAN_PASSWORD");
            boolean enabledDeltaBlock        = "Y".equals(xmlHelper.getAttribute(node, "ENABLE_DELTA_BLOCK"));
            String minDeltaFileSize          = xmlHelper.getAttribute(node, "MIN_DELTA_FILE_SIZE");
            // 25600 * 1024 is an int product, 26214400, well within int range before it widens to
            // long. DELTA_BLOCK_SIZE defaults to -1, MAX_DELTA_NO to 100 and MAX_DELTA_RATIO to
            // 50.
            long   lMinDeltaFileSize         = minDeltaFileSize == null || "".equals(minDeltaFileSize) ? 25600 * 1024 : Long.parseLong(minDeltaFileSize);
            String deltaBlockSize            = xmlHelper.getAttribute(node, "DELTA_BLOCK_SIZE");
            int    iDeltaBlockSize           = deltaBlockSize == null || "".equals(deltaBlockSize) ? -1 : Integer.parseInt(deltaBlockSize);
            String maxDeltaNo                = xmlHelper.getAttribute(node, "MAX_DELTA_NO");
            int    iMaxDeltaNo               = maxDeltaNo == null || "".equals(maxDeltaNo) ? 100 : Integer.parseInt(maxDeltaNo);
            String maxDeltaRatio             = xmlHelper.getAttribute(node, "MAX_DELTA_RATIO");
            int    iMaxDeltaRatio            = maxDeltaRatio == null || "".equals(maxDeltaRatio) ? 50 : Integer.parseInt(maxDeltaRatio);
            boolean enabledShadowCopy        = "Y".equals(xmlHelper.getAttribute(node, "ENABLED_SHADOW_COPY"));
            String logoutBackupComputerName  = xmlHelper.getAttribute(node, "LOGOUT_BACKUP_REMINDER_COMPUTER_NAME");
            boolean enabledLogoutBackup      = "Y".equals(xmlHelper.getAttribute(node, "ENABLED_LOGOUT_BACKUP"));
            // A missing computer name is derived from the enabled flag: enabled gives this
            // computer's name and disabled gives an empty string. A name that is present, even an
            // empty one, is kept as is.
            if (logoutBackupComputerName == null) {
                logoutBackupComputerName = enabledLogoutBackup ? SystemInfo.getComputerName() : "";
            }
            String offlineBackupComputerName = xmlHelper.getAttribute(node, "OFFLINE_BACKUP_COMPUTER_NAME");
            boolean enabledOfflineBackup     = "Y".equals(xmlHelper.getAttribute(node, "ENABLED_OFFLINE_BACKUP"));
            if (offlineBackupComputerName == null) {
                offlineBackupComputerName = enabledOfflineBackup ? SystemInfo.getComputerName() : "";
            }
            boolean deleteTempFile           = "Y".equals(xmlHelper.getAttribute(node, "DELETE_TEMP_FILE"));
            // The interval defaults are 1 day and 0 hours, and the two timestamps default to 0.
            tmp                              = xmlHelper.getAttribute(node, "BACKUP_INTERVAL_DAY");
            int    maxBackupIntervalDay      = tmp == null || "".equals(tmp) ? 1 : Integer.parseInt(tmp);
            tmp                              = xmlHelper.getAttribute(node, "BACKUP_INTERVAL_HOUR");
            int    maxBackupIntervalHour     = tmp == null || "".equals(tmp) ? 0 : Integer.parseInt(tmp);
            tmp                              = xmlHelper.getAttribute(node, "LAST_BACKUP_COMPLETE");
            long   lastBackupComplete        = tmp == null || "".equals(tmp) ? 0 : Long.parseLong(tmp);
            tmp                              = xmlHelper.getAttribute(node, "LAST_BACKUP_RUN");
            long   lastBackupRun             = tmp == null || "".equals(tmp) ? 0 : Long.parseLong(tmp);
            tmp                              = xmlHelper.getAttribute(node, "OFFLINE_NOTIFICATION_DAY");
            // Null, empty and "0" all map to 7; for example, "3" gives 3 and "0" gives 7.
            int    offlineNotifyDay          = ((tmp == null || "".equals(tmp) || tmp.equals("0")) ? 7 : Integer.parseInt(tmp));
            String defaultDeltaType          = xmlHelper.getAttribute(node, "DEFAULT_DELTA_TYPE");
            // A missing SCHEDULE_HOST becomes an empty string before any resolution, so
            // resolveRunSchedule never receives null from here.
            String scheduleHost              = xmlHelper.getAttribute(node, "SCHEDULE_HOST") == null ? "" : xmlHelper.getAttribute(node, "SCHEDULE_HOST");
            // Without the stored flag, the host is recomputed for each set from that set's
            // RUN-SCHEDULE entry in the config profile.
            if(!hasVersion52ScheduleSetting){
                scheduleHost = this.resolveRunSchedule(scheduleHost, id);
            }
            String uploadPermissionStr       = xmlHelper.getAttribute(node, "BSET_UPLOAD_PERMISSION");
            // Permission is granted when the attribute is absent, empty or Y. Any other value,
            // such as N, gives false.
            boolean uploadPermission         = (uploadPermissionStr == null) || ("".equals(uploadPermissionStr)) || ("Y".equals(uploadPermissionStr));

            // The cursor now moves into this set's children. The readers below must run in this
            // order, which matches the order writeBackupSets emits them, because each one only
            // takes elements at the cursor.
            this.nodeEnum         = xmlHelper.getChildren(node);
            this.currentNode      = (XmlNode) this.nodeEnum.nextElement();
            ArrayList selSources  = readSelSources();
            ArrayList deSources   = readDeSources();
            RunBackup rb          = readRunBackup();
            ArrayList dailyScheds = readDailySchedules();
            ArrayList weeklyScheds= readWeeklySchedules();
            ArrayList monthScheds = readMonthSchedules();
            ArrayList customScheds= readCustomSchedules();
            ArrayList filters     = readFilters();
            RetentionPolicy retenPolicy = readRetentionPolicy();
            FastBackup     fastBackup   = readFastBackup();
            ArrayList      sharings     = readSharings();
            ArrayList      preCmds      = readPreCmds();
            ArrayList      postCmds     = readPostCmds();
            ArchivePolicy  archivePolicy= readArchivePolicy();
            IntegrityCheck integrityCheck = readIntegrityCheck();
            ArrayList      allowedIps     = readAllowedIps();
            ExtraLocalBackup extraLocalBackup = readExtraLocalBackup();
            DeltaWeeklySchedule  deltaWeeklySchedule = readDeltaWeekly();
            DeltaMonthlySchedule deltaMonthlySchedule = readDeltaMonthly(); 
            // readCdp reads the CDP element's children through separate enumerations. Its values
            // are unpacked into the BackupSet constructor below; only its enabled flag is applied
            // afterwards.
            Cdp cdp = readCdp();
            
            BackupSet bset = new BackupSet(server,
                                           id,
                                           name,
                                           lTransferBlockSize,
                                           followLink,
                                           selSources,
                                           deSources,
                                           dailyScheds,
                                           weeklyScheds,
                                           monthScheds,
                                           customScheds,
                                           filters,
                                           retenPolicy,
                                           fastBackup,
                                           sharings,
                                           preCmds,
                                           postCmds,
                                           archivePolicy,
                                           integrityCheck,
                                           allowedIps,
                                           type,
                                           administrator,
                                           password,
                                           workingDirectory,
                                           oracleSid,
                                           tnsPort,
                                           oracleHost,
                                           logRetentionDays,
                                           extraLocalBackup,
                                           notesIni,
                                           enabledSystemState,
                                           lanDomain,
                                           lanUsername,
                                           lanPassword,
                                           enabledDeltaBlock,
                                           lMinDeltaFileSize,
                                           iDeltaBlockSize,
                                           iMaxDeltaNo,
                                           iMaxDeltaRatio,
                                           enabledShadowCopy,
                                           logoutBackupComputerName,
                                           offlineBackupComputerName,
                                           maxBackupIntervalDay,
                                           maxBackupIntervalHour,
                                           lastBackupComplete,
                                           lastBackupRun,
                                           logonType,
                                           offlineNotifyDay,
                                           deleteTempFile,
                                           deltaWeeklySchedule,
                                           deltaMonthlySchedule, 
                                           defaultDeltaType,
                                           scheduleHost,
                                           uploadPermission,
                                           rb,
                                           cdp.getComputerName(),
                                           cdp.getType(),
                                           cdp.getTimeMarkInterval(),
                                           cdp.getMinUpdateInterval(),
                                           cdp.isExcludeSystemFiles(), 
                                           cdp.getSelectedSources(), 
                                           cdp.getFilters());

            // Sets of this type get the local host name filled in, and fillSqlServerHost repeats
            // this same type check itself.
            if (bset.getType().equals("Microsoft SQL Server")) {
                fillSqlServerHost(bset);
            }
            
            // These totals are set after construction and default to 0 when null or empty. The
            // attribute names here must match those writeBackupSets writes, or the values are lost
            // on a round trip.
            String temp = xmlHelper.getAttribute(node, "NO_BSET_OF_FILES");
            int    numFiles = temp == null || "".equals(temp) ? 0 : Integer.parseInt(temp);
            bset.setNoOfFiles(numFiles);

            temp = xmlHelper.getAttribute(node, "TOTAL_BSET_SIZE");
            long    totalSize = temp == null || "".equals(temp) ? 0 : Long.parseLong(temp);
            bset.setTotalSize(totalSize);

            temp = xmlHelper.getAttribute(node, "TOTAL_BEST_UNCOMPRESS_FILE_SIZE");
            long    totalUncompressFileSize = temp == null || "".equals(temp) ? 0 : Long.parseLong(temp);
            bset.setTotalUncompressFileSize(totalUncompressFileSize);

            temp = xmlHelper.getAttribute(node, "TOTAL_BSET_RETAIN_UNCOMPRESS");
            long    totalBsetRetainUncompress = temp == null || "".equals(temp) ? 0 : Long.parseLong(temp);
            bset.setTotalRetainUncompress(totalBsetRetainUncompress);

            temp = xmlHelper.getAttribute(node, "TOTAL_BSET_RETAIN_FILE_SIZE");
            long    totalRetainSize = temp == null || "".equals(temp) ? 0 : Long.parseLong(temp);
            bset.setTotalRetainFileSize(totalRetainSize);

            temp = xmlHelper.getAttribute(node, "TOTAL_BSET_RETAIN_FILE_NO");
            int     totalRetainFileNo = temp == null || "".equals(temp) ? 0 : Integer.parseInt(temp);
            bset.setTotalRetainFileNo(totalRetainFileNo);
            
            // The logout and offline flags come from this set's own attributes and are applied
            // after construction.
            bset.setEnabledLogoutBackup(enabledLogoutBackup);
            bset.setEnabledOfflineBackup(enabledOfflineBackup);
            
            // The CDP enabled flag is applied separately because the constructor receives only the
            // CDP's other values.
            bset.setCdpEnabled(cdp.isEnabled());
            bsets.add(bset);

            // The next sibling is taken from en, not nodeEnum, which now points into this set's
            // children. The while condition then tests the new node's tag.
            if (en.hasMoreElements()) {
                currentNode = (XmlNode) en.nextElement();
                node = currentNode;
            } else {
                break;
            }
        }

        return bsets;
    }

    /**
     * Write information about the backup sets to the specified writer.
     * 
     * @param writer the writer
     * @param maskComputer whether computer names other than this computer's are written as "?"
     */
    private final void writeBackupSets(Writer writer, boolean maskComputer) throws IOException {
        // A null list writes no BACKUP_SET elements at all.
        ArrayList bsets = getBackupSets();
        
        for (int i = 0; (bsets != null) && (i < bsets.size()); i++) {
            BackupSet bset = (BackupSet) bsets.get(i);

            writer.write("<BACKUP_SET");
            writer.write(attr("ID", bset.getId()));
            writer.write(attr("NAME", bset.getName()));
            writer.write(longAttr("TRANSFER_BLOCK_SIZE", bset.getTransferBlockSize()));
            writer.write(attr("FOLLOW_LINK", bset.getFollowLink()));
            writer.write(attr("TYPE", bset.getType()));
            writer.write(attr("ADMIN_USERNAME", bset.getAdminUsername()));
            writer.write(attr("ADMIN_PASSWORD", bset.getAdminPassword()));
            writer.write(attr("WORKING_DIR", bset.getWorkingDir()));
            writer.write(attr("ORACLE_SID", bset.getOracleSid()));
            writer.write(attr("TNS_PORT", bset.getTnsPort()));
            writer.write(attr("ORACLE_HOST", bset.getOracleHost()));
            writer.write(intAttr("LOG_RETENTION_DAYS", bset.getLogRetentionDays()));
            writer.write(attr("NOTES_INI", bset.getNotesIni()));
            writer.write(boolAttr("BACKUP_SYSTEM_STATE", bset.isBackupSystemState()));
            writer.write(attr("LAN_DOMAIN", bset.getLanDomain()));
            writer.write(attr("LAN_USERNAME", bset.getLanUsername()));
            writer.write(attr("LAN_PASSWORD", bset.getLanPassword()));
            writer.write(boolAttr("ENABLE_DELTA_BLOCK", bset.isEnableDeltaBlock()));
            writer.write(longAttr("MIN_DELTA_FILE_SIZE", bset.getMinDeltaFileSize()));
            writer.write(intAttr("DELTA_BLOCK_SIZE", bset.getDeltaBlockSize()));
            writer.write(intAttr("MAX_DELTA_NO", bset.getMaxDeltaNo()));
            writer.write(intAttr("MAX_DELTA_RATIO", bset.getMaxDeltaRatio()));
            writer.write(boolAttr("ENABLED_SHADOW_COPY", bset.isEnabledShadowCopy()));

            writer.write(intAttr("BACKUP_INTERVAL_DAY", bset.getBackupIntervalDay()));
            writer.write(intAttr("BACKUP_INTERVAL_HOUR", bset.getBackupIntervalHour()));
            writer.write(longAttr("LAST_BACKUP_COMPLETE", bset.getLastBackupComplete()));
            writer.write(longAttr("LAST_BACKUP_RUN", bset.getLastBackupRun()));

            writer.write(attr("LOG_OUT_TYPE", bset.getLogOutType()));
            writer.write(intAttr("OFFLINE_NOTIFICATION_DAY", bset.getOfflineNotificationDay()));
            writer.write(boolAttr("DELETE_TEMP_FILE", bset.isDeleteTempFile()));
            writer.write(attr("DEFAULT_DELTA_TYPE", bset.getDefaultDeltaType()));
            writer.write(intAttr("NO_BSET_OF_FILES", bset.getNoOfFiles()));
            writer.write(longAttr("TOTAL_BSET_SIZE", bset.getTotalSize()));
            writer.write(longAttr("TOTAL_BEST_UNCOMPRESS_FILE_SIZE", bset.getTotalUncompressFileSize()));
            writer.write(longAttr("TOTAL_BSET_RETAIN_UNCOMPRESS", bset.getTotalRetainUncompress()));
            writer.write(longAttr("TOTAL_BSET_RETAIN_FILE_SIZE", bset.getTotalRetainFileSize()));
            writer.write(intAttr("TOTAL_BSET_RETAIN_FILE_NO", bset.getTotalRetainFileNo()));
            // The schedule host is written through scheduleHostValue, which may blank this
            // computer's name or hide other computers' names when masking.
            writer.write(attr("SCHEDULE_HOST", scheduleHostValue(bset, maskComputer)));
            writer.write(boolAttr("BSET_UPLOAD_PERMISSION", bset.isUploadPermission()));
            // logoutComputerName may switch off the set's logout-backup flag, so it must run
            // before ENABLED_LOGOUT_BACKUP is written. The offline pair below has the same
            // ordering need.
            writer.write(attr("LOGOUT_BACKUP_REMINDER_COMPUTER_NAME", logoutComputerName(bset)));
            writer.write(boolAttr("ENABLED_LOGOUT_BACKUP", bset.isEnabledLogoutBackup()));
            writer.write(attr("OFFLINE_BACKUP_COMPUTER_NAME", offlineComputerName(bset)));
            writer.write(boolAttr("ENABLED_OFFLINE_BACKUP", bset.isEnabledOfflineBackup()));
            writer.write(">");
            writer.write(X);

            // Children are written in exactly the order readBackupSets reads them; reordering
            // either side breaks the round trip.
            writeSelSources(writer, bset);
            writeDeSources (writer, bset);
            writeRunBackup (writer, bset);
            writeDailySchedules(writer, bset);
            writeWeeklySchedules(writer, bset);
            writeMonthSchedules(writer, bset);
            writeCustomSchedules(writer, bset);
            writeFilters(writer, bset);
            writeRetentionPolicy(writer, bset);
            writeFastBackup(writer, bset);
            writeSharings(writer, bset);
            writePreCmds(writer, bset);
            writePostCmds(writer, bset);
            writeArchivePolicy(writer, bset);
            writeIntegrityCheck(writer, bset);
            writeAllowedIps(writer, bset);
            writeExtraLocalBackup(writer, bset);
            writeDeltaWeekly(writer, bset);
            writeDeltaMonthly(writer, bset);
            // The CDP child is the only one that applies maskComputer.
            writeCdp(writer, bset, maskComputer);
            
            writer.write("</BACKUP_SET>");
            writer.write(X);
        }
    }

    /**
     * Read the selected sources, starting at the current node.
     */
    private final ArrayList readSelSources() throws AuthenticationException {
        ArrayList selSources = new ArrayList();

        // Consumes consecutive SEL-SOURCE elements. For example, on Windows the children C:,
        // D:\data and then a DE-SOURCE give C:\ and D:\data, leaving the cursor on the DE-SOURCE
        // node for readDeSources.
        while ("SEL-SOURCE".equals(xmlHelper.getTagName(currentNode))) {
            String selSrc = xmlHelper.getText(currentNode, "SEL-SOURCE");

            // An empty source ends the list, and the cursor stays on that node.
            if ("".equals(selSrc)) {
                break;
            }
            // stop at a single-character source other than "/"
            if (selSrc.length() == 1 && !"/".equals(selSrc)) {
                break;
            }
            
            // append a file separator to a source ending in ':'
            if (SystemInfo.isWindows && selSrc.endsWith(":")) selSrc += File.separator;

            selSources.add(selSrc);
            
            // When the enumeration runs out, the cursor stays on this last SEL-SOURCE node, so the
            // later readers find no tag of their own.
            if (nodeEnum.hasMoreElements()) {
            	currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
            	break;
            }
        }

        // Paths that differ from their canonical form only in letter case are normalized once the
        // whole list is collected.
        canonicalizePaths(selSources);
        return selSources;
    }

    /**
     * Write out the selected sources for the specified backup set.
     * 
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeSelSources(Writer writer, BackupSet bset) throws IOException  {
        ArrayList selsrcs = bset.getSelectedSources();
        
        // Each source is written as element text, one per line, which readSelSources reads back
        // with getText.
        for (int i = 0; (selsrcs != null) && (i < selsrcs.size()); i++) {
            writeElement(writer, "SEL-SOURCE", (String) selsrcs.get(i));
            writer.write(X);
        }
    }

    /**
     * Read the de-selected sources, starting at the current node.
     */
    private final ArrayList readDeSources() throws AuthenticationException {
        ArrayList desources = new ArrayList();
        
        // Follows the readSelSources pattern, but only an empty entry stops the list.
        // Single-character entries and trailing colons are kept as they are.
        while ("DE-SOURCE".equals(xmlHelper.getTagName(currentNode))) {
            String deSrc = xmlHelper.getText(currentNode, "DE-SOURCE");
            if ("".equals(deSrc)) {
                break;
            }
            
            desources.add(deSrc);
            
            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
            	break;
            }
        }

        canonicalizePaths(desources);
        return desources;
    }

    /**
     * Write out the de-selected sources for the specified backup set.
     * 
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeDeSources(Writer writer, BackupSet bset) throws IOException  {
        ArrayList desrcs = bset.getDeselectedSources();
        
        for (int i = 0; (desrcs != null) && (i < desrcs.size()); i++) {
            writeElement(writer, "DE-SOURCE", (String) desrcs.get(i));
            writer.write(X);
        }
    }

    /**
     * Read a list of daily schedules, starting at the current node.
     */
    private final ArrayList readDailySchedules() throws AuthenticationException {
        ArrayList dailyScheds = new ArrayList();

        // HOUR, MINUTE and DURATION reach the constructor as strings. BACKUP_INTERVAL defaults to
        // -1, and SCHEDULE_SHUTDOWN is true only for Y.
        while ("DAILY_SCHEDULE".equals(xmlHelper.getTagName(currentNode))) {
            String id           = xmlHelper.getAttribute(currentNode, "ID");
            String name         = xmlHelper.getAttribute(currentNode, "NAME");
            String hour         = xmlHelper.getAttribute(currentNode, "HOUR");
            String minute       = xmlHelper.getAttribute(currentNode, "MINUTE");
            String duration     = xmlHelper.getAttribute(currentNode, "DURATION");
            String backupType   = xmlHelper.getAttribute(currentNode, "BACKUP_TYPE");            
            String tmp          = xmlHelper.getAttribute(currentNode, "BACKUP_INTERVAL");
            int    backupInterval = tmp == null || "".equals(tmp) ? -1 : Integer.parseInt(tmp);
            boolean schedShutdown = "Y".equals(xmlHelper.getAttribute(currentNode, "SCHEDULE_SHUTDOWN"));
            
            dailyScheds.add(new DailySchedule(id, name, hour, minute, duration, backupType, backupInterval, schedShutdown));

            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }

        return dailyScheds;
    }

    /**
     * Write out the daily schedules of the specified backup set.
     * 
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeDailySchedules(Writer writer, BackupSet bset) throws IOException {
        ArrayList scheds = bset.getDailySchedules();
        
        for (int i = 0; (scheds != null) && (i < scheds.size()); i++) {
            DailySchedule sched = (DailySchedule) scheds.get(i);
                          
            // The time fields come from getTime() and are written as ints; the reader passes them
            // back in as strings.
            writer.write("<");
            writer.write("DAILY_SCHEDULE");
            writer.write(attr("ID", sched.getId()));
            writer.write(attr("NAME", sched.getName()));
            writer.write(intAttr("HOUR", sched.getTime().getHour()));
            writer.write(intAttr("MINUTE", sched.getTime().getMinute()));
            writer.write(intAttr("DURATION", sched.getTime().getDuration()));
            writer.write(attr("BACKUP_TYPE", sched.getBackupType()));
            writer.write(intAttr("BACKUP_INTERVAL", sched.getBackupInterval()));
            writer.write(boolAttr("SCHEDULE_SHUTDOWN", sched.isScheduleShutdown()));
            writer.write("/>");
            writer.write(X);
        }
    }

    /**
     * Read a list of weekly schedules, starting at the current node.
     */
    private final ArrayList readWeeklySchedules() throws AuthenticationException {
        ArrayList weeklyScheds = new ArrayList();

        // The day flags are read Sunday first and passed to the constructor in that order. Each is
        // true only for Y, and BACKUP_INTERVAL defaults to -1.
        while ("WEEKLY_SCHEDULE".equals(xmlHelper.getTagName(currentNode))) {
            String id           = xmlHelper.getAttribute(currentNode, "ID");
            String name         = xmlHelper.getAttribute(currentNode, "NAME");
            String sun          = xmlHelper.getAttribute(currentNode, "SUN");
            String mon          = xmlHelper.getAttribute(currentNode, "MON");
            String tue          = xmlHelper.getAttribute(currentNode, "TUE");
            String wed          = xmlHelper.getAttribute(currentNode, "WED");
            String thu          = xmlHelper.getAttribute(currentNode, "THU");
            String fri          = xmlHelper.getAttribute(currentNode, "FRI");
            String sat          = xmlHelper.getAttribute(currentNode, "SAT");
            String hour         = xmlHelper.getAttribute(currentNode, "HOUR");
            String minute       = xmlHelper.getAttribute(currentNode, "MINUTE");
            String duration     = xmlHelper.getAttribute(currentNode, "DURATION");
            String backupType   = xmlHelper.getAttribute(currentNode, "BACKUP_TYPE");
            String tmp          = xmlHelper.getAttribute(currentNode, "BACKUP_INTERVAL");
            int    backupInterval = tmp == null || "".equals(tmp) ? -1 : Integer.parseInt(tmp);
            boolean schedShutdown = "Y".equals(xmlHelper.getAttribute(currentNode, "SCHEDULE_SHUTDOWN"));
            
            weeklyScheds.add(new WeeklySchedule(id, name,
                                                "Y".equals(sun), "Y".equals(mon),
                                                "Y".equals(tue), "Y".equals(wed),
                                                "Y".equals(thu), "Y".equals(fri),
                                                "Y".equals(sat), hour, minute, duration,
                                                backupType, backupInterval, schedShutdown));
            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }

        return weeklyScheds;
    }            

    /**
     * Write the weekly schedules of the specified backup set to the specified writer.
     * 
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeWeeklySchedules(Writer writer, BackupSet bset) throws IOException  {
        ArrayList scheds = bset.getWeeklySchedules();

        for (int i = 0; (scheds != null) && (i < scheds.size()); i++) {
            WeeklySchedule sched = (WeeklySchedule) scheds.get(i);
            
            writer.write("<");
            // getDays must hold at least seven entries; index 0 is written as SUN through index 6
            // as SAT, the order the reader passes the flags in.
            boolean[] booleans = sched.getDays();
            
            writer.write("WEEKLY_SCHEDULE");
            writer.write(attr("ID", sched.getId()));
            writer.write(attr("NAME", sched.getName()));
            writer.write(boolAttr("SUN", booleans[0]));            
            writer.write(boolAttr("MON", booleans[1]));
            writer.write(boolAttr("TUE", booleans[2]));
            writer.write(boolAttr("WED", booleans[3]));
            writer.write(boolAttr("THU", booleans[4]));
            writer.write(boolAttr("FRI", booleans[5]));
            writer.write(boolAttr("SAT", booleans[6]));
            writer.write(intAttr("HOUR", sched.getTime().getHour()));
            writer.write(intAttr("MINUTE", sched.getTime().getMinute()));
            writer.write(intAttr("DURATION", sched.getTime().getDuration()));
            writer.write(attr("BACKUP_TYPE", sched.getBackupType()));
            writer.write(intAttr("BACKUP_INTERVAL", sched.getBackupInterval()));
            writer.write(boolAttr("SCHEDULE_SHUTDOWN", sched.isScheduleShutdown()));
            writer.write("/>");
            writer.write(X);
        }
    }

    /**
     * Read a list of monthly schedules, starting at the current node.
     */
    private final ArrayList readMonthSchedules() throws AuthenticationException {
        ArrayList monthlySchedules = new ArrayList();

        // The DATE attribute is passed as the third constructor argument, and OCCURRENCE and
        // CRITERIA are passed as strings. BACKUP_INTERVAL defaults to -1.
        while ("MONTH_SCHEDULE".equals(xmlHelper.getTagName(currentNode))) {
            String id              = xmlHelper.getAttribute(currentNode, "ID");
            String name            = xmlHelper.getAttribute(currentNode, "NAME");
            String months          = xmlHelper.getAttribute(currentNode, "DATE");
            String occurrence      = xmlHelper.getAttribute(currentNode, "OCCURRENCE");
            String criteria        = xmlHelper.getAttribute(currentNode, "CRITERIA");
            String hour            = xmlHelper.getAttribute(currentNode, "HOUR");
            String minute          = xmlHelper.getAttribute(currentNode, "MINUTE");
            String duration        = xmlHelper.getAttribute(currentNode, "DURATION");
            String backupType      = xmlHelper.getAttribute(currentNode, "BACKUP_TYPE");
            String tmp             = xmlHelper.getAttribute(currentNode, "BACKUP_INTERVAL");
            int    backupInterval  = tmp == null || "".equals(tmp) ? -1 : Integer.parseInt(tmp);
            boolean schedShutdown  = "Y".equals(xmlHelper.getAttribute(currentNode, "SCHEDULE_SHUTDOWN"));
            
            monthlySchedules.add(new MonthSchedule(id, name, months, occurrence,
                                                   criteria, hour, minute, duration, backupType, backupInterval, schedShutdown));
            
            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }

        return monthlySchedules;
    }

    /**
     * Write out the monthly schedules of the specified backup set.
     * 
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeMonthSchedules(Writer writer, BackupSet bset) throws IOException {
        ArrayList scheds = bset.getMonthSchedules();
        
        for (int i = 0; (scheds != null) && (i < scheds.size()); i++) {
            MonthSchedule sched = (MonthSchedule) scheds.get(i);
                          
            writer.write("<");
            writer.write("MONTH_SCHEDULE");
            writer.write(attr("ID", sched.getId()));
            writer.write(attr("NAME", sched.getName()));            
            writer.write(attr("OCCURRENCE", sched.getOccurrence()));
            writer.write(attr("CRITERIA", sched.getCriteria()));
            // DATE is written as an int from getDate. Attribute order inside the tag does not
            // matter to the reader, which looks each one up by name.
            writer.write(intAttr("DATE", sched.getDate()));
            writer.write(intAttr("HOUR", sched.getTime().getHour()));
            writer.write(intAttr("MINUTE", sched.getTime().getMinute()));
            writer.write(intAttr("DURATION", sched.getTime().getDuration()));
            writer.write(attr("BACKUP_TYPE", sched.getBackupType()));
            writer.write(intAttr("BACKUP_INTERVAL", sched.getBackupInterval()));
            writer.write(boolAttr("SCHEDULE_SHUTDOWN", sched.isScheduleShutdown()));
            writer.write("/>");
            writer.write(X);
        }
    }    

    /**
     * Read a list of custom schedules, starting at the current node.
     */
    private final ArrayList readCustomSchedules() throws AuthenticationException {
        ArrayList customScheds = new ArrayList();

        // A custom schedule keeps DATE as a string alongside the time fields; BACKUP_INTERVAL
        // defaults to -1.
        while ("CUSTOM_SCHEDULE".equals(xmlHelper.getTagName(currentNode))) {
            String id         = xmlHelper.getAttribute(currentNode, "ID");
            String backupType = xmlHelper.getAttribute(currentNode, "BACKUP_TYPE");
            String name       = xmlHelper.getAttribute(currentNode, "NAME");
            String date       = xmlHelper.getAttribute(currentNode, "DATE");
            String hour       = xmlHelper.getAttribute(currentNode, "HOUR");
            String minute     = xmlHelper.getAttribute(currentNode, "MINUTE");
            String duration   = xmlHelper.getAttribute(currentNode, "DURATION");
            String tmp        = xmlHelper.getAttribute(currentNode, "BACKUP_INTERVAL");
            int    backupInterval = tmp == null || "".equals(tmp) ? -1 : Integer.parseInt(tmp);
            boolean schedShutdown = "Y".equals(xmlHelper.getAttribute(currentNode, "SCHEDULE_SHUTDOWN"));

            customScheds.add(new CustomSchedule(id, name, date, hour, minute, duration, backupType, backupInterval, schedShutdown));

            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }
       
        return customScheds;
    }

    /**
     * Write out the custom schedules of the specified backup set.
     * 
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeCustomSchedules(Writer writer, BackupSet bset) throws IOException  {
        ArrayList scheds = bset.getCustomSchedules();
        
        for (int i = 0; (scheds != null) && (i < scheds.size()); i++) {
            CustomSchedule sched = (CustomSchedule) scheds.get(i);
                          
            writer.write("<");
            writer.write("CUSTOM_SCHEDULE");
            writer.write(attr("ID", sched.getId()));
            writer.write(attr("NAME", sched.getName()));
            writer.write(attr("BACKUP_TYPE", sched.getBackupType()));
            writer.write(attr("DATE", sched.getDate()));
            writer.write(intAttr("HOUR", sched.getTime().getHour()));
            writer.write(intAttr("MINUTE", sched.getTime().getMinute()));
            writer.write(intAttr("DURATION", sched.getTime().getDuration()));
            writer.write(intAttr("BACKUP_INTERVAL", sched.getBackupInterval()));
            writer.write(boolAttr("SCHEDULE_SHUTDOWN", sched.isScheduleShutdown()));
            writer.write("/>");
            writer.write(X);
        }
    }

    /**
     * Read the filters, starting at the current node.
     */
    private final ArrayList readFilters() throws AuthenticationException {
        ArrayList filters = new ArrayList();

        // PATTERN children are read through a separate enumeration of this filter's children, so
        // they do not move nodeEnum. Children with other tags are skipped.
        while ("FILTER".equals(xmlHelper.getTagName(currentNode))) {
            String id = xmlHelper.getAttribute(currentNode, "ID");
            String name = xmlHelper.getAttribute(currentNode, "NAME");
            String topDir = xmlHelper.getAttribute(currentNode, "TOP_DIR");
            String type = xmlHelper.getAttribute(currentNode, "TYPE");
            String include = xmlHelper.getAttribute(currentNode, "INCLUDE");
            String only = xmlHelper.getAttribute(currentNode, "ONLY");
            String applyDir = xmlHelper.getAttribute(currentNode, "APPLY_DIR");
            String applyFile = xmlHelper.getAttribute(currentNode, "APPLY_FILE");
            ArrayList patterns = new ArrayList();
            
            for (Enumeration en = xmlHelper.getChildren(currentNode); en.hasMoreElements();) {
                XmlNode node = (XmlNode) en.nextElement();

                if ("PATTERN".equals(xmlHelper.getTagName(node))) {
                    String pattern = xmlHelper.getText(node, "PATTERN");
                    patterns.add(pattern);
                }
            }
            
            // The four filter flags are true only for Y.
            filters.add(new BackupFilter(id, name, topDir, type,
                                         "Y".equals(include), "Y".equals(only),
                                         "Y".equals(applyDir), "Y".equals(applyFile),
                                         patterns));

            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }

        return filters;
    }

    /**
     * Write the filters for the specified backup set to the specified writer.
     * 
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeFilters(Writer writer, BackupSet bset) throws IOException  {
        ArrayList filters = bset.getFilters();
        
        for (int i = 0; (filters != null) && (i < filters.size()); i++) {
            BackupFilter filter = (BackupFilter) filters.get(i);
                          
            writer.write("<");
            writer.write("FILTER");
            writer.write(attr("ID", filter.getId()));
            writer.write(attr("NAME", filter.getName()));
            writer.write(attr("TYPE", filter.getType()));
            writer.write(attr("TOP_DIR", filter.getTopDir()));
            writer.write(boolAttr("INCLUDE", filter.isInclude()));
            writer.write(boolAttr("ONLY", filter.isOnly()));
            writer.write(boolAttr("APPLY_DIR", filter.isApplyToDir()));
            writer.write(boolAttr("APPLY_FILE", filter.isApplyToFile()));
            // Patterns are written inside FILTER with no line separators between them.
            writer.write(">");
            
            ArrayList patterns = filter.getPatterns();
            for (int j = 0; (patterns != null) && (j < patterns.size()); j++) {
                String pattern = (String) patterns.get(j);
                writeElement(writer, "PATTERN", pattern);
            }
            
            writer.write("</FILTER>");
            writer.write(X);
        }
    }

    /**
     * Read the retention policy, starting at the current node.
     */
    private final RetentionPolicy readRetentionPolicy() throws AuthenticationException {
        // A default RetentionPolicy is returned when no RETENTION_POLICY is at the cursor. If
        // several appear in a row, the last one wins.
        RetentionPolicy retPolicy = new RetentionPolicy();
        while ("RETENTION_POLICY".equals(xmlHelper.getTagName(currentNode))) {
            String unit = xmlHelper.getAttribute(currentNode, "UNIT");
            String tmp = xmlHelper.getAttribute(currentNode, "PERIOD");
            // PERIOD is required. A missing or non-numeric value throws, and the profile read fails
            // with a ServerResponseException.
            int period = Integer.parseInt(tmp);
            retPolicy = new RetentionPolicy(unit, period);
            // Only a CUSTOMIZE unit reads nested RETENTION_SETTING children; for every other unit,
            // nested settings in the document are not read.
            if (unit.equals("CUSTOMIZE")) {
                readCustomRetention(retPolicy);
            }
            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }
        return retPolicy;
    }

    /**
     * Write the retention policy for the specified backup set to the specified writer.
     * 
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeRetentionPolicy(Writer writer, BackupSet bset) throws IOException  {
        RetentionPolicy policy = bset.getRetentionPolicy();

        // This element always gets separate start and end tags, because the retention settings are
        // written inside it whatever the unit.
        writer.write("<");
        writer.write("RETENTION_POLICY");
        writer.write(attr("UNIT", policy.getUnit()));
        writer.write(intAttr("PERIOD", policy.getPeriod()));
        writer.write(">");
        writer.write(X);
        writeRetentionSettings(writer, bset);
        writer.write("</");
        writer.write("RETENTION_POLICY");
        writer.write(">");
        writer.write(X);
    }
    
    /**
     * Read the integrity check information, starting at the current node.
     *
     * @return a reference to an IntegrityCheck object
     */
    private final IntegrityCheck readIntegrityCheck() throws AuthenticationException {
        IntegrityCheck integrityCheck = new IntegrityCheck();
        // START_HOUR and START_MINUTE have no default. A missing or non-numeric value throws
        // NumberFormatException, which readUser and readUserChildren turn into
        // ServerResponseException. ENABLED and FREQUENCY reach the constructor as raw strings.
        while ("INTEGRITY_CHECK".equals(xmlHelper.getTagName(currentNode))) {
            String enable = xmlHelper.getAttribute(currentNode, "ENABLED");
            String frequency = xmlHelper.getAttribute(currentNode, "FREQUENCY");
            String startHour = xmlHelper.getAttribute(currentNode, "START_HOUR");
            String startMinute = xmlHelper.getAttribute(currentNode, "START_MINUTE");
            integrityCheck = new IntegrityCheck(enable, frequency, Integer.parseInt(startHour), Integer.parseInt(startMinute));
            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }
        return integrityCheck;
    }


    /**
     * Write the integrity check setting to the specified writer.
     *
     * @param writer the writer to write to
     */
    private final void writeIntegrityCheck(Writer writer, BackupSet bset) throws IOException  {
        IntegrityCheck integrityCheck = bset.getIntegrityCheck();

        writer.write("<");
        writer.write("INTEGRITY_CHECK");
        // ENABLED is written as Y or N from isEnabled, the string form the reader passes back into
        // the constructor.
        writer.write(boolAttr("ENABLED", integrityCheck.isEnabled()));
        writer.write(attr("FREQUENCY", integrityCheck.getFrequency()));
        writer.write(intAttr("START_HOUR", integrityCheck.getStartHour()));
        writer.write(intAttr("START_MINUTE", integrityCheck.getStartMinute()));
        writer.write("/>");
        writer.write(X);
    }


    /**
     * Read the fast backup settings, starting at the current node.
     */
    private final FastBackup readFastBackup() throws AuthenticationException {
        FastBackup bkup = new FastBackup();
        // The enabled flag is true only for Y. The last FAST_BACKUP at the cursor wins, and a
        // default FastBackup is returned when there is none.
        while ("FAST_BACKUP".equals(xmlHelper.getTagName(currentNode))) {
            String enabled = xmlHelper.getAttribute(currentNode, "ENABLED");
            String dir = xmlHelper.getAttribute(currentNode, "WORKING_DIR");
            bkup = new FastBackup("Y".equals(enabled), dir);
            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }
        return bkup;
    }

    /**
     * Write out the fast backup information for the specified backup set to the specified writer.
     * 
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeFastBackup(Writer writer, BackupSet bset) throws IOException  {
        FastBackup fb = bset.getFastBackup();

        writer.write("<");
        writer.write("FAST_BACKUP");
        writer.write(boolAttr("ENABLED", fb.isEnabled()));
        writer.write(attr("WORKING_DIR", fb.getWorkingDir()));
        writer.write("/>");
        writer.write(X);
    }    

    /**
     * Read the sharing settings, starting at the current node.
     */
    private final ArrayList readSharings() throws AuthenticationException {
        ArrayList sharings = new ArrayList();

        // All four sharing attributes are kept as strings; PWD is written back from getPassword
        // and PRIV from getPrivilege.
        while ("SHARING".equals(xmlHelper.getTagName(currentNode))) {
            String id   = xmlHelper.getAttribute(currentNode, "ID");
            String dir  = xmlHelper.getAttribute(currentNode, "DIR");
            String pwd  = xmlHelper.getAttribute(currentNode, "PWD");
            String priv = xmlHelper.getAttribute(currentNode, "PRIV");

            sharings.add(new Sharing(id, dir, pwd, priv));
            
            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }

        return sharings;
    }

    /**
     * Write out the sharing information for the specified backup set to the specified writer.
     * 
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeSharings(Writer writer, BackupSet bset) throws IOException {
        ArrayList sharings = bset.getSharings();

        for (int i = 0; (sharings != null) && (i < sharings.size()); i++) {
            Sharing sharing = (Sharing) sharings.get(i);

            writer.write("<");
            writer.write("SHARING");
            writer.write(attr("ID", sharing.getId()));
            writer.write(attr("DIR", sharing.getDir()));
            writer.write(attr("PWD", sharing.getPassword()));
            writer.write(attr("PRIV", sharing.getPrivilege()));            
            writer.write("/>");
            writer.write(X);
        }
    }

    /**
     * Read the pre-backup commands, starting at the current node.
     */
    private final ArrayList readPreCmds() throws AuthenticationException {
        ArrayList preCmds = new ArrayList();

        // Consecutive PRE_CMD elements become Command objects holding id, name, path and working
        // directory.
        while ("PRE_CMD".equals(xmlHelper.getTagName(currentNode))) {
            String id   = xmlHelper.getAttribute(currentNode, "ID");
            String name = xmlHelper.getAttribute(currentNode, "NAME");
            String path = xmlHelper.getAttribute(currentNode, "PATH");
            String dir  = xmlHelper.getAttribute(currentNode, "WORKING_DIR");
            preCmds.add(new Command(id, name, path, dir));
            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }

        return preCmds;
    }

    /**
     * Write out the pre-backup commands for the specified backup set.
     * 
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writePreCmds(Writer writer, BackupSet bset) throws IOException {
        ArrayList cmds = bset.getPreCommands();

        for (int i = 0; (cmds != null) && (i < cmds.size()); i++) {
            Command cmd = (Command) cmds.get(i);

            writer.write("<");
            writer.write("PRE_CMD");
            writer.write(attr("ID", cmd.getId()));
            writer.write(attr("NAME", cmd.getName()));
            writer.write(attr("PATH", cmd.getPath()));
            writer.write(attr("WORKING_DIR", cmd.getWorkingDir()));        
            writer.write("/>");
            writer.write(X);
        }
    }
    
    /**
     * Read the post-backup commands, starting at the current node.
     */
    private final ArrayList readPostCmds() throws AuthenticationException {
        ArrayList postCmds = new ArrayList();

        // Builds the same Command type from the POST_CMD run, which follows the PRE_CMD run in the
        // written order.
        while ("POST_CMD".equals(xmlHelper.getTagName(currentNode))) {
            String id   = xmlHelper.getAttribute(currentNode, "ID");
            String name = xmlHelper.getAttribute(currentNode, "NAME");
            String path = xmlHelper.getAttribute(currentNode, "PATH");
            String dir  = xmlHelper.getAttribute(currentNode, "WORKING_DIR");
            postCmds.add(new Command(id, name, path, dir));
            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }

        return postCmds;
    }

    /**
     * Write out the post-backup commands for the specified backup set.
     * 
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writePostCmds(Writer writer, BackupSet bset) throws IOException {
        ArrayList cmds = bset.getPostCommands();

        for (int i = 0; (cmds != null) && (i < cmds.size()); i++) {
            Command cmd = (Command) cmds.get(i);

            writer.write("<");
            writer.write("POST_CMD");
            writer.write(attr("ID", cmd.getId()));
            writer.write(attr("NAME", cmd.getName()));
            writer.write(attr("PATH", cmd.getPath()));
            writer.write(attr("WORKING_DIR", cmd.getWorkingDir()));        
            writer.write("/>");
            writer.write(X);
        }
    }

    /**
     * Read the archive policy, starting at the current node.
     */
    private final ArchivePolicy readArchivePolicy() throws AuthenticationException {
        ArchivePolicy pol = new ArchivePolicy();

        // Each period flag is true only for Y, and a default ArchivePolicy is kept when the
        // element is missing.
        while ("ARCHIVE".equals(xmlHelper.getTagName(currentNode))) {
            String weekly    = xmlHelper.getAttribute(currentNode, "WEEKLY");
            String monthly   = xmlHelper.getAttribute(currentNode, "MONTHLY");
            String quarterly = xmlHelper.getAttribute(currentNode, "QUARTERLY");
            String yearly    = xmlHelper.getAttribute(currentNode, "YEARLY");
            
            pol = new ArchivePolicy("Y".equals(weekly), "Y".equals(monthly),
                                    "Y".equals(quarterly), "Y".equals(yearly));

            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }
        
        return pol;
    }

    /**
     * Write out the archive policy for the specified backup set to the specified writer.
     * 
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeArchivePolicy(Writer writer, BackupSet bset) throws IOException {
        ArchivePolicy policy = bset.getArchivePolicy();

        writer.write("<");
        writer.write("ARCHIVE");
        writer.write(boolAttr("WEEKLY", policy.isWeekly()));
        writer.write(boolAttr("MONTHLY", policy.isMonthly()));
        writer.write(boolAttr("QUARTERLY", policy.isQuarterly()));
        writer.write(boolAttr("YEARLY", policy.isYearly()));
        writer.write("/>");
        writer.write(X);
    }

    /**
     * Read the allowed IPs, starting at the current node.
     */
    private final ArrayList readAllowedIps() throws AuthenticationException {
        ArrayList ips = new ArrayList();

        // Start and end addresses are stored as the strings given; their format is not checked
        // here.
        while ("ALLOWED_IP".equals(xmlHelper.getTagName(currentNode))) {
            String id      = xmlHelper.getAttribute(currentNode, "ID");
            String startIp = xmlHelper.getAttribute(currentNode, "START_IP");
            String endIp   = xmlHelper.getAttribute(currentNode, "END_IP");
            ips.add(new AllowedIp(id, startIp, endIp));
            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }
        
        return ips;
    }

    /**
     * Write out the allowed IP information for the specified backup set to the specified writer.
     * 
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeAllowedIps(Writer writer, BackupSet bset) throws IOException  {
        ArrayList allowedIps = bset.getAllowedIps();

        for (int i = 0; (allowedIps != null) && (i < allowedIps.size()); i++) {
            AllowedIp aip = (AllowedIp) allowedIps.get(i);

            writer.write("<");
            writer.write("ALLOWED_IP");
            writer.write(attr("ID", aip.getId()));
            writer.write(attr("START_IP", aip.getStartIp()));
            writer.write(attr("END_IP", aip.getEndIp()));
            writer.write("/>");
            writer.write(X);
        }
    }    

    /**
     * Read the extra local backup settings, starting at the current node.
     *
     * @return a reference to an ExtraLocalBackup object
     */
    private final ExtraLocalBackup readExtraLocalBackup() throws AuthenticationException {
        // Created with the server and then filled through setters, so any field the document
        // leaves out keeps what the ExtraLocalBackup constructor set.
        ExtraLocalBackup backup = new ExtraLocalBackup(server);
        while ("EXTRA_LOCAL_BACKUP".equals(xmlHelper.getTagName(currentNode))) {
            backup.setEnabled("Y".equals(xmlHelper.getAttribute(currentNode, "ENABLED")));
            backup.setZip("Y".equals(xmlHelper.getAttribute(currentNode, "ZIP")));
            backup.setBackupTo(xmlHelper.getAttribute(currentNode, "BACKUP_TO"));
            backup.setSkipOffsiteBackup("Y".equals(xmlHelper.getAttribute(currentNode, "SKIP_OFFSITE_BACKUP")));
            // This flag runs opposite to the others: anything except N, including an absent
            // attribute, gives true.
            backup.setLocalCopyPermission(!"N".equals(xmlHelper.getAttribute(currentNode, "SET_LOCAL_COPY_PERMISSION")));
            backup.setEnableRetention("Y".equals(xmlHelper.getAttribute(currentNode, "ENABLE_RETENTION")));
            backup.setUnit(xmlHelper.getAttribute(currentNode, "UNIT"));
            String tmp = xmlHelper.getAttribute(currentNode, "PERIOD");
            // PERIOD defaults to 0 when empty or null.
            backup.setPeriod("".equals(tmp) || tmp == null ? 0 : Integer.parseInt(tmp));
            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }

        return backup;
    }


    /**
     * Write out the extra local backup settings for the specified backup set.
     *
     * @param writer the writer to which to write
     * @param bset the backup set to write
     */
    private final void writeExtraLocalBackup(Writer writer, BackupSet bset) throws IOException  {
        ExtraLocalBackup extraLocalBackup = bset.getExtraLocalBackup();

        writer.write("<");
        writer.write("EXTRA_LOCAL_BACKUP");
        writer.write(boolAttr("ENABLED", extraLocalBackup.isEnabled()));
        writer.write(boolAttr("ZIP", extraLocalBackup.isZip()));
        writer.write(attr("BACKUP_TO", extraLocalBackup.getBackupTo()));
        writer.write(boolAttr("SKIP_OFFSITE_BACKUP", extraLocalBackup.isSkipOffsiteBackup()));
        writer.write(boolAttr("SET_LOCAL_COPY_PERMISSION", extraLocalBackup.isLocalCopyPermission()));
        writer.write(boolAttr("ENABLE_RETENTION", extraLocalBackup.isEnableRetention()));
        writer.write(attr("UNIT", extraLocalBackup.getUnit()));
        writer.write(intAttr("PERIOD", extraLocalBackup.getPeriod()));
        writer.write("/>");
        writer.write(X);
    }

    /**
     * Writes name, the value passed through XmlEscape.escape, and the closing tag, with no line
     * separator; callers add one where they want it.
     */
    private final void writeElement(Writer writer, Object name, Object value) throws IOException  {
        writer.write("<");
        writer.write(name.toString());
        writer.write(">");
        writer.write(XmlEscape.escape(value.toString()));
        writer.write("</");
        writer.write(name.toString());
        writer.write(">");
    }

    /**
     * All the typed wrappers funnel into attr, which handles escaping and the null cases.
     */
    private final String intAttr(Object name, int value) {
        return attr(name, Integer.toString(value));
    }

    /**
     * Y and N are the only boolean forms written, and every reader compares against Y.
     */
    private final String boolAttr(Object name, boolean value) {
        return attr(name, value ? "Y" : "N");
    }

    private final String longAttr(Object name, long value) {
        return attr(name, Long.toString(value));
    }

    /**
     * A date is stored as its epoch milliseconds, so new Date(0) is written as 0.
     */
    private final String dateAttr(Object name, Date value) {
        return longAttr(name, value.getTime());
    }

    /**
     * Returns a fragment with a leading space, ready to append inside a start tag. A null name
     * yields an empty string and a null value yields empty quotes; for example, attr("ID", null)
     * gives ID="" preceded by a space.
     */
    private final String attr(Object name, Object value) {
        if (name == null) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer(100);

            sb.append(" ").append(name.toString()).append("=\"");
            // Only the value is escaped, not the name, so callers must pass plain attribute names.
            if (value != null) sb.append(XmlEscape.escape(value.toString()));
            sb.append("\"");

            return sb.toString();
        }
    }
    
    /**
     * Completes a set of the checked type with this machine's host name in upper case. For
     * example, with host name db1, an empty host becomes DB1, and a source exactly equal to the
     * type string gains File.separator and DB1; sources that already carry a suffix are left
     * alone.
     */
    private final void fillSqlServerHost(BackupSet bset) {
        if (!"Microsoft SQL Server".equals(bset.getType())) {
            return;
        }
        
        try {
            // The host name is looked up once and used for both the host default and the source
            // suffixes.
            String myHost = InetAddress.getLocalHost().getHostName().toUpperCase();
            
            // default an empty host to the local host name
            String oracleHost = bset.getOracleHost();
            if ((oracleHost == null) || "".equals(oracleHost)) {
                bset.setOracleHost(myHost);
            }
            
            // append the local host name to each plain SQL Server source
            ArrayList selSrcs = bset.getSelectedSources();
            for (int i = 0; (selSrcs != null) && (i < selSrcs.size()); i++) {
                String selSrc = (String) selSrcs.get(i);
                if (selSrc.equals("Microsoft SQL Server")) {
                    // The entry is replaced by index in the list that getSelectedSources returns.
                    selSrcs.set(i, selSrc + File.separator + myHost);
                }
            }
        }
        catch (UnknownHostException uhe) {
            // host name unavailable; leave the backup set unchanged
        }
    }
    
    /**
     * Reads the RETENTION_SETTING children of the current RETENTION_POLICY node through its own
     * enumeration, so the shared cursor does not move. It stops at the first child with another
     * tag, and it replaces the policy's settings only when the node has at least one child.
     */
    private final RetentionPolicy readCustomRetention(RetentionPolicy rp) throws AuthenticationException {
        ArrayList retentionSettings = new ArrayList();
        RetentionSetting setting = null;
        Enumeration nodes = xmlHelper.getChildren(currentNode);
        if (nodes.hasMoreElements()) {
            XmlNode node = (XmlNode) nodes.nextElement();
            while ("RETENTION_SETTING".equals(xmlHelper.getTagName(node))) {
                setting = new RetentionSetting();
                String idTemp = xmlHelper.getAttribute(node, "ID");
                // ID defaults to 0 and NAME to an empty string; OVER_LAP_SENSITIVE is true only
                // for Y.
                long id = idTemp != null && !"".equals(idTemp) ? Long.parseLong(idTemp) : 0;
                setting.setId(id);
                String name = xmlHelper.getAttribute(node, "NAME");
                name = name == null ? "" : name;
                setting.setName(name);
                setting.setOverlapSensitive("Y".equals(xmlHelper.getAttribute(node, "OVER_LAP_SENSITIVE")));
                setting = readRetentionSettings(setting, node);
                retentionSettings.add(setting);
                if (nodes.hasMoreElements()) {
                    node = (XmlNode) nodes.nextElement();
                } else {
                    break;
                }
            }
            rp.setRetentionSettings(retentionSettings);
        }
        return rp;
    }

    /**
     * Adds one entry to rs for each consecutive SETTING child of node. Reassigning the parameter
     * to each child changes only this method's local copy.
     */
    private final RetentionSetting readRetentionSettings(RetentionSetting rs, XmlNode node) throws AuthenticationException {
        Enumeration settings = xmlHelper.getChildren(node);
        if (settings.hasMoreElements()) {
            node = (XmlNode) settings.nextElement();
            while ("SETTING".equals(xmlHelper.getTagName(node))) {
                String idTemp = xmlHelper.getAttribute(node, "ID");
                long id = idTemp != null && !"".equals(idTemp) ? Long.parseLong(idTemp) : 0;
                String name = xmlHelper.getAttribute(node, "NAME");
                name = name == null ? "" : name;
                String type = xmlHelper.getAttribute(node, "TYPE");
                type = type == null ? "" : type;
                String tmp = xmlHelper.getAttribute(node, "NUMBERS_TO_KEEP");
                // Numeric fields default through the string -1 before parsing, so a missing
                // NUMBERS_TO_KEEP, DAY, WEEK, MONTH or YEAR becomes -1. Text fields default to an
                // empty string and weekday flags to false.
                tmp = tmp == null || "".equals(tmp) ? "-1" : tmp;
                int numberToKeep = Integer.parseInt(tmp);
                String dateType = xmlHelper.getAttribute(node, "DATE_TYPE");
                dateType = dateType == null ? "" : dateType;
                boolean sun = "Y".equals(xmlHelper.getAttribute(node, "SUN"));
                boolean mon = "Y".equals(xmlHelper.getAttribute(node, "MON"));
                boolean tue = "Y".equals(xmlHelper.getAttribute(node, "TUE"));
                boolean wed = "Y".equals(xmlHelper.getAttribute(node, "WED"));
                boolean thu = "Y".equals(xmlHelper.getAttribute(node, "THU"));
                boolean fri = "Y".equals(xmlHelper.getAttribute(node, "FRI"));
                boolean sat = "Y".equals(xmlHelper.getAttribute(node, "SAT"));
                tmp = xmlHelper.getAttribute(node, "DAY");
                tmp = tmp == null || "".equals(tmp) ? "-1" : tmp;
                int day = Integer.parseInt(tmp);
                tmp = xmlHelper.getAttribute(node, "WEEK");
                tmp = tmp == null || "".equals(tmp) ? "-1" : tmp;
                int week = Integer.parseInt(tmp);
                tmp = xmlHelper.getAttribute(node, "MONTH");
                tmp = tmp == null || "".equals(tmp) ? "-1" : tmp;
                int month = Integer.parseInt(tmp);
                tmp = xmlHelper.getAttribute(node, "YEAR");
                tmp = tmp == null || "".equals(tmp) ? "-1" : tmp;
                int year = Integer.parseInt(tmp);

                RetentionSettingEntry rse = null;
                rse = new RetentionSettingEntry(id, name, type, numberToKeep, dateType, sun, mon, tue, wed, thu, fri, sat, day, week, month, year);
                rs.addSetting(rse);
                if (settings.hasMoreElements()) {
                    node = (XmlNode) settings.nextElement();
                } else {
                    break;
                }
            }
        }
        return rs;
    }

    /**
     * Writes each RETENTION_SETTING with its SETTING entries nested inside, the layout
     * readCustomRetention and readRetentionSettings read back.
     */
    private final void writeRetentionSettings(Writer writer, BackupSet bset) throws IOException {
        RetentionPolicy rp = bset.getRetentionPolicy();
        ArrayList retentions = rp.getRetentionSettings();
        for (Iterator itr = retentions.iterator(); itr.hasNext();) {
            RetentionSetting rs = (RetentionSetting) itr.next();
            writer.write("<");
            writer.write("RETENTION_SETTING");
            writer.write(longAttr("ID", rs.getId()));
            writer.write(attr("NAME", rs.getName()));
            // Written as Y or N, matching the reader's Y test.
            writer.write(attr("OVER_LAP_SENSITIVE", rs.isOverlapSensitive() ? "Y" : "N"));
            writer.write(">");
            writer.write(X);
            writeRetentionSettingList(writer, rs.getSettings());
            writer.write("</RETENTION_SETTING>");
            writer.write(X);
        }
    }
    
    /**
     * Every numeric field is written, including -1 defaults, so a read followed by a write keeps
     * them at -1.
     */
    private final void writeRetentionSettingList(Writer writer, ArrayList settings) throws IOException {
        for (Iterator itr = settings.iterator(); itr.hasNext();) {
            RetentionSettingEntry rse = (RetentionSettingEntry) itr.next(); 
            writer.write("<");
            writer.write("SETTING");
            writer.write(longAttr("ID", rse.getId()));
            writer.write(attr("NAME", rse.getName()));
            writer.write(attr("TYPE", rse.getType()));
            writer.write(intAttr("NUMBERS_TO_KEEP", rse.getNumbersToKeep()));
            writer.write(attr("DATE_TYPE", rse.getDateType()));
            writer.write(boolAttr("SUN", rse.isSunday()));
            writer.write(boolAttr("MON", rse.isMonday()));
            writer.write(boolAttr("TUE", rse.isTuesday()));
            writer.write(boolAttr("WED", rse.isWednesday()));
            writer.write(boolAttr("THU", rse.isThursday()));
            writer.write(boolAttr("FRI", rse.isFriday()));
            writer.write(boolAttr("SAT", rse.isSaturday()));
            writer.write(intAttr("DAY", rse.getDay()));
            writer.write(intAttr("WEEK", rse.getWeek()));
            writer.write(intAttr("MONTH", rse.getMonth()));
            writer.write(intAttr("YEAR", rse.getYear()));
            writer.write("/>");
            writer.write(X);
        }
    }
    
    /**
     * Replaces a path with its canonical form only when the two differ in letter case alone. For
     * example, c:\data whose canonical path is C:\Data is replaced, while a path that resolves
     * through a link to a different name stays as written.
     */
    private final void canonicalizePaths(ArrayList srcs) {
        for (int i = 0; (srcs != null) && (i < srcs.size()); i++) {
            String src = (String) srcs.get(i);
            File file = new File(src);

            try {
                String asCanonical = file.getCanonicalPath();
                if (!src.equals(asCanonical) && (src.toLowerCase().equals(asCanonical.toLowerCase()))) {
                    // Removing and then adding at the same index keeps the list's order and size.
                    srcs.remove(i);
                    srcs.add(i, asCanonical);
                }
            }
            catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Read the delta weekly schedule, starting at the current node.
     */
    private final DeltaWeeklySchedule readDeltaWeekly() throws AuthenticationException {
        // Each day's attribute is stored as a string, SUN at index 0 through SAT at index 6, the
        // same indexes writeDeltaWeekly writes back.
        DeltaWeeklySchedule schedule = new DeltaWeeklySchedule();
        while("DELTA_WEEKLY_SCHEDULE".equals(xmlHelper.getTagName(currentNode))) {
            String day = xmlHelper.getAttribute(currentNode, "SUN");
            schedule.setDay(0, day);

            day = xmlHelper.getAttribute(currentNode, "MON");
            schedule.setDay(1, day);

            day = xmlHelper.getAttribute(currentNode, "TUE");
            schedule.setDay(2, day);

            day = xmlHelper.getAttribute(currentNode, "WED");
            schedule.setDay(3, day);

            day = xmlHelper.getAttribute(currentNode, "THU");
            schedule.setDay(4, day);

            day = xmlHelper.getAttribute(currentNode, "FRI");
            schedule.setDay(5, day);

            day = xmlHelper.getAttribute(currentNode, "SAT");
            schedule.setDay(6, day);

            if(nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }

        return schedule;
    }

    /**
     * Write the delta weekly schedule for the specified backup set to the specified writer.
     *
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeDeltaWeekly(Writer writer, BackupSet bset) throws IOException  {
        DeltaWeeklySchedule weekly = bset.getDeltaWeeklySchedule();
        writer.write("<");
        // getDays must hold at least seven entries.
        String[] days = weekly.getDays();

        writer.write("DELTA_WEEKLY_SCHEDULE");
        writer.write(attr("SUN", days[0]));
        writer.write(attr("MON", days[1]));
        writer.write(attr("TUE", days[2]));
        writer.write(attr("WED", days[3]));
        writer.write(attr("THU", days[4]));
        writer.write(attr("FRI", days[5]));
        writer.write(attr("SAT", days[6]));
        writer.write("/>");
        writer.write(X);
    }

    /**
     * Read the delta monthly schedule, starting at the current node.
     */
    private final DeltaMonthlySchedule readDeltaMonthly() throws AuthenticationException {
        DeltaMonthlySchedule schedule = new DeltaMonthlySchedule();
        // DATE defaults to 0 when null or empty. Months are stored as strings, JAN at index 0
        // through DEC at index 11, the indexes writeDeltaMonthly reads.
        while("DELTA_MONTHLY_SCHEDULE".equals(xmlHelper.getTagName(currentNode))) {
            String date = xmlHelper.getAttribute(currentNode, "DATE");
            int d = date != null && !"".equals(date) ? Integer.parseInt(date) : 0;
            schedule.setDate(d);

            String occurrence = xmlHelper.getAttribute(currentNode, "OCCURRENCE");
            schedule.setOccurrence(occurrence);

            String criteria = xmlHelper.getAttribute(currentNode, "CRITERIA");
            schedule.setCriteria(criteria);

            String month = xmlHelper.getAttribute(currentNode, "JAN");
            schedule.setMonth(0, month);

            month = xmlHelper.getAttribute(currentNode, "FEB");
            schedule.setMonth(1, month);

            month = xmlHelper.getAttribute(currentNode, "MAR");
            schedule.setMonth(2, month);

            month = xmlHelper.getAttribute(currentNode, "APR");
            schedule.setMonth(3, month);

            month = xmlHelper.getAttribute(currentNode, "MAY");
            schedule.setMonth(4, month);

            month = xmlHelper.getAttribute(currentNode, "JUN");
            schedule.setMonth(5, month);

            month = xmlHelper.getAttribute(currentNode, "JUL");
            schedule.setMonth(6, month);

            month = xmlHelper.getAttribute(currentNode, "AUG");
            schedule.setMonth(7, month);

            month = xmlHelper.getAttribute(currentNode, "SEP");
            schedule.setMonth(8, month);

            month = xmlHelper.getAttribute(currentNode, "OCT");
            schedule.setMonth(9, month);

            month = xmlHelper.getAttribute(currentNode, "NOV");
            schedule.setMonth(10, month);

            month = xmlHelper.getAttribute(currentNode, "DEC");
            schedule.setMonth(11, month);

            if(nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }

        return schedule;
    }

    /**
     * Write the delta monthly schedule for the specified backup set to the specified writer.
     *
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeDeltaMonthly(Writer writer, BackupSet bset) throws IOException  {
        DeltaMonthlySchedule schedule = bset.getDeltaMonthlySchedule();
        writer.write("<");
        // getMonths must hold at least twelve entries.
        String[] months = schedule.getMonths();

        writer.write("DELTA_MONTHLY_SCHEDULE");
        writer.write(intAttr("DATE", schedule.getDate()));
        writer.write(attr("OCCURRENCE", schedule.getOccurrence()));
        writer.write(attr("CRITERIA", schedule.getCriteria()));
        writer.write(attr("JAN", months[0]));
        writer.write(attr("FEB", months[1]));
        writer.write(attr("MAR", months[2]));
        writer.write(attr("APR", months[3]));
        writer.write(attr("MAY", months[4]));
        writer.write(attr("JUN", months[5]));
        writer.write(attr("JUL", months[6]));
        writer.write(attr("AUG", months[7]));
        writer.write(attr("SEP", months[8]));
        writer.write(attr("OCT", months[9]));
        writer.write(attr("NOV", months[10]));
        writer.write(attr("DEC", months[11]));
        writer.write("/>");
        writer.write(X);
    }
    
    /**
     * Decides which host a set's schedule runs on from the config entry RUN-SCHEDULE- plus the set
     * id. For example, for id 5 on a computer named PC1: an entry of N with host PC1 gives an
     * empty host, an entry of N with another host keeps that host, and any other entry value gives
     * PC1. Without a config profile the host passes through unchanged.
     */
    private final String resolveRunSchedule(String temp, String id) {
        ConfigProfile tmpDeviceID = (server != null) ? server.getConfigProfile() : null;
        String scheduleHost = temp;
        if(tmpDeviceID == null){
            return scheduleHost;
        }
        try {
            String setting = tmpDeviceID.getValue("RUN-SCHEDULE-" + id);
            if("N".equals(setting)){
                if(temp.equals(SystemInfo.getComputerName())){
                    scheduleHost = "";
                } 
            } else {
                scheduleHost = SystemInfo.getComputerName();
            }
        } catch (Throwable exp){
            // On any failure the trace is printed and the host computed so far is returned, which
            // is still the input unless an assignment had already run.
            exp.printStackTrace();
        }
        return scheduleHost;
    }
    
    /**
     * Chooses the SCHEDULE_HOST value to write. A set scheduled here gives this computer's name.
     * Otherwise a stored host equal to this computer gives an empty string, masking gives "?", and
     * without masking the stored host is written.
     */
    private final String scheduleHostValue(BackupSet bset, boolean maskComputer) {
        String computer = bset.getScheduleHost();
        
        if (bset.isScheduleOnThisComputer()) {
            return SystemInfo.getComputerName();
        } else {
            if (computer.equals(SystemInfo.getComputerName())) {
                return "";
            } else if (maskComputer) {
                return "?";
            } else {
                return computer;
            }
        }
    }

    /**
     * Makes the same choice as scheduleHostValue for CDP_COMPUTER_NAME, with one side effect: when
     * CDP runs here, the set's CDP flag is switched on. writeCdp writes ENABLED_CDP after calling
     * this, so the written flag reflects that change.
     */
    private final String computerNameValue(BackupSet bset, boolean maskComputer) {
        String computer = bset.getCdpComputerName();
        
        if (bset.isCdpOnThisComputer()) {
            bset.setCdpEnabled(true);
            return SystemInfo.getComputerName();
        } else {
            if (computer.equals(SystemInfo.getComputerName())) {
                return "";
            } else if (maskComputer) {
                return "?";
            } else {
                return computer;
            }
        }
    }

    /**
     * Unlike the schedule host, another computer's name is always replaced by "?" whether or not
     * masking is asked for. The set's logout-backup flag is also switched off, and writeBackupSets
     * writes that flag afterwards.
     */
    private final String logoutComputerName(BackupSet bset) { 
        String computer = bset.getLogoutBackupComputerName();
        
        if (bset.isLogoutBackupOnThisComputer()) {
            return SystemInfo.getComputerName();
        } else {
            if (computer.equals(SystemInfo.getComputerName())) {
                return "";
            } else {
                bset.setEnabledLogoutBackup(false);
                return "?";
            }
        }
    }

    /**
     * Mirrors logoutComputerName for the offline-backup host and its enabled flag.
     */
    private final String offlineComputerName(BackupSet bset) { 
        String computer = bset.getOfflineBackupComputerName();
        
        if (bset.isOfflineBackupOnThisComputer()) {
            return SystemInfo.getComputerName();
        } else {
            if (computer.equals(SystemInfo.getComputerName())) {
                return "";
            } else {
                bset.setEnabledOfflineBackup(false);
                return "?";
            }
        }
    }
    
    /**
     * Returns a default Cdp when no CDP element is at the cursor. A missing computer name follows
     * the enabled flag, as in readBackupSets. The time-mark interval defaults to 60 and the
     * minimum update interval to 10 when empty or null.
     */
    private final Cdp readCdp() throws AuthenticationException {
        Cdp cdp = new Cdp();
        
        while ("CDP".equals(xmlHelper.getTagName(currentNode))) {
            String computerName = xmlHelper.getAttribute(currentNode, "CDP_COMPUTER_NAME");
            boolean enabledCdp = "Y".equals(xmlHelper.getAttribute(currentNode, "ENABLED_CDP"));

            cdp.setEnabled(enabledCdp);

            if (computerName == null) {
                computerName = enabledCdp ? SystemInfo.getComputerName() : "";
            }
            cdp.setComputerName(computerName);

            String type = xmlHelper.getAttribute(currentNode, "TYPE");
            cdp.setType(type);

            String cdpTimeMarkInterval = xmlHelper.getAttribute(currentNode, "CDP_TIME_MARK_INTERVAL");
            cdp.setTimeMarkInterval(("".equals(cdpTimeMarkInterval) || (cdpTimeMarkInterval == null)) ? 60 : Integer.parseInt(cdpTimeMarkInterval));

            String cdpMinUpdateInterval = xmlHelper.getAttribute(currentNode, "CDP_MIN_UPDATE_INTERVAL");
            cdp.setMinUpdateInterval(("".equals(cdpMinUpdateInterval) || (cdpMinUpdateInterval == null)) ? 10 : Integer.parseInt(cdpMinUpdateInterval));

            cdp.setExcludeSystemFiles("Y".equals(xmlHelper.getAttribute(currentNode, "EXCLUDE_SYSTEM_FILES")));

            // Sources and filters come from this CDP node's children through their own
            // enumerations, before the shared cursor advances.
            cdp.setSelectedSources(readCdpSelSources());
            cdp.setFilters(readCdpFilters());

            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }

        return cdp;
    }
    
    /**
     * Always writes a CDP element with start and end tags, even for a set without CDP settings, so
     * every written set carries one for readCdp.
     */
    private final void writeCdp(Writer writer, BackupSet bset, boolean maskComputer) throws IOException {
        writer.write("<");
        writer.write("CDP");
        writer.write(attr("CDP_COMPUTER_NAME", computerNameValue(bset, maskComputer)));
        writer.write(boolAttr("ENABLED_CDP", bset.isCdpEnabled()));
        writer.write(attr("TYPE", bset.getCdpType()));
        writer.write(intAttr("CDP_TIME_MARK_INTERVAL", bset.getCdpTimeMarkInterval()));
        writer.write(intAttr("CDP_MIN_UPDATE_INTERVAL", bset.getCdpMinUpdateInterval()));
        writer.write(boolAttr("EXCLUDE_SYSTEM_FILES", bset.isCdpExcludeSystemFiles()));
        writer.write(">");
        writer.write(X);

        writeCdpSelSources(writer, bset);
        writeCdpFilters(writer, bset);
        
        writer.write("</CDP>");
        writer.write(X);
    }
    
    /**
     * Uses the writeFilters layout under the CDP_FILTER tag; ONLY is written here but
     * readCdpFilters does not read it.
     */
    private final void writeCdpFilters(Writer writer, BackupSet bset) throws IOException  {
        ArrayList filters = bset.getCdpFilters();
        
        for (int i = 0; (filters != null) && (i < filters.size()); i++) {
            BackupFilter filter = (BackupFilter) filters.get(i);
                          
            writer.write("<");
            writer.write("CDP_FILTER");
            writer.write(attr("ID", filter.getId()));
            writer.write(attr("NAME", filter.getName()));
            writer.write(attr("TYPE", filter.getType()));
            writer.write(attr("TOP_DIR", filter.getTopDir()));
            writer.write(boolAttr("INCLUDE", filter.isInclude()));
            writer.write(boolAttr("ONLY", filter.isOnly()));
            writer.write(boolAttr("APPLY_DIR", filter.isApplyToDir()));
            writer.write(boolAttr("APPLY_FILE", filter.isApplyToFile()));
            writer.write(">");
            
            ArrayList patterns = filter.getPatterns();
            for (int j = 0; (patterns != null) && (j < patterns.size()); j++) {
                String pattern = (String) patterns.get(j);
                writeElement(writer, "PATTERN", pattern);
            }
            
            writer.write("</CDP_FILTER>");
            writer.write(X);
        }
    }
    
    private final ArrayList readCdpFilters() throws AuthenticationException {
        ArrayList filters = new ArrayList();

        for (Enumeration filtersEnum = xmlHelper.getChildren(currentNode); filtersEnum.hasMoreElements();) {
            XmlNode filterNode = (XmlNode) filtersEnum.nextElement();

            // Children with other tags, such as CDP_SEL_SOURCE, are skipped.
            if ("CDP_FILTER".equals(xmlHelper.getTagName(filterNode))) {
                String id = xmlHelper.getAttribute(filterNode, "ID");
                String name = xmlHelper.getAttribute(filterNode, "NAME");
                String topDir = xmlHelper.getAttribute(filterNode, "TOP_DIR");
                String type = xmlHelper.getAttribute(filterNode, "TYPE");
                String include = xmlHelper.getAttribute(filterNode, "INCLUDE");
                String applyDir = xmlHelper.getAttribute(filterNode, "APPLY_DIR");
                String applyFile = xmlHelper.getAttribute(filterNode, "APPLY_FILE");
                ArrayList patterns = new ArrayList();
                
                for (Enumeration en = xmlHelper.getChildren(filterNode); en.hasMoreElements();) {
                    XmlNode node = (XmlNode) en.nextElement();

                    if ("PATTERN".equals(xmlHelper.getTagName(node))) {
                        String pattern = xmlHelper.getText(node, "PATTERN");
                        patterns.add(pattern);
                    }
                }
                
                // ONLY is fixed to true for CDP filters, whatever the document holds.
                filters.add(new BackupFilter(id, name, topDir, type, "Y".equals(include), true, "Y".equals(applyDir), "Y".equals(applyFile), patterns));
            }
        }

        return filters;
    }
    
    /**
     * One CDP_SEL_SOURCE element per line, as text content.
     */
    private final void writeCdpSelSources(Writer writer, BackupSet bset) throws IOException  {
        ArrayList selsrcs = bset.getCdpSelectedSources();
        
        for (int i = 0; (selsrcs != null) && (i < selsrcs.size()); i++) {
            writeElement(writer, "CDP_SEL_SOURCE", (String) selsrcs.get(i));
            writer.write(X);
        }
    }
    
    /**
     * Follows the same stopping rules as readSelSources. Children with other tags are skipped
     * instead of ending the list, and the shared cursor is not touched.
     */
    private final ArrayList readCdpSelSources() throws AuthenticationException {
        ArrayList selSources = new ArrayList();

        for (Enumeration selsrcsEnum = xmlHelper.getChildren(currentNode); selsrcsEnum.hasMoreElements();) {
            XmlNode child = (XmlNode) selsrcsEnum.nextElement();

            if (!"CDP_SEL_SOURCE".equals(xmlHelper.getTagName(child))) {
                continue;
            }
            
            String selSrc = xmlHelper.getText(child, "CDP_SEL_SOURCE");

            if ("".equals(selSrc)) {
                break;
            }
            // stop at a single-character source other than "/"
            if (selSrc.length() == 1 && !"/".equals(selSrc)) {
                break;
            }
            
            // append a file separator to a source ending in ':'
            if (SystemInfo.isWindows && selSrc.endsWith(":")) selSrc += File.separator;

            selSources.add(selSrc);
        }

        canonicalizePaths(selSources);
        return selSources;
    }
    

    /**
     * Read the run backup information, starting at the current node.
     *
     * @return a RunBackup object
     */
    private final RunBackup readRunBackup() throws AuthenticationException {
        RunBackup rb = new RunBackup();
        // RUN is true only for Y, and BACKUP_TYPE is stored as given. The last RUN_BACKUP at the
        // cursor wins.
        while ("RUN_BACKUP".equals(xmlHelper.getTagName(currentNode))) {
            String tmp = xmlHelper.getAttribute(currentNode, "RUN");
            boolean bTmp = (tmp == null || "".equals(tmp)) ? false : "Y".equals(tmp);
            rb.setRun(bTmp);
            rb.setBackupType(xmlHelper.getAttribute(currentNode, "BACKUP_TYPE"));
            if (nodeEnum.hasMoreElements()) {
                currentNode = (XmlNode) nodeEnum.nextElement();
            } else {
                break;
            }
        }
        return rb;
    }

    /**
     * Write out the run backup information for the specified backup set to the specified writer.
     *
     * @param writer the writer to write to
     * @param bset the backup set
     */
    private final void writeRunBackup(Writer writer, BackupSet bset) throws IOException  {
        RunBackup rb = bset.getRunBackup();
        // RUN is written as Y or N, and BACKUP_TYPE as the stored string.
        writer.write("<");
        writer.write("RUN_BACKUP");
        writer.write(boolAttr("RUN", rb.isRun()));
        writer.write(attr("BACKUP_TYPE", rb.getBackupType()));
        writer.write("/>");
        writer.write(X);
    }


    /**
     * Read the backup sets of a user profile from the specified stream,
     * failing if the server reported an error.
     * 
     * @param in the input stream
     */
    public final void parseError(InputStream in) throws ConfigGenerationException, ServerResponseException {
        // Applies the same root handling as parse but reads only the ERROR check and the backup
        // sets; account fields and contacts are left as they are.
        Enumeration el = xmlHelper.parse(in).elements();
        XmlNode root = (XmlNode) el.nextElement();
        
        xmlHelper.checkTagName(root, "ROOT");
        
        readUserChildren(root);
    }
    
    /**
     * Check the USER node for an error and read the backup sets that follow it.
     * 
     * @param root the parsed XML root node
     */
    private final void readUserChildren(XmlNode root) throws AuthenticationException, ServerResponseException {
        Enumeration el = root.elements();
        XmlNode node = (XmlNode) el.nextElement(); // USER node
        String tag = xmlHelper.getAttribute(node, "ERROR");
        // Uses the same error-code mapping as readUser; any non-empty ERROR throws before the
        // backup sets are touched.
        if (!"".equals(tag) && tag != null) { // the server reported an error
            if ("CLIENT_TYPE_INCORRECT".equals(tag)) {
                throw new ClientTypeIncorrectException();
            } else if ("PASSWORD_INCORRECT".equals(tag)) {
                throw new PasswordIncorrectException(); 
            } else if ("USER_NOT_EXIST".equals(tag)) {
                throw new UserNotExistException(); 
            } else if ("USER_SUSPENDED".equals(tag)) {
                throw new UserSuspendedException();
            } else if ("SERVER_STOPPED".equals(tag)) {
                throw new ServerStoppedException();
            } else {
                throw new ServerResponseException(); 
            }
        } else {
            // Backup sets are read with the flag false, so every schedule host goes through
            // resolveRunSchedule. The result goes to readBackupSetsFromNodes rather than
            // setBackupSets.
            this.nodeEnum = el;        
            try {
                if (el.hasMoreElements()) {
                    this.currentNode = (XmlNode) el.nextElement();
                    readBackupSetsFromNodes(readBackupSets(false));
                }
            } catch (NumberFormatException e) {
                throw new ServerResponseException();
            } catch (Exception e) {
                return;
            }
        }
    }
    
}
