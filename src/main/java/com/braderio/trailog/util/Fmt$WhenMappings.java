/*
 * Translates enum constants to fixed case numbers starting at 1, indexed by ordinal, so a switch
 * over unit systems or coordinate formats does not depend on ordinal values.
 */
package com.braderio.trailog.util;

public abstract class Fmt$WhenMappings {
   public static final int[] $EnumSwitchMapping$0;
   public static final int[] $EnumSwitchMapping$1;

   static {
      int[] unitMapping = new int[UnitSystem.values().length];
      // If a constant cannot be found at run time, the error is caught and its slot stays 0, which
      // matches no case, instead of the class failing to initialize.
      try {
         unitMapping[UnitSystem.METRIC.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         unitMapping[UnitSystem.IMPERIAL.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      $EnumSwitchMapping$0 = unitMapping;

      int[] coordinateMapping = new int[CoordinateFormat.values().length];
      try {
         coordinateMapping[CoordinateFormat.DECIMAL.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         coordinateMapping[CoordinateFormat.DM.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         coordinateMapping[CoordinateFormat.DMS.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      $EnumSwitchMapping$1 = coordinateMapping;
   }
}
