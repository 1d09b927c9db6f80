/*
 * Builds ordinal-indexed tables that turn enum constants into small case numbers. Each table is
 * sized by its enum's values().
 */
package app.inapp;

import position.NudgePosition;

import session.DisplayMode;

// Ordinal lookup tables used by switches over these enums.
public abstract class EnumSwitchMap {
   public static final int[] $SwitchMap$session$DisplayMode;

   static {
      int[] displayModes = new int[DisplayMode.values().length];

      // Each entry is set in its own try block, so a missing constant is skipped without stopping
      // the others.
      try {
         displayModes[0] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         displayModes[1] = 2;
      } catch (NoSuchFieldError e) {
      }

      $SwitchMap$session$DisplayMode = displayModes;
      // Index 0 of positions is left at 0, so the first constant maps to no case, while indices 1
      // to 4 map to 1 to 4.
      int[] positions = new int[NudgePosition.values().length];

      try {
         positions[1] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         positions[2] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         positions[3] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         positions[4] = 4;
      } catch (NoSuchFieldError e) {
      }

   }
}
