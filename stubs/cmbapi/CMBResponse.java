// Stand-in for the CMB bank pay SDK (package cmbapi), not served by any registry: only what this app calls.
package cmbapi;

/** The bank's answer to a {@link CMBRequest}. */
public class CMBResponse {

    /** {@link CMBConstants#RequestCode_Params_Well_Done} when paid, another code otherwise. */
    public int respCode;
    public String respMsg;

    public CMBResponse() {
    }

    public CMBResponse(int respCode, String respMsg) {
        this.respCode = respCode;
        this.respMsg = respMsg;
    }
}
