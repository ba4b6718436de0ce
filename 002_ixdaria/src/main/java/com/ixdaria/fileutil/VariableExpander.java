package com.ixdaria.fileutil;

import com.ixdaria.backup.BackupProfile2;
import com.ixdaria.backup.Command;
import com.ixdaria.backup.FilterRule;
import com.ixdaria.backup.FilterSet;
import com.ixdaria.backup.LocalBackupSettings;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles expansion of variables of the form ${prefix.name}, for
 * example ${winenv.name}, ${winreg.key} or ${sys.property}.
 *
 * Any variable that cannot be resolved is replaced by the empty
 * string.
 *
 */
public class VariableExpander
{
    // Class fields
    public static WindowsUtil registry = null;
    static
    {
        if (WindowsUtil.supported)
        {
            registry = new WindowsUtil();
        }
    }

    private static int tokenCount = 0;
    private static final int PREFIX_WINENV = tokenCount++;
    private static final int PREFIX_WINREG = tokenCount++;
    private static final int PREFIX_SYS = tokenCount++;
    private static final int PREFIX_MAC = tokenCount++;
    private static final int PREFIX_WIN = tokenCount++;
    private static final int PREFIX_MYSQL = tokenCount++;
    private static final int PREFIX_LOTUS = tokenCount++;

    private static String[] prefixes = new String[tokenCount];
    private static String[] suffixes = new String[tokenCount];

    static
    {
        prefixes[PREFIX_WINENV] = "${winenv.";
        suffixes[PREFIX_WINENV] = "}";

        prefixes[PREFIX_WINREG] = "${winreg.";
        suffixes[PREFIX_WINREG] = "}";

        prefixes[PREFIX_SYS] = "${sys.";
        suffixes[PREFIX_SYS] = "}";

        prefixes[PREFIX_MAC] = "${mac.";
        suffixes[PREFIX_MAC] = "}";

        prefixes[PREFIX_WIN] = "${win.";
        suffixes[PREFIX_WIN] = "}";

        prefixes[PREFIX_MYSQL] = "${mysql.";
        suffixes[PREFIX_MYSQL] = "}";

        prefixes[PREFIX_LOTUS] = "${lotus.";
        suffixes[PREFIX_LOTUS] = "}";
    }

    /**
     * Expands variables in a string and returns an array of
     * all possible expansions.
     *
     * @param originalData  The original string containing variables
     * @param backupSet     The backup set being expanded
     *
     * @return              An array of all possible expansions
     */
    public static String[] expand(String originalData, BackupProfile2 backupSet)
    {
        originalData = (originalData != null ? originalData.trim() : null);
        if (originalData == null || "".equals(originalData))
        {
            // Nothing to expand
            return new String[] { "" };
        }

        // The first expansion takes the original string
        // and splits it into one or more expansions
        // which are then joined with any subsequent expansions
        // into a number of total expansions equal to the product
        // of the resolved variables for each portion.
        //
        int i;
        int j;
        int k;

        int length = originalData.length();

        List expansions = new LinkedList();

        int index = 0;

        // For debug logging
        String origMarked = "";
        String varsMarked = "";

        // String for search prefixes and suffixes
        String prefSuff = originalData.toLowerCase();

        while (index < length)
        {
            boolean varFound = false;

            int varIndex = -1;
            int varBegin = -1;
            int varEnd   = -1;

            int nextIndex = 0;

            for (i=0; i < prefixes.length; i++)
            {
                String curPre = prefixes[i];
                String curSuf = suffixes[i];

                if (!prefSuff.startsWith(curPre, index))
                {
                    continue;
                }

                int suffixIndex = prefSuff.indexOf(curSuf, index + curPre.length());
                if (suffixIndex <= -1)
                {
                    continue;
                }

                // Variable found
                varFound = true;
                origMarked += curPre + ", ";

                varIndex = i;
                varBegin = index + curPre.length();
                varEnd   = suffixIndex - 1;
                nextIndex = suffixIndex + suffixes[i].length();
                break;
            }

            String tmpExp = "";
            if (varFound)
            {
                // Variable extracted
                String variable = originalData.substring(varBegin, varEnd + 1);
                varsMarked += "|=>" + variable + "<=|" + ", ";

                // Resolve variable to at least one value
                List values = resolveToken(varIndex, variable, backupSet);

                if (expansions.size() == 0)
                {
                    // Create initial (empty) expansion
                    expansions.add(new StringBuffer(length << 1));
                }

                int newSize = expansions.size() * values.size();

                // If necessary, increment the number of expansions
                if (expansions.size() < newSize)
                {
                    List tmpList = new LinkedList();
                    int curSize  = expansions.size();

                    StringBuffer cur;
                    StringBuffer copy;
                    for (j=0; j < curSize; j++)
                    {
                        cur = (StringBuffer)expansions.get(j);
                        String curStr = cur.toString();

                        for (k=0; k < values.size(); k++)
                        {
                            copy = new StringBuffer(curStr);
                            tmpList.add(copy);
                        }
                    }

                    // Set new expansions
                    expansions = tmpList;
                }

                // Append the expanded characters onto the current
                // string list, increasing the list as necessary
                int idx = 0;

                String toAppend;

                StringBuffer tmp;

                // Append the resolved value(s) to each of the existing expansions
                for (j=0; values.size() > 0 && j < (newSize / values.size()); j++)
                {
                    // Append each value to its own copy of the expansion
                    for (k=0; k < values.size(); k++)
                    {
                        toAppend = values.get(k).toString();
                        tmp = (StringBuffer)expansions.get(idx++);
                        tmp.append(toAppend);
                    }
                }

                index = nextIndex;
            }
            else
            {
                // Variable not found at this location

                if (expansions.size() == 0)
                {
                    // Create initial (empty) expansion
                    expansions.add(new StringBuffer(length << 1));
                }

                StringBuffer tmp;
                for (j=0; j < expansions.size(); j++)
                {
                    tmp = (StringBuffer)expansions.get(j);

                    tmpExp = tmp.toString();

                    char c = originalData.charAt(index);

                    tmp.append(c);
                }
                index++;
            }
        }
        if(expansions.size() <= 0)
        {
            String[] ret = new String[ 1 ];
            ret[ 0 ] = originalData;
            return ret;
        }

        String[] returnValue = new String[expansions.size()];
        for (i=0; i < returnValue.length; i++)
        {
            returnValue[i] = ((StringBuffer)expansions.get(i)).toString();
        }
        return returnValue;
    }

    /**
     * Resolves a variable token. If no value is found
     * the empty string is used.
     *
     * @param token property token
     * @param name  property name
     */
    private static List resolveToken(int token, String name, BackupProfile2 backupSet)
    {
        List values = new LinkedList();

        if (token == PREFIX_WINENV)
        {
            if (registry != null)
            {
                // Return the value from the windows environment variables
                String value = registry.expandVariables("%" + name.toUpperCase() + "%");
                if (value != null)
                {
                    values.add(value);
                }
                else
                {
                    values.add("");
                }
            }
            else
            {
                values.add("");
            }
        }
        else if (token == PREFIX_WINREG)
        {
            if (registry != null)
            {
                // Return the value from the registry
                String entry = registry.getRegistryValue(name);
                if (entry != null)
                {
                    values.add(registry.expandVariables(entry));
                }
                else
                {
                    values.add("");
                }
            }
            else
            {
                values.add("");
            }
        }
        else if (token == PREFIX_SYS)
        {
            // Return the value from the environmental properties
            String value = System.getProperty(name);
            if (value != null)
            {
                values.add(value);
            }
            else
            {
                values.add("");
            }
        }
        else if (token == PREFIX_LOTUS)
        {
            boolean resolved = false;

            if (name.toLowerCase().equals("notesini"))
            {
                resolved = resolveNotesIni(values, backupSet);
            }

            if (!resolved)
            {
                values.add("");
            }

            // An empty value is always added as well
            values.add("");
        }
        else if (token == PREFIX_MYSQL)
        {
            boolean resolved = false;

            if (name.toLowerCase().equals("mysqldump") && backupSet!=null && backupSet.getType().equals("MySQL"))
            {
                resolved = resolveMysqlDumpBin(backupSet, values);
            }

            if (!resolved)
            {
                values.add("");
            }
        }
        else if (token == PREFIX_MAC)
        {
            String home = System.getProperty("user.home");
            File homeDir = null;

            if (home != null && !"".equals(home) && (new File(home)).exists())
            {
                homeDir = new File(home);
            }

            if (homeDir == null)
            {
                values.add("");
            }
            else
            {
                boolean resolved = false;

                name = name.toLowerCase();
                if (name.equals("desktop"))
                {
                    resolved = addDesktopPath(homeDir, values);
                }
                else if (name.equals("documents"))
                {
                    resolved = addDocumentsPath(homeDir, values);
                }
                else if (name.equals("movies"))
                {
                    resolved = addMoviesPath(homeDir, values);
                }
                else if (name.equals("music"))
                {
                    resolved = addMusicPath(homeDir, values);
                }
                else if (name.equals("pictures"))
                {
                    resolved = addPicturesPath(homeDir, values);
                }
                if (!resolved)
                {
                    values.add("");
                }
            }
        }
        else if (token == PREFIX_WIN)
        {
            List tmpList = new LinkedList();

            name = name.toLowerCase();

            String email = "";
            String userId = "";

            if (name.equals("desktop"))
            {
                if (!addDesktopFromRegistry(values, email, userId))
                {
                    values.add("");
                }
            }
            else if (name.equals("favorites"))
            {
                if (!addFavoritesFromRegistry(values, email, userId))
                {
                    values.add("");
                }
            }
            else if (name.equals("mydocuments"))
            {
                if (!addMyDocumentsFromRegistry(values, email, userId))
                {
                    values.add("");
                }
            }
            else if (name.equals("outlook"))
            {
                if (!addOutlookDataFromRegistry(values, email, userId))
                {
                    values.add("");
                }
            }
            else if (name.equals("mail"))
            {
                if (!addMailStoreFromRegistry(values, email, userId))
                {
                    values.add("");
                }
            }
            else if (name.equals("systemdrive"))
            {
                if (!resolveSystemDrive(values))
                {
                    values.add("");
                }
            }
            else
            {
                values.add("");
            }
        }
        else
        {
            values.add("");
        }
        return values;
    }

    /**
     * Adds the Desktop for the specified email and userid
     * to the list.
     * @param list    List of values to append to
     * @param email   Email address
     * @param userId  User name
     * @return        true if the Desktop added, false otherwise
     */
    private static boolean addDesktopFromRegistry(List list, String email, String userId)
    {
        if (registry == null)
        {
            return false;
        }
        
        // Start with the common desktop
        String desktop = registry.getRegistryValue("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\\Common Desktop");
        if (desktop != null && !"".equals(desktop))
        {
            list.add(registry.expandVariables(desktop));
        }
        
        // Add desktop for the specified user
        String userSid = registry.getUserSid(email, userId);
        if ("".equals(userSid))
        {
            userSid = registry.getCurrentUserSid();
        }
        
        if ("".equals(userSid) || "S-1-5-18".equals(userSid))
        {
            return false;
        }
        
        String regEntry = "HKEY_USERS\\" + userSid + "\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\\Desktop";

        desktop = registry.getRegistryValue(regEntry);
        if (desktop != null && !"".equals(desktop))
        {
            list.add(registry.expandVariables(desktop));
        }
        return true;
    }
    
    /**
     * Adds the favorites for the specified email and userid
     * to the list.
     * @param list    List of values to append to
     * @param email   Email address
     * @param userId  User name
     * @return        true if the Favorites added, false otherwise
     */
    private static boolean addFavoritesFromRegistry(List list, String email, String userId)
    {
        if (registry == null)
        {
            return false;
        }
        
        String userSid = registry.getUserSid(email, userId);
        if ("".equals(userSid))
        {
            userSid = registry.getCurrentUserSid();
        }
        
        if ("".equals(userSid) || "S-1-5-18".equals(userSid))
        {
            return false;
        }
        
        // Add favorites
        String regEntry = "HKEY_USERS\\" + userSid + "\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\\Favorites";

        String favorites = registry.getRegistryValue(regEntry);
        if (favorites != null && !"".equals(favorites))
        {
            list.add(registry.expandVariables(favorites));
        }

        // Add common favorites
        regEntry = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\\Common Favorites";

        favorites = registry.getRegistryValue(regEntry);
        if (favorites != null && !"".equals(favorites))
        {
            list.add(registry.expandVariables(favorites));
        }
        return true;
    }

    /**
     * Adds the My Documents location for the specified email and userid
     * to the list.
     * @param list    List of values to append to
     * @param email   Email address
     * @param userId  User name
     * @return        true if a user was found, false otherwise
     */
    private static boolean addMyDocumentsFromRegistry(List list, String email, String userId)
    {
        if (registry == null)
        {
            return false;
        }
        
        String userSid = registry.getUserSid(email, userId);
        if ("".equals(userSid))
        {
            userSid = registry.getCurrentUserSid();
        }
        
        if ("".equals(userSid) || "S-1-5-18".equals(userSid))
        {
            return false;
        }
        
        String regEntry = "HKEY_USERS\\" + userSid + "\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\\Personal";

        String myDocuments = registry.getRegistryValue(regEntry);
        if (myDocuments != null && !"".equals(myDocuments))
        {
            list.add(registry.expandVariables(myDocuments));
        }
        return true;
    }
    
    /**
     * Adds the Outlook data location for the specified email and userid
     * to the list.  This is determined from the Local AppData location
     * of the user, or from the user.home property if that is not set.
     * @param list    List of values to append to
     * @param email   Email address
     * @param userId  User name
     * @return        true if the Outlook location was added, false otherwise
     */
    private static boolean addOutlookDataFromRegistry(List list, String email, String userId)
    {
        if (registry == null)
        {
            return false;
        }

        String outlookPath;
        
        String home = System.getProperty("user.home");

        if (Globals.isWin9x)
        {
            outlookPath = home.substring(0,  1) + ":\\WINDOWS\\Application Data\\Microsoft\\Outlook";
        }
        else
        {
            String userSid = registry.getUserSid(email, userId);
            if ("".equals(userSid))
            {
                userSid = registry.getCurrentUserSid();
            }
            
            if ("".equals(userSid) || "S-1-5-18".equals(userSid))
            {
                return false;
            }

            String regEntry = "HKEY_USERS\\" + userSid + "\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\\Local AppData";

            String localAppData = registry.getRegistryValue(regEntry);
            if (localAppData != null && !"".equals(localAppData))
            {
                localAppData = registry.expandVariables(localAppData);
                if (localAppData.endsWith("\\"))
                {
                    localAppData = localAppData.substring(0, localAppData.length() - 1);
                }
                outlookPath = localAppData + "\\Microsoft\\Outlook";
            }
            else
            {
                // Using the user.home property
                if (home.endsWith("\\"))
                {
                    home = home.substring(0, home.length() - 1);
                }
                outlookPath = home + "\\Local Settings\\Application Data\\Microsoft\\Outlook";
            }
        }
        list.add(outlookPath);
        return true;
    }

    /**
     * Adds the Mail Store for Outlook Express or Windows Mail.  If
     * the globals have selected windows mail, this must be used.
     * @param list    List to append mail store to
     * @param email   Email address
     * @param userId  User name
     * @return        false if the registry is not available or the lookup failed, true otherwise
     */
    private static boolean addMailStoreFromRegistry(List list, String email, String userId)
    {
        if (registry == null)
        {
            return false;
        }
        
        try
        {
            if (Globals.useWindowsMail)
            {
                // Use Windows Mail store
                addWindowsMailStore(registry, list, email, userId);
            }
            else
            {
                // Use Outlook Express store
                addOutlookExpressStore(registry, list, email, userId);
            }
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    
    /**
     * Adds the information required for backing up Windows Mail.
     * @param r       Accessing the windows registry
     * @param list    List to add information to
     * @param email   User email
     * @param userId  User name
     */
    private static void addWindowsMailStore(WindowsUtil r, List list, String email, String userId)
    {
        String userSid = registry.getUserSid(email, userId);
        if ("".equals(userSid))
        {
            userSid = registry.getCurrentUserSid();
        }
        
        if ("".equals(userSid) || "S-1-5-18".equals(userSid))
        {
            return;
        }

        // Check for Windows Mail
        int exists = 0;

        String entry = "HKEY_USERS\\" + userSid + "\\Software\\Microsoft\\Windows Mail\\Store Root";
        String location = r.getRegistryValue(entry);
        if (location != null && !"".equals(location))
        {
            location  = r.expandVariables(location);
            if (new File(location).exists())
            {
                if (location.endsWith(File.separator))
                {
                    location = location.substring(0, location.length() - 1);
                }

                list.add(location);
                exists++;
            }
        }

        if (exists <= 0)
        {
            return;
        }

        // Windows mail has windows contacts associated with it
        location = r.expandVariables("%USERPROFILE%\\Contacts");
        if (new File(location).exists())
        {
            list.add(location);
        }
    }
    
    /**
     * Adds the information required for backing up Outlook Express.
     * @param r       Accessing the windows registry
     * @param list    List to add information to
     * @param email   User email
     * @param userId  User name
     */
    private static void addOutlookExpressStore(WindowsUtil r, List list, String email, String userId)
    {
        String userSid = registry.getUserSid(email, userId);
        if ("".equals(userSid))
        {
            userSid = registry.getCurrentUserSid();
        }
        
        if ("".equals(userSid) || "S-1-5-18".equals(userSid))
        {
            return;
        }

        String entry = "";

        int exists = 0;
        RegistryKeyList identities;
        RegistryEntry tmpEntry;

        // Check for Outlook Express
        entry = "HKEY_USERS\\" + userSid + "\\Identities";

        identities = r.listSubKeys(entry);
        if (identities!=null && identities.size() > 0)
        {
            for (int i=0; i < identities.size(); i++)
            {
                Object item = identities.get(i);
                if (item instanceof RegistryEntry && "SUB_KEY".equals(((RegistryEntry)item).getType()))
                {
                    entry = ((RegistryEntry)item).getPath();
                    break;
                }
            }
            if (entry.endsWith("\\"))
            {
                entry = entry.substring(0, entry.length() - 1);
            }
            entry += "\\Software\\Microsoft\\Outlook Express\\5.0\\Store Root";

            // Check for Outlook Express mail location
            String location = r.getRegistryValue(entry);
            if (location != null && !"".equals(location))
            {
                location  = r.expandVariables(location);
                if (location.endsWith(File.separator))
                {
                    location = location.substring(0, location.length() - 1);
                }
                list.add(location);
                exists++;
            }
        }

        if (exists <= 0)
        {
            return;
        }

        // Outlook Express has WAB file
        RegistryValue wabNameValue;
        String wabName;

        entry = "HKEY_USERS\\" + userSid + "\\Software\\Microsoft\\WAB\\WAB4\\Wab File Name";

        tmpEntry = r.findEntry(entry);
        if (tmpEntry instanceof RegistryValue)
        {
            wabNameValue = (RegistryValue)tmpEntry;

            wabName = wabNameValue.getData();

            wabName = r.expandVariables(wabName);

           list.add(wabName);
        }
        return;
    }

    /**
     * Adds the system drive to the list
     * @param list   The list
     * @return       true if the system drive was added, false otherwise
     */
    private static boolean resolveSystemDrive(List list)
    {
        if (registry == null)
        {
            return false;
        }

        String value = registry.expandVariables("%SystemDrive%");

        if (value != null && !"".equals(value))
        {
            list.add(value);
            return true;
        }
        return false;
    }
    
    /**
     * Adds the Desktop folder under the given directory to the list.
     * @param dir     Home directory
     * @param list    List of values to append to
     * @return        true if the Desktop added, false otherwise
     */
    private static boolean addDesktopPath(File dir, List list)
    {
        File desktop = new File(dir, "Desktop");
        if (desktop == null)
        {
            return false;
        }
        list.add(desktop.getPath());
        return true;
    }
    
    /**
     * Adds the Documents folder under the given directory to the list.
     * @param dir     Home directory
     * @param list    List of values to append to
     * @return        true if the Documents added, false otherwise
     */
    private static boolean addDocumentsPath(File dir, List list)
    {
        File documents = new File(dir, "Documents");
        if (documents == null)
        {
            return false;
        }
        list.add(documents.getPath());
        return true;
    }
    
    /**
     * Adds the Movies folder under the given directory to the list.
     * @param dir     Home directory
     * @param list    List of values to append to
     * @return        true if the Movies added, false otherwise
     */
    private static boolean addMoviesPath(File dir, List list)
    {
        File movies = new File(dir, "Movies");
        if (movies == null)
        {
            return false;
        }
        list.add(movies.getPath());
        return true;
    }
    
    /**
     * Adds the Music folder under the given directory to the list.
     * @param dir     Home directory
     * @param list    List of values to append to
     * @return        true if the Music added, false otherwise
     */
    private static boolean addMusicPath(File dir, List list)
    {
        File music = new File(dir, "Music");
        if (music == null)
        {
            return false;
        }
        list.add(music.getPath());
        return true;
    }
    
    /**
     * Adds the Pictures folder under the given directory to the list.
     * @param dir     Home directory
     * @param list    List of values to append to
     * @return        true if the Pictures added, false otherwise
     */
    private static boolean addPicturesPath(File dir, List list)
    {
        File pictures = new File(dir, "Pictures");
        if (pictures == null)
        {
            return false;
        }
        list.add(pictures.getPath());
        return true;
    }

    /**
     * Gets the notes.ini path for Lotus Notes or Lotus Domino.
     */
    private static boolean resolveNotesIni(List values, BackupProfile2 backupSet)
    {
        String path = null;
        try
        {
            // Get the Path variable
            if ("Lotus Domino".equals(backupSet.getType()))
            {
                // Find the Domino server INI file
                path = LotusNativeLibrary.findDominoIni();
            }
            else
            {
                // Find the Notes INI file
                path = LotusNativeLibrary.findNotesIni();
            }
            values.add(path);
            return true;
        }
        catch (LotusConfigException lce)
        {
            return false;
        }
        catch (Jvm32BitException jex)
        {
            return false;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    
    /**
     * Resolve the directory of the mysqldump executable
     * from the base directory of the MySQL server.
     */
    private static boolean resolveMysqlDumpBin(BackupProfile2 backupSet, List values)
    {
        MySqlConnection conn;

        String baseDir;
        String binDir;

        try
        {
            conn = new MySqlConnection(backupSet.getTnsPort(),
                                       backupSet.getAdminUsername(),
                                       backupSet.getAdminPassword(),
                                       "",
                                       System.currentTimeMillis(),
                                       backupSet,
                                       new ErrorHandler());

            // Look up the base.dir
            baseDir = conn.getBaseDir();

            if (baseDir == null || "".equals(baseDir))
            {
                return false;
            }

            // Set the bin directory from the base directory
            binDir = StringUtil.stripSuffix(baseDir, File.separator) + File.separator + "bin";

            // Name of the mysqldump executable
            String exeName = "mysqldump";

            if (Globals.isWindows)
            {
                exeName += ".exe";
            }

            // Verify existence of binary
            if (!(new File(binDir, exeName).exists()))
            {
                return false;
            }

            values.add(binDir);
            return true;
        }
        catch (Throwable e)
        {
            return false;
        }
    }

    /**
     * Expands the backup set environment variables.
     */
    public static void expandProfilePaths(BackupProfile2 profile)
    {
        // Expand paths specific to all backup sets
        profile.setWorkingDir(expand(profile.getWorkingDir(), profile)[0]);

        LocalBackupSettings destinations = profile.getExtraLocalBackup();
        destinations.setPath(expand(destinations.getPath(), profile)[0]);

        expandListInPlace(profile.getSelSources(), profile);

        expandListInPlace(profile.getDeSources(), profile);

        FilterRule filter;

        ArrayList list;
        ArrayList splitAux = profile.getCdpFilters();
        for (int s=0; s < splitAux.size(); s++)
        {
            filter = (FilterRule)splitAux.get(s);

            filter.setLabel(expand(filter.getLabel(), profile)[0]);
            filter.setRootPath(expand(filter.getRootPath(), profile)[0]);

            expandListInPlace(filter.getPatterns(), profile);
        }

        expandListInPlace(profile.getCdpSelSources(), profile);

        list = profile.getFilters();
        for (int t=0; t < list.size(); t++)
        {
            filter = (FilterRule)list.get(t);

            filter.setLabel(expand(filter.getLabel(), profile)[0]);
            filter.setRootPath(expand(filter.getRootPath(), profile)[0]);

            expandListInPlace(filter.getPatterns(), profile);
        }

        Command postHook;

        list = profile.getPostCmds();
        for (int c=0; c < list.size(); c++)
        {
            postHook = (Command)list.get(c);

            postHook.setName(expand(postHook.getName(), profile)[0]);
            postHook.setWorkingDir(expand(postHook.getWorkingDir(), profile)[0]);
            postHook.setPath(expand(postHook.getPath(), profile)[0]);
        }

        Command preHook;

        list = profile.getPreCmds();
        for (int c=0; c < list.size(); c++)
        {
            preHook = (Command)list.get(c);

            preHook.setName(expand(preHook.getName(), profile)[0]);
            preHook.setWorkingDir(expand(preHook.getWorkingDir(), profile)[0]);
            preHook.setPath(expand(preHook.getPath(), profile)[0]);
        }

        FilterSet extra = profile.getFastBackup();

        extra.setWorkingDir(expand(extra.getWorkingDir(), profile)[0]);

        String filterName;

        // Set those values specific to the selected profile type
        if (profile.getType().equals("MySQL"))
        {
            profile.setOracleHost(expand(profile.getOracleHost(), profile)[0]);
            filterName = profile.getNotesIni();
            if (filterName != null && !filterName.equals(""))
            {
                profile.setNotesIni(expand(filterName, profile)[0]);
            }
        }
        else if (profile.getType().equals("Lotus Notes") ||
                 profile.getType().equals("Lotus Domino"))
        {
            // Expand the Lotus specific path
            String filterPath = profile.getNotesIni();
            if (filterPath != null  && !filterPath.equals(""))
            {
                profile.setNotesIni(expand(filterPath, profile)[0]);
            }
        }
        else if (profile.getType().equals("ShadowProtect Bare Metal"))
        {
            // Expand the ShadowProtect path
            String filterPath = profile.getNotesIni();
            if (filterPath == null || filterPath.equals(""))
            {
                filterPath = "";

                if (registry != null)
                {
                }
            }

            // Get the sbrun.exe path for saving
            String p = expand(filterPath, profile)[0];
            if (p != null)
            {
                if (p.startsWith("\""))
                {
                    p = p.substring(1);
                }

                File sbrun = new File(p);
                if (FileUtil.isNotDirectory(sbrun))
                {
                    p = sbrun.getParent();
                }
                if (SbrunChecker.hasSbrunExe(p))
                {
                    profile.setNotesIni(p);
                }
            }
            ArrayList als = profile.getSelSources();
            String tempDrive;
            for (int i=0; i < als.size(); i++)
            {
                tempDrive = (String)als.get(i);
                if (!tempDrive.endsWith(File.separator))
                {
                    als.set(i, tempDrive + File.separator);
                }
            }
        }
    }


    //--------------- Helper methods ----------------------------------------------------


    /**
     * Helper method which expands all strings in a list and replaces them in the
     * same array list
     */
    private static void expandListInPlace(ArrayList originals, BackupProfile2 bset)
    {
        String[] expanded;

        int numExp;
        int numOrig = originals.size();

        Object tmp;

        for (int i=0; i < numOrig; i++)
        {
            tmp = originals.get(i);

            if (tmp instanceof String)
            {
                expanded = expand((String)tmp, bset);

                numExp = expanded.length;

                for (int n=0; n < numExp; n++)
                {
                    originals.add(expanded[n]);
                }
            }
        }
        for (int i=0; i < numOrig; i++)
        {
            originals.remove(0);
        }
    }
}
