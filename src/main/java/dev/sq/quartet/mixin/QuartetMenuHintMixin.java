package dev.sq.quartet.mixin;

import dev.sq.quartet.menu.StarQuartetMenu;

import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Slider hints for quartet ids. Runs at RETURN of
 * {@code WhiteSpaceRenderer.sliderHint} and only substitutes when
 * StarQuartetMenu has a hint for the id; every other row's hint is left alone.
 */
@Mixin(targets = "cyou/rimuru/rimulib/mc1211/client/magic/WhiteSpaceRenderer")
abstract class QuartetMenuHintMixin {

    /**
     * At RETURN the original sliderHint has already run; only its result can be swapped.
     */
    @Inject(method = "sliderHint", at = @At("RETURN"), cancellable = true)
    private static void starQuartet$quartetHint(String id, CallbackInfoReturnable<Component> cir) {
        Component ours = StarQuartetMenu.sliderHint(id);
        // A null from StarQuartetMenu keeps whatever sliderHint computed.
        if (ours != null) cir.setReturnValue(ours);
    }
}
