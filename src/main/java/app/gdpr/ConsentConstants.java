/*
 * Holds one shared integer constant whose value is zero.
 */
package app.gdpr;

public final class ConsentConstants {
    public static final int DEFAULT_VALUE = 0;
}
