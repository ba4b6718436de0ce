package com.ixdaria.backup;

public class TaskRunner implements Runnable {
   private BindingTable task;

   public final void setTask(BindingTable t) {
      task = t;
   }

   public final void run() {
      // Each step yields the next one until none is left
      for (BindingTable cur = task; cur != null; cur = cur.lookup(cur.getKeyType()))
         ;
   }
}
