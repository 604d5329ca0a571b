/*
 * Declares an empty class with no fields or methods.
 */
package com.privemex.tiantianRN.util;

public class RnUpdateManager {

}
