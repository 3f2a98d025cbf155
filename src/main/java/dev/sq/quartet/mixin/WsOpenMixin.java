package dev.sq.quartet.mixin;

import cyou.rimuru.rimulib.mc1211.client.magic.WhiteSpace;

import dev.sq.quartet.client.WsSetup;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Route WhiteSpace's menu open through WsSetup, and skip the menu's own render
 * while WsSetup reports it opaque.
 */
@Mixin(WhiteSpace.class)
public abstract class WsOpenMixin {

    @Inject(method = "open", at = @At("HEAD"), cancellable = true, require = 0)
    private static void starQuartet$routeOpen(Minecraft mc, CallbackInfo ci) {
        // When interceptOpen returns true, WhiteSpace's own open never runs. False lets it open as
        // usual.
        if (WsSetup.interceptOpen()) ci.cancel();
    }

    /** Cancels WhiteSpace's render while {@link WsSetup#opaque()} is set. */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true, require = 0)
    private static void starQuartet$silenceMenu(GuiGraphics g, float pt, CallbackInfo ci) {
        // Checked each frame, so the menu draws again as soon as opaque() turns false.
        if (WsSetup.opaque()) ci.cancel();
    }
}
