/*
 * Takes a BinarySearchSeeker.TimestampSeeker and returns without calling it or keeping any state.
 */
package app.player.extractor;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;

public final class TimestampSeekerUtil {

    public static void notifyTimestampSeeker(BinarySearchSeeker.TimestampSeeker timestampSeeker){
    }

}
