package app.core;

import startup.Initializer;

public final class AppInitializer implements Initializer {
    /**
     * Reads the static field directly, so the result is null until Analytics.getInstance has run.
     */
    @Override
    public final void initialize() {
        // Only reads the current shared instance; nothing is created here.
        Analytics analytics = Analytics.instance;
    }
}
