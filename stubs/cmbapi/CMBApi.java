// Stand-in for the CMB bank pay SDK (package cmbapi), not served by any registry: only what this app calls.
package cmbapi;

import android.content.Intent;

/** The bank pay API, made by {@link CMBApiFactory#createCMBAPI}. */
public interface CMBApi {

    /** Sends a pay request to the bank; the answer comes back through {@link #handleIntent}. */
    void sendReq(CMBRequest request);

    /**
     * Handles an intent that may carry the bank's answer, and gives an answer that is waiting to
     * the handler.
     *
     * @return whether an answer was given to the handler
     */
    boolean handleIntent(Intent intent, CMBEventHandler handler);
}
