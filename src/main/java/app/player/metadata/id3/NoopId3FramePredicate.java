/*
 * Supplies one shared Id3Decoder.FramePredicate whose evaluate passes the frame version and id
 * values to Id3Decoder.b, then rejects every frame by returning false.
 */
package app.player.metadata.id3;

import com.google.android.exoplayer2.metadata.id3.Id3Decoder;

public final class NoopId3FramePredicate implements Id3Decoder.FramePredicate {

    public static final NoopId3FramePredicate instance = new NoopId3FramePredicate();

    private NoopId3FramePredicate() {}

    @Override
    public final boolean evaluate(int version, int id0, int id1, int id2, int id3) {
        Id3Decoder.b(version, id0, id1, id2, id3);
        return false;
    }
}
