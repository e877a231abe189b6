package io.github.talsavik.maidfm.platform;

import java.util.function.Supplier;

/**
 * Gives the loader-specific helper; this build runs on Forge only.
 */
public final class Services {

    public static final Supplier<ForgePlatformHelper> PLATFORM = ForgePlatformHelper::instance;

    private Services() {}
}
