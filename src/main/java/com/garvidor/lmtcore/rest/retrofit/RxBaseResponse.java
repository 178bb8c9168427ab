/*
 * Empty abstract class: subclasses share the type but inherit no fields or behaviour.
 */
package com.garvidor.lmtcore.rest.retrofit;

public abstract class RxBaseResponse {

}
