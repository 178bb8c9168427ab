/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.renrovan.systems.deeplinks;

public class AccountDLHelper {
}
