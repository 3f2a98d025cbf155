/*
 * Injects at the start of the game's key-binding handling. Whenever QuartetClient asks for it, the
 * social-interactions key's pending clicks are emptied before they are processed.
 */
package dev.sq.quartet.mixin;

import dev.sq.quartet.client.QuartetClient;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The quartet key shares P with the social-interactions key. Before the game handles its key
 * bindings, that key's clicks are drained whenever QuartetClient wants the press, so the social
 * screen does not open on top of the quartet.
 */
@Mixin(Minecraft.class)
public abstract class SocialKeyMixin {

    @Inject(method = "handleKeybinds", at = @At("HEAD"), require = 0)
    private void starQuartet$stealSocialKey(CallbackInfo ci) {
        Minecraft mc = (Minecraft) (Object) this;
        if (!QuartetClient.shouldStealSocialKey(mc)) return;
        // Only the social key's own clicks are drained; the quartet key keeps its click.
        while (mc.options.keySocialInteractions.consumeClick()) { }
    }
}
