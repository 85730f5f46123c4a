package com.lorbedor.call.engine;

/**
 * A call engine, as CallAbilityFactory hands it out.
 */
public interface CallEngine {
}
