// Stand-in for CameraX 1.0 (androidx.camera:camera-core), not served at that version: only what this app calls.
package androidx.camera.core.impl;

/** A surface's format type and size class, as used to describe supported combinations. */
public final class SurfaceConfig {

    public enum ConfigType {
        PRIV,
        YUV,
        JPEG,
        RAW
    }

    public enum ConfigSize {
        ANALYSIS,
        PREVIEW,
        RECORD,
        MAXIMUM,
        NOT_SUPPORT
    }

    private final ConfigType configType;
    private final ConfigSize configSize;

    private SurfaceConfig(ConfigType configType, ConfigSize configSize) {
        this.configType = configType;
        this.configSize = configSize;
    }

    public static SurfaceConfig create(ConfigType type, ConfigSize size) {
        return new SurfaceConfig(type, size);
    }
}
