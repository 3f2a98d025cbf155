package dev.sq.quartet.mixin;

import cyou.rimuru.rimulib.mc1211.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;

import dev.sq.quartet.client.CinemaDirector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands every cutscene that goes through {@code CutsceneDirector.play} to
 * CinemaDirector the moment it starts.
 *
 * Observe-only: returns normally, so the cutscene plays exactly as before.
 */
@Mixin(CutsceneDirector.class)
public abstract class CutsceneDirectorCaptureMixin {

    /**
     * Injected at HEAD, so the capture sees the cutscene before play runs its own body. With
     * require = 0, a missing play method does not stop the mixin from loading.
     */
    @Inject(method = "play", at = @At("HEAD"), cancellable = true, require = 0)
    private static void starQuartet$capture(Cutscene cutscene, CallbackInfo ci) {
        // Nothing here cancels, so play always continues after the hand-off.
        CinemaDirector.captureFromMixin(cutscene);
    }
}
