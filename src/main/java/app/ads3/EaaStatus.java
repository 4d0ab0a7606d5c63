/*
 * Three-state EAA location: not yet set, inside or unknown, or outside.
 */
package app.ads3;

public enum EaaStatus {
    UNDEFINED,
    IN_EAA_OR_UNKNOWN,
    NOT_IN_EAA;
}
