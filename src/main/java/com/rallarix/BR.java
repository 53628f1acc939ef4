/*
 * Binding variable ids; _all, with id 0, is the only one.
 */
package com.rallarix;

public class BR {
  public static final int _all = 0;
}
