/*
 * Runs a manhunt game on the server. Chat commands put each player's UUID into one of two
 * concurrent sets, the hunter set or the speedrunner set. Death events read those sets. A
 * speedrunner's death shows a hunters-win title to everyone online. A hunter's death gives every
 * online speedrunner one random permanent effect. An ender dragon's death shows a speedrunners-win
 * title.
 */
package net.melrovel.effects;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.slf4j.Logger;

@Mod(MelrovelEffects.MODID)
public class MelrovelEffects {
    public static final String MODID = "manhunteffects";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Title timings are in game ticks (20 per second): 0.5 s fade in, 3.5 s on screen, 0.5 s fade
     * out.
     */
    private static final int TITLE_FADE_IN_TICKS = 10;
    private static final int TITLE_STAY_TICKS = 70;
    private static final int TITLE_FADE_OUT_TICKS = 10;
    /**
     * A duration of -1 makes the effect infinite, so a reward lasts until it is removed or the
     * player dies.
     */
    private static final int PERMANENT_EFFECT_TICKS = -1;

    /**
     * Concurrent key sets keyed by UUID; setRole keeps a player in at most one of the two.
     */
    private static final Set<UUID> HUNTERS = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> SPEEDRUNNERS = ConcurrentHashMap.newKeySet();

    private static final List<EffectOption> SPEEDRUNNER_REWARDS = List.of(
            new EffectOption(MobEffects.SPEED, 4),
            new EffectOption(MobEffects.HASTE, 4),
            new EffectOption(MobEffects.STRENGTH, 4),
            new EffectOption(MobEffects.JUMP_BOOST, 0),
            new EffectOption(MobEffects.REGENERATION, 4),
            new EffectOption(MobEffects.RESISTANCE, 4),
            new EffectOption(MobEffects.FIRE_RESISTANCE, 0),
            new EffectOption(MobEffects.WATER_BREATHING, 4),
            new EffectOption(MobEffects.NIGHT_VISION, 4),
            new EffectOption(MobEffects.HEALTH_BOOST, 4),
            new EffectOption(MobEffects.DOLPHINS_GRACE, 4)
    );

    public MelrovelEffects(ModContainer modContainer) {
        // Registers this instance on the game event bus so the two instance @SubscribeEvent
        // handlers receive events.
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        var dispatcher = event.getDispatcher();

        dispatcher.register(Commands.literal("hunter")
                .executes(context -> setRole(context.getSource().getPlayerOrException(), Role.HUNTER)));

        dispatcher.register(Commands.literal("speedrunner")
                .executes(context -> setRole(context.getSource().getPlayerOrException(), Role.SPEEDRUNNER)));

        dispatcher.register(Commands.literal("clearrole")
                .executes(context -> clearRole(context.getSource().getPlayerOrException())));
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // Players are handled first and always return, so the dragon check below only sees
        // non-player entities.
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID playerId = player.getUUID();
            // Because a player is in at most one set, only one branch applies; each speedrunner
            // death shows the title, even if other speedrunners remain.
            if (SPEEDRUNNERS.contains(playerId)) {
                showTitle(player.level().getServer(), Component.literal("Hunters Win!").withStyle(ChatFormatting.BLUE));
                return;
            }

            if (HUNTERS.contains(playerId)) {
                giveRandomRewardToSpeedrunners(player.level().getServer());
            }

            return;
        }

        if (event.getEntity().getType() == EntityType.ENDER_DRAGON) {
            showTitle(event.getEntity().level().getServer(), Component.literal("Speedrunners Win!").withStyle(ChatFormatting.RED));
        }
    }

    private static int setRole(ServerPlayer player, Role role) {
        UUID playerId = player.getUUID();
        // Clearing both sets before adding means that switching roles never leaves a player
        // counted on both teams.
        HUNTERS.remove(playerId);
        SPEEDRUNNERS.remove(playerId);

        if (role == Role.HUNTER) {
            HUNTERS.add(playerId);
            player.sendSystemMessage(Component.literal("You are now a hunter."));
        } else {
            SPEEDRUNNERS.add(playerId);
            player.sendSystemMessage(Component.literal("You are now a speedrunner."));
        }

        return 1;
    }

    private static int clearRole(ServerPlayer player) {
        UUID playerId = player.getUUID();
        // Removing an absent UUID does nothing, so clearing twice is harmless.
        HUNTERS.remove(playerId);
        SPEEDRUNNERS.remove(playerId);
        player.sendSystemMessage(Component.literal("Your melrovel role has been cleared."));
        return 1;
    }

    private static void giveRandomRewardToSpeedrunners(MinecraftServer server) {
        if (server == null) {
            return;
        }

        for (ServerPlayer speedrunner : server.getPlayerList().getPlayers()) {
            if (!SPEEDRUNNERS.contains(speedrunner.getUUID())) {
                continue;
            }

            // Picks one of the 11 rewards uniformly, with nextInt(11) giving an index from 0 to
            // 10.
            EffectOption option = SPEEDRUNNER_REWARDS.get(speedrunner.getRandom().nextInt(SPEEDRUNNER_REWARDS.size()));
            // The bound is maxAmplifier + 1, so a maximum of 4 rolls 0 to 4, and Jump Boost with a
            // maximum of 0 always gets 0.
            int amplifier = speedrunner.getRandom().nextInt(option.maxAmplifier() + 1);

            // The flags mean the effect is not ambient, shows particles and shows its icon.
            speedrunner.addEffect(new MobEffectInstance(option.effect(), PERMANENT_EFFECT_TICKS, amplifier, false, true, true));
            speedrunner.sendSystemMessage(Component.literal("You gained ")
                    .append(Component.translatable(option.effect().value().getDescriptionId()))
                    .append(Component.literal(" " + toRomanNumeral(amplifier + 1) + ".")));
        }
    }

    private static void showTitle(MinecraftServer server, Component title) {
        if (server == null) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The timing packet is sent before the text so this title uses these timings.
            player.connection.send(new ClientboundSetTitlesAnimationPacket(TITLE_FADE_IN_TICKS, TITLE_STAY_TICKS, TITLE_FADE_OUT_TICKS));
            player.connection.send(new ClientboundSetTitleTextPacket(title));
        }
    }

    private static String toRomanNumeral(int level) {
        // Rolled rewards reach at most level 5, so the default digit fallback only covers other
        // inputs, such as 0.
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> Integer.toString(level);
        };
    }

    private enum Role {
        HUNTER,
        SPEEDRUNNER
    }

    /**
     * Pairs an effect holder with its largest allowed amplifier.
     */
    private record EffectOption(Holder<MobEffect> effect, int maxAmplifier) {}
}
