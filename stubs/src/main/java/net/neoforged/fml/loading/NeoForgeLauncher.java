// Stand-in for NeoForge's loader: builds the @Mod classes beside neoforge.mods.toml, then the server console.
package net.neoforged.fml.loading;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.*;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class NeoForgeLauncher {
	private static final List<ModContainer> MODS = new ArrayList<>();
	private static Dist side;

	public static void main(String[] args) throws Exception {
		List<String> options = List.of(args);
		int userName = options.indexOf("--username");
		loadMods(options.contains("--client") ? (userName < 0 ? "Player" : options.get(userName + 1)) : null);
		startServer(System.out).run(System.in);
	}

	public static List<Object> loadMods(String clientUser) throws Exception {
		side = clientUser == null ? Dist.DEDICATED_SERVER : Dist.CLIENT;
		MODS.clear();
		List<Object> built = new ArrayList<>();
		ClassLoader loader = NeoForgeLauncher.class.getClassLoader();
		for (URL file : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
			// Keeps one modId per file, and the greedy match takes the last one, whereas NeoForge
			// reads every [[mods]] entry.
			ModContainer container = new ModContainer(new String(file.openStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s).*modId\\s*=\\s*\"([^\"]+)\".*", "$1"));
			Path root = Path.of(file.toURI()).getParent().getParent();
			for (Path classFile : Files.walk(root).filter(path -> path.toString().endsWith(".class")).toList()) {
				Class<?> type = Class.forName(root.relativize(classFile).toString().replace(".class", "").replace('/', '.'), false, loader);
				Mod mod = type.getAnnotation(Mod.class);
				if (mod != null && mod.value().equals(container.getModId()) && List.of(mod.dist()).contains(side)) {
					// Only a constructor that takes a ModContainer works here, whereas NeoForge
					// also injects the mod bus and Dist.
					built.add(type.getConstructor(ModContainer.class).newInstance(container));
				}
				EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
				if (subscriber != null && subscriber.modid().equals(container.getModId()) && List.of(subscriber.value()).contains(side)) {
					container.getEventBus().register(type);
				}
			}
			MODS.add(container);
		}
		// Only client setup is posted here, whereas NeoForge first posts FMLCommonSetupEvent on
		// both sides.
		if (side == Dist.CLIENT) {
			Minecraft.start(clientUser);
			MODS.forEach(container -> container.getEventBus().post(new FMLClientSetupEvent()));
		}
		return built;
	}

	public static MinecraftServer startServer(PrintStream out) {
		MinecraftServer server = new MinecraftServer(out) {
			@Override
			public void handle(String line) {
				if (side == Dist.CLIENT && line.strip().equals("config")) {
					MODS.forEach(mod -> out.println(mod.getCustomExtension(IConfigScreenFactory.class)
						.map(factory -> factory.createScreen(mod, new Screen()).getClass().getSimpleName() + " opened for " + mod.getModId())
						.orElse(mod.getModId() + " has no config screen")));
				} else {
					super.handle(line);
				}
			}
		};
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
		server.deaths = (entity, source) -> NeoForge.EVENT_BUS.post(new LivingDeathEvent(entity));
		return server;
	}
}
