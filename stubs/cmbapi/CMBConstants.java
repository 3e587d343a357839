// Stand-in for the CMB bank pay SDK (package cmbapi), not served by any registry: only what this app calls.
package cmbapi;

/** Answer codes of {@link CMBResponse#respCode}. */
public final class CMBConstants {

    /** The payment went through. */
    public static final int RequestCode_Params_Well_Done = 0;
    /** The user cancelled the payment (value chosen by this stand-in). */
    public static final int ResponseCode_Cancel_Positive = 8;

    private CMBConstants() {
    }
}
