// Stand-in for the CMB bank pay SDK (package cmbapi), not served by any registry: only what this app calls.
package cmbapi;

/** A pay request sent to the bank. */
public class CMBRequest {

    /** Scheme URL the bank app returns to. */
    public String CMBJumpAppUrl;
    /** Web pay page used when the bank app is not installed. */
    public String CMBH5Url;
    /** The signed order data from the app's server. */
    public String requestData;
    /** The request kind, "pay" for a payment. */
    public String method;
}
