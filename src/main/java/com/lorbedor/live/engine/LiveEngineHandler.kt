/*
 * Holds one shared, replaceable engine reference and reports whether it is active.
 */
package com.lorbedor.live.engine

object LiveEngineHandler {

    var engine: LiveEngine? = null

    fun bindLiveEngine(engine: LiveEngine?) {
        this.engine = engine
    }

    fun isEngineActive(): Boolean {
        // A null engine, unbound or cleared, reports inactive.
        return engine?.isEngineActive() ?: false
    }
}
