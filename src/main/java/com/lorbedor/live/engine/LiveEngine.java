/*
 * Declares a single query: whether the engine is active.
 */
package com.lorbedor.live.engine;

/**
 * A live engine that its caller binds through LiveEngineHandler.
 */
public interface LiveEngine {
    boolean isEngineActive();
}
