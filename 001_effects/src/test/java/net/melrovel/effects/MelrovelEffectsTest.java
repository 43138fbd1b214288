/*
 * Drives an in-process Fabric server console and checks the manhunt mod's replies, entity tags,
 * title packets and reward effects. Mods load once, with main entrypoints only. Each test gets a
 * new server that prints into its own buffer, and type feeds it lines such as 'join alice', 'alice
 * /hunter' or 'kill alice' and returns what they printed.
 */
package net.melrovel.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.*;
import java.util.*;

import net.fabricmc.loader.FabricLauncher;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.*;

class MelrovelEffectsTest {
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	/**
	 * JUnit builds this field for every test method under its default lifecycle, after loadMods
	 * has run. So the mod's command listeners reach a fresh dispatcher, and no players carry over
	 * between tests.
	 */
	private final MinecraftServer server = FabricLauncher.startServer(new PrintStream(output, true));

	@BeforeAll
	static void loadMods() throws Exception {
		FabricLauncher.loadMods(false);
	}

	private String type(String... lines) {
		output.reset();
		List.of(lines).forEach(server::handle);
		return output.toString();
	}

	private Set<String> tags() {
		return server.getPlayers().get(0).entityTags();
	}

	private static String title(String text) {
		String lines = "";
		for (String player : List.of("[alice] ", "[bob] ")) {
			// Every player gets these four packets in this order. A Component with no style prints
			// as bare text, so the empty subtitle shows as 'text='.
			lines += player + "ClientboundClearTitlesPacket[resetTimes=true]\n" + player + "ClientboundSetTitlesAnimationPacket[fadeIn=10, stay=80, fadeOut=20]\n"
				+ player + "ClientboundSetSubtitleTextPacket[text=]\n" + player + "ClientboundSetTitleTextPacket[text=" + text + "]\n";
		}
		return lines;
	}

	@Test
	void rolesReplaceEachOther() {
		type("join alice", "alice /speedrunner");
		assertEquals("[alice] You are now the hunter.\n", type("alice /hunter"));
		assertEquals(Set.of("manhunteffects.hunter"), tags());
		assertEquals("[alice] You are now the speedrunner.\n", type("alice /speedrunner"));
		assertEquals(Set.of("manhunteffects.speedrunner"), tags());
	}

	@Test
	void modLoadsAndClearRoleDropsBothTags() {
		type("join alice", "alice /hunter");
		tags().add("manhunteffects.speedrunner");
		assertEquals("[alice] Your melrovel role was cleared.\n", type("alice /clearrole"));
		assertEquals(Set.of(), tags());
	}

	@Test
	void speedrunnerDeathShowsHuntersWinToEveryone() {
		type("join alice", "join bob", "alice /speedrunner");
		assertEquals(title("HUNTERS WIN [BLUE, BOLD]"), type("kill alice"));
	}

	@Test
	void hunterDeathRaisesOneSharedEffectForEachSpeedrunner() {
		type("join hunter", "join runner", "join runner2", "join other", "hunter /hunter", "runner /speedrunner", "runner2 /speedrunner");
		Map<String, Integer> levels = new HashMap<>();
		for (int death = 0; death < 100; death++) {
			String lines = type("kill hunter");
			// The greedy match keeps the last 'effect.minecraft.' name, which comes from runner2's
			// reward line. Grant lines use 'minecraft:' and are skipped.
			String effect = lines.replaceAll("(?s).*effect\\.minecraft\\.(\\w+) .*", "$1");
			int before = levels.getOrDefault(effect, 0);
			// Caps the expected level: jump_boost and fire_resistance stop at 1, all other effects
			// at 5. A sixth speed therefore gives before 5, level 5 and no grant line.
			int level = levels.merge(effect, 1, (old, one) -> Math.min(old + 1, Set.of("jump_boost", "fire_resistance").contains(effect) ? 1 : 5));
			String expected = "";
			for (String runner : List.of("[runner] ", "[runner2] ")) {
				expected += (before < level ? runner + "effect minecraft:" + effect + " level " + level + " infinite\n" : "")
					+ runner + "Hunter died! Speedrunner reward: permanent effect.minecraft." + effect + " " + "I II III IV V".split(" ")[level - 1] + ".\n";
			}
			assertEquals(expected, lines);
		}
		assertEquals("", type("runner /clearrole", "runner2 /clearrole", "kill hunter").replaceAll(".*cleared.\n", ""));
	}

	@Test
	void dragonDeathShowsSpeedrunnersWinToEveryone() {
		type("join alice", "join bob");
		assertEquals(title("SPEEDRUNNERS WIN [RED, BOLD]"), type("kill ender_dragon"));
	}

	@Test
	void deathWithoutRoleDoesNothing() {
		type("join alice", "join bob", "bob /speedrunner");
		assertEquals("", type("kill alice"));
	}

	@Test
	void consoleCannotTakeARole() {
		// The bare '/hunter' runs as the console, with no player, and fails. alice then dies
		// without a role and prints nothing.
		assertEquals("alice joined the game\nA player is required to run this command here\n", type("join alice", "/hunter", "kill alice"));
	}
}
