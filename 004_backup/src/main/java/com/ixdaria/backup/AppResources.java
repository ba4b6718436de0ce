package com.ixdaria.backup;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <P>
 * A ListResourceBundle base class that looks up messages in the bundle named after the subclass
 * (or a given resource name) for the current locale.
 * </P>
 * <P>
 * Debug output is enabled by setting the system property
 * <code>com.ixdaria.afc.res.Resource.debug</code> to "true".
 * </P>
 */
public class AppResources extends ListResourceBundle {

    private static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.res.Resource.debug"));

    public static final Locale LOCALE_US = Locale.US;
    public static final Locale LOCALE_ZH_TW = Locale.TRADITIONAL_CHINESE;
    public static final Locale LOCALE_ZH_CN = Locale.SIMPLIFIED_CHINESE;
    public static final Locale LOCALE_FR = Locale.FRANCE;
    public static final Locale LOCALE_NL = new Locale("nl", "NL");
    public static final Locale LOCALE_DA = new Locale("da", "DK");
    public static final Locale LOCALE_DE = Locale.GERMAN;
    public static final Locale LOCALE_IT = Locale.ITALIAN;
    public static final Locale LOCALE_ES = new Locale("es", "ES");
    public static final Locale LOCALE_IS = new Locale("IS", "is");
    public static final Locale LOCALE_RO = new Locale("ro", "RO");
    public static final Locale LOCALE_SV = new Locale("sv", "SE");
    public static final Locale LOCALE_CS = new Locale("cs", "CZ");
    public static final Locale LOCALE_NO = new Locale("no", "NO");
    public static final Locale LOCALE_JA = new Locale("ja", "JP");
    public static final Locale LOCALE_KO = new Locale("ko", "KR");
    public static final Locale LOCALE_ID = new Locale("id", "ID");
    public static final Locale LOCALE_MS = new Locale("ms", "MY");
    public static final Locale LOCALE_VI = new Locale("vi", "VI");
    public static final Locale LOCALE_TH = new Locale("th", "");
    public static final Locale LOCALE_TH_TH = new Locale("th_th", "");
    public static final Locale LOCALE_AR = new Locale("ar", "SA");
    public static final Locale LOCALE_HE = new Locale("iw", "IL");
    public static final Locale LOCALE_HI = new Locale("hi", "IN");
    public static final Locale LOCALE_EL = new Locale("el", "GR");
    public static final Locale LOCALE_RU = new Locale("ru", "RU");
    public static final Locale LOCALE_TR = new Locale("tr", "TR");
    public static final Locale LOCALE_UK = new Locale("uk", "UA");
    public static final Locale LOCALE_SL = new Locale("sl", "SL");
    public static final Locale LOCALE_FI = new Locale("fi", "FI");
    public static final Locale LOCALE_LT = new Locale("lt", "LT");
    public static final Locale LOCALE_PT_PT = new Locale("pt", "PT");
    public static final Locale LOCALE_PT_BR = new Locale("pt", "BR");
    public static final Locale LOCALE_HU = new Locale("hu", "HU");
    public static final Locale LOCALE_PL = new Locale("pl", "PL");
    public static final Locale LOCALE_CA = new Locale("ca", "");
    public static final Locale LOCALE_EU = new Locale("eu", "");
    public static final Locale LOCALE_BG = new Locale("bg", "BG");

    // On a headless system all of these fall back to utf-8
    public static final String BIG5_ENCODING        = SystemInfo2.headless ? "utf-8" : "big5";
    public static final String GB2312_ENCODING      = SystemInfo2.headless ? "utf-8" : "gb2312";
    public static final String TIS620_ENCODING      = SystemInfo2.headless ? "utf-8" : "TIS620";
    public static final String ISO2022KR_ENCODING   = SystemInfo2.headless ? "utf-8" : "iso-2022-kr";
    public static final String ISO2022JP_ENCODING   = SystemInfo2.headless ? "utf-8" : "iso-2022-jp";
    
    private static final String DEFAULT_BIG5    = BIG5_ENCODING;
    private static final String DEFAULT_GB2312  = GB2312_ENCODING;
    private static final String DEFAULT_JP      = ISO2022JP_ENCODING;
    private static final String DEFAULT_KR      = ISO2022KR_ENCODING;
    private static final String DEFAULT_TH      = TIS620_ENCODING;
    
    private static Locale currentLocale = Locale.ENGLISH;
    private String resourceName = null;

    /**
     * The language code portion of the locale designation
     */
    protected static final String[] LANGUAGE_CODES = new String[] { "bg", "ca", "cs", "da", "de",
            "el", "en", "es", "eu", "fi", "fr", "iw", "hu", "is", "it", "ja", "ko", "lt", "nl",
            "no", "pl", "pt_BR", "pt_PT", "ro", "ru", "sl", "sv", "th_th", "tr", "zh_CN", "zh_TW" };

    /**
     * The Resource Bundle keys associated with each of the language codes in
     * {@link #LANGUAGE_CODES}.
     */
    protected static final String[] RESOURCE_KEYS =
    { "GLOBAL.General.Bulgarian", "GLOBAL.General.Catalan", "GLOBAL.General.Czech",
            "GLOBAL.General.Danish", "GLOBAL.General.German", "GLOBAL.General.GreekModern",
            "GLOBAL.General.English", "GLOBAL.General.Spanish", "GLOBAL.General.Euskara",
            "GLOBAL.General.Finnish", "GLOBAL.General.French", "GLOBAL.General.Hebrew",
            "GLOBAL.General.Hungarian", "GLOBAL.General.Icelandic", "GLOBAL.General.Italian",
            "GLOBAL.General.Japanese", "GLOBAL.General.Korean", "GLOBAL.General.Lithuanian",
            "GLOBAL.General.Dutch", "GLOBAL.General.Norwegian", "GLOBAL.General.Polish",
            "GLOBAL.General.PortugueseBrazil", "GLOBAL.General.PortuguesePortugal",
            "GLOBAL.General.Romanian", "GLOBAL.General.Russian", "GLOBAL.General.Slovenian",
            "GLOBAL.General.Swedish", "GLOBAL.General.ThaiThaiDigits", "GLOBAL.General.Turkish",
            "GLOBAL.General.SimplifiedChinese",
            "GLOBAL.General.TraditionalChinese" };

    /**
     * Corresponding {@link java.util.Locale} instances to {@link #LANGUAGE_CODES}.
     */
    protected static final Locale[] LOCALES = new Locale[]
    { LOCALE_BG, LOCALE_CA, LOCALE_CS, LOCALE_DA, LOCALE_DE, LOCALE_EL, LOCALE_US, LOCALE_ES,
            LOCALE_EU, LOCALE_FI, LOCALE_FR, LOCALE_HE, LOCALE_HU, LOCALE_IS, LOCALE_IT, LOCALE_JA,
            LOCALE_KO, LOCALE_LT, LOCALE_NL, LOCALE_NO, LOCALE_PL, LOCALE_PT_BR, LOCALE_PT_PT,
            LOCALE_RO, LOCALE_RU, LOCALE_SL, LOCALE_SV, LOCALE_TH_TH, LOCALE_TR, LOCALE_ZH_CN,
            LOCALE_ZH_TW };

    /**
     * Corresponding encodings to {@link #LANGUAGE_CODES}.
     */
    protected static final String[] ENCODINGS = new String[]
    { "iso-8859-5", "iso-8859-1", "iso-8859-2", "iso-8859-1", "iso-8859-1", "iso-8859-7",
            "iso-8859-1", "iso-8859-1", "iso-8859-15", "iso-8859-1", "iso-8859-1", "iso-8859-8",
            "iso-8859-2", "iso-8859-1", "iso-8859-1", ISO2022JP_ENCODING, ISO2022KR_ENCODING,
            "iso-8859-4", "iso-8859-1", "iso-8859-1", "iso-8859-2", "iso-8859-1", "iso-8859-1",
            "iso-8859-2", "iso-8859-5", "iso-8859-2", "iso-8859-1", TIS620_ENCODING,
            "iso-8859-9", GB2312_ENCODING, BIG5_ENCODING };

    /**
     * Default constructor. Creates an AppResources instance with a null resource name (defaults to this class's name).
     */
    public AppResources()
    {

    }

    /**
     * Constructor.
     * 
     * @param resourceName
     *            The resource name.
     */
    public AppResources(String resourceName)
    {
        this.resourceName = resourceName;
    }

    /**
     * Sets the resource bundle locale based on the specified Locale code.
     * 
     * @param localeCode
     *            The Locale code.
     */
    public static final void setLocaleByCode(String localeCode)
    {
        for(int i = 0; i < LANGUAGE_CODES.length; ++i)
        {
            if(LANGUAGE_CODES[i].equals(localeCode))
            {
                setLocale(LOCALES[i]);
                return;
            }
        }

        setLocale(LOCALE_US); // default to US locale
    }

    /**
     * Returns the resources of this bundle; empty here.
     */
    public Object[][] getContents()
    {
        return new Object[0][];
    }

    /**
     * Returns the message string for the given key from the bundle of this class for the current locale.
     *
     * @param msgName
     *            A key name to look for.
     * @return A String that is the message, or the same as the name if it could not be found.
     */
    public final String getMessage(String msgName)
    {
        String sResName = getBundleName();

        if(debug)
        {
            System.out.println((new StringBuffer()).append("[Resource.getMessage] sResName=").append(sResName).append(" Locale=").append(
                    currentLocale.toString()).append(" sMsgName=").append(msgName).toString());
        }

        try
        {
            ResourceBundle res = ResourceBundle.getBundle(sResName, currentLocale);

            if(res == null)
            {
                String errMessage = (new StringBuffer()).append("[Resource.getMessage] Resourse '").append(
                        sResName).append(" ' for ").append(currentLocale.toString()).append(
                        " not found.").toString();

                if(debug)
                {
                    System.out.println(errMessage);
                }
                return errMessage;
            }

            String sMsg = res.getString(msgName);

            if(debug)
            {
                System.out.println((new StringBuffer()).append("[Resource.getMessage] return ").append(
                        sMsg).toString());
            }

            return sMsg;

        }
        catch(MissingResourceException e)
        {
            if(debug)
            {
                System.out.println((new StringBuffer()).append("[Resource.getMessage][MissingResourceException] Error=").append(
                        e.getMessage()).toString());
            }
        }

        return msgName;
    }

    /**
     * Returns the next unique id as a string.
     */
    protected static final synchronized String nextId()
    {
        return Integer.toString(idCounter++);
    }

    /**
     * Set the locale.
     * 
     * @param loc
     *            The Locale.
     */
    protected static final void setLocale(Locale loc)
    {
        if(debug)
        {
            System.out.println((new StringBuffer()).append("[Resource.setLocale] Setting locale to '").append(
                    loc.toString()).append("'").toString());
        }
        currentLocale = loc;
    }

    /**
     * Returns the resource name of this class.
     * 
     * @return If the resource name is null, the class name is used. Otherwise the returned value is
     *         whatever is given to the resource name at creation time.
     */
    private final String getBundleName()
    {
        if(resourceName != null)
        {
            return resourceName;
        }
        else
        {
            return getClass().getName();
        }
    }

    private static int idCounter = 0;
}
