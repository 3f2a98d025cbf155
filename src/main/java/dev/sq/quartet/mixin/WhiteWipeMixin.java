package dev.sq.quartet.mixin;

import cyou.rimuru.rimulib.mc1211.client.ui.SaoUi;

import dev.sq.quartet.client.DemoHudGate;
import dev.sq.quartet.client.WsSetup;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds the frame white: while {@link DemoHudGate#holdWhite} is set, the wipe
 * is replaced by a solid white fill.
 *
 * Our own wipe, drawn while {@link WsSetup#drawingOwnWipe} is set, is left untouched.
 */
@Mixin(value = SaoUi.class)
public abstract class WhiteWipeMixin {

    @Inject(method = "wipe", at = @At("HEAD"), cancellable = true, require = 0)
    private static void starQuartet$holdWhite(GuiGraphics g, int width, int height,
            float progress, float holdSeconds, CallbackInfo ci) {
        // WsSetup's own wipe is exempt, so it still animates while the hold is on.
        if (DemoHudGate.holdWhite() && !WsSetup.drawingOwnWipe()) {
            // 0xFFFFFFFF is opaque white in ARGB. The whole width by height is filled, so progress
            // and holdSeconds have no effect while holding.
            g.fill(0, 0, width, height, 0xFFFFFFFF);
            ci.cancel();
        }
    }
}
