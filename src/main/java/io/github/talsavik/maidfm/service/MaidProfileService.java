package io.github.talsavik.maidfm.service;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import io.github.talsavik.maidfm.config.MaidConfigManager;
import io.github.talsavik.maidfm.data.CuriosBaubleFilter;
import io.github.talsavik.maidfm.data.MaidProfile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * Applies a saved profile to a living maid.
 */
public final class MaidProfileService {

    private MaidProfileService() {}

    /**
     * Loads the profile's data into the maid, keeping its UUID, owner and position. A profile from a
     * client first has its Curios data cleaned under the server's import policy.
     */
    public static void writeToMaid(EntityMaid maid, MaidProfile profile, boolean fromClient) {
        CompoundTag data = profile.data().copy();
        if (fromClient) {
            CuriosBaubleFilter.strip(data, true, MaidTransferService.serverPolicy(MaidConfigManager.getBaubleBlockedList()),
                    MaidConfigManager.isBaubleStripAttributes());
        }
        UUID uuid = maid.getUUID();
        UUID owner = maid.getOwnerUUID();
        boolean tame = maid.isTame();
        double x = maid.getX();
        double y = maid.getY();
        double z = maid.getZ();
        maid.load(data);
        maid.setUUID(uuid);
        maid.setOwnerUUID(owner);
        maid.setTame(tame);
        maid.setPos(x, y, z);
    }
}
