/*
 * Holds one static list shared by the whole process. ArrayList is not synchronized.
 */
package app.actions;

import java.util.ArrayList;

public abstract class PendingMessages {
   public static final ArrayList messages = new ArrayList();
}
