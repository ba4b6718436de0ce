/*
 * Declares native methods of a Windows helper library. Constructing an instance throws
 * UnsatisfiedLinkError unless SystemInfo2 reports Windows. Otherwise it loads the 64- or 32-bit
 * library, guarded by a synchronized static flag so loading happens once.
 */
package com.ixdaria.backup;

 public class DebugLog2
 {
   private static boolean libraryLoaded = false;

   public DebugLog2()
   {
      if(!SystemInfo2.isWindows2)
         throw new UnsatisfiedLinkError("[WindowsUtil] Not Windows");
      loadNativeLibrary();
   }

   public native boolean Is(String filepath);
   public native boolean Vs(String filepath);
   public native boolean Ls(String drive);
   public native boolean Bs(String drive);

   // Loads the native helper library once, picking the 64- or 32-bit build
   private static final synchronized void loadNativeLibrary()
   {
      if(libraryLoaded)
         return;
      if(SystemInfo2.is64Bit2)
         System.loadLibrary("WinUtil64");
      else
         System.loadLibrary("WinUtil32");
      libraryLoaded = true;
   }
 }
