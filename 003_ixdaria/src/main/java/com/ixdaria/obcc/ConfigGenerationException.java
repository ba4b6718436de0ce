package com.ixdaria.obcc;

public class ConfigGenerationException extends Exception
{
   public ConfigGenerationException()
   {
      // Gives a non-null message when none is supplied.
      this("unspecified error");
   }

   /**
    * Constructs a ConfigGenerationException with a detailed message.
    *
    * @param message Detailed message describing error.
    */
   public ConfigGenerationException(String message)
   {
      super(message);
   }
}
