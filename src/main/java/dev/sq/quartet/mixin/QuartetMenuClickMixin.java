package dev.sq.quartet.mixin;

import cyou.rimuru.rimulib.mc1211.client.magic.WhiteSpace;

import dev.sq.quartet.menu.StarQuartetMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Click routing on the quartet card. At HEAD of {@code WhiteSpace.leftClick},
 * when StarQuartetMenu handles the clicked row, the click is consumed here and
 * {@code leftClick} never sees it. Every other row falls straight through untouched.
 */
@Mixin(WhiteSpace.class)
abstract class QuartetMenuClickMixin {

    /**
     * Runs before leftClick's body. Cancelling here skips every side effect leftClick would have
     * had for that row.
     */
    @Inject(method = "leftClick", at = @At("HEAD"), cancellable = true)
    private static void starQuartet$pickQuartet(String id, CallbackInfo ci) {
        // A false answer leaves the click to leftClick unchanged.
        if (StarQuartetMenu.onRowClicked(id)) ci.cancel();
    }
}
