package com.jacky.table;

/** Marker for classes whose members must survive shrinking (read by reflection or Gson). */
public interface Unproguard {
}
