// Stand-in for the Minecraft client: its user only.
package net.minecraft.client;

public record Minecraft(User getUser) {
	private static Minecraft instance;

	public static Minecraft getInstance() {
		return instance;
	}

	public static void start(String userName) {
		instance = new Minecraft(new User(userName));
	}

	public record User(String getName) {
	}
}
