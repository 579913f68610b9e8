// Stand-in for Minecraft's Player: game mode, experience levels, cooldowns and the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final List<Component> messages = new ArrayList<>();
    protected GameType gameMode = GameType.SURVIVAL;
    public int experienceLevel;

    protected Player(Level level, GameProfile profile) {
        // This stub ignores the profile; Minecraft's Player keeps it.
        super(EntityType.PLAYER, level);
    }

    @Override public float getEyeHeight() { return 1.62F; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || (isCreative() || isSpectator()) && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    @Override protected void die() {}
    public void giveExperienceLevels(int levels) { experienceLevel = Math.max(0, experienceLevel + levels); }
    public void displayClientMessage(Component message, boolean overlay) { messages.add(message); }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    /**
     * Always true in this stub; Minecraft refuses when both players share a team that has friendly
     * fire off.
     */
    public boolean canHarmPlayer(Player other) { return true; }
}
