/*
 * Converts a user's backup account and its backup sets between an in-memory profile and an XML
 * document rooted at ROOT, which holds one USER element with CONTACT children followed by
 * BACKUP_SET elements. Reading runs loadFromStream, then parseUserRoot, then parseBackupSets. Each
 * backup set's children are consumed in a fixed order by a chain of parse methods that share a
 * cursor held in the elements and currentElement fields, so the write methods must emit children
 * in that same order. Writing runs writeXml, writeContacts and writeBackupSets, and every value is
 * formatted through attr and its int, long, bool and date variants. Host-name attributes are
 * mapped against the local machine's host name in both directions, and a flag in the application's
 * config file limits a SCHEDULE_HOST migration to loads made before that flag is saved.
 */
package com.ixdaria.backup;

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

import com.ixdaria.fileutil.Sharing;
import com.ixdaria.fileutil.StringUtil;
import com.ixdaria.fileutil.VariableExpander;
import com.ixdaria.fileutil.WeeklySchedule;

/**
 * Reads and writes the user backup configuration XML.
 *
 * @see BackupProfile
 */
public class UserBackupConfigXml extends BackupProfile {
    /**
     * Written after most elements, so files produced on different platforms differ in their line
     * endings.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Supplies the config file used by resolveRunSchedule and by the schedule-tag flag, and is
     * passed to every BackupProfile2 and LocalBackupSettings built while parsing. It is null after
     * the no-argument constructor, and the config-file steps are then skipped.
     */
    private AppContext context;

    /**
     * Parser and accessor for tag names, attributes, child enumerations and text content; both
     * constructors create it, so every method can rely on it being set.
     */
    private XmlDecoder xmlHelper;
    /**
     * Cursor over the sibling elements being consumed: first the root's children after USER, then,
     * within each backup set, that set's own children. Each parse method advances it only while
     * the current element has its tag, so the parse methods depend on being called in order, and
     * one instance can't run two parses at once.
     */
    private Enumeration elements;
    /**
     * Element under inspection at the cursor. A parse method stops either on the first element
     * with another tag, leaving it for the next parser, or, when the enumeration runs out, on its
     * own last element.
     */
    private HeaderSource currentElement;

    /**
     * Constructor
     * @param _context The application context.
     * @param _in The configuration XML input stream.
     * @throws ConfigException Failed to parse the configuration file.
     */
    public UserBackupConfigXml(AppContext _context, InputStream _in)
            throws LoginException, ConfigException {
        // The context must be stored before loadFromStream runs, because parseUserRoot and the
        // backup-set parsers read it during construction.
        context = _context;
        xmlHelper = new XmlDecoder();

        // Parsing happens immediately, so a malformed stream or an ERROR response makes the
        // constructor throw and no instance is returned.
        loadFromStream(_in);
    }

    /**
     * Leaves context null; a caller then fills the profile through loadFromStream or
     * loadBackupSets, and both skip the config-file steps when there is no context.
     */
    public UserBackupConfigXml() {
        xmlHelper = new XmlDecoder();
    }

    /**
     * Parse this backup configuration from an XML input stream.
     *
     * @param _in The XML input stream.
     * @throws ConfigException Fail to parse the backup profile.
     */
    public final void loadFromStream(InputStream _in)
            throws LoginException, ConfigException {
        // check root element
        HeaderSource root = (HeaderSource)xmlHelper.parseStream(_in).getParameterNames().nextElement();

        // The first parameter name of the parsed stream is taken as the document element and
        // handed to checkTagName with the expected ROOT tag before any profile field is set.
        xmlHelper.checkTagName(root, "ROOT");
        // parseUserRoot fills the user fields and contacts and, through parseBackupSets, replaces
        // the entry list when backup sets follow USER.
        parseUserRoot(root);
    }

    /**
     * Save this backup profile in a file.
     * @param _file The {@link File} of the target save file.
     * @throws IOException Fail to save in a file.
     */
    public final void saveToFile(File _file)
            throws IOException {
        // Every byte that writeTo produces passes through XorOutputStream before reaching the
        // file.
        OutputStream out = new XorOutputStream(new FileOutputStream(_file));
        try {
        writeTo(out);
        } finally {
            // Closing here releases the file even when writeTo throws before its own writer is
            // built.
            out.close();
        }
    }

    /**
     * Create a backup configuration XML string.
     * @return USER backup configuration XML string
     * @throws IOException Fail to convert to XML string.
     */
    public final String toXmlString()
            throws IOException {
        // 4096 is only an initial capacity; the StringWriter grows as the XML is appended.
        StringWriter out = new StringWriter(4096);

        // Passing true makes scheduleHostValue and cdpComputerNameValue write ? for hosts other
        // than this machine, while writeTo keeps those names.
        writeXml(out, true);
        return out.toString();
    }

    /**
     * Write this backup configuration to an output stream.
     * @param _out {@link OutputStream} to write.
     * @throws IOException Fail to write to the output stream.
     */
    public final void writeTo(OutputStream _out)
            throws IOException {
        // UTF8 is the Java charset name for UTF-8; the BufferedWriter batches the many small
        // writes that writeXml makes.
        Writer out = new BufferedWriter(new OutputStreamWriter(_out, "UTF8"));
        try {
            // false keeps the stored schedule and CDP host names of other computers in the output.
            writeXml(out, false);
        } finally {
            // Closing the writer also flushes it and closes _out, so the caller's stream can't be
            // written to after this returns.
            out.close();
        }
    }

    /**
     * Write the backup configuration in XML to a writer.
     *
     * @param _out the {@link Writer} to write.
     * @param _flag if true, schedule and CDP hosts of other computers are written as "?"
     * @throws IOException Fail to write to the writer.
     */
    public final void writeXml(Writer _out, boolean _flag)
            throws IOException {
        // Elements are written in the order the parsers expect: USER with its CONTACT children
        // first, then every BACKUP_SET as a sibling of USER. No ERROR attribute is written, and
        // the parsers treat a missing ERROR as success.
        _out.write("<ROOT>");

        _out.write("<USER");
        // Each attr call returns text starting with a space, so the attributes join straight after
        // the tag name, e.g. <USER LOGIN_NAME="x" PASSWORD="y".
        _out.write(attr("LOGIN_NAME", getName()));
        // The password goes through attr like every other value, so it is stored in the output as
        // the profile holds it, only escaped.
        _out.write(attr("PASSWORD", getPassword()));
        _out.write(attr("ALIAS", getAlias()));
        _out.write(attr("LANGUAGE", getLanguage()));
        _out.write(attr("TYPE", getType()));
        _out.write(attr("TIMEZONE", getTimezone()));
        _out.write(attr("BACKUP_HOST", getBackupHost()));
        _out.write(attr("DISABLED", getDisabled()));
        // The three dates are written as epoch milliseconds, the form parseUserRoot turns back
        // into Date; the getters must return non-null dates because dateAttr calls getTime.
        _out.write(this.dateAttr("REGISTRATION_DATE", getRegistrationDate()));
        _out.write(this.dateAttr("LAST_LOGIN", getLastLogin()));
        _out.write(this.dateAttr("LAST_BACKUP", getLastBackup()));
        // Counters are written as decimal longs and read back with Long.parseLong, so any long
        // value survives the round trip.
        _out.write(this.longAttr("DATA_SIZE", getDataSize()));
        _out.write(this.longAttr("RETAIN_SIZE", getRetainSize()));
        _out.write(this.longAttr("DATA_FILE", getDataFile()));
        _out.write(this.longAttr("RETAIN_FILE", getRetainFile()));
        _out.write(this.longAttr("TOTAL_UPLOAD_SIZE", getTotalUploadSize()));
        _out.write(this.longAttr("TOTAL_UPLOAD_FILE", getTotalUploadFile()));
        _out.write(this.longAttr("TOTAL_RESTORE_SIZE", getTotalRestoreSize()));
        _out.write(this.longAttr("TOTAL_RESTORE_FILE", getTotalRestoreFile()));
        _out.write(this.longAttr("LAST_UPLOAD_SIZE", getLastUploadSize()));
        _out.write(this.longAttr("LAST_UPLOAD_FILE", getLastUploadFile()));
        _out.write(this.longAttr("LAST_BACKUP_REMINDER_REPORT", getLastBackupReminderReport()));
        _out.write(this.longAttr("QUOTA", getQuota()));
        _out.write(attr("UPGRADE", getUpgrade()));
        _out.write(attr("EMAIL_NOTIFY", getEmailNotify()));
        _out.write(this.intAttr("TOTAL_BACKUP_JOB", getTotalBackupJob()));
        _out.write(this.longAttr("LAST_INACTIVE_REPORT", getLastInactiveReport()));
        _out.write(this.intAttr("TOTAL_RESTORE_JOB", getTotalRestoreJob()));
        // ENABLED_MSSQL, ENABLED_MSEXCHANGE and ENABLED_ORACLE are read as raw strings and written
        // back the same way; the other enabled flags in this group are read with "Y".equals, so
        // their getters decide the text written.
        _out.write(attr("ENABLED_MSSQL", getEnabledMssql()));
        _out.write(attr("ENABLED_MSEXCHANGE", getEnabledMsExchange()));
        _out.write(attr("ENABLED_ORACLE", getEnabledOracle()));
        _out.write(attr("ENABLED_LOTUS_DOMINO", getEnabledLotusDomino()));
        _out.write(attr("ENABLED_LOTUS_NOTES", getEnabledLotusNotes()));
        _out.write(attr("ENABLED_MYSQL", getEnabledMysql()));
        _out.write(attr("ENABLED_DELTA_BLOCK", getEnabledDeltaBlock()));
        _out.write(attr("ENABLED_SHADOW_COPY", getEnabledShadowCopy()));
        _out.write(attr("ENABLED_OFFLINE_BACKUP", getEnabledOfflineBackup()));
        _out.write(attr("ENABLED_LOGOUT_BACKUP", getEnabledLogoutBackup()));

        // LICENSE_TYPE is read back as -1 when missing, so a profile loaded without it writes
        // LICENSE_TYPE="-1".
        _out.write(this.intAttr("LICENSE_TYPE", getLicenseType()));
        _out.write(attr("ENABLED_EXCHANGE_MAILBOX", getEnabledExchangeMailbox()));
        _out.write(this.boolAttr("ENABLED_NAS_CLIENT", isEnabledNasClient()));
        _out.write(this.intAttr("EXCHANGE_MAILBOX_QUOTA", getExchangeMailboxQuota()));

        _out.write(this.longAttr("TOTAL_UNCOMPRESS_FILE_SIZE", getTotalUncompressFileSize()));
        _out.write(this.longAttr("TOTAL_RETAIN_UNCOMPRESS", getTotalRetainUncompress()));

        _out.write(this.boolAttr("ENABLED_CDP", isEnabledCdp()));

        // Closes the USER start tag; its CONTACT children come next, before </USER>.
        _out.write(">");
        _out.write(LINE_SEPARATOR);

        writeContacts(_out);
        _out.write("</USER>");
        _out.write(LINE_SEPARATOR);

        // Backup sets are written after </USER> so that parseUserRoot finds them among the root's
        // remaining children.
        writeBackupSets(_out, _flag);
        _out.write(LINE_SEPARATOR);
        _out.write("</ROOT>");
    }

    /**
     * Handle the user backup configuration.
     *@param _root The root element.
     */
    private final void parseUserRoot(HeaderSource _root)
        throws LoginException, UnspecifiedException {
        // The root's children are read through one enumeration: the first is taken as USER, and
        // the same enumeration, left just past it, is later handed to parseBackupSets through the
        // elements field.
        Enumeration children = _root.getParameterNames();
        HeaderSource userRoot = (HeaderSource)children.nextElement();

        // A server response reports failure through an ERROR attribute on the USER element; a
        // missing or empty value means success.
        String error = xmlHelper.getAttribute(userRoot, "ERROR");

        // Each known ERROR value maps to its own exception, and parsing stops before any field of
        // this profile is changed.
        if (("").equals(error) || error == null) {
            // no error; do nothing
        } else if ("CLIENT_TYPE_INCORRECT".equals(error)) {
            throw new ClientTypeException();
        } else if ("PASSWORD_INCORRECT".equals(error)) {
            throw new PasswordIncorrectException();
        } else if ("USER_NOT_EXIST".equals(error)) {
            throw new UserNotExistException();
        } else if ("USER_SUSPENDED".equals(error)){
            throw new UserSuspendedException();
        } else if ("SERVER_STOPPED".equals(error)) {
            throw new ServerStoppedException();
        } else {
            // Any other non-empty ERROR value is reported as a plain LoginException.
            throw new LoginException();
        }

        // Attributes are copied one to one into the BackupProfile setters; writeXml emits the same
        // names, so a new field has to be added on both sides.
        setName(xmlHelper.getAttribute(userRoot, "LOGIN_NAME"));
        setPassword(xmlHelper.getAttribute(userRoot, "PASSWORD"));
        setAlias(xmlHelper.getAttribute(userRoot, "ALIAS"));
        setLanguage(xmlHelper.getAttribute(userRoot, "LANGUAGE"));
        setType(xmlHelper.getAttribute(userRoot, "TYPE"));
        setTimezone(xmlHelper.getAttribute(userRoot, "TIMEZONE"));
        setBackupHost(xmlHelper.getAttribute(userRoot, "BACKUP_HOST"));
        setDisabled(xmlHelper.getAttribute(userRoot, "DISABLED"));

        // set registration date
        String date = xmlHelper.getAttribute(userRoot, "REGISTRATION_DATE");
        // The three dates and the counters up to LAST_BACKUP_REMINDER_REPORT have no fallback:
        // Long.parseLong and Integer.parseInt throw NumberFormatException on a missing or empty
        // value, which ends the whole load.
        setRegistrationDate(new Date(Long.parseLong(date)));

        // set last login date
        date = xmlHelper.getAttribute(userRoot, "LAST_LOGIN");
        setLastLogin(new Date(Long.parseLong(date)));

        // set last backup date
        date = xmlHelper.getAttribute(userRoot, "LAST_BACKUP");
        setLastBackup(new Date(Long.parseLong(date)));

        // Attribute names are read individually, so their order in the document doesn't matter,
        // unlike the order of child elements.
        setDataSize(Long.parseLong(xmlHelper.getAttribute(userRoot, "DATA_SIZE")));
        setDataFile(Long.parseLong(xmlHelper.getAttribute(userRoot, "DATA_FILE")));
        setRetainSize(Long.parseLong(xmlHelper.getAttribute(userRoot, "RETAIN_SIZE")));
        setRetainFile(Long.parseLong(xmlHelper.getAttribute(userRoot, "RETAIN_FILE")));
        setTotalUploadSize(Long.parseLong(xmlHelper.getAttribute(userRoot, "TOTAL_UPLOAD_SIZE")));
        setTotalUploadFile(Long.parseLong(xmlHelper.getAttribute(userRoot, "TOTAL_UPLOAD_FILE")));
        setTotalRestoreSize(Long.parseLong(xmlHelper.getAttribute(userRoot, "TOTAL_RESTORE_SIZE")));
        setTotalRestoreFile(Long.parseLong(xmlHelper.getAttribute(userRoot, "TOTAL_RESTORE_FILE")));
        setLastUploadSize(Long.parseLong(xmlHelper.getAttribute(userRoot, "LAST_UPLOAD_SIZE")));
        setLastUploadFile(Long.parseLong(xmlHelper.getAttribute(userRoot, "LAST_UPLOAD_FILE")));
        setQuota(Long.parseLong(xmlHelper.getAttribute(userRoot, "QUOTA")));

        setUpgrade(xmlHelper.getAttribute(userRoot, "UPGRADE"));
        // TOTAL_BACKUP_JOB and TOTAL_RESTORE_JOB are ints, so a value above 2147483647 fails to
        // parse instead of wrapping.
        setTotalBackupJob(Integer.parseInt(xmlHelper.getAttribute(userRoot, "TOTAL_BACKUP_JOB")));
        setLastInactiveReport(Long.parseLong(xmlHelper.getAttribute(userRoot, "LAST_INACTIVE_REPORT")));
        setTotalRestoreJob(Integer.parseInt(xmlHelper.getAttribute(userRoot, "TOTAL_RESTORE_JOB")));
        setLastBackupReminderReport(Long.parseLong(xmlHelper.getAttribute(userRoot, "LAST_BACKUP_REMINDER_REPORT")));

        setEmailNotify(xmlHelper.getAttribute(userRoot, "EMAIL_NOTIFY"));

        //******** JOB RESTRICTION AND LICENSE CODE ********//
        setEnabledMssql(xmlHelper.getAttribute(userRoot, "ENABLED_MSSQL"));
        setEnabledMsExchange(xmlHelper.getAttribute(userRoot, "ENABLED_MSEXCHANGE"));
        setEnabledOracle(xmlHelper.getAttribute(userRoot, "ENABLED_ORACLE"));
        // "Y".equals gives false for a missing attribute, so an absent flag parses as disabled.
        setEnabledLotusDomino("Y".equals(xmlHelper.getAttribute(userRoot, "ENABLED_LOTUS_DOMINO")));
        setEnabledLotusNotes("Y".equals(xmlHelper.getAttribute(userRoot, "ENABLED_LOTUS_NOTES")));
        setEnabledMysql("Y".equals(xmlHelper.getAttribute(userRoot, "ENABLED_MYSQL")));
        setEnabledDeltaBlock("Y".equals(xmlHelper.getAttribute(userRoot, "ENABLED_DELTA_BLOCK")));
        // ENABLED_NAS_CLIENT is written through boolAttr, so it round-trips as Y or N.
        setEnabledNasClient("Y".equals(xmlHelper.getAttribute(userRoot, "ENABLED_NAS_CLIENT")));
        setEnabledShadowCopy("Y".equals(xmlHelper.getAttribute(userRoot, "ENABLED_SHADOW_COPY")));
        setEnabledOfflineBackup("Y".equals(xmlHelper.getAttribute(userRoot, "ENABLED_OFFLINE_BACKUP")));
        setEnabledLogoutBackup("Y".equals(xmlHelper.getAttribute(userRoot, "ENABLED_LOGOUT_BACKUP")));
        String temp = xmlHelper.getAttribute(userRoot, "LICENSE_TYPE");
        // From here on attributes may be absent: a missing or empty LICENSE_TYPE gives -1, while
        // "3" gives 3.
        setLicenseType((temp != null && !"".equals(temp)) ? Integer.parseInt(temp) : (-1));
        setEnabledExchangeMailbox("Y".equals(xmlHelper.getAttribute(userRoot, "ENABLED_EXCHANGE_MAILBOX")));
        temp = xmlHelper.getAttribute(userRoot, "EXCHANGE_MAILBOX_QUOTA");
        // A missing or empty EXCHANGE_MAILBOX_QUOTA gives 0.
        setExchangeMailboxQuota((temp != null && !"".equals(temp)) ? Integer.parseInt(temp) : 0);

        temp = xmlHelper.getAttribute(userRoot, "TOTAL_UNCOMPRESS_FILE_SIZE");
        // Both uncompressed totals fall back to 0 when missing or empty.
        setTotalUncompressFileSize((temp != null && !"".equals(temp)) ? Long.parseLong(temp) : 0);
        temp = xmlHelper.getAttribute(userRoot, "TOTAL_RETAIN_UNCOMPRESS");
        setTotalRetainUncompress((temp != null && !"".equals(temp)) ? Long.parseLong(temp) : 0);
        setEnabledCdp("Y".equals(xmlHelper.getAttribute(userRoot, "ENABLED_CDP")));

        // Contacts come from the USER element's own children, a separate enumeration from the
        // root-level one held in children.
        parseContacts(userRoot);

        // Hands the root-level enumeration, now past USER, to parseBackupSets through the shared
        // cursor.
        this.elements = children;
        // the V52 schedule tag is kept in the application settings
        ConfigFile2 toggle = (context != null) ? context.getConfigFile() : null;
        // Without a context, or with a config value other than Y, the sets are parsed as pre-V52
        // data, so resolveRunSchedule rewrites each set's SCHEDULE_HOST.
        try {
            String flag;
            if (toggle != null) {
                flag = toggle.getValue("SET_VERSION_52_SCHEDULE_TAG");
            } else {
                flag = "N";
            }
            // isV52 is true only when the config value is exactly Y; any other value counts as
            // false.
            boolean isV52 = "Y".equals(flag) ? true : false;
        // Only the first remaining root child is positioned here, and parseBackupSets returns an
        // empty list if it isn't a BACKUP_SET. When USER is the only child, the entry list is left
        // untouched.
        if (children.hasMoreElements()) {
            this.currentElement = (HeaderSource)children.nextElement();
                setEntries(parseBackupSets(isV52));
            }
            // After sets have been parsed without the flag, it is set to Y and saved, so later
            // loadFromStream calls on the same config skip the SCHEDULE_HOST migration.
            if (!isV52
                && toggle != null) {
                toggle.setValue("SET_VERSION_52_SCHEDULE_TAG", "Y");
                    toggle.save();
            }
        } catch (Exception e) {
            // Runtime and UnspecifiedException failures propagate unchanged; any other checked
            // exception ends here and the method returns normally, with whatever entries were
            // already set kept in place.
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            }
            if (e instanceof UnspecifiedException) {
                throw (UnspecifiedException)e;
            }
        }
    }

    private final void parseContacts(HeaderSource _root)
        throws UnspecifiedException {
        // Collects only CONTACT children; other child tags are skipped, so their position among
        // the USER children doesn't matter.
        ArrayList list = new ArrayList();

        Enumeration children = xmlHelper.getChildren(_root);

        while (children.hasMoreElements()) {
            HeaderSource child = (HeaderSource)children.nextElement();

            if (!("CONTACT").equals(xmlHelper.getTagName(child))) {
                continue;
            }

            String id = xmlHelper.getAttribute(child, "ID");
            String name = xmlHelper.getAttribute(child, "NAME");
            String email = xmlHelper.getAttribute(child, "EMAIL");

            // Each contact becomes a ServerEntry built from ID, NAME and EMAIL, which
            // writeContacts reads back through getId, getName and getEmail.
            ServerEntry entry = new ServerEntry(id, name, email);
            list.add(entry);
        }
        // The new list replaces any earlier contacts and is empty when USER has no CONTACT child.
        setContacts(list);
    }

    private final void writeContacts(Writer _out)
        throws IOException {
        // A null contact list writes nothing; the loop condition checks it on each pass.
        ArrayList paths = this.getContacts();

        for (int i = 0; paths != null && i < paths.size(); i++) {
            ServerEntry p = (ServerEntry)paths.get(i);
            // Each contact is written as a self-closing CONTACT element on its own line.
            _out.write("<");
            _out.write("CONTACT");
            _out.write(attr("ID", p.getId()));
            _out.write(attr("NAME", p.getName()));
            _out.write(attr("EMAIL", p.getEmail()));
            _out.write("/>");
            _out.write(LINE_SEPARATOR);
        }
    }

    /*************** Backup profile parsers/writers ******************/
    private final ArrayList parseBackupSets(boolean isV52) throws UnspecifiedException {
        // Walks BACKUP_SET siblings starting at currentElement, which the caller must already have
        // positioned; if that element has another tag, the result is an empty list.
        ArrayList currentList = new ArrayList();
        // The root-level enumeration is kept in a local because the elements field is reassigned
        // to each set's own children below; moving to the next set uses this local.
        Enumeration children = this.elements;
        HeaderSource child = this.currentElement;

        // Stops at the first sibling that isn't a BACKUP_SET, or at the break below when the
        // siblings run out.
        while (xmlHelper.getTagName(child).equals("BACKUP_SET")) {

            String id = xmlHelper.getAttribute(child, "ID");
            String name = xmlHelper.getAttribute(child, "NAME");
            String type = xmlHelper.getAttribute(child, "TYPE");

            // set transfer block size, 256 KB by default
            String temp = xmlHelper.getAttribute(child, "TRANSFER_BLOCK_SIZE");
            // A missing or empty TRANSFER_BLOCK_SIZE gives 256 * 1024 = 262144; a present value
            // must parse as a long.
            long size = ((temp != null && !"".equals(temp)) ? Long.parseLong(temp) : 256*1024);

            String mode = xmlHelper.getAttribute(child, "FOLLOW_LINK");

            // From here the local names don't follow the attribute names: secret holds TNS_PORT,
            // version holds ORACLE_HOST and timeout holds LOG_RETENTION_DAYS. They reach
            // BackupProfile2 by constructor position, so that position, not the name, decides
            // which field each one fills.
            String user = xmlHelper.getAttribute(child, "ADMIN_USERNAME");
            String value = xmlHelper.getAttribute(child, "ADMIN_PASSWORD");
            String dir = xmlHelper.getAttribute(child, "WORKING_DIR");

            String alias = xmlHelper.getAttribute(child, "ORACLE_SID");
            String secret = xmlHelper.getAttribute(child, "TNS_PORT");
            String version = xmlHelper.getAttribute(child, "ORACLE_HOST");

            // set oracle log retention days
            temp = xmlHelper.getAttribute(child, "LOG_RETENTION_DAYS");
            // timeout carries LOG_RETENTION_DAYS, 60 when missing or empty.
            int timeout = ((temp != null && !"".equals(temp)) ? Integer.parseInt(temp) : 60);

            String label = xmlHelper.getAttribute(child, "NOTES_INI");

            // system state backup
            boolean enabled = "Y".equals(xmlHelper.getAttribute(child, "BACKUP_SYSTEM_STATE"));

            // lan domain
            String domain = xmlHelper.getAttribute(child, "LAN_DOMAIN");
            String domain_user = xmlHelper.getAttribute(child, "LAN_USERNAME");
            String domain_pwd = xmlHelper.getAttribute(child, "LAN_PASSWORD");

            // delta block
            boolean active = "Y".equals(xmlHelper.getAttribute(child, "ENABLE_DELTA_BLOCK"));

            temp = xmlHelper.getAttribute(child, "MIN_DELTA_FILE_SIZE");
            // A missing or empty MIN_DELTA_FILE_SIZE gives 25 * 1024 * 1024 = 26214400.
            long limit = ((temp != null && !"".equals(temp)) ? Long.parseLong(temp) : 25*1024*1024);

            temp = xmlHelper.getAttribute(child, "DELTA_BLOCK_SIZE");
            // retry carries DELTA_BLOCK_SIZE, -1 when missing or empty.
            int retry = ((temp != null && !"".equals(temp)) ? Integer.parseInt(temp) : -1);

            temp = xmlHelper.getAttribute(child, "MAX_DELTA_NO");
            // batch carries MAX_DELTA_NO, 100 by default, and queue below carries MAX_DELTA_RATIO,
            // 50 by default.
            int batch = ((temp != null && !"".equals(temp)) ? Integer.parseInt(temp) : 100);

            temp = xmlHelper.getAttribute(child, "MAX_DELTA_RATIO");
            int queue = ((temp != null && !"".equals(temp)) ? Integer.parseInt(temp) : 50);

            // verbose carries this set's ENABLED_SHADOW_COPY flag, read separately from the
            // user-level attribute of the same name.
            boolean verbose = "Y".equals(xmlHelper.getAttribute(child, "ENABLED_SHADOW_COPY"));

            // logout backup reminder computer
            String hostName = xmlHelper.getAttribute(child, "LOGOUT_BACKUP_REMINDER_COMPUTER_NAME");

            boolean logoutEnabled = "Y".equals(xmlHelper.getAttribute(child, "ENABLED_LOGOUT_BACKUP"));
            // A missing LOGOUT_BACKUP_REMINDER_COMPUTER_NAME becomes this machine's host name when
            // logout backup is enabled and the empty string otherwise; an attribute that is
            // present, even empty, is kept as read.
            if (hostName == null && logoutEnabled) {
                hostName = SystemInfo2.getLocalHostName();
            } else if (hostName == null) {
                hostName = "";
            }

            // offline backup computer
            String altHost = xmlHelper.getAttribute(child, "OFFLINE_BACKUP_COMPUTER_NAME");
            boolean doesEnableClientOfflineBackup = "Y".equals(xmlHelper.getAttribute(child,"ENABLED_OFFLINE_BACKUP"));

            // Same rule for the offline backup computer: a missing name becomes the local host
            // name when offline backup is enabled and the empty string when it isn't.
            if (altHost == null) {
                if (doesEnableClientOfflineBackup) {
                altHost = SystemInfo2.getLocalHostName();
            } else {
                altHost = "";
            }
            }

            // get delete temp file
            boolean deleted = "Y".equals(xmlHelper.getAttribute(child, "DELETE_TEMP_FILE"));

            // get last backup interval
            temp = xmlHelper.getAttribute(child, "BACKUP_INTERVAL_DAY");
            // start carries BACKUP_INTERVAL_DAY, 1 by default, and end carries
            // BACKUP_INTERVAL_HOUR, 0 by default; deadline and window below carry
            // LAST_BACKUP_COMPLETE and LAST_BACKUP_RUN, both 0 by default.
            int start = ((temp != null && !"".equals(temp)) ? Integer.parseInt(temp) : 1);
            temp = xmlHelper.getAttribute(child, "BACKUP_INTERVAL_HOUR");
            int end = ((temp != null && !"".equals(temp)) ? Integer.parseInt(temp) : 0);
            temp = xmlHelper.getAttribute(child, "LAST_BACKUP_COMPLETE");
            long deadline = ((temp != null && !"".equals(temp)) ? Long.parseLong(temp) : 0);
            temp = xmlHelper.getAttribute(child, "LAST_BACKUP_RUN");
            long window = ((temp != null && !"".equals(temp)) ? Long.parseLong(temp) : 0);

            // get log out option
            String owner = xmlHelper.getAttribute(child, "LOG_OUT_TYPE");

            // get last offline notification interval
            temp = xmlHelper.getAttribute(child, "OFFLINE_NOTIFICATION_DAY");
            // For example "3" gives 3, while a missing, empty or "0" value gives 7, so a stored 0
            // is read back as 7.
            int level = ((temp != null && !"".equals(temp) && !temp.equals("0")) ?
                    Integer.parseInt(temp) : 7); // 0 falls back to the default of 7

            String category = xmlHelper.getAttribute(child, "DEFAULT_DELTA_TYPE");

            // schedule host attribute
            String tag = (xmlHelper.getAttribute(child, "SCHEDULE_HOST") == null) ?
                "" : xmlHelper.getAttribute(child, "SCHEDULE_HOST");

            // A missing SCHEDULE_HOST has already become the empty string above, so
            // resolveRunSchedule never receives null; only pre-V52 data is passed through it.
            if (!isV52) {
                tag = resolveRunSchedule(tag, id);
            }

            // upload permission, true by default
            temp = xmlHelper.getAttribute(child, "BSET_UPLOAD_PERMISSION");
            // Upload permission is on unless a value other than Y is present: missing or empty
            // gives true, "Y" gives true, "N" gives false.
            boolean compressed = (temp != null && !"".equals(temp) ? "Y".equals(temp) : true);

            //-------- get the inner elements -------//
            this.elements = xmlHelper.getChildren(child);
            // nextElement is called without a check, so the set must have at least one child; sets
            // written by writeBackupSets always do, since RUN_BACKUP, RETENTION_POLICY and several
            // others are written unconditionally.
            this.currentElement = (HeaderSource)(this.elements).nextElement();
            // These parsers must run in exactly the order writeBackupSets writes the children.
            // Each consumes only a run of its own tag at the cursor, so once the cursor rests on a
            // tag whose parser has already run, no later parser matches and the rest of the set's
            // children go unread.
            ArrayList selSources = parseSelSources();
            ArrayList deSources = parseDeSources();
            // RUN_BACKUP sits between DE-SOURCE and the daily schedules, matching the position
            // writeRunBackup is called in.
            ToggleValue runBackup = parseRunBackup();

            ArrayList dailySchedules = parseDailySchedules();
            ArrayList weeklySchedules = parseWeeklySchedules();
            ArrayList monthlySchedules = parseMonthlySchedules();
            ArrayList customSchedules = parseCustomSchedules();
            ArrayList filters = parseFilters();
            // Missing single blocks come back as the default objects each parser creates first,
            // and missing lists as empty lists, so nothing passed to the constructor is null from
            // these parsers.
            RetentionPolicy rpolicy = parseRetentionPolicy();
            FilterSet fbackup = parseFastBackup();
            ArrayList shares = parseSharings();
            ArrayList precmds = parsePreCmds();
            ArrayList postcmds = parsePostCmds();
            ArchiveFlags archive = parseArchive();
            IntegrityCheckSetting intCheckSetting = parseIntegrityCheck();
            ArrayList ipList = parseAllowedIps();
            LocalBackupSettings file = parseExtraLocalBackup();
            Policy quarter = parseDeltaWeekly();
            WeekdayRule halfyear = parseDeltaMonthly();
            // volOptions supplies the CDP values passed to the constructor; its enabled flag is
            // applied separately after construction.
            VolumeOptions volOptions = parseCdp();

            // The long argument list is positional; its order must match the BackupProfile2
            // constructor exactly, since many neighbouring arguments share a type and a swap would
            // still compile.
            BackupProfile2 backup =
                new BackupProfile2(context, id, name, size, mode, selSources, deSources,
                                   dailySchedules, weeklySchedules, monthlySchedules,
                                   customSchedules, filters, rpolicy, fbackup, shares,
                                   precmds, postcmds, archive, intCheckSetting,
                                   ipList, type, user, value, dir, alias, secret, version, timeout, file, label, 
                                   enabled, domain, domain_user, domain_pwd, active, limit, retry, batch, 
                                   queue, verbose, hostName, altHost, start, end, deadline, window, 
                                   owner, level, deleted, quarter, halfyear, category, tag, compressed,
										 runBackup, volOptions.getCdpComputerName(), volOptions.getVolumeName(), volOptions.isExcludeSystemFiles(), volOptions.getCdpTimeMarkInterval(), volOptions.getCdpMinUpdateInterval(),
										 volOptions.getCdpSelSources(), volOptions.getCdpFilters());

            // SQL Server profiles get the local host name added
            if (backup.getType().equals("Microsoft SQL Server"))
                fixSqlServerHost(backup);

            //-------- set statistics values -------//
            temp = xmlHelper.getAttribute(child, "NO_BSET_OF_FILES");
            // Statistics are set after construction, each falling back to 0 when missing or empty.
            backup.setNoBsetOfFiles((temp != null && !"".equals(temp) ? Integer.parseInt(temp) : 0));

            temp = xmlHelper.getAttribute(child, "TOTAL_BSET_SIZE");
            backup.setTotalBsetSize((temp != null && ! "".equals(temp) ? Long.parseLong(temp) : 0));

            // TOTAL_BEST_UNCOMPRESS_FILE_SIZE is also the name writeBackupSets emits, so reading
            // and writing stay paired.
            temp = xmlHelper.getAttribute(child, "TOTAL_BEST_UNCOMPRESS_FILE_SIZE");
            backup.setTotalBsetUncompressFileSize((temp != null && ! "".equals(temp) ? Long.parseLong(temp) : 0));

            temp = xmlHelper.getAttribute(child, "TOTAL_BSET_RETAIN_UNCOMPRESS");
            backup.setTotalBsetRetainUncompress((temp != null && ! "".equals(temp) ? Long.parseLong(temp) : 0));

            temp = xmlHelper.getAttribute(child, "TOTAL_BSET_RETAIN_FILE_SIZE");
            backup.setTotalBsetRetainFileSize((temp != null && ! "".equals(temp) ? Long.parseLong(temp) : 0));

            temp = xmlHelper.getAttribute(child, "TOTAL_BSET_RETAIN_FILE_NO");
            backup.setTotalBsetRetainFileNo((temp != null && ! "".equals(temp) ? Integer.parseInt(temp) : 0));

            // The logout, offline and CDP enable flags are applied after construction from the
            // values parsed above.
            backup.setEnabledLogoutBackup(logoutEnabled);
            backup.setEnabledOfflineBackup(doesEnableClientOfflineBackup);
            backup.setEnabledCdp(volOptions.isEnabledCdp());
            // Runs after every field is set, so expandProfilePaths works on the complete profile.
            VariableExpander.expandProfilePaths(backup);

            currentList.add(backup);
            // When the root-level siblings run out, the loop ends here, with currentElement still
            // on a child of the last set.
            if (!children.hasMoreElements()) {
                    break;
                }

            // Moves the shared cursor to the next root-level sibling; the while condition then
            // decides whether it is another set.
            this.currentElement = (HeaderSource)children.nextElement();
            child = this.currentElement;
        }
        return currentList;
    }

    private final void writeBackupSets(Writer _out, boolean _flag)
        throws IOException {
        // Each entry is cast to BackupProfile2, so the entry list must hold only that type.
        ArrayList currentList = getEntries();

        for(int i = 0; currentList != null && i < currentList.size(); i++) {
            BackupProfile2 current = (BackupProfile2)currentList.get(i);

            _out.write("<BACKUP_SET");
            // Attributes are read by name in parseBackupSets, so the order written here need not
            // match the read order.
            _out.write(attr("ID", current.getId()));
            _out.write(attr("NAME", current.getName()));
            _out.write(this.longAttr("TRANSFER_BLOCK_SIZE", current.getTransferBlockSize()));
            _out.write(attr("FOLLOW_LINK", current.getFollowLink()));
            _out.write(attr("TYPE", current.getType()));

            _out.write(attr("ADMIN_USERNAME", current.getAdminUsername()));
            _out.write(attr("ADMIN_PASSWORD", current.getAdminPassword()));
            _out.write(attr("WORKING_DIR", current.getWorkingDir()));

            _out.write(attr("ORACLE_SID", current.getOracleSid()));
            _out.write(attr("TNS_PORT", current.getTnsPort()));
            _out.write(attr("ORACLE_HOST", current.getOracleHost()));

            _out.write(this.intAttr("LOG_RETENTION_DAYS", current.getLogRetentionDays()));
            _out.write(attr("NOTES_INI", current.getNotesIni()));
            _out.write(this.boolAttr("BACKUP_SYSTEM_STATE", current.isBackupSystemState()));

            _out.write(attr("LAN_DOMAIN", current.getLanDomain()));
            _out.write(attr("LAN_USERNAME", current.getLanUsername()));
            _out.write(attr("LAN_PASSWORD", current.getLanPassword()));

			_out.write(this.boolAttr("ENABLE_DELTA_BLOCK", current.isEnableDeltaBlock()));

            _out.write(this.longAttr("MIN_DELTA_FILE_SIZE", current.getMinDeltaFileSize()));

            _out.write(this.intAttr("DELTA_BLOCK_SIZE", current.getDeltaBlockSize()));

            _out.write(this.intAttr("MAX_DELTA_NO", current.getMaxDeltaNo()));

            _out.write(this.intAttr("MAX_DELTA_RATIO", current.getMaxDeltaRatio()));

            _out.write(this.boolAttr("ENABLED_SHADOW_COPY", current.isEnabledShadowCopy()));

            _out.write(this.intAttr("BACKUP_INTERVAL_DAY", current.getBackupIntervalDay()));

            _out.write(this.intAttr("BACKUP_INTERVAL_HOUR", current.getBackupIntervalHour()));

            _out.write(this.longAttr("LAST_BACKUP_COMPLETE", current.getLastBackupComplete()));

            _out.write(this.longAttr("LAST_BACKUP_RUN", current.getLastBackupRun()));

            _out.write(attr("LOG_OUT_TYPE", current.getLogOutType()));
            _out.write(this.intAttr("OFFLINE_NOTIFICATION_DAY", current.getOfflineNotificationDay()));

            _out.write(this.boolAttr("DELETE_TEMP_FILE", current.isDeleteTempFile()));

            _out.write(attr("DEFAULT_DELTA_TYPE", current.getDefaultDeltaType()));

            // write out statistics values
            _out.write(this.intAttr("NO_BSET_OF_FILES", current.getNoBsetOfFiles()));
            _out.write(this.longAttr("TOTAL_BSET_SIZE", current.getTotalBsetSize()));
            _out.write(this.longAttr("TOTAL_BEST_UNCOMPRESS_FILE_SIZE", current.getTotalBsetUncompressFileSize()));
            _out.write(this.longAttr("TOTAL_BSET_RETAIN_UNCOMPRESS", current.getTotalBsetRetainUncompress()));
            _out.write(this.longAttr("TOTAL_BSET_RETAIN_FILE_SIZE", current.getTotalBsetRetainFileSize()));
            _out.write(this.intAttr("TOTAL_BSET_RETAIN_FILE_NO", current.getTotalBsetRetainFileNo()));

            // scheduleHostValue maps the stored schedule host against the local host name and
            // applies _flag.
            _out.write(attr("SCHEDULE_HOST", scheduleHostValue(current, _flag)));
            _out.write(this.boolAttr("BSET_UPLOAD_PERMISSION", current.isBsetUploadPermission()));

            // logoutComputerNameValue can switch the profile's logout flag off, so it must run
            // before ENABLED_LOGOUT_BACKUP is written on the next line; swapping them would write
            // the flag as it was before.
            _out.write(attr("LOGOUT_BACKUP_REMINDER_COMPUTER_NAME", logoutComputerNameValue(current)));
            _out.write(this.boolAttr("ENABLED_LOGOUT_BACKUP", current.isEnabledLogoutBackup()));
            
            // Same ordering rule for the offline flag, which offlineComputerNameValue can switch
            // off.
            _out.write(attr("OFFLINE_BACKUP_COMPUTER_NAME", offlineComputerNameValue(current)));
            _out.write(this.boolAttr("ENABLED_OFFLINE_BACKUP", current.isEnabledOfflineBackup()));

			_out.write(">");
			_out.write(LINE_SEPARATOR);

			// Children follow the order parseBackupSets reads them: SEL-SOURCE, DE-SOURCE,
			// RUN_BACKUP, the four schedule kinds, FILTER, RETENTION_POLICY, FAST_BACKUP, SHARING,
			// PRE_CMD, POST_CMD, ARCHIVE, INTEGRITY_CHECK, ALLOWED_IP, EXTRA_LOCAL_BACKUP, the two
			// delta schedules and CDP. A new child type has to take the same position on both
			// sides.
			writeSelSources(_out, current);
			writeDeSources(_out, current);
            writeRunBackup(_out, current);

			writeDailySchedules(_out, current);
			writeWeeklySchedules(_out, current);
			writeMonthlySchedules(_out, current);
			writeCustomSchedules(_out, current);
			writeFilters(_out, current);
			writeRetentionPolicy(_out, current);
			writeFastBackup(_out, current);
			writeSharings(_out, current);
			writePreCmds(_out, current);
			writePostCmds(_out, current);
			writeArchive(_out, current);
            writeIntegrityCheck(_out, current);
            writeAllowedIps(_out, current);
            writeExtraLocalBackup(_out, current);
            writeDeltaWeekly(_out, current);
            writeDeltaMonthly(_out, current);
            // _flag also reaches writeCdp, where it decides whether another machine's CDP computer
            // name is written as ?.
            writeCdp(_out, current, _flag);

			_out.write("</BACKUP_SET>");
			_out.write(LINE_SEPARATOR);
		}
	}


    private final ArrayList parseSelSources()
		throws UnspecifiedException {
		ArrayList list = new ArrayList();
		// Reads the run of SEL-SOURCE elements at the cursor as text.
		while ("SEL-SOURCE".equals(xmlHelper.getTagName(this.currentElement))) {
            String entry = xmlHelper.getStringTag(this.currentElement, "SEL-SOURCE");

			// An empty entry, or a one-character entry other than /, ends the run without
			// advancing, so the cursor stays on this SEL-SOURCE and later entries aren't read;
			// e.g. "C" stops here, while "/" and "C:" are kept.
			if ("".equals(entry) || (entry.length() == 1 && !"/".equals(entry)) )
				    break;

			// When SystemInfo2.isWindows2 is set, a bare drive such as "C:" becomes "C:\" so that
			// it names the drive root.
			if (SystemInfo2.isWindows2 && entry.endsWith(":")) {
					// if only got drive letter, append the separator
					entry += File.separator;
				}
			list.add(entry);

			if (!this.elements.hasMoreElements())
				    break;
			this.currentElement = (HeaderSource)(this.elements).nextElement();
		}
		// Entries are canonicalized only in letter case; see canonicalizePaths.
		canonicalizePaths(list);

		return list;
	}

	private final void writeSelSources(Writer _out, BackupProfile2 _profile)
		throws IOException {
		ArrayList list = _profile.getSelSources();
		for (int i = 0; list != null && i < list.size(); i++) {
			// writeTextElement escapes each path; entries must be non-null because toString is
			// called on them.
			writeTextElement(_out, "SEL-SOURCE", (String)list.get(i));
			_out.write(LINE_SEPARATOR);
		}
	}

    private final ArrayList parseDeSources()
		throws UnspecifiedException {
		ArrayList list = new ArrayList();
		// Same cursor pattern as parseSelSources, reading the run of DE-SOURCE elements that
		// follows.
		while ("DE-SOURCE".equals(xmlHelper.getTagName(currentElement))) {
            String deSource = xmlHelper.getStringTag(currentElement, "DE-SOURCE");
			// An empty DE-SOURCE ends the run without advancing; unlike SEL-SOURCE, one-character
			// entries are kept.
			if ("".equals(deSource))
				    break;
			list.add(deSource);
			if (!this.elements.hasMoreElements())
				    break;
			currentElement = (HeaderSource)this.elements.nextElement();
        }
        canonicalizePaths(list);
        return list;
    }

	// deselected sources
    private final void writeDeSources(Writer _out, BackupProfile2 _profile)
        throws IOException {
		ArrayList list = _profile.getDeSources();
		for (int i = 0; list != null && i < list.size(); i++) {
			writeTextElement(_out, "DE-SOURCE", (String)list.get(i));
			_out.write(LINE_SEPARATOR);
		}
	}

    private final ArrayList parseDailySchedules()
		throws UnspecifiedException {
		ArrayList list = new ArrayList();
		while ("DAILY_SCHEDULE".equals(xmlHelper.getTagName(this.currentElement))) {
            // HOUR, MINUTE and DURATION are handed to DailySchedule as strings, while
            // writeDailySchedules reads them back as ints through getTimeSettings.
            String id = xmlHelper.getAttribute(this.currentElement, "ID");
            String name = xmlHelper.getAttribute(this.currentElement, "NAME");
            String hour = xmlHelper.getAttribute(this.currentElement, "HOUR");
            String min = xmlHelper.getAttribute(this.currentElement, "MINUTE");
            String duration = xmlHelper.getAttribute(this.currentElement, "DURATION");

            String type = xmlHelper.getAttribute(this.currentElement, "BACKUP_TYPE");
            String temp = xmlHelper.getAttribute(this.currentElement, "BACKUP_INTERVAL");
            // A missing or empty BACKUP_INTERVAL gives -1, the same fallback the weekly, monthly
            // and custom parsers use.
            int interval = ((temp != null && !"".equals(temp)) ? Integer.parseInt(temp) : -1);
            // SCHEDULE_SHUTDOWN is true only for Y.
            boolean shutdown = "Y".equals(xmlHelper.getAttribute(this.currentElement, "SCHEDULE_SHUTDOWN"));

			list.add(new DailySchedule(id, name, hour, min, duration, type, interval, shutdown));

			// When the set's children run out, the cursor stays on this schedule, which later
			// parsers won't match.
			if (!this.elements.hasMoreElements() )
				    break;
			this.currentElement = (HeaderSource)(this.elements).nextElement();
		}
		return list;
	}

	private final void writeDailySchedules(Writer _out, BackupProfile2 _profile)
		throws IOException {
		ArrayList list = _profile.getDailySchedules();
		for (int i = 0; list != null && i < list.size(); i++) {
			DailySchedule schedule = (DailySchedule)list.get(i);
			_out.write("<");
			_out.write("DAILY_SCHEDULE");
			_out.write(attr("ID", schedule.getId()));
			_out.write(attr("NAME", schedule.getName()));
			_out.write(this.intAttr("HOUR", schedule.getTimeSettings().getHour()));
			_out.write(this.intAttr("MINUTE", schedule.getTimeSettings().getMinute()));
			// DURATION is written from getDelayHours, the value read from the DURATION attribute.
			_out.write(this.intAttr("DURATION", schedule.getTimeSettings().getDelayHours()));
            _out.write(attr("BACKUP_TYPE", schedule.getBackupType()));
            _out.write(this.intAttr("BACKUP_INTERVAL", schedule.getInterval()));
            _out.write(this.boolAttr("SCHEDULE_SHUTDOWN", schedule.isShutdown()));
			_out.write("/>");
			_out.write(LINE_SEPARATOR);
		}
	}

    private final ArrayList parseWeeklySchedules()
		throws UnspecifiedException {
		ArrayList list = new ArrayList();
		while ("WEEKLY_SCHEDULE".equals(xmlHelper.getTagName(this.currentElement))) {
            String id = xmlHelper.getAttribute(this.currentElement, "ID");
            String name = xmlHelper.getAttribute(this.currentElement, "NAME");

            String sun = xmlHelper.getAttribute(this.currentElement, "SUN");
            String mon = xmlHelper.getAttribute(this.currentElement, "MON");
            String tue = xmlHelper.getAttribute(this.currentElement, "TUE");
            String wed = xmlHelper.getAttribute(this.currentElement, "WED");
            String thu = xmlHelper.getAttribute(this.currentElement, "THU");
            String fri = xmlHelper.getAttribute(this.currentElement, "FRI");
            String sat = xmlHelper.getAttribute(this.currentElement, "SAT");

			String hour = xmlHelper.getAttribute(this.currentElement, "HOUR");
			String min = xmlHelper.getAttribute(this.currentElement, "MINUTE");
			String duration = xmlHelper.getAttribute(this.currentElement, "DURATION");

            String type = xmlHelper.getAttribute(this.currentElement, "BACKUP_TYPE");
			String temp = xmlHelper.getAttribute(this.currentElement, "BACKUP_INTERVAL");
        	int interval = ((temp != null && !"".equals(temp)) ? Integer.parseInt(temp) : -1);
            boolean shutdown = "Y".equals(xmlHelper.getAttribute(this.currentElement, "SCHEDULE_SHUTDOWN"));

			// Day flags are passed Sunday first; writeWeeklySchedules relies on getDays keeping
			// that order, index 0 for SUN through 6 for SAT.
			list.add(new WeeklySchedule(id, name, "Y".equals(sun),
										 "Y".equals(mon), "Y".equals(tue),
										 "Y".equals(wed), "Y".equals(thu),
										 "Y".equals(fri), "Y".equals(sat),
										 hour, min, duration, type, interval,
										 shutdown) );
			if (!this.elements.hasMoreElements())
				    break;
			this.currentElement = (HeaderSource)(this.elements).nextElement();
		}
		return list;
	}

	private final void writeWeeklySchedules(Writer _out, BackupProfile2 _profile)
		throws IOException {
		ArrayList list = _profile.getWeeklySchedules();
		for (int i = 0; list != null && i < list.size(); i++) {
			WeeklySchedule schedule = (WeeklySchedule)list.get(i);
			_out.write("<");
			// getDays must return at least seven entries, since indexes 0 through 6 are read
			// directly.
			boolean[] weekdays = schedule.getDays();
			_out.write("WEEKLY_SCHEDULE");
			_out.write(attr("ID", schedule.getId()));
			_out.write(attr("NAME", schedule.getName()));
			_out.write(this.boolAttr("SUN", weekdays[0]));
			_out.write(this.boolAttr("MON", weekdays[1]));
			_out.write(this.boolAttr("TUE", weekdays[2]));
			_out.write(this.boolAttr("WED", weekdays[3]));
			_out.write(this.boolAttr("THU", weekdays[4]));
			_out.write(this.boolAttr("FRI", weekdays[5]));
			_out.write(this.boolAttr("SAT", weekdays[6]));

			_out.write(this.intAttr("HOUR", schedule.getTimeRange().getHour()));
			_out.write(this.intAttr("MINUTE", schedule.getTimeRange().getMinute()));
			_out.write(this.intAttr("DURATION", schedule.getTimeRange().getDelayHours()));
            _out.write(attr("BACKUP_TYPE", schedule.getBackupType()));
            _out.write(this.intAttr("BACKUP_INTERVAL", schedule.getInterval()));
            _out.write(this.boolAttr("SCHEDULE_SHUTDOWN", schedule.isShutdown()));
			_out.write("/>");
			_out.write(LINE_SEPARATOR);
		}
	}

    private final ArrayList parseMonthlySchedules()
            throws UnspecifiedException {
        ArrayList list = new ArrayList();
		// The tag is MONTH_SCHEDULE on both sides; a document using another name for it yields no
		// monthly schedules and stalls the cursor for the parsers after this one.
		while ("MONTH_SCHEDULE".equals(xmlHelper.getTagName(this.currentElement))) {

            String id = xmlHelper.getAttribute(this.currentElement, "ID");
            String name = xmlHelper.getAttribute(this.currentElement, "NAME");
            // DATE, OCCURRENCE and CRITERIA are passed as strings; the writer emits DATE as an int
            // from getDayNumber.
            String date = xmlHelper.getAttribute(this.currentElement, "DATE");
            String occurrence = xmlHelper.getAttribute(this.currentElement, "OCCURRENCE");
            String criteria = xmlHelper.getAttribute(this.currentElement, "CRITERIA");

            String hour = xmlHelper.getAttribute(this.currentElement, "HOUR");
            String min = xmlHelper.getAttribute(this.currentElement, "MINUTE");
            String duration = xmlHelper.getAttribute(this.currentElement, "DURATION");

            String type = xmlHelper.getAttribute(this.currentElement, "BACKUP_TYPE");
            String temp = xmlHelper.getAttribute(this.currentElement, "BACKUP_INTERVAL");
			int interval = ((temp != null && !"".equals(temp)) ? Integer.parseInt(temp) : -1);
            boolean shutdown = "Y".equals(xmlHelper.getAttribute(this.currentElement, "SCHEDULE_SHUTDOWN"));

			list.add(new MonthlySchedule(id, name, date, occurrence, criteria,
										  hour, min, duration, type, interval,
										  shutdown) );

			if (!this.elements.hasMoreElements())
			{
				break;
			}

			this.currentElement = (HeaderSource)(this.elements).nextElement();
        }
        return list;
    }

    private final void writeMonthlySchedules(Writer _out, BackupProfile2 _profile)
            throws IOException {
        ArrayList list = _profile.getMonthlySchedules();
        for(int i = 0; list != null && i < list.size(); i++) {
            MonthlySchedule schedule = (MonthlySchedule) list.get(i);

			_out.write("<");
			_out.write("MONTH_SCHEDULE");
			_out.write(attr("ID", schedule.getId()));
			_out.write(attr("NAME", schedule.getName()));
			_out.write(attr("OCCURRENCE", schedule.getOccurrence()));
			_out.write(attr("CRITERIA", schedule.getCriteria()));
			// DATE is written after OCCURRENCE and CRITERIA, which doesn't matter because the
			// parser reads attributes by name.
			_out.write(this.intAttr("DATE", schedule.getDayNumber()));

			_out.write(this.intAttr("HOUR", schedule.getTimeSpec().getHour()));
			_out.write(this.intAttr("MINUTE", schedule.getTimeSpec().getMinute()));
			_out.write(this.intAttr("DURATION", schedule.getTimeSpec().getDelayHours()));
            _out.write(attr("BACKUP_TYPE", schedule.getBackupType()));
            _out.write(this.intAttr("BACKUP_INTERVAL", schedule.getInterval()));
            _out.write(this.boolAttr("SCHEDULE_SHUTDOWN", schedule.isShutdown()));
			_out.write("/>");
			_out.write(LINE_SEPARATOR);
        }
    }


    private final ArrayList parseCustomSchedules()
		throws UnspecifiedException {
        ArrayList list = new ArrayList();
        while ("CUSTOM_SCHEDULE".equals(xmlHelper.getTagName(this.currentElement))) {

            // Custom schedules carry a DATE string in place of weekday or month fields; the times
            // are handled as in the other schedule parsers.
            String scheduleID = xmlHelper.getAttribute(this.currentElement, "ID");

            String type = xmlHelper.getAttribute(this.currentElement, "BACKUP_TYPE");
            String name = xmlHelper.getAttribute(this.currentElement, "NAME");
            String date = xmlHelper.getAttribute(this.currentElement, "DATE");

            String hour = xmlHelper.getAttribute(this.currentElement, "HOUR");
            String min = xmlHelper.getAttribute(this.currentElement, "MINUTE");
            String duration = xmlHelper.getAttribute(this.currentElement, "DURATION");

            String temp = xmlHelper.getAttribute(this.currentElement, "BACKUP_INTERVAL");
            int interval = ((temp != null && !"".equals(temp)) ? Integer.parseInt(temp) : -1);
            boolean shutdown = "Y".equals(xmlHelper.getAttribute(this.currentElement, "SCHEDULE_SHUTDOWN"));

            // BACKUP_TYPE is read before NAME here, but the constructor takes name before date and
            // type last of the strings, so the argument order differs from the read order.
            list.add(new ScheduleEntry(scheduleID, name, date, hour, min, duration, type, interval, shutdown));

            if (!this.elements.hasMoreElements()) {
                break;
            }
            this.currentElement = (HeaderSource)(this.elements).nextElement();
        }
        return list;
    }

	private final void writeCustomSchedules(Writer _out, BackupProfile2 _profile)
		throws IOException {
		ArrayList list = _profile.getCustomSchedules();
		for(int i = 0; list != null && i < list.size(); i++) {
			ScheduleEntry schedule = (ScheduleEntry)list.get(i);
			_out.write("<");
			_out.write("CUSTOM_SCHEDULE");
			_out.write(attr("ID", schedule.getId()));
			_out.write(attr("NAME", schedule.getName()));
			// BACKUP_TYPE and DATE are written as the strings the profile holds, and the time
			// fields as ints through getTimeRule.
			_out.write(attr("BACKUP_TYPE", schedule.getBackupType()));
			_out.write(attr("DATE", schedule.getDate()));

			_out.write(this.intAttr("HOUR", schedule.getTimeRule().getHour()));
			_out.write(this.intAttr("MINUTE", schedule.getTimeRule().getMinute()));
			_out.write(this.intAttr("DURATION", schedule.getTimeRule().getDelayHours()));
			_out.write(this.intAttr("BACKUP_INTERVAL", schedule.getInterval()));
            _out.write(this.boolAttr("SCHEDULE_SHUTDOWN", schedule.isShutdown()));

			_out.write("/>");
			_out.write(LINE_SEPARATOR);
		}
	}

    private final ArrayList parseFilters()
		throws UnspecifiedException {
		ArrayList list = new ArrayList();

		// Reads the run of FILTER elements at the cursor; each filter's patterns are its own
		// children.
		while("FILTER".equals(xmlHelper.getTagName(this.currentElement))) {
            String id = xmlHelper.getAttribute(this.currentElement, "ID");
            String name = xmlHelper.getAttribute(this.currentElement, "NAME");
            String topDir = xmlHelper.getAttribute(this.currentElement, "TOP_DIR");
            String type = xmlHelper.getAttribute(this.currentElement, "TYPE");

            String include = xmlHelper.getAttribute(this.currentElement, "INCLUDE");
            String only = xmlHelper.getAttribute(this.currentElement, "ONLY");
            String applyDir = xmlHelper.getAttribute(this.currentElement, "APPLY_DIR");

            String applyFile = xmlHelper.getAttribute(this.currentElement, "APPLY_FILE");
            ArrayList patterns = new ArrayList();

            // This local enumeration shadows the elements field; it walks the FILTER's PATTERN
            // children, while this.elements below still moves the set-level cursor.
            Enumeration elements = xmlHelper.getChildren(this.currentElement);
            while (elements.hasMoreElements()) {
                HeaderSource element = (HeaderSource)elements.nextElement();
                // Non-PATTERN children are skipped rather than ending the scan.
                if (!("PATTERN".equals(xmlHelper.getTagName(element))) )
                    continue;

                String pattern = xmlHelper.getStringTag(element, "PATTERN");
                patterns.add(pattern);
            }
            // Each flag is true only for Y, so INCLUDE="N" and a missing INCLUDE both give false.
            list.add(new FilterRule(id, name, topDir, type, "Y".equals(include),
                                     "Y".equals(only), "Y".equals(applyDir), "Y".equals(applyFile), patterns) );
            if (!this.elements.hasMoreElements())
            break;
            this.currentElement = (HeaderSource)(this.elements).nextElement();
        }
        return list;
    }

	private final void writeFilters(Writer _out, BackupProfile2 _profile)
		throws IOException {
		ArrayList list = _profile.getFilters();
		for(int i = 0; list != null && i < list.size(); i++) {
			FilterRule entry = (FilterRule)list.get(i);

			_out.write("<");
			_out.write("FILTER");
			// The name read from NAME is written back through getLabel, and TYPE through
			// getMatchType.
			_out.write(attr("ID", entry.getFilterId()));
			_out.write(attr("NAME", entry.getLabel()));
			_out.write(attr("TYPE", entry.getMatchType()));
			_out.write(attr("TOP_DIR", entry.getRootPath()));
			_out.write(this.boolAttr("INCLUDE", entry.isInclude()));
			_out.write(this.boolAttr("ONLY", entry.isOnly()));
			_out.write(this.boolAttr("APPLY_DIR", entry.isApplyDir()));
			_out.write(this.boolAttr("APPLY_FILE", entry.isApplyFile()));
			// PATTERN elements follow the start tag without line separators; only the closing tag
			// ends the line.
			_out.write(">");

			ArrayList patterns = entry.getPatterns();
			for(int j = 0; patterns != null && j < patterns.size(); j++)
				writeTextElement(_out, "PATTERN", (String)patterns.get(j));

			_out.write("</FILTER>");
			_out.write(LINE_SEPARATOR);
		}
    }

	private final RetentionPolicy parseRetentionPolicy()
		throws UnspecifiedException {
        RetentionPolicy settings = new RetentionPolicy();
		// With more than one RETENTION_POLICY in the run, each replaces the previous one, so the
		// last wins; with none, the default RetentionPolicy is returned.
		while ("RETENTION_POLICY".equals(xmlHelper.getTagName(this.currentElement))) {

            String unit = xmlHelper.getAttribute(this.currentElement, "UNIT");
            String amount = xmlHelper.getAttribute(this.currentElement, "PERIOD");

			// UNIT and PERIOD are both required: a missing PERIOD makes Integer.parseInt throw
			// NumberFormatException, and unit.equals needs a non-null UNIT.
			settings = new RetentionPolicy(unit, Integer.parseInt(amount) );

			// Only the CUSTOMIZE unit reads RETENTION_SETTING children; other units keep whatever
			// rules the RetentionPolicy constructor gives them.
			if (unit.equals("CUSTOMIZE") ) {
                parseRetentionSettings(settings);
            }

			if (!this.elements.hasMoreElements())
				break;

			this.currentElement = (HeaderSource)(this.elements).nextElement();
		}

		return settings;
	}

    private final void writeRetentionPolicy(Writer _out, BackupProfile2 _profile)
        throws IOException {
		// A RETENTION_POLICY element is always written, so the parser finds one in every set this
		// class wrote; getRetentionPolicy must not return null.
		RetentionPolicy settings = _profile.getRetentionPolicy();

		_out.write("<");
		_out.write("RETENTION_POLICY");
		_out.write(attr("UNIT", settings.getUnit()));
		_out.write(this.intAttr("PERIOD", settings.getAmount()));
		_out.write(">");

		_out.write(LINE_SEPARATOR);
		// Rules are written for every unit, though parseRetentionPolicy reads them back only for
		// CUSTOMIZE.
		writeRetentionSettings(_out, _profile);

		_out.write("</");
		_out.write("RETENTION_POLICY");
		_out.write(">");
		_out.write(LINE_SEPARATOR);
    }

    private final IntegrityCheckSetting parseIntegrityCheck()
        throws UnspecifiedException {
        IntegrityCheckSetting intSetting = new IntegrityCheckSetting();

        while ("INTEGRITY_CHECK".equals(xmlHelper.getTagName(this.currentElement))) {
            // ENABLED and FREQUENCY are passed as strings, while START_HOUR and START_MINUTE are
            // required and parsed as ints.
            String enabled = xmlHelper.getAttribute(this.currentElement, "ENABLED");
            String freq = xmlHelper.getAttribute(this.currentElement, "FREQUENCY");

            String hour = xmlHelper.getAttribute(this.currentElement, "START_HOUR");
            String min = xmlHelper.getAttribute(this.currentElement, "START_MINUTE");
            intSetting = new IntegrityCheckSetting(enabled, freq, Integer.parseInt(hour), Integer.parseInt(min));

            if (!this.elements.hasMoreElements())
                break;

            this.currentElement = (HeaderSource)(this.elements).nextElement();
        }
        return intSetting;
    }

    private final void writeIntegrityCheck(Writer _out, BackupProfile2 _profile)
        throws IOException {
        IntegrityCheckSetting intSettings = _profile.getIntegrityCheck();

        _out.write("<");
        _out.write("INTEGRITY_CHECK");
        // ENABLED is written through boolAttr, so a value read as any string comes back as Y or N
        // according to isEnabled.
        _out.write(this.boolAttr("ENABLED", intSettings.isEnabled()));
        _out.write(attr("FREQUENCY", intSettings.getFrequency()));
        _out.write(this.intAttr("START_HOUR", intSettings.getStartHour()));
        _out.write(this.intAttr("START_MINUTE", intSettings.getStartMinute()));
        _out.write("/>");

        _out.write(LINE_SEPARATOR);
    }

    private final FilterSet parseFastBackup()
        throws UnspecifiedException {
        FilterSet settings = new FilterSet();
        while ("FAST_BACKUP".equals(xmlHelper.getTagName(this.currentElement))) {
            String enabled = xmlHelper.getAttribute(this.currentElement, "ENABLED");
            String dir = xmlHelper.getAttribute(this.currentElement, "WORKING_DIR");

            // Only ENABLED=Y turns fast backup on; WORKING_DIR is kept even when it is off.
            settings = new FilterSet("Y".equals(enabled), dir);
            if (!this.elements.hasMoreElements())
                break;
            this.currentElement = (HeaderSource)(this.elements).nextElement();
        }
        return settings;
    }

    private final void writeFastBackup(Writer _out, BackupProfile2 _profile)
        throws IOException {
		FilterSet settings = _profile.getFastBackup();

		_out.write("<");
		_out.write("FAST_BACKUP");
		_out.write(this.boolAttr("ENABLED", settings.getEnabled() ));
		_out.write(attr("WORKING_DIR", settings.getWorkingDir() ));
		_out.write("/>");

		_out.write(LINE_SEPARATOR);
    }

	private final ArrayList parseSharings()
		throws UnspecifiedException {
		ArrayList list = new ArrayList();

		while("SHARING".equals(xmlHelper.getTagName(this.currentElement))) {
            String id = xmlHelper.getAttribute(this.currentElement, "ID");
            String dir = xmlHelper.getAttribute(this.currentElement, "DIR");
            String password = xmlHelper.getAttribute(this.currentElement, "PWD");
            String priv = xmlHelper.getAttribute(this.currentElement, "PRIV");

			// PWD and PRIV are passed as read; a missing attribute reaches Sharing as whatever
			// getAttribute returns.
			list.add(new Sharing(id, dir, password, priv));

			if (!this.elements.hasMoreElements() )
				break;
			this.currentElement = (HeaderSource)(this.elements).nextElement();
		}

		return list;
	}

	private final void writeSharings(Writer _out, BackupProfile2 _profile)
		throws IOException {
		ArrayList list = _profile.getSharings();
		for(int i = 0; list != null && i < list.size(); i++) {
			Sharing entry = (Sharing)list.get(i);
			_out.write("<");
			_out.write("SHARING");
			_out.write(attr("ID", entry.getId()));
			_out.write(attr("DIR", entry.getPath()));
			// The password is written from getPassword through attr, escaped but otherwise as
			// stored.
			_out.write(attr("PWD", entry.getPassword()));
			_out.write(attr("PRIV", entry.getAccess()));
			_out.write("/>");
			_out.write(LINE_SEPARATOR);
		}
	}

	private final ArrayList parsePreCmds()
		throws UnspecifiedException {
		ArrayList list = new ArrayList();

		while("PRE_CMD".equals(xmlHelper.getTagName(this.currentElement))) {
            String id = xmlHelper.getAttribute(this.currentElement, "ID");
            String name = xmlHelper.getAttribute(this.currentElement, "NAME");
            String path = xmlHelper.getAttribute(this.currentElement, "PATH");
            String dir = xmlHelper.getAttribute(this.currentElement, "WORKING_DIR");

			// PRE_CMD and POST_CMD both build Command objects with the same four attributes; only
			// the tag decides which list an entry joins.
			list.add(new Command(id, name, path, dir));

			if (!this.elements.hasMoreElements() )
				break;
			this.currentElement = (HeaderSource)(this.elements).nextElement();
		}

		return list;
	}

	private final void writePreCmds(Writer _out, BackupProfile2 _profile)
		throws IOException {
		ArrayList list = _profile.getPreCmds();

		for(int i = 0; list != null && i < list.size(); i++) {
			Command entry = (Command)list.get(i);
			_out.write("<");
			_out.write("PRE_CMD");
			_out.write(attr("ID", entry.getId()));
			_out.write(attr("NAME", entry.getName()));
			_out.write(attr("PATH", entry.getPath()));
			_out.write(attr("WORKING_DIR", entry.getWorkingDir()));
			_out.write("/>");
			_out.write(LINE_SEPARATOR);
		}
	}

	private final ArrayList parsePostCmds()
		throws UnspecifiedException {
		ArrayList list = new ArrayList();

		while("POST_CMD".equals(xmlHelper.getTagName(this.currentElement))) {
            String id = xmlHelper.getAttribute(this.currentElement, "ID");
            String name = xmlHelper.getAttribute(this.currentElement, "NAME");
            String path = xmlHelper.getAttribute(this.currentElement, "PATH");
            String dir = xmlHelper.getAttribute(this.currentElement, "WORKING_DIR");

			// Post-commands are read right after pre-commands, matching writePostCmds following
			// writePreCmds.
			list.add(new Command(id, name, path, dir));

			if (!this.elements.hasMoreElements() )
				    break;
			this.currentElement = (HeaderSource)(this.elements).nextElement();
		}

		return list;
	}

	private final void writePostCmds(Writer _out, BackupProfile2 _profile)
		throws IOException {
		ArrayList list = _profile.getPostCmds();
		for(int i = 0; list != null && i < list.size(); i++) {
			Command entry = (Command)list.get(i);
			_out.write("<");
			_out.write("POST_CMD");
			_out.write(attr("ID", entry.getId()));
			_out.write(attr("NAME", entry.getName()));
			_out.write(attr("PATH", entry.getPath()));
			_out.write(attr("WORKING_DIR", entry.getWorkingDir()) );
			_out.write("/>");
			_out.write(LINE_SEPARATOR);
		}
	}

    private final ArchiveFlags parseArchive()
		throws UnspecifiedException {
        ArchiveFlags file = new ArchiveFlags();
		while("ARCHIVE".equals(xmlHelper.getTagName(this.currentElement))) {
            String weekly = xmlHelper.getAttribute(this.currentElement, "WEEKLY");
            String monthly = xmlHelper.getAttribute(this.currentElement, "MONTHLY");
            String quarterly = xmlHelper.getAttribute(this.currentElement, "QUARTERLY");
            String yearly = xmlHelper.getAttribute(this.currentElement, "YEARLY");

			// Each period flag is true only for Y, so a missing ARCHIVE element or attribute
			// leaves that period off.
			file = new ArchiveFlags("Y".equals(weekly), "Y".equals(monthly),
				"Y".equals(quarterly), "Y".equals(yearly));

			if (!this.elements.hasMoreElements() )
				    break;
			this.currentElement = (HeaderSource)(this.elements).nextElement();
		}
        return file;
    }

	private final void writeArchive(Writer _out, BackupProfile2 _profile)
		throws IOException {
		ArchiveFlags settings = _profile.getArchive();

		_out.write("<");
		_out.write("ARCHIVE");
		_out.write(this.boolAttr("WEEKLY", settings.isWeekly() ));
		_out.write(this.boolAttr("MONTHLY", settings.isMonthly() ));
		_out.write(this.boolAttr("QUARTERLY", settings.isQuarterly() ));
		_out.write(this.boolAttr("YEARLY", settings.isYearly() ));
		_out.write("/>");
		_out.write(LINE_SEPARATOR);
	}

    private final ArrayList parseAllowedIps()
        throws UnspecifiedException {
        ArrayList _list = new ArrayList();

        while("ALLOWED_IP".equals(xmlHelper.getTagName(this.currentElement))) {
            String id = xmlHelper.getAttribute(this.currentElement, "ID");
            String startIp = xmlHelper.getAttribute(this.currentElement, "START_IP");
            String endIp = xmlHelper.getAttribute(this.currentElement, "END_IP");

            // START_IP and END_IP are passed as strings; this code does no address parsing or
            // range check.
            _list.add(new IpRange(id, startIp, endIp));

            if (!this.elements.hasMoreElements() )
                break;
            this.currentElement = (HeaderSource)(this.elements).nextElement();
        }

        return _list;
    }

    private final void writeAllowedIps(Writer _out, BackupProfile2 _profile)
        throws IOException {
        ArrayList _list = _profile.getAllowedIps();

        for(int i = 0; _list != null && i < _list.size(); i++) {
            IpRange range = (IpRange)_list.get(i);

            _out.write("<");
            _out.write("ALLOWED_IP");
            // The ID read from the element is written back through getRangeId.
            _out.write(attr("ID", range.getRangeId()));
            _out.write(attr("START_IP", range.getStartIp()));
            _out.write(attr("END_IP", range.getEndIp()));

            _out.write("/>");
            _out.write(LINE_SEPARATOR);
        }
    }

    private final LocalBackupSettings parseExtraLocalBackup()
        throws UnspecifiedException {
        // Built with the context even when no EXTRA_LOCAL_BACKUP element exists, so the profile
        // always gets a settings object.
        LocalBackupSettings _settings = new LocalBackupSettings(context);

        while ("EXTRA_LOCAL_BACKUP".equals(xmlHelper.getTagName(this.currentElement))) {
            _settings.setActive("Y".equals(xmlHelper.getAttribute(this.currentElement, "ENABLED")));
            _settings.setZip("Y".equals(
                xmlHelper.getAttribute(this.currentElement, "ZIP")));
            _settings.setPath(xmlHelper.getAttribute(this.currentElement, "BACKUP_TO"));
            _settings.setSkipOffsiteBackup("Y".equals(
                xmlHelper.getAttribute(this.currentElement, "SKIP_OFFSITE_BACKUP")));

            // Local copy permission defaults to on: only an explicit N turns it off, so a missing
            // attribute gives true.
            _settings.setLocalCopyPermission(!"N".equals(
                xmlHelper.getAttribute(this.currentElement, "SET_LOCAL_COPY_PERMISSION")));

            _settings.setRetentionEnabled("Y".equals(
                xmlHelper.getAttribute(this.currentElement, "ENABLE_RETENTION")));

            _settings.setRetentionUnit(
                xmlHelper.getAttribute(this.currentElement, "UNIT"));

            String temp = xmlHelper.getAttribute(this.currentElement, "PERIOD");
            // PERIOD falls back to 0 here, unlike RETENTION_POLICY where it is required.
            int period = ((temp != null && !"".equals(temp)) ? Integer.parseInt(temp) : 0);
            _settings.setRetentionCount(period);

            if (!this.elements.hasMoreElements())
                break;

            this.currentElement = (HeaderSource)(this.elements).nextElement();
        }
        return _settings;
    }

    private final void writeExtraLocalBackup(Writer _out, BackupProfile2 _profile)
        throws IOException {
        LocalBackupSettings _settings = _profile.getExtraLocalBackup();

        _out.write("<");
        _out.write("EXTRA_LOCAL_BACKUP");
        _out.write(this.boolAttr("ENABLED", _settings.isActive()));
        _out.write(this.boolAttr("ZIP", _settings.isZip()));
        _out.write(attr("BACKUP_TO", _settings.getPath()));

        _out.write(this.boolAttr("SKIP_OFFSITE_BACKUP", _settings.isSkipOffsiteBackup()));
        // Written as Y or N, so the next parse gives false only when it was stored as false.
        _out.write(this.boolAttr("SET_LOCAL_COPY_PERMISSION", _settings.isLocalCopyPermission()));

        _out.write(this.boolAttr("ENABLE_RETENTION", _settings.isRetentionEnabled()));
        _out.write(attr("UNIT", _settings.getRetentionUnit()));
        _out.write(this.intAttr("PERIOD", _settings.getRetentionCount()));
        _out.write("/>");

        _out.write(LINE_SEPARATOR);
    }

    /*************** Handy tools *********************/
    private final void writeTextElement(Writer _out, Object _tag, Object _value)
        throws IOException {
        // The tag is written as given and only the value is escaped; _value must be non-null
        // because toString is called on it.
        _out.write("<");
        _out.write(_tag.toString());
        _out.write(">");
        _out.write(StringUtil.escapeXml(_value.toString()));
        _out.write("</");
        _out.write(_tag.toString());
        _out.write(">");
    }

    /**
     * Converts to decimal text, e.g. -1 becomes "-1", which Integer.parseInt reads back unchanged.
     */
    private final String intAttr(Object _name, int _value) {
        return attr(_name, Integer.toString(_value));
    }

    /**
     * Writes Y or N; the parsers test "Y".equals, so any text other than Y reads back as false.
     */
    private final String boolAttr(Object _name, boolean _value) {
        return attr(_name, _value ? "Y" : "N");
    }

    /**
     * Same as intAttr for longs, e.g. 262144 becomes "262144".
     */
    private final String longAttr(Object _name, long _value) {
        return attr(_name, Long.toString(_value));
    }

    /**
     * Stores the instant as epoch milliseconds, which parseUserRoot turns back with new
     * Date(Long.parseLong(...)); _value must be non-null.
     */
    private final String dateAttr(Object _name, Date _value) {
        return this.longAttr(_name, _value.getTime());
    }

    /**
     * Builds one attribute with a leading space, e.g. attr("ID", "7") gives  ID="7". A null name
     * returns the empty string so nothing is written, and a null value still writes the attribute
     * with empty quotes.
     */
    private final String attr(Object _name, Object _value) {
        if (_name == null)
            return "";

        StringBuffer buf = new StringBuffer(100);
        buf.append(" ");
        buf.append(_name.toString());
        buf.append("=\"");
        if (_value != null)
            buf.append(StringUtil.escapeXml(_value.toString()));
        buf.append("\"");
        return buf.toString();
    }

    /**
     * Runs on every parse of a set of that type; because an already expanded source no longer
     * equals the bare type string, a second parse doesn't append the host twice.
     */
    private final void fixSqlServerHost(BackupProfile2 _bp) {
        // Only profiles whose type equals this exact string are changed.
        if (!("Microsoft SQL Server".equals(_bp.getType())) ) {
            return;
        }

        try {
            // The local host name is upper-cased, e.g. pc1 becomes PC1. If it can't be resolved,
            // the UnknownHostException is caught below before anything has changed.
            String serverName = InetAddress.getLocalHost().getHostName().toUpperCase();
            String name = _bp.getOracleHost();

            // The host field is filled only when it is null or empty, so a host already stored is
            // kept.
            if (name == null || "".equals(name)) {
                _bp.setOracleHost(serverName);
            }

            ArrayList currentList = _bp.getSelSources();
            for (int i = 0; currentList != null && i < currentList.size(); i++) {
                String filter = (String)currentList.get(i);
                // A selected source equal to the bare type string gets the host appended after
                // File.separator, e.g. the type string followed by \PC1 when the separator is a
                // backslash; any other source is left alone.
                if (filter.equals("Microsoft SQL Server")) {
                    currentList.set(i, filter + File.separator + serverName);
                }
            }
        } catch (UnknownHostException e) {
        }
    }

    private final RetentionPolicy parseRetentionSettings(RetentionPolicy _settings)
        throws UnspecifiedException {

        ArrayList policySet = new ArrayList();

        // Reads the RETENTION_POLICY element's own children, so the set-level cursor doesn't move.
        Enumeration setChildren = xmlHelper.getChildren(this.currentElement);
        if (setChildren.hasMoreElements()) {
            HeaderSource setChild = (HeaderSource)setChildren.nextElement();

            // Consumes the leading run of RETENTION_SETTING children and stops at the first other
            // tag.
            while ("RETENTION_SETTING".equals(xmlHelper.getTagName(setChild))) {
                RetentionRule rule = new RetentionRule();

                String temp = xmlHelper.getAttribute(setChild, "ID");
                // A missing ID gives 0 and a missing NAME the empty string; OVER_LAP_SENSITIVE is
                // true only for Y.
                long id = ((temp != null && !"".equals(temp)) ? Long.parseLong(temp) : 0l);
                rule.setId(id);
                String name = xmlHelper.getAttribute(setChild, "NAME");
                name = (name == null ? "" : name);
                rule.setName(name);
                boolean overlapSensitive = "Y".equals(xmlHelper.getAttribute(setChild, "OVER_LAP_SENSITIVE")) ? true : false;
                rule.setOverlapSensitive(overlapSensitive);

                // Handle children here - retention setting items
                rule = parseRetentionSettingItems(rule, setChild);
                policySet.add(rule);

                if (!setChildren.hasMoreElements()) {
                    break;
                }

                setChild = (HeaderSource)setChildren.nextElement();
            }
            // Rules are replaced only when the element has at least one child; with none, the
            // policy keeps its existing rules.
            _settings.setRules(policySet);
        }
        // The passed policy is changed in place and also returned.
        return _settings;
    }

    private final RetentionRule parseRetentionSettingItems(RetentionRule _rule, HeaderSource _root)
        throws UnspecifiedException {
        Enumeration children = xmlHelper.getChildren(_root);

        if (children.hasMoreElements()) {
            HeaderSource child = (HeaderSource)children.nextElement();

            // Reads the leading run of SETTING children of one RETENTION_SETTING and adds each to
            // the rule.
            while ("SETTING".equals(xmlHelper.getTagName(child))) {
                String temp = xmlHelper.getAttribute(child, "ID");
                // A missing or empty ID gives 0.
                long id = ((temp != null && !"".equals(temp)) ? Long.parseLong(temp) : 0l);

                String name = xmlHelper.getAttribute(child, "NAME");
                if (name == null) {
                    name = "";
                }

                String backupType = xmlHelper.getAttribute(child, "TYPE");
                if (backupType == null) {
                    backupType = "";
                }

                // Numeric fields fall back to -1 through the string "-1", e.g. a missing
                // NUMBERS_TO_KEEP parses as -1, and the writer emits -1 back.
                temp = xmlHelper.getAttribute(child, "NUMBERS_TO_KEEP");
                if (temp == null || "".equals(temp)) {
                    temp = "-1";
                }
                int numbersToKeep = Integer.parseInt(temp);

                String dateType = xmlHelper.getAttribute(child, "DATE_TYPE");
                if (dateType == null) {
                    dateType = "";
                }

                // Each weekday is true only for Y.
                boolean sunday = "Y".equals(xmlHelper.getAttribute(child, "SUN")) ? true : false;
                boolean monday = "Y".equals(xmlHelper.getAttribute(child, "MON")) ? true : false;
                boolean tuesday = "Y".equals(xmlHelper.getAttribute(child, "TUE")) ? true : false;
                boolean wednesday = "Y".equals(xmlHelper.getAttribute(child, "WED")) ? true : false;
                boolean thursday = "Y".equals(xmlHelper.getAttribute(child, "THU")) ? true : false;
                boolean friday = "Y".equals(xmlHelper.getAttribute(child, "FRI")) ? true : false;
                boolean saturday = "Y".equals(xmlHelper.getAttribute(child, "SAT")) ? true : false;

                temp = xmlHelper.getAttribute(child, "DAY");
                if (temp == null || "".equals(temp)) {
                    temp = "-1";
                }
                int day = Integer.parseInt(temp);

                temp = xmlHelper.getAttribute(child, "WEEK");
                if (temp == null || "".equals(temp)) {
                    temp = "-1";
                }
                int week = Integer.parseInt(temp);

                temp = xmlHelper.getAttribute(child, "MONTH");
                if (temp == null || "".equals(temp)) {
                    temp = "-1";
                }
                int month = Integer.parseInt(temp);

                temp = xmlHelper.getAttribute(child, "YEAR");
                if (temp == null || "".equals(temp)) {
                    temp = "-1";
                }
                int year = Integer.parseInt(temp);

                // The constructor takes month, week, day, year, the reverse of the DAY, WEEK,
                // MONTH, YEAR read order, so the arguments must be kept in this sequence.
                ScheduleSettings scheduleSetting = new ScheduleSettings(id, name,
                                                                         backupType, numbersToKeep,
                                                                         dateType, sunday, monday,
                                                                         tuesday, wednesday, thursday, friday,
                                                                         saturday,
                                                                         month, week, day, year);
                // Settings are added to the rule passed in, which is then returned to
                // parseRetentionSettings.
                _rule.addSetting(scheduleSetting);

                if (!children.hasMoreElements()) {
                    break;
                }

                child = (HeaderSource)children.nextElement();
            }
        }
        return _rule;
    }

    private final void writeRetentionSettings(Writer _out, BackupProfile2 _profile)
        throws IOException {

        RetentionPolicy retentionPolicy = _profile.getRetentionPolicy();

        // getRules must return a list, since iterator is called on it directly.
        ArrayList policies = retentionPolicy.getRules();
        Iterator i = policies.iterator();
        while (i.hasNext()) {
            RetentionRule entry = (RetentionRule)i.next();
            _out.write("<");
            _out.write("RETENTION_SETTING");
            _out.write(this.longAttr("ID", entry.getId()));
            _out.write(attr("NAME", entry.getName()));
            // The overlap flag is written as Y or N, matching the "Y".equals test in
            // parseRetentionSettings.
            _out.write(attr("OVER_LAP_SENSITIVE",entry.isOverlapSensitive()?"Y":"N"));
            _out.write(">");

            _out.write(LINE_SEPARATOR);

            ArrayList settings = entry.getSettings();

            // Each rule's settings are written as SETTING children inside its RETENTION_SETTING
            // element, where parseRetentionSettingItems reads them.
            writeSettings(_out, settings);

            _out.write("</RETENTION_SETTING>");
            _out.write(LINE_SEPARATOR);
        }
    }

	private final void writeSettings(Writer _out, ArrayList _settings)
        throws IOException {

		// _settings must be non-null, since iterator is called on it directly.
		Iterator j = _settings.iterator();
        while (j.hasNext()) {
            ScheduleSettings entry = (ScheduleSettings)j.next();

            _out.write("<");
            _out.write("SETTING");
            _out.write(this.longAttr("ID",
                                           entry.getId()));
            _out.write(attr("NAME",
                                   entry.getName()));
            // TYPE is written from getFrequency, the value parseRetentionSettingItems read from
            // TYPE as backupType.
            _out.write(attr("TYPE", entry.getFrequency()));
            _out.write(this.intAttr("NUMBERS_TO_KEEP",
                                          entry.getNumbersToKeep()));
            _out.write(attr("DATE_TYPE",
                                   entry.getDateType()));

            _out.write(this.boolAttr("SUN", entry.isSunday()));
            _out.write(this.boolAttr("MON", entry.isMonday()));
            _out.write(this.boolAttr("TUE", entry.isTuesday()));
            _out.write(this.boolAttr("WED", entry.isWednesday()));
            _out.write(this.boolAttr("THU", entry.isThursday()));
            _out.write(this.boolAttr("FRI", entry.isFriday()));
            _out.write(this.boolAttr("SAT", entry.isSaturday()));

            // DAY, WEEK, MONTH and YEAR are written by name, so their order here doesn't have to
            // match the constructor's month, week, day, year order.
            _out.write(this.intAttr("DAY", entry.getDay()));
            _out.write(this.intAttr("WEEK", entry.getWeek()));
            _out.write(this.intAttr("MONTH", entry.getMonth()));
            _out.write(this.intAttr("YEAR", entry.getYear()));

            _out.write("/>");
            _out.write(LINE_SEPARATOR);
        }
    }

    // try to convert the paths in the list to file system canonical form
	private final void canonicalizePaths(ArrayList _paths) {
		// Replaces an entry only when its canonical form differs from it in letter case alone,
		// e.g. c:\data becoming C:\Data; when the canonical path is a different name, for instance
		// through a link, the entry is kept as given.
		for (int i = 0; _paths != null && i < _paths.size(); i++) {
		        String entry = (String)_paths.get(i);
                File file = new File(entry);
            try {
                // If the canonical path can't be computed, the exception is caught and that entry
                // stays as given; the remaining entries are still processed.
                String temp = file.getCanonicalPath();
                if (!entry.equals(temp) && entry.toLowerCase().equals(temp.toLowerCase() ) ) {
                    // Removing and re-adding at the same index keeps the list order and size, so
                    // the loop index stays valid.
                    _paths.remove(i);
                    _paths.add(i, temp);
                }
			} catch (Exception ex) {
			}
		}
    }

	private final Policy parseDeltaWeekly()
        throws UnspecifiedException {
        // Without a DELTA_WEEKLY_SCHEDULE a default Policy is returned; with several, each later
        // one overwrites the same days.
        Policy newPolicy = new Policy();

        while ("DELTA_WEEKLY_SCHEDULE".equals(xmlHelper.getTagName(this.currentElement))) {
            // Day values are stored as raw strings, index 0 for Sunday through 6 for Saturday, and
            // writeDeltaWeekly writes them back through attr unchanged rather than as Y or N.
            newPolicy.setDay(0, xmlHelper.getAttribute(this.currentElement, "SUN"));
            newPolicy.setDay(1, xmlHelper.getAttribute(this.currentElement, "MON"));
            newPolicy.setDay(2, xmlHelper.getAttribute(this.currentElement, "TUE"));
            newPolicy.setDay(3, xmlHelper.getAttribute(this.currentElement, "WED"));
            newPolicy.setDay(4, xmlHelper.getAttribute(this.currentElement, "THU"));
            newPolicy.setDay(5, xmlHelper.getAttribute(this.currentElement, "FRI"));
            newPolicy.setDay(6, xmlHelper.getAttribute(this.currentElement, "SAT"));

            if (!this.elements.hasMoreElements())
                break;
            this.currentElement = (HeaderSource)(this.elements).nextElement();
        }

        return newPolicy;
    }

    private final void writeDeltaWeekly(Writer _out, BackupProfile2 _profile)
        throws IOException {
		Policy schedule = _profile.getDeltaWeeklySchedule();
		_out.write("<");
		// getDays must return at least seven entries; a null entry is written as an empty quoted
		// value.
		String[] weekdays = schedule.getDays();
		_out.write("DELTA_WEEKLY_SCHEDULE");
		_out.write(attr("SUN", weekdays[0]));
		_out.write(attr("MON", weekdays[1]));
		_out.write(attr("TUE", weekdays[2]));
		_out.write(attr("WED", weekdays[3]));
		_out.write(attr("THU", weekdays[4]));
		_out.write(attr("FRI", weekdays[5]));
		_out.write(attr("SAT", weekdays[6]));
		_out.write("/>");
		_out.write(LINE_SEPARATOR);
    }

	private final WeekdayRule parseDeltaMonthly()
        throws UnspecifiedException {
        WeekdayRule newSchedule = new WeekdayRule();

        while ("DELTA_MONTHLY_SCHEDULE".equals(xmlHelper.getTagName(this.currentElement))) {
            String date = xmlHelper.getAttribute(this.currentElement, "DATE");
            // A missing or empty DATE gives 0; OCCURRENCE and CRITERIA are kept as strings.
            newSchedule.setDayOffset((date != null && !"".equals(date)) ? Integer.parseInt(date) : 0);
            newSchedule.setOrdinal(xmlHelper.getAttribute(this.currentElement, "OCCURRENCE"));
            newSchedule.setWeekday(xmlHelper.getAttribute(this.currentElement, "CRITERIA"));

            // monthly
            newSchedule.setMonth(0, xmlHelper.getAttribute(this.currentElement, "JAN"));
            // Month slots run from 0 for JAN to 11 for DEC, the same indexes writeDeltaMonthly
            // reads from getMonths.
            newSchedule.setMonth(1, xmlHelper.getAttribute(this.currentElement, "FEB"));
            newSchedule.setMonth(2, xmlHelper.getAttribute(this.currentElement, "MAR"));
            newSchedule.setMonth(3, xmlHelper.getAttribute(this.currentElement, "APR"));
            newSchedule.setMonth(4, xmlHelper.getAttribute(this.currentElement, "MAY"));
            newSchedule.setMonth(5, xmlHelper.getAttribute(this.currentElement, "JUN"));
            newSchedule.setMonth(6, xmlHelper.getAttribute(this.currentElement, "JUL"));
            newSchedule.setMonth(7, xmlHelper.getAttribute(this.currentElement, "AUG"));
            newSchedule.setMonth(8, xmlHelper.getAttribute(this.currentElement, "SEP"));
            newSchedule.setMonth(9, xmlHelper.getAttribute(this.currentElement, "OCT"));
            newSchedule.setMonth(10, xmlHelper.getAttribute(this.currentElement, "NOV"));
            newSchedule.setMonth(11, xmlHelper.getAttribute(this.currentElement, "DEC"));

            if (!this.elements.hasMoreElements())
                break;

            this.currentElement = (HeaderSource) this.elements.nextElement();
        }

        return newSchedule;
    }

	private final void writeDeltaMonthly(Writer _out, BackupProfile2 _profile)
        throws IOException {
        WeekdayRule schedule = _profile.getDeltaMonthlySchedule();

        _out.write("<");
        String[] months = schedule.getMonths();
        _out.write("DELTA_MONTHLY_SCHEDULE");
        // DATE is written as an int from getDayOffset, so the 0 used for a missing DATE is written
        // back as DATE="0".
        _out.write(this.intAttr("DATE", schedule.getDayOffset()));
        _out.write(attr("OCCURRENCE", schedule.getOrdinal()));
        _out.write(attr("CRITERIA", schedule.getWeekday()));

            // monthly
        _out.write(attr("JAN", months[0]));
        _out.write(attr("FEB", months[1]));
        _out.write(attr("MAR", months[2]));
        _out.write(attr("APR", months[3]));
        _out.write(attr("MAY", months[4]));
        _out.write(attr("JUN", months[5]));
        _out.write(attr("JUL", months[6]));
        _out.write(attr("AUG", months[7]));
        _out.write(attr("SEP", months[8]));
        _out.write(attr("OCT", months[9]));
        _out.write(attr("NOV", months[10]));
        _out.write(attr("DEC", months[11]));

        _out.write("/>");
        _out.write(LINE_SEPARATOR);

    }

    private final String resolveRunSchedule(String _tag, String _id)
    {
        // Without a config file the SCHEDULE_HOST value is returned as read.
        ConfigFile2 toggle = (context != null) ? context.getConfigFile() : null;
        if (toggle == null) {
            return _tag;
        }

        try {
            // The per-set key is RUN-SCHEDULE- followed by the set ID, e.g. RUN-SCHEDULE-1234 for
            // ID 1234.
            String flag = toggle.getValue("RUN-SCHEDULE-" + _id );
            // Only an explicit N means this machine doesn't run the set: the tag is cleared if it
            // names this machine, and another host is kept. Any other value claims the set for
            // this machine, e.g. tag PC2 on machine PC1 becomes PC1.
            if ("N".equals(flag) ) {
                if (_tag.equals(SystemInfo2.getLocalHostName())) {
                    _tag = "";
                }
            } else {
                _tag = SystemInfo2.getLocalHostName();
            }
        } catch (Throwable t) {
            // A failure is printed and the tag is returned as it stood at that point.
            t.printStackTrace();
        }
        return _tag;
    }

    private final String scheduleHostValue(BackupProfile2 _profile, boolean _flag)
    {
        String value = _profile.getScheduleHost();
        // A set flagged as scheduled on this machine is written with the current host name; one
        // whose stored host already equals this machine but isn't flagged is written empty; any
        // other host is kept, or replaced by ? when _flag is true. E.g. on PC1 a stored PC2 gives
        // PC2 from writeTo and ? from toXmlString.
        if (_profile.isLocalScheduleHost()) {
            value = SystemInfo2.getLocalHostName();
        } else if (value.equals(SystemInfo2.getLocalHostName())) {
            value = "";
        } else if (_flag) {
            value = "?";
        }

        return value;
    }

    private final String cdpComputerNameValue(BackupProfile2 _profile, boolean _flag) {
        String value = _profile.getCdpComputerName();

        // Same mapping as scheduleHostValue, but a local CDP computer also switches the profile's
        // CDP flag on; writeCdp calls this before writing ENABLED_CDP, so the written flag is Y in
        // that case.
        if (_profile.isLocalCdpComputer()) {
            _profile.setEnabledCdp(true);
            value = SystemInfo2.getLocalHostName();
        } else if (value.equals(SystemInfo2.getLocalHostName())) {
            value = "";
        } else if (_flag) {
            value = "?";
        }

        return value;
    }
    
    private final String logoutComputerNameValue(BackupProfile2 _profile) {
        String hostName = _profile.getLogoutBackupReminderComputerName();

        // Unlike the schedule host, any other machine's name becomes ? whatever the output mode,
        // and logout backup is switched off in the profile itself, so writing changes the
        // in-memory profile.
        if (_profile.isLocalLogoutBackupReminderComputer()) {
            hostName = SystemInfo2.getLocalHostName();
        } else if (hostName.equals(SystemInfo2.getLocalHostName())) {
            hostName = "";
        } else {
            _profile.setEnabledLogoutBackup(false);
            hostName = "?";
        }

        return hostName;
    }

    private final String offlineComputerNameValue(BackupProfile2 _profile) {
        String altHost = _profile.getOfflineBackupComputerName();

        // Same rule as for the logout reminder computer: another machine's name becomes ? and
        // offline backup is switched off in the profile being written.
        if (_profile.isLocalOfflineBackupComputer()) {
            altHost = SystemInfo2.getLocalHostName();
        } else if (altHost.equals(SystemInfo2.getLocalHostName())) {
            altHost = "";
        } else {
            _profile.setEnabledOfflineBackup(false);
            altHost = "?";
        }

        return altHost;
    }

    private final VolumeOptions parseCdp() throws UnspecifiedException {
        VolumeOptions settings = new VolumeOptions();

        // With several CDP elements, each overwrites the fields of the same settings object, so
        // the last one wins; with none, the default VolumeOptions is returned.
        while ("CDP".equals(xmlHelper.getTagName(this.currentElement))) {
            String computerName = xmlHelper.getAttribute(this.currentElement, "CDP_COMPUTER_NAME");
           
            boolean enabledCdp = "Y".equals(xmlHelper.getAttribute(this.currentElement, "ENABLED_CDP"));
            settings.setEnabledCdp(enabledCdp);
            
            // A missing CDP_COMPUTER_NAME becomes this machine's host name when CDP is enabled and
            // the empty string otherwise.
            if (computerName == null) {
                if (enabledCdp) {
                    computerName = SystemInfo2.getLocalHostName();
                } else {
                    computerName = "";
                }
            }

            settings.setCdpComputerName(computerName);
            
            // TYPE is stored as the volume name; writeCdp writes TYPE back from getCdpType.
            String type = xmlHelper.getAttribute(this.currentElement, "TYPE");
            settings.setVolumeName(type);

            String temp = xmlHelper.getAttribute(this.currentElement, "CDP_TIME_MARK_INTERVAL");
            // CDP_TIME_MARK_INTERVAL falls back to 60 and, below, CDP_MIN_UPDATE_INTERVAL to 10
            // when missing or empty.
            int timeMarkInterval = ("".equals(temp) || temp == null)? 60 : Integer.parseInt(temp);
            settings.setCdpTimeMarkInterval(timeMarkInterval);

            temp = xmlHelper.getAttribute(this.currentElement, "CDP_MIN_UPDATE_INTERVAL");
            int minUpdateInterval = ("".equals(temp) || temp == null)? 10 : Integer.parseInt(temp);
            settings.setCdpMinUpdateInterval(minUpdateInterval);
            
            // EXCLUDE_SYSTEM_FILES is true only for Y.
            boolean excludeSystemFiles = "Y".equals(xmlHelper.getAttribute(this.currentElement, "EXCLUDE_SYSTEM_FILES"));
            settings.setExcludeSystemFiles(excludeSystemFiles);
            
            //parse CDP selected sources
            ArrayList sources = this.parseCdpSelSources();
            // Sources and filters come from the CDP element's own children, each through a fresh
            // enumeration, so neither moves the set-level cursor.
            settings.setCdpSelSources(sources);

            //parse filters
            ArrayList filters = this.parseCdpFilters();
            settings.setCdpFilters(filters);
            
            if (!this.elements.hasMoreElements()) {
                break;
            }
            this.currentElement = (HeaderSource)this.elements.nextElement();
        }
        
        return settings;
    }
    
    private final void writeCdp(Writer _out, BackupProfile2 entry, boolean _flag)
        throws IOException {
        _out.write("<");
        _out.write("CDP");
        // cdpComputerNameValue can set the CDP flag, so it runs before ENABLED_CDP is written on
        // the next line.
        _out.write(attr("CDP_COMPUTER_NAME", cdpComputerNameValue(entry, _flag)));
        _out.write(this.boolAttr("ENABLED_CDP", entry.isEnabledCdp()));
        _out.write(attr("TYPE", entry.getCdpType()));
        _out.write(this.intAttr("CDP_TIME_MARK_INTERVAL", entry.getCdpTimeMarkInterval()));
        _out.write(this.intAttr("CDP_MIN_UPDATE_INTERVAL", entry.getCdpMinUpdateInterval()));
        _out.write(this.boolAttr("EXCLUDE_SYSTEM_FILES", entry.isExcludeSystemFiles()));
        _out.write(">");
        _out.write(LINE_SEPARATOR);

        // the CDP selected sources
        this.writeCdpSelSources(_out, entry);
        
        // the CDP filters
        this.writeCdpFilters(_out, entry);
        
        _out.write("</CDP>");
        _out.write(LINE_SEPARATOR);
    }
    
    private final ArrayList parseCdpFilters() throws UnspecifiedException {
        ArrayList filters = new ArrayList();
        Enumeration children = xmlHelper.getChildren(this.currentElement);
        
        while(children.hasMoreElements()) {
            HeaderSource child = (HeaderSource)children.nextElement();
            // Children with other tags, such as CDP_SEL_SOURCE, are skipped.
            if (!("CDP_FILTER").equals(xmlHelper.getTagName(child))) {
                continue;
            }
            
            String id = xmlHelper.getAttribute(child, "ID");
            String name = xmlHelper.getAttribute(child, "NAME");
            String topDir = xmlHelper.getAttribute(child, "TOP_DIR");
            String type = xmlHelper.getAttribute(child, "TYPE");
            String include = xmlHelper.getAttribute(child, "INCLUDE");
            String applyDir = xmlHelper.getAttribute(child, "APPLY_DIR");
            String applyFile = xmlHelper.getAttribute(child, "APPLY_FILE");
            ArrayList patterns = new ArrayList();
            
            Enumeration elements = xmlHelper.getChildren(child);
            while (elements.hasMoreElements()) {
                HeaderSource element = (HeaderSource)elements.nextElement();
                if (!("PATTERN").equals(xmlHelper.getTagName(element))) {
                    continue;
                }
                patterns.add(xmlHelper.getStringTag(element, "PATTERN"));
            }
            // The sixth FilterRule argument, which parseFilters fills from ONLY, is true for every
            // CDP filter; the ONLY attribute that writeCdpFilters writes is not consulted here.
            filters.add(new FilterRule(id, name, topDir, type, "Y".equals(include), true, "Y".equals(applyDir), "Y".equals(applyFile), patterns));
        }
        
        return filters;
    }
    
    private final void writeCdpFilters(Writer _out, BackupProfile2 _profile)
        throws IOException {
        ArrayList filters = _profile.getCdpFilters();
        for(int i = 0; filters != null && i < filters.size(); i++) {
            FilterRule entry = (FilterRule)filters.get(i);
            _out.write("<");
            _out.write("CDP_FILTER");
            _out.write(attr("ID", entry.getFilterId()));
            _out.write(attr("NAME", entry.getLabel()));
            _out.write(attr("TYPE", entry.getMatchType()));
            _out.write(attr("TOP_DIR", entry.getRootPath()));
            _out.write(this.boolAttr("INCLUDE", entry.isInclude()));
            // ONLY is written from isOnly as for ordinary filters, even though parseCdpFilters
            // doesn't read it.
            _out.write(this.boolAttr("ONLY", entry.isOnly()));
            _out.write(this.boolAttr("APPLY_DIR", entry.isApplyDir()));
            _out.write(this.boolAttr("APPLY_FILE", entry.isApplyFile()));
            _out.write(">");
            ArrayList patterns = entry.getPatterns();
            for(int j = 0; patterns != null && j < patterns.size(); j++)
                writeTextElement(_out, "PATTERN", (String)patterns.get(j));
            _out.write("</CDP_FILTER>");
            _out.write(LINE_SEPARATOR);
        }
    }
    
    private final ArrayList parseCdpSelSources()
            throws UnspecifiedException {
        ArrayList list = new ArrayList();
        Enumeration children = xmlHelper.getChildren(this.currentElement);

        while (children.hasMoreElements()) {
            HeaderSource child = (HeaderSource)children.nextElement();
            // Other tags are skipped, but an invalid entry below ends the scan, dropping any
            // CDP_SEL_SOURCE after it.
            if (!"CDP_SEL_SOURCE".equals(xmlHelper.getTagName(child))) {
                continue;
            }
            String entry = xmlHelper.getStringTag(child, "CDP_SEL_SOURCE");

            // Same rule as parseSelSources: an empty entry, or a single character other than /,
            // stops the scan.
            if ("".equals(entry) || (entry.length() == 1 && !"/".equals(entry)) ) {
                break;
            }

            if (SystemInfo2.isWindows2 && entry.endsWith(":")) {
                // if only got drive letter, append the separator
                entry += File.separator;
            }

            list.add(entry);
        }
        canonicalizePaths(list);

        return list;
    }

    private final void writeCdpSelSources(Writer _out, BackupProfile2 _profile)
        throws IOException {
        ArrayList list = _profile.getCdpSelSources();

        for (int i = 0; list != null && i < list.size(); i++) {
            // Each CDP source is written as a text element on its own line inside the CDP element,
            // where parseCdpSelSources finds it.
            writeTextElement(_out, "CDP_SEL_SOURCE", (String)list.get(i));
            _out.write(LINE_SEPARATOR);
        }
    }

    private final ToggleValue parseRunBackup()
        throws UnspecifiedException {
        ToggleValue settings = new ToggleValue();

        while ("RUN_BACKUP".equals(xmlHelper.getTagName(this.currentElement))) {
            String enabled = xmlHelper.getAttribute(this.currentElement, "RUN");
            // RUN is true only for Y; missing or empty gives false. BACKUP_TYPE is stored as read.
            settings.setEnabled((enabled != null && !"".equals(enabled)) ? "Y".equals(enabled) : false);

            String type = xmlHelper.getAttribute(this.currentElement, "BACKUP_TYPE");
            settings.setBackupType(type);

            if (!this.elements.hasMoreElements())
                break;
            this.currentElement = (HeaderSource)(this.elements).nextElement();
        }
        return settings;
    }

    private final void writeRunBackup(Writer _out, BackupProfile2 _profile)
        throws IOException {
        ToggleValue settings = _profile.getRunBackup();

        _out.write("<");
        _out.write("RUN_BACKUP");
        // RUN is written as Y or N from isEnabled.
        _out.write(this.boolAttr("RUN", settings.isEnabled() ));
        _out.write(attr("BACKUP_TYPE", settings.getBackupType() ));
        _out.write("/>");
        _out.write(LINE_SEPARATOR);
    }

    /**
     * Reads a ROOT document whose first child carries only the ERROR status and replaces the entry
     * list with the sets that follow; unlike loadFromStream, no user fields or contacts are read.
     */
    public final void loadBackupSets(InputStream _in)
        throws LoginException, ConfigException {
        // check root element
        HeaderSource root = (HeaderSource)xmlHelper.parseStream(_in).getParameterNames().nextElement();
        xmlHelper.checkTagName(root, "ROOT");
        // The same checkTagName call as loadFromStream runs before any set is parsed.
        parseBackupSetsFromRoot(root);
    }

    /**
     * Parse backup set list from server
     */
    private final void parseBackupSetsFromRoot(HeaderSource _root)
        throws LoginException, UnspecifiedException {

        // The first child is taken as the header carrying ERROR; each later sibling is a candidate
        // BACKUP_SET.
        Enumeration setChildren = _root.getParameterNames();

        HeaderSource child = (HeaderSource)setChildren.nextElement();

        // the error is passed in the user header
        String error = xmlHelper.getAttribute(child, "ERROR");
        // Same ERROR mapping as parseUserRoot; a missing or empty value lets parsing continue.
        if (("").equals(error) || error == null) {
            // no error; do nothing
        } else if ("CLIENT_TYPE_INCORRECT".equals(error) ) {
            throw new ClientTypeException();
        } else if ("PASSWORD_INCORRECT".equals(error) ) {
            throw new PasswordIncorrectException();
        } else if ("USER_NOT_EXIST".equals(error) ) {
            throw new UserNotExistException();
        } else if ("USER_SUSPENDED".equals(error) ) {
            throw new UserSuspendedException();
        } else if ("SERVER_STOPPED".equals(error) ) {
            throw new ServerStoppedException();
        } else {
            throw new LoginException();
        }

        // Installs the root-level enumeration as the cursor for parseBackupSets.
        this.elements = setChildren;

        try {
        if (setChildren.hasMoreElements() ) {
            this.currentElement = (HeaderSource)setChildren.nextElement();
            // isV52 is always false here, so with a context holding a config file every set's
            // SCHEDULE_HOST goes through resolveRunSchedule on each call, and the V52 flag is
            // neither read nor saved.
            setEntries(parseBackupSets(false));
            }
        } catch (Exception e) {
            // As in parseUserRoot, runtime and UnspecifiedException failures propagate and other
            // checked exceptions end the method normally.
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            }
            if (e instanceof UnspecifiedException) {
                throw (UnspecifiedException)e;
            }
        }
    }
}
