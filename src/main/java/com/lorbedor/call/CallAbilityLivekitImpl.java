package com.lorbedor.call;

import unnamed.CallAbility;

/**
 * Call ability on the LiveKit engine; the LiveKit SDK is not part of this module.
 */
public class CallAbilityLivekitImpl implements CallAbility.Listener {
}
