package com.ixdaria.fileutil;

import com.ixdaria.backup.DebugLog;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * <b>Base class for OBCC-specific exceptions.</b>
 */
public class ObccException extends Exception
{
  /**
   * <b>Constructs a new <code>ObccException</code> .</b>
   * <p>This will set its message to the given description.</p>
   * @param  sDescription the description explaining the exception
   */
  public ObccException(String sDescription)
  {
    super(sDescription);
  }


  /**
   * <b>Constructs a new <code>ObccException</code> .</b>
   * <p>This will set its message to the given description and will set the
   * original throwable.</p>
   * @param  sDescription the description explaining the exception
   * @param  throwable the original causing throwable
   */
  public ObccException(String sDescription, Throwable throwable)
  {
    super(sDescription, throwable);
  }


  /**
   * <b>Returns the stack dump for the given throwable.</b>
   * <p>The actual stack trace is only generated if the debugging flag is enabled;
   * otherwise the class names and messages of the cause chain are returned.</p>
   * @param  throwable the throwable to dump
   * @return the stack dump for the throwable, only if enabled
   */
  public static String formatThrowable(Throwable throwable)
  {
    if ( DebugLog.debugEnabled )
    {
      ByteArrayOutputStream content = new ByteArrayOutputStream(8192);
      PrintStream stream = new PrintStream(content);
      try
      {
        throwable.printStackTrace(stream);
      }
      finally
      {
        stream.close();
      }
      return content.toString();
    }

    StringBuffer result = new StringBuffer(1024);
    Throwable current = throwable;
    do
    {
      if ( current != throwable )
      {
        result.append(", caused by ");
      }
      result.append("[").append(current.getClass().getName()).append("] ").append(current.getMessage());
      current = current.getCause();
    }
    while ( current != null );
    return result.toString();
  }
}
