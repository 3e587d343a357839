// Stand-in for RxPermissions 0.9.x/0.10.x (com.tbruyelle.rxpermissions2), not served by any registry: only what this app calls.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import android.util.SparseArray;

import io.reactivex.subjects.PublishSubject;

/** Headless fragment that asks for permissions and answers the waiting subject. */
public class RxPermissionsFragment extends Fragment {

    private static final int BASE_REQUEST_CODE = 42;

    private final SparseArray<PublishSubject<Boolean>> subjects = new SparseArray<>();
    private int nextRequestCode = BASE_REQUEST_CODE;

    public RxPermissionsFragment() {
    }

    @SuppressWarnings("deprecation")
    void request(String[] permissions, PublishSubject<Boolean> subject) {
        // Codes cycle from 42 to 255 and key each waiting subject; the library keys subjects by
        // permission name under the fixed code 42.
        int requestCode = nextRequestCode++;
        if (nextRequestCode > 0xff) {
            nextRequestCode = BASE_REQUEST_CODE;
        }
        subjects.put(requestCode, subject);
        requestPermissions(permissions, requestCode);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PublishSubject<Boolean> subject = subjects.get(requestCode);
        if (subject == null) {
            return;
        }
        subjects.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        subject.onNext(granted);
        subject.onComplete();
    }
}
