// Stand-in for Tencent Mars xlog (com.tencent.mars.xlog), not served by any registry: only what this app calls.
package com.tencent.mars.xlog;

/** The file-writing log implementation; here it writes no file ({@link Log} goes to android.util.Log). */
public class Xlog implements Log.LogImp {

    public Xlog() {
    }
}
