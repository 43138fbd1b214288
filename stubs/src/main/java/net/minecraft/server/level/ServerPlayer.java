// Stand-in for Minecraft's server player; what it receives prints on the console.
package net.minecraft.server.level;

import java.util.*;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;

public class ServerPlayer extends LivingEntity {
	/**
	 * The player is its own connection here, whereas in Minecraft the connection is a separate
	 * packet listener.
	 */
	public final ServerPlayer connection = this;
	private final String name;
	private final UUID uuid = UUID.randomUUID();
	private final Random random = new Random();
	private final Set<String> tags = new HashSet<>();
	private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();

	public ServerPlayer(MinecraftServer server, String name) {
		super(new EntityType("minecraft:player"), server.level);
		this.name = name;
	}

	public UUID getUUID() {
		return uuid;
	}

	public Component getName() {
		return Component.literal(name);
	}

	public Random getRandom() {
		return random;
	}

	public Set<String> entityTags() {
		return tags;
	}

	public boolean addTag(String tag) {
		return tags.add(tag);
	}

	public boolean removeTag(String tag) {
		return tags.remove(tag);
	}

	public boolean addEffect(MobEffectInstance effect) {
		MobEffectInstance current = effects.get(effect.effect());
		// Only a higher amplifier replaces an effect here, whereas Minecraft also accepts a longer
		// duration at the same level.
		if (current != null && current.getAmplifier() >= effect.getAmplifier()) {
			return false;
		}
		effects.put(effect.effect(), effect);
		receive("effect " + effect.effect().value().id() + " level " + (effect.getAmplifier() + 1) + (effect.duration() == -1 ? " infinite" : ""));
		return true;
	}

	public MobEffectInstance getEffect(Holder<MobEffect> effect) {
		return effects.get(effect);
	}

	public void sendSystemMessage(Component message) {
		receive(message.getString());
	}

	public void die() {
		effects.clear();
	}

	private void receive(Object received) {
		level().getServer().out.println("[" + name + "] " + received);
	}

	public void send(Record packet) {
		receive(packet);
	}
}
