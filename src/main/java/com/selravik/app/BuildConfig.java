package com.selravik.app;

public final class BuildConfig {
}
