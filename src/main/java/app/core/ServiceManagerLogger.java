/*
 * Receives service start and error callbacks; each one builds a bracketed label from the given
 * service id.
 */
package app.core;

import app.ads3.ConsentManager;

public final class ServiceManagerLogger implements ConsentManager.ServiceListener {
    @Override
    public final void onServiceStarted(String name_id, String details) {
        String.format("ServiceManager [%s]", name_id);
    }

    @Override
    public final void onServiceError(String name_id, String details, Exception ex) {
        String.format("ServiceManager [%s]", name_id);
    }
}
