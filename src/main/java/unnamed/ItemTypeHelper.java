/*
 * Packs both values into one view type and unpacks them with floor arithmetic; for example,
 * encode(1, 3) is 7.
 */
package unnamed;

/**
 * A row's view type: the message type and its direction (1 sent by me, 0 received) in one int.
 */
public final class ItemTypeHelper {
    public static int encode(int direction, int msgType) {
        return msgType * 2 + direction;
    }

    public static int getBaseType(int viewType) {
        return Math.floorDiv(viewType, 2);
    }

    public static int getDirection(int viewType) {
        // Floor operations keep negative types exact: encode(1, -1) is -1, which gives base -1 and
        // direction 1.
        return Math.floorMod(viewType, 2);
    }
}
