// Stand-in for Minecraft's Cow, without AI.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Cow extends LivingEntity {
    private boolean noAi;
    public Cow(EntityType<? extends Cow> type, Level level) { super(type, level); }
    /**
     * Only stores the flag; nothing here reads it.
     */
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
}
