package dev.sq.quartet.client;

import com.mojang.blaze3d.platform.InputConstants;

import cyou.rimuru.rimulib.mc1211.skill.SkillHolder;

import dev.sq.quartet.Env;
import dev.sq.quartet.menu.StarQuartetMenu;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Client-side input for the quartet: the start/exit key, the social-key steal
 * and the redirected attack/use mouse buttons.
 */
public final class QuartetClient {

    /** Starts the quartet, or ends it while it is active (default key: P). */
    public static final KeyMapping KEY_QUARTET = new KeyMapping("key.star_quartet.cast",
            InputConstants.Type.KEYSYM, InputConstants.KEY_P, "key.categories.star_quartet");

    /**
     * Holds only the static key mapping and input hooks, so it is never instantiated.
     */
    private QuartetClient() {}

    // ---- ticking ----

    public static void onEndTick(Minecraft mc) {
        Compat.guard("client tick", () -> onEndTickInner(mc));
    }

    private static void onEndTickInner(Minecraft mc) {
        // Every queued press toggles; presses made with a screen or the setup open are dropped.
        while (KEY_QUARTET.consumeClick()) {
            // The loop still consumes a dropped press, so presses do not pile up and fire once the
            // screen or setup closes.
            if (mc.player == null || Env.screenOpen.getAsBoolean() || Env.setupActive.getAsBoolean()) continue;
            if (QuadState.active) QuadState.hardExit(mc);
            else if (QuadState.canStart(mc)) QuadState.start(mc);
        }

        StarQuartetMenu.tick();
        QuadState.tick(mc);
    }

    // ---- input steal ----

    public static boolean shouldStealSocialKey(Minecraft mc) {
        return Compat.guardGet("social key", () -> shouldStealSocialKeyInner(mc));
    }

    private static boolean shouldStealSocialKeyInner(Minecraft mc) {
        LocalPlayer p = mc.player;
        // Never with no player, no level or an open screen. While active the key is always taken.
        // Otherwise it is taken only off cooldown, with a skill holder in hand, in creative or
        // spectator.
        if (p == null || mc.level == null || Env.screenOpen.getAsBoolean()) return false;
        if (QuadState.active) return true;
        if (QuadState.cooldown > 0) return false;
        if (SkillHolder.held(p) == null) return false;
        return p.isCreative() || p.isSpectator();
    }

    // ---- redirected mouse ----

    public static boolean onAttack() {
        Minecraft mc = Minecraft.getInstance();
        // Returns true only when the press became an aim toggle.
        if (!observing(mc)) return false;
        QuadState.toggleAim(mc);
        return true;
    }

    public static boolean onUse() {
        Minecraft mc = Minecraft.getInstance();
        // Returns true only when the press became a fire.
        if (!observing(mc)) return false;
        QuadState.fire(mc);
        return true;
    }

    /** Only while the quartet is active, not yet fired and not exiting. */
    private static boolean observing(Minecraft mc) {
        return QuadState.active && !QuadState.fired && QuadState.exitStage == 0
                && mc.player != null;
    }
}
