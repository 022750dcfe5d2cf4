/*
 * Four constants naming database operations: create, update, delete and move.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame;

public enum DataBaseFlag {
    CREATE,
    UPDATE,
    DELETE,
    MOVE
}
