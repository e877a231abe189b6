/*
 * Holds the shared SLF4J logger that the mod's classes write to.
 */
package io.github.talsavik.maidfm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Constants {

    public static final Logger LOG = LoggerFactory.getLogger("maid_file_manager");

    private Constants() {}
}
