/*
 * Declares the custom MAPS_RECEIVE permission name as a string constant.
 */
package com.norrebex.GymFinderPro;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.norrebex.GymFinderPro.permission.MAPS_RECEIVE";
  }
}
