/*
 * Client-side entry point whose initializer does nothing.
 */
package net.melrovel.effects.client;

import net.fabricmc.api.ClientModInitializer;

public class MelrovelEffectsClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
	}
}
