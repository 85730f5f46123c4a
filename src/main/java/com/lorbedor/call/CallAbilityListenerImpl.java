/*
 * A CallAbility.Listener whose constructor accepts an engine key. The class declares no fields and
 * no methods of its own.
 */
package com.lorbedor.call;

import unnamed.CallAbility;

/**
 * Call ability on the Zego engine, for one engine key; the Zego SDK is not part of this module.
 */
public class CallAbilityListenerImpl implements CallAbility.Listener {
    public CallAbilityListenerImpl(long engineKey) {
    }
}
