/*
 * Declares only an empty nested permission class; neither class has members.
 */
package com.selravik.app;

public final class Manifest {
  public static final class permission {
  }
}
