/*
 * Declares a type with no fields, methods or explicit constructor.
 */
package com.garvidor.lmtcore.model.account;

public class DoesAccountExistModel {

}
