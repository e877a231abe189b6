// Stand-in for Touhou Little Maid's EntityMaid (Minecraft 1.20.4): only the members this project calls, plain behaviour.
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class EntityMaid extends TamableAnimal {
    public EntityMaid(Level level) {
        super(level);
    }

    @Override
    public Component getName() {
        return Component.literal("Maid");
    }
}
