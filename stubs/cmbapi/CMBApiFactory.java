// Stand-in for the CMB bank pay SDK (package cmbapi), not served by any registry: only what this app calls.
package cmbapi;

import android.content.Context;
import android.content.Intent;

/**
 * Makes the bank pay API. There is no bank here: a sent request is never paid. Its answer is a
 * cancellation ({@link CMBConstants#ResponseCode_Cancel_Positive}), kept until the next
 * {@link CMBApi#handleIntent} call with a handler (on any API instance) takes it. Only a test's
 * own call to {@link #setPaidForTest(boolean)} makes the answer a payment.
 */
public final class CMBApiFactory {

    private static CMBApi api;
    private static CMBResponse pendingResponse;
    private static boolean paidForTest;

    private CMBApiFactory() {
    }

    public static synchronized CMBApi createCMBAPI(Context context, String appId) {
        api = new LocalApi();
        return api;
    }

    public static synchronized void destroyCMBAPI() {
        api = null;
    }

    /** Test hook: while set, sent requests are answered as paid. Off unless a test sets it. */
    public static synchronized void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    private static synchronized void answer(CMBRequest request) {
        if (paidForTest) {
            pendingResponse = new CMBResponse(CMBConstants.RequestCode_Params_Well_Done, "paid");
        } else {
            pendingResponse = new CMBResponse(CMBConstants.ResponseCode_Cancel_Positive, "cancelled");
        }
    }

    private static synchronized CMBResponse takeAnswer() {
        CMBResponse response = pendingResponse;
        pendingResponse = null;
        return response;
    }

    private static final class LocalApi implements CMBApi {

        @Override
        public void sendReq(CMBRequest request) {
            if (request == null) {
                throw new IllegalArgumentException("request is null");
            }
            answer(request);
        }

        @Override
        public boolean handleIntent(Intent intent, CMBEventHandler handler) {
            if (handler == null) {
                return false;
            }
            CMBResponse response = takeAnswer();
            if (response == null) {
                return false;
            }
            handler.onResp(response);
            return true;
        }
    }
}
