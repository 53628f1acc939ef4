/*
 * Declares an empty public class with no fields or methods.
 */
package com.rallarix;

public class DataBindingTriggerClass {
}
