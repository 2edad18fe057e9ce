/*
 * Declares UI and permission hooks whose defaults do nothing or report false, so an implementation
 * overrides only what it supports.
 */
package com.kwai.middleware.azeroth.ui

import android.app.Activity
import android.content.Context
import io.reactivex.Observable

interface IKwaiUIManager {
    fun showToast(text: String) {}
    /**
     * Default emits one KwaiDialogResult built with false, then completes.
     */
    fun showDialog(title: String, content: String, isCenter: Boolean): Observable<KwaiDialogResult> {
        return Observable.just(KwaiDialogResult(false))
    }

    fun hasPermission(context: Context, permission: String): Boolean {
        return false
    }

    fun checkPermission(context: Context, permission: String): Observable<Boolean> {
        return Observable.just(false)
    }

    fun showRequestPermissionDialog(
        activity: Activity,
        permission: String
    ): Observable<KwaiPermission> {
        // Echoes the requested permission name paired with false.
        return Observable.just(KwaiPermission(permission, false))
    }
}
