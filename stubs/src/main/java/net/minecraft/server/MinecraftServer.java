// Stand-in for the Minecraft server, with a console that types as players.
package net.minecraft.server;

import java.io.*;
import java.util.*;
import java.util.function.BiConsumer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;

public class MinecraftServer {
	public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	public final Level level = new Level(this);
	public final PrintStream out;
	public BiConsumer<LivingEntity, DamageSource> deaths = (entity, source) -> {};
	private final Map<String, ServerPlayer> players = new LinkedHashMap<>();

	public MinecraftServer(PrintStream out) {
		this.out = out;
	}

	/**
	 * Returns the server itself, whereas Minecraft returns a separate PlayerList.
	 */
	public MinecraftServer getPlayerList() {
		return this;
	}

	public List<ServerPlayer> getPlayers() {
		// Returns an unmodifiable copy, whereas Minecraft's PlayerList.getPlayers returns its own
		// live list.
		return List.copyOf(players.values());
	}

	public void run(InputStream in) {
		new BufferedReader(new InputStreamReader(in)).lines().forEach(this::handle);
	}

	public void handle(String line) {
		String[] words = line.strip().split("\\s+", 2);
		ServerPlayer player = words.length < 2 ? null : players.get(words[0].equals("kill") ? words[1] : words[0]);
		try {
			if (words[0].startsWith("/")) {
				dispatcher.execute(line.strip().substring(1), new CommandSourceStack(null));
			} else if (words[0].equals("join") && words.length == 2) {
				players.put(words[1], new ServerPlayer(this, words[1]));
				out.println(words[1] + " joined the game");
			} else if (line.strip().equals("kill ender_dragon")) {
				deaths.accept(new EnderDragon(level), new DamageSource("genericKill"));
			} else if (player != null && words[0].equals("kill")) {
				player.die();
				deaths.accept(player, new DamageSource("genericKill"));
			} else if (player != null && words[1].startsWith("/")) {
				dispatcher.execute(words[1].substring(1), new CommandSourceStack(player));
			} else {
				out.println("Unknown player or line: " + line);
			}
		} catch (CommandSyntaxException e) {
			out.println(e.getMessage());
		}
	}
}
