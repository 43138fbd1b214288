// Stand-in for Minecraft's mob effect instance; -1 ticks is infinite.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public record MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
	public int getAmplifier() {
		return amplifier;
	}
}
