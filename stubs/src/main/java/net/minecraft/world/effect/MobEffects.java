// Stand-in for Minecraft's mob effects that the mods name.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/**
 * Creates bare holders; Minecraft registers each effect in its registry.
 */
public class MobEffects {
	public static final Holder<MobEffect> SPEED = register("speed"),
		HASTE = register("haste"),
		STRENGTH = register("strength"),
		JUMP_BOOST = register("jump_boost"),
		REGENERATION = register("regeneration"),
		RESISTANCE = register("resistance"),
		FIRE_RESISTANCE = register("fire_resistance"),
		WATER_BREATHING = register("water_breathing"),
		NIGHT_VISION = register("night_vision"),
		HEALTH_BOOST = register("health_boost"),
		DOLPHINS_GRACE = register("dolphins_grace");

	private static Holder<MobEffect> register(String name) {
		return new Holder<>(new MobEffect("minecraft:" + name));
	}
}
