/*
 * Contract for turning a stack trace into a possibly shorter one.
 */
package app.trace;

public interface StackTraceTrimmer {
    public abstract StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
