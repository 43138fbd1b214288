// Stand-in for Minecraft's entity types.
package net.minecraft.world.entity;

public record EntityType(String id) {
	public static final EntityType ENDER_DRAGON = new EntityType("minecraft:ender_dragon");
}
