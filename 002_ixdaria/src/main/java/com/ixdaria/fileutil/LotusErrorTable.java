/*
 * Shares one logger and one table of seven Lotus error keys, each with English text, among its
 * subclasses. Both fields are static, so every subclass sees the same objects.
 */
package com.ixdaria.fileutil;

public abstract class LotusErrorTable {

  protected static FreeEditionBundle logger = LogFactory.getLogger();

  /**
   * Each entry pairs a message key with a default English text. The entries cover the database's
   * transaction-logging style and whether logs are waiting to be archived.
   */
  public static ErrorEntry[] errorEntries = {
      new ErrorEntry("AFC_LOTUS_ERR_DB_NOT_LOGGED",
                     "Database is not currently logged"),
      new ErrorEntry("AFC_LOTUS_TRANSLOG_STYLE_UNKNOWN",
                     "Unknown logging is in effect"),
      new ErrorEntry("AFC_LOTUS_TRANSLOG_STYLE_CIRCULAR",
                     "Circular logging is in effect"),
      new ErrorEntry("AFC_LOTUS_TRANSLOG_STYLE_ARCHIVE",
                     "Archive logging is in effect"),
      new ErrorEntry("AFC_LOTUS_TRANSLOG_STYLE_LINEAR",
                     "Linear logging is in effect"),
      new ErrorEntry("AFC_LOTUS_TRANSLOG_STYLE_NOT_LOGGED",
                     "Transactional Logging must be enabled for this function."),
      new ErrorEntry("AFC_LOTUS_NO_TRANSLOGS_TO_ARCHIVE",
                     "No transaction log files are waiting to be archived."),};


}
