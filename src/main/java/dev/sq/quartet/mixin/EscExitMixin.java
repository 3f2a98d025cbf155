package dev.sq.quartet.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import dev.sq.quartet.client.QuadState;
import dev.sq.quartet.client.WsSetup;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * ESC exit. With no screen open, an ESC press steps back out of the setup menu,
 * or hard-exits the quartet when it is active.
 */
@Mixin(KeyboardHandler.class)
public abstract class EscExitMixin {

    @Shadow private Minecraft minecraft;

    @Inject(method = "keyPress(JIIII)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void starQuartet$escExits(long window, int key, int scan, int action, int mods,
            CallbackInfo ci) {
        // Only a fresh ESC press counts, so repeats and releases pass through. With a screen open,
        // the key is left for that screen to handle.
        if (action != InputConstants.PRESS || key != InputConstants.KEY_ESCAPE || minecraft == null
                || minecraft.screen != null) return;
        // Setup is checked first, so ESC inside the setup menu never hard-exits the quartet.
        if (WsSetup.open) {
            // Dismiss an open popup first; otherwise step back one level.
            if (!WsSetup.dismissPopup()) WsSetup.back();
            ci.cancel();
            return;
        }
        if (QuadState.active) {
            QuadState.hardExit(minecraft);
            ci.cancel();
        }
    }
}
