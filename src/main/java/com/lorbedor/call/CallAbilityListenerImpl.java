package com.lorbedor.call;

import unnamed.dt;

/**
 * Call ability on the Zego engine, for one engine key; the Zego SDK is not part of this module.
 */
public class CallAbilityListenerImpl implements dt.a {
    public CallAbilityListenerImpl(long engineKey) {
    }
}
