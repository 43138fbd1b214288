// Stand-in for Minecraft's ender dragon.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class EnderDragon extends LivingEntity {
	/**
	 * Minecraft's constructor also takes the entity type.
	 */
	public EnderDragon(Level level) {
		super(EntityType.ENDER_DRAGON, level);
	}
}
