/*
 * Replaces world rendering while the quartet is active. The injection at the head of renderLevel
 * cancels the normal call and instead calls renderLevel again once per slot, each time with that
 * slot's viewport and camera pose. A flag lets those nested calls run the original body untouched.
 * The camera pose and the full-window viewport are saved first and always put back, and FxCameras
 * captures after each slot's pass.
 */
package dev.sq.quartet.mixin;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.sq.quartet.client.Compat;
import dev.sq.quartet.client.FxCameras;
import dev.sq.quartet.client.QuadState;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The per-screen world pass. While the quartet is active the level is rendered once per slot
 * that has a view, into that slot's cell (the overlay's grid) from that slot's camera, and each
 * pass's matrices are captured for the slot; the full-screen pass is skipped.
 */
@Mixin(GameRenderer.class)
public abstract class QuadWorldPassMixin {

    @Shadow public abstract Camera getMainCamera();

    @Shadow public abstract void renderLevel(DeltaTracker delta);

    /** Set while the per-slot passes call renderLevel again, so they run the original body. */
    @Unique private boolean starQuartet$inPass;

    /**
     * require = 0 lets the game load even if the target is not found; the per-slot pass then never
     * runs.
     */
    @Inject(method = "renderLevel", at = @At("HEAD"), cancellable = true, require = 0)
    private void starQuartet$perScreenPass(DeltaTracker delta, CallbackInfo ci) {
        // Nested calls from the slot loop see the flag and render normally.
        if (starQuartet$inPass || !QuadState.active) return;
        ci.cancel();
        Compat.guard("world pass", () -> starQuartet$renderSlots(delta));
    }

    @Unique
    private void starQuartet$renderSlots(DeltaTracker delta) {
        Window window = Minecraft.getInstance().getWindow();
        int cols = QuadState.gridCols(), rows = QuadState.gridRows();
        // Integer division: a 1920 by 1080 window in a 3 by 2 grid gives 640 by 540 cells.
        int cw = window.getScreenWidth() / cols, ch = window.getScreenHeight() / rows;
        CameraAccessor camera = (CameraAccessor) getMainCamera();
        Vec3 pos = camera.starQuartet$getPosition();
        float xRot = camera.starQuartet$getXRot(), yRot = camera.starQuartet$getYRot();
        starQuartet$inPass = true;
        try {
            for (int i = 0; i < QuadState.slots(); i++) {
                QuadState.View v = QuadState.VIEWS[i];
                if (v == null) continue;
                // Row-major like the overlay; viewports count rows from the bottom of the window.
                RenderSystem.viewport((i % cols) * cw, (rows - 1 - i / cols) * ch, cw, ch);
                camera.starQuartet$setPosition(v.pos());
                camera.starQuartet$setXRot(v.pitch());
                camera.starQuartet$setYRot(v.yaw());
                renderLevel(delta);
                FxCameras.captureQuadrant(i);
            }
        } finally {
            // Restored in finally, so a failing pass still leaves the camera and the viewport as
            // the rest of the frame expects them.
            starQuartet$inPass = false;
            camera.starQuartet$setPosition(pos);
            camera.starQuartet$setXRot(xRot);
            camera.starQuartet$setYRot(yRot);
            RenderSystem.viewport(0, 0, window.getScreenWidth(), window.getScreenHeight());
        }
    }
}
