// Stand-in for CameraX 1.0 (androidx.camera:camera-core), not served at that version: only what this app calls.
package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.List;

/** A list of surface configs that a camera can stream at the same time. */
public final class SurfaceCombination {

    private final List<SurfaceConfig> surfaceConfigList = new ArrayList<>();

    public SurfaceCombination() {
    }

    public boolean addSurfaceConfig(SurfaceConfig surfaceConfig) {
        if (surfaceConfig == null) {
            return false;
        }
        return surfaceConfigList.add(surfaceConfig);
    }
}
