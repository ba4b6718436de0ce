/*
 * Resolves localized message strings for a locale that the whole process shares. setLanguage finds
 * a language code's index in the parallel supportedLanguages and supportedLocales tables and
 * stores that Locale in the static currentLocale, which every instance then reads. Each getMessage
 * overload loads a ResourceBundle whose base name is the instance's given name, or else its
 * runtime class name. It looks up the key, may format it with MessageFormat, and returns the key
 * itself when the bundle or key is missing. Tracing goes to standard output when a system property
 * turns it on.
 */
package com.ixdaria.fileutil;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The basic Resource class is similar to the standard ListResourceBundle class.
 * The difference between Resource and ListResourceBundle is Resource contains
 * a built in getMessage function which will return a value immediately.
 *
 */
public class MessageResource extends ListResourceBundle
{
  // Name of the system property defining the debugging state
  private static final String sDebugProperty = "com.ixdaria.afc.res.Resource.debug";
  /**
   * The property is read once when the class loads and must equal "true" ignoring case. So "TRUE"
   * turns tracing on, while an absent property (null) leaves it off.
   */
  private static final boolean debugEnabled =
    "true".equalsIgnoreCase(System.getProperty(sDebugProperty));

  // Locales for Major countries
  public static final Locale usLocale = Locale.US;
  public static final Locale traditionalChineseLocale = Locale.TRADITIONAL_CHINESE;
  public static final Locale simplifiedChineseLocale = Locale.SIMPLIFIED_CHINESE;
  public static final Locale franceLocale = Locale.FRANCE;
  /**
   * Locales with no predefined Locale constant are built from a language code and a country code;
   * these objects fill the supportedLocales table below.
   */
  public static final Locale netherlandsLocale = new Locale("nl", "NL");
  public static final Locale denmarkLocale = new Locale("da", "DK");
  public static final Locale germanLocale = Locale.GERMAN;
  public static final Locale italianLocale = Locale.ITALIAN;
  public static final Locale spainLocale = new Locale("es", "ES");
  public static final Locale icelandLocale = new Locale("IS", "is");
  public static final Locale romaniaLocale = new Locale("ro", "RO");
  public static final Locale swedenLocale = new Locale("sv", "SE");
  public static final Locale czechLocale = new Locale("cs", "CZ");
  public static final Locale norwayLocale = new Locale("no", "NO");
  public static final Locale japanLocale = new Locale("ja", "JP");
  public static final Locale koreaLocale = new Locale("ko", "KR");
  public static final Locale indonesiaLocale = new Locale("id", "ID");
  public static final Locale malaysiaLocale = new Locale("ms", "MY");
  public static final Locale vietnamLocale = new Locale("vi", "VI");
  /**
   * The empty country string gives a locale with a language only. The "th_th" code in the tables
   * selects thaiThaiLocale, not this one.
   */
  public static final Locale thailandLocale = new Locale("th", "");
  public static final Locale thaiThaiLocale = new Locale("th_th", "");
  public static final Locale egyptLocale = new Locale("ar", "EG");
  public static final Locale israelLocale = new Locale("iw", "IL");
  public static final Locale indiaLocale = new Locale("hi", "IN");
  public static final Locale greeceLocale = new Locale("el", "GR");
  public static final Locale russiaLocale = new Locale("ru", "RU");
  public static final Locale turkeyLocale = new Locale("tr", "TR");
  public static final Locale ukraineLocale = new Locale("uk", "UA");
  public static final Locale sloveniaLocale = new Locale("sl", "SL");
  public static final Locale finlandLocale = new Locale("fi", "FI");
  public static final Locale lithuaniaLocale = new Locale("lt", "LT");
  public static final Locale portugalLocale = new Locale("pt", "PT");
  public static final Locale brazilLocale = new Locale("pt", "BR");
  public static final Locale hungaryLocale = new Locale("hu", "HU");
  public static final Locale polandLocale = new Locale("pl", "PL");
  public static final Locale catalanLocale = new Locale("ca", "");
  public static final Locale basqueLocale = new Locale("eu", "");
  public static final Locale bulgariaLocale = new Locale("bg", "BG");

  /**
   * Each of these five charset names is "utf-8" when Globals.useUtf8 is set and otherwise a legacy
   * charset for that script. Because the fields are static final, the choice is fixed when the
   * class initializes.
   */
  public static final String charsetZhTw = (Globals.useUtf8 ? "utf-8" : "big5");
  public static final String charsetZhCn = (Globals.useUtf8 ? "utf-8" : "gb2312");
  public static final String charsetTh = (Globals.useUtf8 ? "utf-8" : "TIS620");
  public static final String charsetKo = (Globals.useUtf8 ? "utf-8" : "iso-2022-kr");
  public static final String charsetJa = (Globals.useUtf8 ? "utf-8" : "iso-2022-jp");

  /**
   * These private aliases fill entries of charsetNames. Static fields initialize in textual order,
   * so the aliases are already set when that array is built further down.
   */
  private static final String zhTwCharset = charsetZhTw;
  private static final String zhCnCharset = charsetZhCn;
  private static final String jaCharset = charsetJa;
  private static final String koCharset = charsetKo;
  private static final String thCharset = charsetTh;

  // Default locale is English
  private static Locale currentLocale = Locale.ENGLISH;

  /**
   * This is the optional bundle base name from the one-argument constructor; when it is null,
   * getResourceName uses the runtime class name instead.
   */
  private String name = null;

  // The supportedLanguages is used to store all the supported language codes.
  // The same index is used in languageResourceKeys, supportedLocales and charsetNames
  protected static final String supportedLanguages[] =
  {
    "bg",
    "ca",
    "cs",
    "da",
    "de",
    "el",
    "en",
    "es",
    "eu",
    "fi",
    "fr",
    "iw",
    "hu",
    "is",
    "it",
    "ja",
    "ko",
    "lt",
    "nl",
    "no",
    "pl",
    "pt_BR",
    "pt_PT",
    "ro",
    "ru",
    "sl",
    "sv",
    "th_th",
    "tr",
    "uk",
    "zh_CN",
    "zh_TW"
  };

  // The languageResourceKeys is used to store all the supported language
  // resource keys
  protected static final String languageResourceKeys[] =
  {
    "GLOBAL.General.Bulgarian",
    "GLOBAL.General.Catalan",
    "GLOBAL.General.Czech",
    "GLOBAL.General.Danish",
    "GLOBAL.General.German",
    "GLOBAL.General.GreekModern",
    "GLOBAL.General.English",
    "GLOBAL.General.Spanish",
    "GLOBAL.General.Euskara",
    "GLOBAL.General.Finnish",
    "GLOBAL.General.French",
    "GLOBAL.General.Hebrew",
    "GLOBAL.General.Hungarian",
    "GLOBAL.General.Icelandic",
    "GLOBAL.General.Italian",
    "GLOBAL.General.Japanese",
    "GLOBAL.General.Korean",
    "GLOBAL.General.Lithuanian",
    "GLOBAL.General.Dutch",
    "GLOBAL.General.Norwegian",
    "GLOBAL.General.Polish",
    "GLOBAL.General.PortugueseBrazil",
    "GLOBAL.General.PortuguesePortugal",
    "GLOBAL.General.Romanian",
    "GLOBAL.General.Russian",
    "GLOBAL.General.Slovenian",
    "GLOBAL.General.Swedish",
    "GLOBAL.General.ThaiThaiDigits",
    "GLOBAL.General.Turkish",
    "GLOBAL.General.Ukrainian",
    "GLOBAL.General.SimplifiedChinese",
    "GLOBAL.General.TraditionalChinese"
  };

  // The supportedLocales is used to store all the supported locale information
  protected static final Locale[] supportedLocales =
  {
    bulgariaLocale,
    catalanLocale,
    czechLocale,
    denmarkLocale,
    germanLocale,
    greeceLocale,
    usLocale,
    spainLocale,
    basqueLocale,
    finlandLocale,
    franceLocale,
    israelLocale,
    hungaryLocale,
    icelandLocale,
    italianLocale,
    japanLocale,
    koreaLocale,
    lithuaniaLocale,
    netherlandsLocale,
    norwayLocale,
    polandLocale,
    brazilLocale,
    portugalLocale,
    romaniaLocale,
    russiaLocale,
    sloveniaLocale,
    swedenLocale,
    thaiThaiLocale,
    turkeyLocale,
    ukraineLocale,
    simplifiedChineseLocale,
    traditionalChineseLocale
  };

  // The charsetNames is used to store all the charset names of the supported languages
  protected static final String[] charsetNames =
  {
    "iso-8859-5",
    "iso-8859-1",
    "iso-8859-2",
    "iso-8859-1",
    "iso-8859-1",
    "iso-8859-7",
    "iso-8859-1",
    "iso-8859-1",
    "iso-8859-15",
    "iso-8859-1",
    "iso-8859-1",
    "iso-8859-8",
    "iso-8859-2",
    "iso-8859-1",
    "iso-8859-1",
    jaCharset,
    koCharset,
    "iso-8859-4",
    "iso-8859-1",
    "iso-8859-1",
    "iso-8859-2",
    "iso-8859-1",
    "iso-8859-1",
    "iso-8859-2",
    "iso-8859-5",
    "iso-8859-2",
    "iso-8859-1",
    thCharset,
    "iso-8859-9",
    "iso-8859-5",
    zhCnCharset,
    zhTwCharset
  };

  /**
   * All instances share this counter, and it only advances inside the synchronized
   * nextResourceName, so concurrent callers each get a distinct value.
   */
  private static int resourceCounter = 0;

  /**
   * Leaves name null, so bundles are looked up under the fully qualified name of the concrete
   * class.
   */
  public MessageResource()
  {
  }

  // Uses the given bundle name instead of the class name
  public MessageResource(String name)
  {
    // A null argument behaves like the no-argument constructor, because getResourceName uses name
    // only when it is non-null.
    this.name = name;
  }

  /**
   * Sets the language for the resource. If the language is not supported it
   * will use US as the default language.
   */
  public static void setLanguage(String language)
  {
    // Check if we support the language
    for (int iIndex = 0; iIndex < supportedLanguages.length; iIndex++)
    {
      // Matching is exact and case-sensitive. "pt_BR" is found at index 21 and selects
      // brazilLocale, and "en" selects usLocale. "pt_br" or a null language matches nothing and
      // falls through to usLocale.
      if ( supportedLanguages[iIndex].equals(language) )
      {
        // language found
        setLocale(supportedLocales[iIndex]);
        // Returning here skips the US fallback below. The codes in the table are unique, so at
        // most one entry can match.
        return;
      }
    }

    // language was not found
    // default to english
    setLocale(usLocale);
  }


  /**
   * Returns a new empty table, so this class by itself adds no keys to a lookup.
   */
  @Override
  public Object[][] getContents()
  {
    return (new Object[][]{});
  }


  public String getMessage(String sMsgName)
  {
    // Without a constructor name this is the runtime class name, so each subclass searches its own
    // bundle family. For Locale.GERMAN that includes a variant named with the suffix _de.
    String sResName = getResourceName();
    if (debugEnabled)
    {
      System.out.println("[Resource.getMessage]" +
                         " sResName="   + sResName +
                         " Locale="     + currentLocale.toString() +
                         " sMsgName="   + sMsgName);
    }

    try {
      // getBundle tries candidates from the most specific locale down to the bare base name and
      // also tries the default locale. If no candidate exists it throws MissingResourceException,
      // which the catch below handles.
      ResourceBundle rb = ResourceBundle.getBundle(sResName, currentLocale);
      if (rb == null)
      {
        String sResponse = "[Resource.getMessage] Resourse '" + sResName + " ' for " + currentLocale.toString() +
                           " not found.";
        if (debugEnabled) System.out.println(sResponse);
        return(sResponse);
      }

      // getString throws MissingResourceException for a key that is absent, and that also ends up
      // in the catch below.
      String sResponse = rb.getString(sMsgName);
      if (debugEnabled) System.out.println("[Resource.getMessage] return " + sResponse);
      return(sResponse);
    }
    catch (MissingResourceException excpt)
    {
      if (debugEnabled)
      {
        System.out.println("[Resource.getMessage][MissingResourceException]" +
                           " Error=" + excpt.getMessage());
      }
    }
    // This is reached after a MissingResourceException: the caller gets the key back instead of an
    // exception, so missing entries show as raw keys.
    return(sMsgName);
  }

  public String getMessage(String sMsgName, Object arguments[])
  {
    String sResName = getResourceName();
    if (debugEnabled)
    {
      System.out.println("[Resource.getMessage]" +
                         " sResName=" + sResName +
                         " Locale=" + currentLocale.toString() +
                         " sMsgName=" + sMsgName);
    }

    try {
      ResourceBundle rb = ResourceBundle.getBundle(sResName, currentLocale);
      if (rb == null)
      {
        String sResponse = "[Resource.getMessage] Resourse '" + sResName + " ' for " + currentLocale.toString() +
                           " not found.";
        if (debugEnabled) System.out.println(sResponse);
        return(sResponse);
      }
      // MessageFormat fills the numbered placeholders from the array. For example, the pattern
      // "Copied {0} files" with arguments {12} yields "Copied 12 files". Only
      // MissingResourceException is caught, so an IllegalArgumentException from a malformed
      // pattern reaches the caller.
      String sResponse = MessageFormat.format(rb.getString(sMsgName), arguments);
      if (debugEnabled) System.out.println("[Resource.getMessage] return " + sResponse);
      return(sResponse);
    }
    catch (MissingResourceException excpt)
    {
      if (debugEnabled)
      {
        System.out.println("[Resource.getMessage][MissingResourceException]" +
                           " Error=" + excpt.getMessage());
      }
    }
    // If the bundle or key is missing, the raw key is returned with the arguments not applied.
    return(sMsgName);
  }

  // for convenience, the next argument (if any) for a message
  
  public String getMessage(String sMsgName, Object nextArg)
  {
    // Wraps the single value in a one-element array so that it fills {0}; a null value formats as
    // "null". Passing an Object[] selects the array overload instead, because Java picks the most
    // specific overload.
    Object arguments[] = new Object[] { nextArg };
    return getMessage(sMsgName, arguments);
  }


  /**
   * Keeps a counter of resources and returns the string representation of
   * the next value.
   */
  protected static synchronized String nextResourceName()
  {
    // Post-increment returns the value before adding one: the first call gives "0" and the next
    // gives "1". The counter is static, so the whole process shares one sequence.
    return Integer.toString(resourceCounter++);
  }


  /**
   * Sets the locale used for all messages.
   */
  protected static void setLocale(Locale locale)
  {
    if (debugEnabled)
    {
      System.out.println("[Resource.setLocale] Setting locale" +
                         " to '" + locale.toString() + "'");
    }

    // The field is static, so this changes the locale for every MessageResource instance,
    // including instances created earlier. Until the first call the locale is Locale.ENGLISH.
    currentLocale = locale;
  }

  private final String getResourceName()
  {
    // A name given to the constructor takes precedence over the class name.
    if (name != null) return(this.name);

    return(getClass().getName());
  }
}
