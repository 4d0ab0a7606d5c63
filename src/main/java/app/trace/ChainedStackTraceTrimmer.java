/*
 * Trims stack traces longer than 1024 frames by trying a series of trimmers, falling back to a
 * last trimmer when none of them gets the length down to 1024 or fewer.
 */
package app.trace;

import com.google.android.gms.internal.ads.si1;

public final class ChainedStackTraceTrimmer implements StackTraceTrimmer {
    public final si1 fallbackTrimmer;
    public final StackTraceTrimmer[] trimmers;

    public ChainedStackTraceTrimmer(StackTraceTrimmer... stackTraceTrimmers) {
        this.trimmers = stackTraceTrimmers;
        this.fallbackTrimmer = new si1();
    }

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] stackTraceElements) {
        StackTraceElement[] trim = stackTraceElements;
        if (stackTraceElements.length <= 1024) {
            return trim;
        }
        // Each trimmer is tried on the original trace until one brings it under the limit
        StackTraceElement[] trimmed = stackTraceElements;
        for (StackTraceTrimmer trimmer : this.trimmers) {
            if (trimmed.length <= 1024) {
                break;
            }
            trimmed = trimmer.trim(stackTraceElements);
        }
        // For example, with 3000 frames and trimmers giving 1500 then 900, the loop stops at 900
        // and returns it; with no trimmers, all 3000 frames go to the fallback.
        return trimmed.length > 1024 ? this.fallbackTrimmer.b(trimmed) : trimmed;
    }
}
