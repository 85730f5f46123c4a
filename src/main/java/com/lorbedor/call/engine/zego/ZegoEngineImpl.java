package com.lorbedor.call.engine.zego;

import com.lorbedor.call.engine.CallEngine;

/**
 * The Zego call engine; the Zego SDK is not part of this module.
 */
public class ZegoEngineImpl implements CallEngine {
}
