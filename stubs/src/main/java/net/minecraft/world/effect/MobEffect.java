// Stand-in for Minecraft's mob effect, such as minecraft:speed.
package net.minecraft.world.effect;

public record MobEffect(String id) {
	public String getDescriptionId() {
		return "effect." + id.replace(':', '.');
	}
}
