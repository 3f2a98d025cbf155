/*
 * Cancels llli1l1ll's static renderHud and renderFilmHud at their head whenever
 * DemoHudGate.block() returns true, so that draw is skipped for the frame; otherwise both run as
 * usual.
 */
package dev.sq.quartet.mixin;

import cyou.rimuru.shootingstardemo.mc1211.llli1l1ll;

import dev.sq.quartet.client.DemoHudGate;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Silences the demo's HUD and film HUD draws while {@link DemoHudGate#block()} says so. */
@Mixin(value = llli1l1ll.class)
public abstract class FxManagerHudMixin {

    /**
     * require = 0 keeps a missing target from failing startup; the hook then simply never runs.
     */
    @Inject(method = "renderHud", at = @At("HEAD"), cancellable = true, require = 0)
    private static void starQuartet$silenceHud(GuiGraphics g, float pt, CallbackInfo ci) {
        // The gate is checked on every call, so a change applies immediately.
        if (DemoHudGate.block()) ci.cancel();
    }

    @Inject(method = "renderFilmHud", at = @At("HEAD"), cancellable = true, require = 0)
    private static void starQuartet$silenceFilmHud(GuiGraphics g, float pt, CallbackInfo ci) {
        if (DemoHudGate.block()) ci.cancel();
    }
}
