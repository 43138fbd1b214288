// Stand-in for Fabric Loader: runs fabric.mod.json entrypoints, then the server console.
package net.fabricmc.loader;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

import com.google.gson.*;

import net.fabricmc.api.*;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;

public class FabricLauncher {
	public static void main(String[] args) throws Exception {
		loadMods(List.of(args).contains("--client"));
		startServer(System.out).run(System.in);
	}

	public static void loadMods(boolean client) throws Exception {
		for (Object mod : entrypoints("main")) {
			((ModInitializer) mod).onInitialize();
		}
		if (client) {
			for (Object mod : entrypoints("client")) {
				((ClientModInitializer) mod).onInitializeClient();
			}
		}
	}

	public static MinecraftServer startServer(PrintStream out) {
		MinecraftServer server = new MinecraftServer(out);
		CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher, server, Commands.CommandSelection.DEDICATED);
		server.deaths = (entity, source) -> ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(entity, source);
		return server;
	}

	private static List<Object> entrypoints(String key) throws Exception {
		List<Object> instances = new ArrayList<>();
		for (URL file : Collections.list(FabricLauncher.class.getClassLoader().getResources("fabric.mod.json"))) {
			// Each entry here must be a plain class-name string, whereas Fabric also accepts
			// objects with an adapter and a value.
			JsonArray names = JsonParser.parseReader(new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray(key);
			for (int i = 0; names != null && i < names.size(); i++) {
				// Only no-argument constructors are used here, whereas Fabric also allows
				// 'Class::member' entrypoints.
				instances.add(Class.forName(names.get(i).getAsString()).getConstructor().newInstance());
			}
		}
		return instances;
	}
}
