// Stand-in for Minecraft's registry holder.
package net.minecraft.core;

public record Holder<T>(T value) {
	public boolean is(Holder<T> other) {
		return this == other;
	}
}
