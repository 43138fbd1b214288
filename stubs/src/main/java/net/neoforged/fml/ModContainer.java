// Stand-in for NeoForge's mod container: id, mod bus, extensions.
package net.neoforged.fml;

import java.util.*;

import net.neoforged.bus.api.*;

public record ModContainer(String getModId, IEventBus getEventBus, Map<Class<?>, Object> extensions) {
	public ModContainer(String modId) {
		this(modId, BusBuilder.builder().build(), new HashMap<>());
	}

	public <T> void registerExtensionPoint(Class<T> type, T extension) {
		extensions.put(type, extension);
	}

	public <T> Optional<T> getCustomExtension(Class<T> type) {
		return Optional.ofNullable(type.cast(extensions.get(type)));
	}
}
