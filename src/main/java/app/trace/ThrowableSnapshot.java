/*
 * Copies a throwable's class name, localized message and trimmed stack trace, then recurses
 * through getCause so each cause in the chain gets its own snapshot, trimmed by the same trimmer;
 * the last snapshot in the chain has a null cause.
 */
package app.trace;

public final class ThrowableSnapshot {
    public final ThrowableSnapshot cause;
    public final String className;
    public final String message;
    public final StackTraceElement[] stackTrace;

    public ThrowableSnapshot(Throwable throwable, StackTraceTrimmer stackTraceTrimmer) {
        this.message = throwable.getLocalizedMessage();
        this.className = throwable.getClass().getName();
        this.stackTrace = stackTraceTrimmer.trim(throwable.getStackTrace());
        Throwable causeThrowable = throwable.getCause();
        if (causeThrowable != null) {
            this.cause = new ThrowableSnapshot(causeThrowable, stackTraceTrimmer);
        }else {
            this.cause = null;
        }
    }
}
