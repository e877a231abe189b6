/*
 * Fixes the backup folder name and resolves it against the server directory, made absolute so the
 * result does not depend on the working directory.
 */
package io.github.talsavik.maidfm.service;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/**
 * Where maid backups are kept: {@code <server directory>/maid_backups}.
 */
public final class MaidBackupService {

    public static final String BACKUP_DIR = "maid_backups";

    private MaidBackupService() {}

    public static Path backupRoot(MinecraftServer server) {
        return server.getServerDirectory().toPath().toAbsolutePath().resolve(BACKUP_DIR);
    }
}
