/*
 * Declares only an empty nested Listener type and no methods.
 */
package unnamed;

/**
 * Call ability: what a call engine offers to the call screens.
 */
public interface CallAbility {
    interface Listener {
    }
}
