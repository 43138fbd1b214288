// Stand-in for Minecraft's chat component; a translatable shows its key (no language files).
package net.minecraft.network.chat;

import java.util.*;

import net.minecraft.ChatFormatting;

public class Component {
	private final StringBuilder text;
	private final List<ChatFormatting> style = new ArrayList<>();

	private Component(String text) {
		this.text = new StringBuilder(text);
	}

	public static Component literal(String text) {
		return new Component(text);
	}

	public static Component translatable(String key) {
		return new Component(key);
	}

	public static Component empty() {
		return new Component("");
	}

	public Component withStyle(ChatFormatting... formats) {
		style.addAll(List.of(formats));
		return this;
	}

	/**
	 * Copies only the sibling's text and drops its style, whereas Minecraft keeps the sibling as a
	 * styled child.
	 */
	public Component append(Component sibling) {
		text.append(sibling.getString());
		return this;
	}

	public String getString() {
		return text.toString();
	}

	@Override
	public String toString() {
		return style.isEmpty() ? getString() : getString() + " " + style;
	}
}
