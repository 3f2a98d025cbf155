/*
 * Runs the setup panel from static state through three entry points. click maps the cursor to a
 * row or a picker entry and edits QuartetLayout. tick starts a pending quartet and advances the
 * wipe. render draws the rows, any open picker, then the wipe. Choosing start closes the panel and
 * defers QuadState.start to the next tick. click, tick and render run under Compat guards, so one
 * failure switches them off for the session.
 */
package dev.sq.quartet.client;

import cyou.rimuru.rimulib.mc1211.client.magic.WhiteSpace;
import cyou.rimuru.rimulib.mc1211.client.ui.SaoUi;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The quartet's screen setup, opened from the library menu's quartet row: how many screens,
 * what each one shows, reset, and start. Drawn over the whole screen by {@link QuadHud}.
 *
 * <p>Rows, top to bottom: the screens row (left adds one, right takes one away), one row per
 * screen (left opens its picker), reset, start. The picker lists {@link QuartetLayout#options()}.
 */
public final class WsSetup {

    /** The setup is up. */
    public static boolean open;

    /**
     * Sizes are in GUI pixels: rows are ROW_H tall from TOP, the hover band spans LEFT - 4 to
     * RIGHT, and picker entries are PICK_H tall, also starting at TOP.
     */
    private static final int LEFT = 24, RIGHT = 210, TOP = 36, ROW_H = 14;
    private static final int PICK_LEFT = 226, PICK_RIGHT = 410, PICK_H = 12;
    /** The setup's own wipe, opening the panel or starting the quartet, in ticks. */
    private static final float WIPE_TICKS = 10.0F;

    /** The screen whose picker is open, or -1. */
    private static int picking = -1;
    private static List<String> options = List.of();
    /**
     * Equal to WIPE_TICKS means no wipe is running; setting it to 0 replays the wipe over the next
     * ten ticks.
     */
    private static float wipeAge = WIPE_TICKS;
    /**
     * Set by the start row and consumed by the next tick, so the quartet begins behind the wipe
     * the click started.
     */
    private static boolean startPending;
    /**
     * True only while renderWipe is inside the library call.
     */
    private static boolean drawingOwnWipe;

    private WsSetup() {}

    private static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    /** Opens the setup, not while the quartet runs; the white hold ends and the setup's wipe plays unless instant. */
    public static void open(boolean instant) {
        if (QuadState.active) return;
        open = true;
        picking = -1;
        // Zeroing the hold makes holdWhite false at once.
        DemoHudGate.holdWhiteUntilMs = 0L;
        wipeAge = instant ? WIPE_TICKS : 0.0F;
    }

    /** Takes the click while open: left (0) or right (1), on the row under the cursor. */
    public static boolean click(int button) {
        if (!open) return false;
        Compat.guard("setup click", () -> clickInner(button));
        // Returns true while open even when the click hits nothing, so no click reaches what lies
        // under the panel.
        return true;
    }

    private static void clickInner(int button) {
        double[] m = cursor();
        if (picking >= 0 && button == 0) {
            // Entries start at TOP, not 3 pixels above it as rows do; a cursor at y = TOP + 25
            // picks entry 2.
            int entry = (int) Math.floor((m[1] - TOP) / PICK_H);
            // A left click outside the entries falls through to the rows, so clicking another
            // screen row moves the picker to that screen.
            if (m[0] >= PICK_LEFT && m[0] < PICK_RIGHT && m[1] >= TOP && entry < options.size()) {
                QuartetLayout.setContent(picking, options.get(entry));
                picking = -1;
                return;
            }
        }
        int row = rowAt(m);
        int n = QuartetLayout.screens();
        if (row == 0) {
            // Left adds a screen and right takes one away; any limit is up to setScreens.
            QuartetLayout.setScreens(n + (button == 0 ? 1 : -1));
        } else if (button != 0) {
            return;
        } else if (row >= 1 && row <= n) {
            picking = row - 1;
            // The list is fetched when a picker opens and kept until the next one, so render and
            // click index the same entries.
            options = QuartetLayout.options();
        } else if (row == n + 1) {
            QuartetLayout.reset();
        } else if (row == n + 2) {
            // The quartet starts on the next tick, behind the setup's wipe.
            open = false;
            picking = -1;
            startPending = true;
            wipeAge = 0.0F;
        }
    }

    /** Closes an open picker. */
    public static boolean dismissPopup() {
        if (picking < 0) return false;
        picking = -1;
        return true;
    }

    /** Out of the setup, back to the library's menu. */
    public static void back() {
        open = false;
        picking = -1;
        WhiteSpace.open(Minecraft.getInstance());
    }

    /** The library's menu must not open over the setup or the quartet. */
    public static boolean interceptOpen() {
        return open || QuadState.active;
    }

    /** The panel covers the screen. */
    public static boolean opaque() {
        return open;
    }

    public static boolean drawingOwnWipe() {
        return drawingOwnWipe;
    }

    public static void tick(Minecraft mc) {
        Compat.guard("setup tick", () -> {
            if (mc.player == null) {
                // Without a player the panel closes and any pending start is dropped.
                open = false;
                startPending = false;
            }
            if (startPending) {
                startPending = false;
                QuadState.start(mc);
            }
            if (wipeAge < WIPE_TICKS) wipeAge++;
        });
    }

    public static void render(GuiGraphics g) {
        Compat.guard("setup panel", () -> renderInner(g));
    }

    private static void renderInner(GuiGraphics g) {
        if (!open) return;
        Minecraft mc = Minecraft.getInstance();
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), 0xF0081020);
        g.drawString(mc.font, tr("gui.star_quartet.setup.title"), LEFT, 14, 0x9BE8FF, true);
        double[] m = cursor();
        int hover = rowAt(m);
        int n = QuartetLayout.screens();
        for (int row = 0; row <= n + 2; row++) {
            int y = TOP + row * ROW_H;
            // The band starts 3 pixels above the text, matching rowAt.
            if (row == hover) g.fill(LEFT - 4, y - 3, RIGHT, y + ROW_H - 3, 0x40FFFFFF);
            String text;
            int color = 0xFFFFFF;
            if (row == 0) {
                text = tr("gui.star_quartet.setup.screens", n);
            } else if (row <= n) {
                String content = QuartetLayout.content(row - 1);
                color = QuartetLayout.accent(content);
                // OR-ing in full alpha makes the swatch opaque whatever the accent's top byte; the
                // text's four leading spaces leave room for it.
                g.fill(LEFT, y, LEFT + 8, y + 8, 0xFF000000 | color);
                text = "    " + tr("gui.star_quartet.setup.screen", row, QuartetLayout.uiLabel(content));
            } else {
                text = tr(row == n + 1 ? "gui.star_quartet.setup.reset" : "gui.star_quartet.setup.start");
            }
            g.drawString(mc.font, text, LEFT, y, color, false);
        }
        if (picking >= 0) {
            // The backdrop grows by PICK_H per option.
            g.fill(PICK_LEFT - 4, TOP - 16, PICK_RIGHT, TOP + options.size() * PICK_H + 2, 0xF0203040);
            g.drawString(mc.font, tr("gui.star_quartet.setup.pick", picking + 1), PICK_LEFT, TOP - 13, 0x9BE8FF, false);
            for (int i = 0; i < options.size(); i++) {
                String option = options.get(i);
                g.drawString(mc.font, QuartetLayout.uiLabel(option), PICK_LEFT, TOP + i * PICK_H, QuartetLayout.accent(option), false);
            }
        }
        // Drawn last so the wipe covers the panel.
        renderWipe(g);
    }

    /** The setup's own wipe, while it runs. */
    public static void renderWipe(GuiGraphics g) {
        if (wipeAge >= WIPE_TICKS) return;
        drawingOwnWipe = true;
        try {
            SaoUi.wipe(g, g.guiWidth(), g.guiHeight(), wipeAge / WIPE_TICKS, 0.0F);
        } finally {
            drawingOwnWipe = false;
        }
    }

    /** The row under the cursor (0 screens, 1..n a screen, n+1 reset, n+2 start), or -1. */
    private static int rowAt(double[] m) {
        if (m[0] < LEFT - 4 || m[0] >= RIGHT || m[1] < TOP - 3) return -1;
        // With TOP = 36 and ROW_H = 14, y from 33 to 46 is row 0 and y = 47 is row 1; anything
        // past n + 2 is -1.
        int row = (int) Math.floor((m[1] - TOP + 3) / ROW_H);
        return row <= QuartetLayout.screens() + 2 ? row : -1;
    }

    /** The cursor in GUI coordinates. */
    private static double[] cursor() {
        Minecraft mc = Minecraft.getInstance();
        // The x scale factor is applied to y as well.
        double scale = (double) mc.getWindow().getGuiScaledWidth() / mc.getWindow().getScreenWidth();
        return new double[]{mc.mouseHandler.xpos() * scale, mc.mouseHandler.ypos() * scale};
    }
}
