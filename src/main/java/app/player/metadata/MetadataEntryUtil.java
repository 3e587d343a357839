/*
 * Both getEntryFormat and getEntryBytes return null for any entry, so callers must treat null as
 * an entry with no format or bytes.
 */
package app.player.metadata;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;

/**
 * exo Metadata use
 */
public final class MetadataEntryUtil {

    @Nullable
    public static Format getEntryFormat(Metadata.Entry metadataEntry) {
        return null;
    }

    @Nullable
    public static byte[] getEntryBytes(Metadata.Entry metadataEntry) {
        return null;
    }
}
