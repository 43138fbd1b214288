/*
 * Runs a manhunt game on the server: chat commands mark a player as hunter or speedrunner with an
 * entity tag, and a death listener reads those tags. The Ender Dragon dying shows every online
 * player a speedrunners-win title, and a speedrunner dying shows a hunters-win title. A hunter
 * dying gives all online speedrunners one randomly picked positive effect with no time limit. Each
 * further hunter death raises that effect by one level, up to a per-effect cap.
 */
package net.melrovel.effects;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MelrovelEffects implements ModInitializer {
	public static final String MOD_ID = "manhunteffects";
	private static final String HUNTER_TAG = MOD_ID + ".hunter";
	private static final String SPEEDRUNNER_TAG = MOD_ID + ".speedrunner";
	/**
	 * -1 is the game's infinite-duration value, so the reward never wears off.
	 */
	private static final int EFFECT_DURATION_TICKS = -1;
	/**
	 * Amplifiers are zero-based: 0 shows as level I, and 4 shows as level V.
	 */
	private static final int MAX_EFFECT_AMPLIFIER = 4;
	private static final int SINGLE_LEVEL_EFFECT_AMPLIFIER = 0;
	private static final List<Holder<MobEffect>> POSITIVE_EFFECTS = List.of(
		MobEffects.SPEED,
		MobEffects.HASTE,
		MobEffects.STRENGTH,
		MobEffects.JUMP_BOOST,
		MobEffects.REGENERATION,
		MobEffects.RESISTANCE,
		MobEffects.FIRE_RESISTANCE,
		MobEffects.WATER_BREATHING,
		MobEffects.NIGHT_VISION,
		MobEffects.HEALTH_BOOST,
		MobEffects.DOLPHINS_GRACE
	);

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// Each command returns 1 as its success count. getPlayerOrException makes the command fail
		// when it is run from a non-player source such as the console.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			dispatcher.register(Commands.literal("hunter")
				.executes(context -> setRole(context.getSource().getPlayerOrException(), HUNTER_TAG, SPEEDRUNNER_TAG, "Hunter")));

			dispatcher.register(Commands.literal("speedrunner")
				.executes(context -> setRole(context.getSource().getPlayerOrException(), SPEEDRUNNER_TAG, HUNTER_TAG, "Speedrunner")));

			dispatcher.register(Commands.literal("clearrole")
				.executes(context -> clearRole(context.getSource().getPlayerOrException())));
		});

		// The checks run in order and return early. A player carrying both tags is treated as a
		// speedrunner, and a player with neither tag triggers nothing.
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
			if (entity instanceof EnderDragon dragon) {
				broadcastWinTitle(dragon.level().getServer().getPlayerList().getPlayers(), "SPEEDRUNNERS WIN", ChatFormatting.RED);
				LOGGER.info("Broadcasted speedrunners win because the Ender Dragon died.");
				return;
			}

			if (entity instanceof ServerPlayer deadPlayer) {
				if (deadPlayer.entityTags().contains(SPEEDRUNNER_TAG)) {
					broadcastWinTitle(deadPlayer.level().getServer().getPlayerList().getPlayers(), "HUNTERS WIN", ChatFormatting.BLUE);
					LOGGER.info("Broadcasted hunters win because speedrunner {} died.", deadPlayer.getName().getString());
					return;
				}

				if (!deadPlayer.entityTags().contains(HUNTER_TAG)) {
					return;
				}

				List<ServerPlayer> speedrunners = deadPlayer.level().getServer().getPlayerList().getPlayers().stream()
					.filter(player -> player.entityTags().contains(SPEEDRUNNER_TAG))
					.toList();

				if (speedrunners.isEmpty()) {
					return;
				}

				// The effect is drawn once, so every speedrunner gets the same effect, but each
				// gets a level based on what they already have.
				Holder<MobEffect> chosenEffect = POSITIVE_EFFECTS.get(deadPlayer.getRandom().nextInt(POSITIVE_EFFECTS.size()));

				for (ServerPlayer speedrunner : speedrunners) {
					int amplifier = getNextAmplifier(speedrunner, chosenEffect);
					speedrunner.addEffect(new MobEffectInstance(chosenEffect, EFFECT_DURATION_TICKS, amplifier, false, true, true));
					speedrunner.sendSystemMessage(Component.literal("Hunter died! Speedrunner reward: permanent " + getEffectName(chosenEffect) + " " + toRomanNumeral(amplifier + 1) + "."));
				}

				LOGGER.info("Applied {} to {} speedrunner(s) because hunter {} died.", getEffectName(chosenEffect), speedrunners.size(), deadPlayer.getName().getString());
			}
		});

		LOGGER.info("MelrovelEffects initialized");
	}

	/**
	 * Removing the opposite tag first keeps the two roles exclusive. Running the same command
	 * twice only re-adds the existing tag.
	 */
	private static int setRole(ServerPlayer player, String roleTag, String oppositeRoleTag, String roleName) {
		player.removeTag(oppositeRoleTag);
		player.addTag(roleTag);
		player.sendSystemMessage(Component.literal("You are now the " + roleName.toLowerCase() + "."));
		return 1;
	}

	private static int clearRole(ServerPlayer player) {
		player.removeTag(HUNTER_TAG);
		player.removeTag(SPEEDRUNNER_TAG);
		player.sendSystemMessage(Component.literal("Your melrovel role was cleared."));
		return 1;
	}

	private static String getEffectName(Holder<MobEffect> effect) {
		return Component.translatable(effect.value().getDescriptionId()).getString();
	}

	/**
	 * Example: a speedrunner with Speed at amplifier 2 gets 3 (Speed IV), and at amplifier 4 stays
	 * at 4. Jump Boost and Fire Resistance stay at 0, so each further reward only re-applies level
	 * I.
	 */
	private static int getNextAmplifier(ServerPlayer player, Holder<MobEffect> effect) {
		MobEffectInstance currentEffect = player.getEffect(effect);

		if (currentEffect == null) {
			return SINGLE_LEVEL_EFFECT_AMPLIFIER;
		}

		return Math.min(currentEffect.getAmplifier() + 1, getMaxAmplifier(effect));
	}

	/**
	 * Only 1 to 5 are reachable under getNextAmplifier's cap; any other value falls back to plain
	 * digits.
	 */
	private static String toRomanNumeral(int value) {
		return switch (value) {
			case 1 -> "I";
			case 2 -> "II";
			case 3 -> "III";
			case 4 -> "IV";
			case 5 -> "V";
			default -> Integer.toString(value);
		};
	}

	/**
	 * Jump Boost and Fire Resistance never rise above level I.
	 */
	private static int getMaxAmplifier(Holder<MobEffect> effect) {
		if (effect.is(MobEffects.JUMP_BOOST) || effect.is(MobEffects.FIRE_RESISTANCE)) {
			return SINGLE_LEVEL_EFFECT_AMPLIFIER;
		}

		return MAX_EFFECT_AMPLIFIER;
	}

	private static void broadcastWinTitle(List<ServerPlayer> players, String message, ChatFormatting color) {
		Component title = Component.literal(message)
			.withStyle(color, ChatFormatting.BOLD);
		Component subtitle = Component.empty();

		for (ServerPlayer player : players) {
			// The reset clears any title in progress and its timings before the new 10-tick
			// fade-in, 80-tick stay and 20-tick fade-out are set. The empty subtitle replaces any
			// leftover one, and the title is sent last.
			player.connection.send(new ClientboundClearTitlesPacket(true));
			player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 80, 20));
			player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
			player.connection.send(new ClientboundSetTitleTextPacket(title));
		}
	}
}
