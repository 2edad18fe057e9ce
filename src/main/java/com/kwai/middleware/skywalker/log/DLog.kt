/*
 * Forwards each log level to an optional ILogger, dropping messages while none is set.
 */
package com.kwai.middleware.skywalker.log

/**
 * Forwards log calls to the configured [logger], if any.
 */
object DLog {
    var logger: ILogger? = null

    fun i(msg: String?) {
        logger?.i(msg)
    }

    fun v(msg: String?) {
        logger?.v(msg)
    }

    fun d(msg: String?) {
        logger?.d(msg)
    }

    fun e(msg: String?, e: Throwable) {
        logger?.e(msg, e)
    }

    fun e(msg: String?) {
        // Supplies a fresh UnknownError so the two-argument path always receives a throwable.
        e(msg, UnknownError())
    }

    fun e(e: Throwable) {
        e(null, e)
    }

    fun w(msg: String?) {
        logger?.w(msg)
    }
}
