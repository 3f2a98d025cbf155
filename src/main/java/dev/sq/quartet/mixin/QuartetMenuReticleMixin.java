package dev.sq.quartet.mixin;

import dev.sq.quartet.client.ReticleHover;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Smooths the reticle's hover factor. {@code WhiteSpaceRenderer.drawReticle}
 * passes the factor to {@code SaoUi.reticle}; this rewrites it on the way in
 * through {@link ReticleHover#smooth}.
 */
@Mixin(targets = "cyou/rimuru/rimulib/mc1211/client/magic/WhiteSpaceRenderer")
abstract class QuartetMenuReticleMixin {

    // reticle(graphics, cx, cy, ringR, hover, sel): hover is the 5th arg.
    @ModifyArg(
        method = "drawReticle",
        at = @At(value = "INVOKE",
                 target = "Lcyou/rimuru/rimulib/mc1211/client/ui/SaoUi;reticle(Lnet/minecraft/client/gui/GuiGraphics;IIIFF)V"),
        index = 4)
    private static float starQuartet$reticleHover(float hover) {
        // Only the hover value changes. The reticle call and its other arguments go through as
        // they are.
        return ReticleHover.smooth(hover);
    }
}
