/*
 * Loads the NeoForge build of the mod through the stub loader, first as a dedicated server and
 * then as a client named Steve. It checks which classes each side builds, command replies, titles,
 * hunter-death rewards, setup logging and the config screen. The launcher's side stays on client
 * after loading, so every test's server answers 'config', and type returns what its console lines
 * printed.
 */
package net.melrovel.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.*;
import java.util.*;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.NeoForgeLauncher;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.*;

class MelrovelEffectsTest {
	private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
	private static List<Object> serverMods, clientMods;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final MinecraftServer server = NeoForgeLauncher.startServer(new PrintStream(output, true));

	@BeforeAll
	static void loadServerThenClient() throws Exception {
		serverMods = NeoForgeLauncher.loadMods(null);
		// Takes the server-side instances off the game bus, so only the client-built ones handle
		// commands and deaths.
		serverMods.forEach(NeoForge.EVENT_BUS::unregister);
		PrintStream err = System.err;
		// Client setup prints to stderr. It is captured in LOG for clientSetupLogsTheUserName, and
		// stderr is restored afterwards.
		System.setErr(new PrintStream(LOG, true));
		clientMods = NeoForgeLauncher.loadMods("Steve");
		System.setErr(err);
	}

	private String type(String... lines) {
		output.reset();
		List.of(lines).forEach(server::handle);
		return output.toString();
	}

	private static String title(String text) {
		String times = "ClientboundSetTitlesAnimationPacket[fadeIn=10, stay=70, fadeOut=10]\n";
		return "[alice] " + times + "[alice] ClientboundSetTitleTextPacket[text=" + text + "]\n[bob] " + times + "[bob] ClientboundSetTitleTextPacket[text=" + text + "]\n";
	}

	@Test
	void serverBuildsOnlyTheCommonClassAndClientBuildsBoth() {
		assertEquals(List.of(MelrovelEffects.class), serverMods.stream().map(Object::getClass).toList());
		// Compared as a set, because the loader's file walk gives no fixed class order.
		assertEquals(Set.of(MelrovelEffects.class, MelrovelEffectsClient.class), Set.copyOf(clientMods.stream().map(Object::getClass).toList()));
	}

	@Test
	void commandsAnswerAndALaterRoleReplacesAnEarlierOne() {
		type("join alice", "join bob", "bob /speedrunner");
		assertEquals("[alice] You are now a speedrunner.\n[alice] You are now a hunter.\n", type("alice /speedrunner", "alice /hunter"));
		// Shows that the later /hunter won: bob, a speedrunner, is rewarded when alice dies.
		assertTrue(type("kill alice").contains("[bob] You gained"));
		assertEquals("[alice] Your melrovel role has been cleared.\n", type("alice /clearrole", "kill alice"));
	}

	@Test
	void speedrunnerDeathShowsHuntersWin() {
		type("join alice", "join bob", "alice /speedrunner");
		assertEquals(title("Hunters Win! [BLUE]"), type("kill alice"));
	}

	@Test
	void hunterDeathGivesEachSpeedrunnerAnEffectWithinItsMaximum() {
		type("join alice", "join bob", "join carol", "join dave", "alice /hunter", "bob /speedrunner", "carol /speedrunner");
		for (int death = 0; death < 50; death++) {
			String lines = type("kill alice");
			// Split pieces minus one counts the rewards: one each for bob and carol, and none for
			// dave, who has no role.
			assertEquals(2, lines.split("You gained").length - 1);
			// Each line is either a grant or a reward for bob or carol. jump_boost and
			// fire_resistance allow only level 1, and every other effect allows levels 1 to 5.
			assertTrue(lines.matches("((\\[(bob|carol)\\] (You gained effect\\.minecraft\\.|effect minecraft:)((jump_boost|fire_resistance)( level 1 infinite| I\\.)"
				+ "|(?!jump_boost|fire_resistance)\\w+( level [1-5] infinite| (I|II|III|IV|V)\\.)))\n)+"), lines);
		}
	}

	@Test
	void dragonDeathShowsSpeedrunnersWin() {
		type("join alice", "join bob");
		assertEquals(title("Speedrunners Win! [RED]"), type("kill ender_dragon"));
	}

	@Test
	void clientSetupLogsTheUserName() {
		assertTrue(LOG.toString().contains("HELLO FROM CLIENT SETUP") && LOG.toString().contains("MINECRAFT NAME >> Steve"), LOG.toString());
	}

	@Test
	void configOpensTheConfigurationScreen() {
		assertEquals("ConfigurationScreen opened for manhunteffects\n", type("config"));
	}

	@Test
	void consoleCannotTakeARole() {
		assertEquals("alice joined the game\nA player is required to run this command here\n", type("join alice", "/hunter", "kill alice"));
	}
}
