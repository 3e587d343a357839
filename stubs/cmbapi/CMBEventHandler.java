// Stand-in for the CMB bank pay SDK (package cmbapi), not served by any registry: only what this app calls.
package cmbapi;

/** Receives the bank's answer, from {@link CMBApi#handleIntent}. */
public interface CMBEventHandler {

    void onResp(CMBResponse response);
}
