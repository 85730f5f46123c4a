/*
 * Chooses a call listener from a string engine type and remembers the choice, so a later
 * getCallEngine returns a matching engine. getCallAbilityListener must run first, or the stored
 * type stays unsupported and no engine is returned.
 */
package com.lorbedor.call

import com.lorbedor.call.engine.CallEngine
import com.lorbedor.call.engine.zego.ZegoEngineImpl

import unnamed.CallAbility

object CallAbilityFactory {
    /**
     * Written only by getCallAbilityListener.
     */
    private var curCallEngineType = CALL_ENGINE_TYPE_NOT_SUPPORT

    const val CALL_ENGINE_TYPE_NOT_SUPPORT = "-1"
    const val CALL_ENGINE_TYPE_LIVEKIT = "0"
    const val CALL_ENGINE_TYPE_ZEGO = "1"

    /**
     * An unknown callType, such as "2", resets the stored type to unsupported and returns null.
     */
    fun getCallAbilityListener(callType: String, engineKey: Long): CallAbility.Listener? {
        return when (callType) {
            CALL_ENGINE_TYPE_LIVEKIT -> {
                curCallEngineType = CALL_ENGINE_TYPE_LIVEKIT
                CallAbilityLivekitImpl()
            }
            CALL_ENGINE_TYPE_ZEGO -> {
                curCallEngineType = CALL_ENGINE_TYPE_ZEGO
                CallAbilityListenerImpl(engineKey)
            }
            else -> {
                curCallEngineType = CALL_ENGINE_TYPE_NOT_SUPPORT
                null
            }
        }
    }

    fun getCallEngine(): CallEngine? {
        return when (curCallEngineType) {
            CALL_ENGINE_TYPE_LIVEKIT -> null
            // A new instance is built on every call.
            CALL_ENGINE_TYPE_ZEGO -> ZegoEngineImpl()
            else -> null
        }
    }

    fun getCurrentCallEngineType(): String {
        return curCallEngineType
    }
}
