/*
 * Loads backup configuration from a .sys file (through ConfigFile2) or from a plain key=value text
 * file into a HashMap. It writes that data back either as a .sys file or as a sectioned text
 * report. loadConfig, writeSysConfig and writeConfigReport first strip double quotes from the
 * path, then hand off to private helpers that open, parse, copy or write. Most failures are
 * printed and returned as null or false rather than thrown. Text input and report output both pass
 * through BackupConfig, which supplies the login, connection, backup set and schedule groups.
 */
package com.ixdaria.backup;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.ixdaria.fileutil.CryptoConfig;

/**
 * Class ConfigWriter
 */
 public class ConfigWriter
{
    private static ConfigurationException logger;
    private String configPath;
    private BackupConfig settings;

    static
    {
        logger = AppContext.getMessageResources();
    }

    public ConfigWriter()
    {
        configPath = "";
        settings = new BackupConfig();
    }

    /**
     * loadConfig
     * Read config from a .sys file or a plain text file
     * @param fileName
     * @return HashMap
     */
    public static final HashMap loadConfig(String fileName)
    {
        HashMap map;
        boolean isSysFile = true;
        File file;
        ConfigFile2 sysFile = null;
        int quoteIndex = 0;

        map = null;
        // Removes every double quote. A quote at the very end is dropped, and any other quote is
        // discarded together with everything before it, so a path typed as "C:\data\a.sys" with
        // surrounding quotes first loses its leading quote and then its trailing one.
        while((quoteIndex = fileName.indexOf("\"")) != -1)
        {
            if(quoteIndex == fileName.length() - 1)
                fileName = fileName.substring(0, fileName.length() - 1);
            else
                fileName = fileName.substring(quoteIndex + 1, fileName.length());
        }
        // Dispatch uses the text after the last dot, compared case-insensitively. .sys goes to
        // ConfigFile2 and .txt to the line parser, any other extension leaves map null, and a name
        // with no dot is read as text.
        int dotIndex = fileName.lastIndexOf(".");
        if(dotIndex != -1)
        {
            String name = fileName.substring(dotIndex).toLowerCase();
            if(name.equals(".sys"))
            {
                sysFile = openSysFile(fileName);
                if(sysFile != null)
                    map = sysFileToMap(sysFile);
            } else
            if(name.equals(".txt"))
            {
                file = openFile(fileName);
                if(file != null)
                    map = readConfigFile(file);
            }
        } else
        {
            file = openFile(fileName);
            if(file != null)
                map = readConfigFile(file);
        }
        // Null when the file is missing, is a directory, has an unsupported extension or could not
        // be read.
        return map;
    }

    /**
     * readConfigFile
     *     Read from file and generate a writable config HashMap
     * @param file
     * @return HashMap
     */
    public static final HashMap readConfigFile(File file)
    {
        // A missing file returns null before any reader is opened.
        if (!file.exists())
            return null;
        HashMap configMap = new HashMap(30);
        BufferedReader brIn = null;
        String tag = "";
        String value = "";
        try
        {
            String currentLine = "";
            String parsedTag = "";
            String parsedValue = "";
            //open the config.txt file
            FileReader frIn = new FileReader(file);
            brIn = new BufferedReader(frIn);
            //read input from file
            while ((currentLine = brIn.readLine()) != null) {
                // Two parseLine calls split each line at its first '='. Lines without '=' yield a
                // null tag and are skipped, and a repeated tag keeps its last value; for example
                // HOST=a=b stores HOST mapped to a=b.
                parsedTag = parseLine("PARSE_TAG", currentLine);
                if (parsedTag != null)
                    //put parsed tag and parsed value into the map
                    configMap.put(parsedTag, parseLine("PARSE_VALUE", currentLine));
            }
            brIn.close();
        }
        catch(Exception exe)
        {
            // Any read failure is printed and makes the whole result null, even if some lines were
            // already parsed.
            exe.printStackTrace();
            return null;
        }
        finally
        {
            // Also closes the reader on the exception path; closing it again after the close above
            // has no effect.
            if (brIn != null)
                try { brIn.close(); } catch(Exception ce) { }
        }
        // The caller receives BackupConfig's toMap result built from the parsed pairs, not the raw
        // line map.
        BackupConfig config = new BackupConfig(configMap);
        return config.toMap();
    }

    public static final boolean writeSysConfig(HashMap configMap, String file)
    {
        int quoteIndex = 0;
        // Same quote stripping as loadConfig.
        while((quoteIndex = file.indexOf("\"")) != -1) {
            if (quoteIndex == file.length() - 1)
                file = file.substring(0, file.length() - 1);
            else
                file = file.substring(quoteIndex + 1, file.length());
        }
        // The ConfigFile2 is created without checking that the file exists; writeSysFile then
        // copies every entry into it and saves.
        return writeSysFile(configMap, new ConfigFile2(new File(file)));
    }

    public static final boolean writeConfigReport(HashMap configMap, String file)
    {
        int quoteIndex = 0;
        while((quoteIndex = file.indexOf("\"")) != -1) {
            if (quoteIndex == file.length() - 1)
                file = file.substring(0, file.length() - 1);
            else
                file = file.substring(quoteIndex + 1, file.length());
        }
        // The target is not checked first, so FileWriter creates or truncates it.
        return writeReportToFile(configMap, new File(file));
    }

    /**
     * sysFileToMap
     * @param sys
     * @return HashMap
     */
    private static final HashMap sysFileToMap(ConfigFile2 sys) {
        HashMap map = new HashMap(30);
        String tag = "";
        String value = "";
        try
        {
            // Reloads from disk before copying, so the map reflects the file at this moment.
            sys.reload();
            String tag2;
            String value2;
            // The for update clause puts each pair after the body has read its key and value. A
            // non-String key or value raises ClassCastException, which, like any other failure
            // here, makes the result null.
            for (Iterator i = sys.getEntries().iterator(); i.hasNext();
                 map.put(tag2, value2)) {
                Map.Entry me = (Map.Entry) i.next();
                tag2 = (String) me.getKey();
                value2 = (String) me.getValue();
            }
        } catch(Exception e) {
            map = null;
        }
        return map;

    }

    private static final ConfigFile2 openSysFile(String fileName)
    {
        ConfigFile2 configFile = null;
        if(fileName != null)
            try
            {
                configFile = new ConfigFile2(new File(fileName));
                // A missing path or a directory yields null before reload is attempted.
                if(!configFile.getFile().exists())
                {
                    configFile = null;
                    return configFile;
                }
                if(configFile.getFile().isDirectory())
                {
                    configFile = null;
                    return configFile;
                }
                    // If reload throws, the exception is printed and the ConfigFile2 already
                    // constructed is still returned; sysFileToMap reloads it again anyway.
                    configFile.reload();
            } catch(NullPointerException npe) {
                System.out.println((new StringBuffer()).append(fileName).append(" not exist!").toString());
            } catch(Exception e) {
                e.printStackTrace();
            }
        return configFile;
    }

    private static final File openFile(String fileName)
    {
        File file = null;
        // A null name, a missing path and a directory all give null; otherwise a File for an
        // existing non-directory path is returned.
        if(fileName != null)
            try {
                file = new File(fileName);
                if(!file.exists()) {
                    file = null;
                    return file;
                }
                if(file.isDirectory()) {
                    file = null;
                    return file;
                }
            }
            catch(NullPointerException npe) {
                System.out.println((new StringBuffer()).append(fileName).append(" not exist!").toString());
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        return file;
    }

    /**
     * parseLine
     * @param parse
     * @param line
     * @return String
     */
    private static final String parseLine(String parse, String line)
    {
        String parsed = null;
        String tag = "";
        String value = "";
        String delimiter = "=";
        int index;
        int index2;
        // Splits at the first '=' only. A line without '=' returns null in either mode, and so
        // does an unknown mode string. For example "a=b=c" gives tag a and value b=c, and "=x"
        // gives an empty tag.
        if((index = line.indexOf(delimiter)) == -1)
            return null;
        tag = line.substring(0, index);
        value = line.substring(index + 1);
        if(parse.equals("PARSE_TAG"))
            parsed = tag;
        else
        if(parse.equals("PARSE_VALUE"))
            parsed = value;
        return parsed;
    }

    private static final boolean writeSysFile(HashMap configMap, ConfigFile2 sysFile)
    {
        boolean success = true;
        HashMap map = configMap;
        // Every entry is set on the ConfigFile2 before saving, and an empty map still saves.
        // Exceptions from setValue are outside the try below and reach the caller.
        if(!map.isEmpty()) {
            String parsedTag;
            for (Iterator i = map.keySet().iterator (); i.hasNext(); ) {
                parsedTag = (String) i.next();
                sysFile.setValue(parsedTag, (String) map.get(parsedTag));
            }
        }
        try {
            // Any exception from save is printed and turns the result into false.
            sysFile.save();
        }
        catch(NullPointerException _fnpe) {
            success = false;
            System.out.println("WriteConfigSysFile: File NullPointerException Raised");
        }
        catch(Exception _fe) {
            success = false;
            System.out.println("WriteConfigSysFile: Exception Raised");
            _fe.printStackTrace();
        }
        return success;
    }

    /**
     * writeReportToFile
     * @param map
     * @param file
     * @return boolean
     */
    private static final boolean writeReportToFile(HashMap map, File file)
    {
        return writeReportFile(new BackupConfig(map), file);
    }

    private static final boolean writeReportFile(BackupConfig config, File file)
    {
        boolean success;
        BackupConfig backupset;
        HashMap adminMap;
        HashMap connectMap;
        HashMap backupsetMap;
        HashMap scsMap;

        success = false;
        backupset = config;
        // Each of the four BackupConfig maps that is non-empty produces a titled section; empty
        // ones are left out of the report.
        adminMap = backupset.getLoginFields();
        connectMap = backupset.getConnectionFields();
        backupsetMap = backupset.getBackupSets();
        scsMap = backupset.getSchedules();
        BufferedWriter bwOut = null;
        try
        {
            FileWriter fwOut = new FileWriter(file);
            bwOut = new BufferedWriter(fwOut);
            bwOut.write(" Configuration File Report\n");
            bwOut.write("(This report is generated by ConfigurationFileUtil.jar)\n");
            bwOut.write("------------------------------------------------------------\n");
            bwOut.write("\n");
            String key;
            String value;
            if(!adminMap.isEmpty())
            {
                bwOut.write("User Configuration\n");
                bwOut.write("------------------\n");
                // The update clause writes key=value after the body loads them, so each entry
                // becomes one line, in HashMap iteration order.
                for(Iterator i = adminMap.keySet().iterator(); i.hasNext(); bwOut.write((new StringBuffer()).append(key).append("=").append(value).append("\n").toString()))
                {
                    key = (String)i.next();
                    value = (String)adminMap.get(key);
                }

                bwOut.write("\n");
            }
            if(!connectMap.isEmpty())
            {
                bwOut.write("Server Configuration\n");
                bwOut.write("--------------------\n");
                for(Iterator i = connectMap.keySet().iterator(); i.hasNext(); bwOut.write((new StringBuffer()).append(key).append("=").append(value).append("\n").toString()))
                {
                    key = (String)i.next();
                    value = (String)connectMap.get(key);
                }

                bwOut.write("\n");
            }
            String scsValue;
            if(!backupsetMap.isEmpty())
            {
                bwOut.write("Backup Set Configuration\n");
                bwOut.write("------------------------\n");
                // Each backup set key must be a String and each value a CryptoConfig. A wrong type
                // raises ClassCastException, which is caught below, leaves success false and
                // leaves a partly written file.
                for(Iterator i = backupsetMap.keySet().iterator(); i.hasNext();)
                {
                    key = (String)i.next();
                    CryptoConfig setConfig = (CryptoConfig)backupsetMap.get(key);
                    String setKey = (new StringBuffer()).append("BSET-").append(key).toString();
                    // Example: set daily with padding P, algorithm A, mode M and key K writes
                    // BSET-daily=P,A,M,K. It then writes RUN-SCHEDULE-daily with the scsMap value,
                    // or N when scsMap has no entry for daily.
                    String setValue = (new StringBuffer()).append(setConfig.getPadding()).append(",").append(setConfig.getAlgorithm()).append(",").append(setConfig.getMode()).append(",").append(setConfig.getKey()).toString();
                    bwOut.write((new StringBuffer()).append(setKey).append("=").append(setValue).append("\n").toString());
                    String scsKey = (new StringBuffer()).append("RUN-SCHEDULE-").append(key).toString();
                    if((scsValue = (String)scsMap.get(key)) == null)
                        scsValue = "N";
                    bwOut.write((new StringBuffer()).append(scsKey).append("=").append(scsValue).append("\n").toString());
                }

                bwOut.write("\n");
            }
            bwOut.write("End of Report\n");
            bwOut.close();
            // Reached only after every write and the close succeed, so true means the whole report
            // was written.
            success = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (bwOut != null)
                try { bwOut.close(); } catch(Exception ce) { }
        }
        return success;
    }
}
