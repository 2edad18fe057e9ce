/*
 * Single untyped entry point: a string key and varargs, returning Object.
 */
package com.teltatra.sdk.allin.base.allinbase.interfaces;

public interface IBaseInterface {
    Object invoke(String key, Object... params);
}
