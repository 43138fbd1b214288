package net.melrovel.effects;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

// This class will not load on dedicated servers. Accessing client side code from here is safe.
@Mod(value = MelrovelEffects.MODID, dist = Dist.CLIENT)
// You can use EventBusSubscriber to automatically register all static methods in the class annotated with @SubscribeEvent
@EventBusSubscriber(modid = MelrovelEffects.MODID, value = Dist.CLIENT)
public class MelrovelEffectsClient {
    /**
     * Runs only on the physical client, alongside the common MelrovelEffects constructor.
     */
    public MelrovelEffectsClient(ModContainer container) {
        // Allows NeoForge to create a config screen for this mod's configs.
        // The config screen is accessed by going to the Mods screen > clicking on your mod > clicking on config.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    /**
     * Minecraft.getInstance exists only on the client, which is why this setup logging lives in
     * the client-only class. It runs once during client setup.
     */
    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        MelrovelEffects.LOGGER.info("HELLO FROM CLIENT SETUP");
        MelrovelEffects.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }
}
