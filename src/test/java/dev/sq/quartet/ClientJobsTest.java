/*
 * Drives the whole client as a child process through Game.run: each test types command lines such
 * as "hold remote", "key P", "tick 5" or "frame f.png", then checks the joined output text, the
 * PNG frames the client wrote into the game directory, or the properties files it saved under
 * config. Every test method gets a fresh @TempDir, so saved config carries over only between two
 * Game.run calls inside one test, as the layout and tuning tests need. Pixel checks compare 24-bit
 * RGB against SKY, white or the demo's banner colour.
 */
package dev.sq.quartet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job through the client as ./run starts it, on typed input. */
class ClientJobsTest {

    /**
     * Both are 24-bit values with no alpha byte, because rgb masks it off; the tests use SKY as
     * the colour of a pixel nothing was drawn over.
     */
    private static final int SKY = 0x78A7FF, DEMO_BANNER = 0xFFD070;

    @TempDir Path dir;

    private static int count(String text, String part) {
        // Splitting on the quoted literal with limit -1 keeps trailing empty pieces, so the count
        // is pieces minus one even when the text ends with part: "a--b--" on "--" gives
        // ["a","b",""], so 2. Matches are counted without overlap: "aaa" on "aa" gives 1.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static int rgb(BufferedImage img, int x, int y) {
        // getRGB returns ARGB; masking to the low 24 bits lets an opaque pixel compare equal to
        // the alpha-free constants.
        return img.getRGB(x, y) & 0xFFFFFF;
    }

    /** Does the demo's banner colour appear in its corner? */
    private static boolean demoBanner(BufferedImage img) {
        // Scans the top-left 200x30 pixels and stops at the first match; the frame must be at
        // least that large, or getRGB throws.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 30; y++) if (rgb(img, x, y) == DEMO_BANNER) return true;
        return false;
    }

    private Properties config(String name) throws Exception {
        Properties props = new Properties();
        // Throws NoSuchFileException if the client never saved that file.
        try (InputStream in = Files.newInputStream(dir.resolve("config").resolve(name))) {
            props.load(in);
        }
        return props;
    }

    @Test
    void startsWithItsMixinsAndAddsTheRemotesTooltipLine() throws Exception {
        // The remote's tooltip is read once, five ticks and a frame pass, then the stick's tooltip
        // is read, so the extra line must show on the first only.
        String out = Game.run(dir, "hold remote", "tooltip", "tick 5", "frame f.png", "hold stick", "tooltip");
        assertTrue(out.contains("[loader] mixin config star_quartet.mixins.json added"), out);
        assertTrue(out.contains("[loader] mixins applied to net.minecraft.client.Minecraft"), out);
        assertTrue(out.contains("[tooltip] Stellar Remote\n[tooltip] P: Stellar Quartet split screen\n"), out);
        assertTrue(out.contains("[tooltip] Stick"), out);
        // Exactly once: the extra line is added to the remote's tooltip and not to the stick's.
        assertEquals(1, count(out, "P: Stellar Quartet split screen"), out);
        // 854 is the fixed width of the Window, so the frame is the whole framebuffer.
        assertEquals(854, Game.frame(dir, "f.png").getWidth());
    }

    @Test
    void pStartsAndEndsTheQuartetAndEscEndsIt() throws Exception {
        // Trace: the first P starts, the second ends, ten idle ticks pass before the third P
        // starts again, and escape ends that one, giving two starts and two ends. The same
        // ten-tick wait before a restart appears in the other tests, after an exit has left a
        // cooldown.
        String out = Game.run(dir, "hold remote", "key P", "tick", "key P", "tick", "tick 10",
                "key P", "tick", "key escape", "tick");
        assertEquals(2, count(out, "quartet started"), out);
        assertEquals(2, count(out, "quartet ended"), out);
        // Neither the social screen nor the pause menu opened on those presses.
        assertFalse(out.contains("[screen]"), out);
    }

    @Test
    void withoutTheRemoteOrInSurvivalPOpensTheSocialScreenInstead() throws Exception {
        // Holding the stick, P opens the social screen and escape closes it; holding the remote in
        // survival, P opens it again, so the count is 2.
        String out = Game.run(dir, "hold stick", "key P", "tick", "key escape",
                "hold remote", "mode survival", "key P", "tick");
        assertEquals(2, count(out, "[screen] Social Interactions"), out);
        assertFalse(out.contains("quartet started"), out);
    }

    @Test
    void anAimedFireStrikesAtTheCrosshairAndTheServerNamesTheSkills() throws Exception {
        // The attack is pressed while the quartet is active; then the crosshair aims at (10, 64,
        // 10) and use fires.
        String out = Game.run(dir, "hold remote", "key P", "tick", "attack", "aim 10 64 10", "use", "tick 2");
        // With the default four screens, three skill screens strike and the fourth, a preview,
        // does not.
        for (String skill : new String[]{"The Shooting Star", "Gungnir", "Seven Stars"}) {
            assertTrue(out.contains("[strike] " + skill + " at (10.0, 64.0, 10.0)"), out);
        }
        assertTrue(out.contains("[chat] ALPHA / BETA / GAMMA  //  STELLAR QUARTET\n"), out);
        // The attack pressed during the quartet must not pass through to the game.
        assertFalse(out.contains("reached the game"), out);
    }

    @Test
    void theServerRefusesAFireWithoutTheRemoteOrOutsideCreative() throws Exception {
        // Trace: start, switch to the stick and fire (first refusal); P ends, ten ticks pass, the
        // remote is held again and P restarts; switch to survival and fire (second refusal).
        // Neither fire may produce a strike.
        String out = Game.run(dir, "hold remote", "key P", "tick", "hold stick", "use", "tick 2",
                "key P", "tick", "tick 10", "hold remote", "key P", "tick", "mode survival", "use", "tick 2");
        assertTrue(out.contains("[actionbar] Hold a skill remote to fire the quartet."), out);
        assertTrue(out.contains("[actionbar] The quartet fires only in creative or spectator mode."), out);
        assertFalse(out.contains("[strike]"), out);
    }

    @Test
    void everyScreenFilmsItsStrikeAndTheQuartetEndsByItself() throws Exception {
        // 200 ticks leave room for all three films to start and finish and for the quartet to end
        // without another P.
        String out = Game.run(dir, "hold remote", "key P", "tick", "use", "tick 200");
        for (int i = 0; i < 3; i++) {
            assertTrue(out.contains("screen " + i + " movie start"), out);
            assertTrue(out.contains("screen " + i + " movie over"), out);
        }
        // Screen 3 is the default layout's preview, so it films nothing.
        assertFalse(out.contains("screen 3 movie"), out);
        assertTrue(out.contains("quartet ended"), out);
    }

    @Test
    void theOverlayDrawsTheGridAndEachCellsFilmWhileTheDemoHudKeepsQuiet() throws Exception {
        // Four frames: before the start, just after it, eight ticks after firing, and after the
        // second P ends the quartet.
        Game.run(dir, "hold remote", "frame before.png", "key P", "tick", "frame a.png",
                "use", "tick 8", "frame b.png", "key P", "tick", "frame after.png");
        BufferedImage a = Game.frame(dir, "a.png"), b = Game.frame(dir, "b.png");
        // Four screens: 2x2, the dividers on the middle column and row.
        assertNotEquals(SKY, rgb(a, 426, 100));
        assertNotEquals(SKY, rgb(a, 600, 240));
        assertEquals(SKY, rgb(a, 300, 100));
        // The demo's banner shows before and after the quartet but is hidden while the overlay is
        // up.
        assertTrue(demoBanner(Game.frame(dir, "before.png")));
        assertFalse(demoBanner(a));
        assertTrue(demoBanner(Game.frame(dir, "after.png")));
        // The films' letterbox, scaled into the cells of screens 0-2 only.
        assertNotEquals(SKY, rgb(b, 300, 20));
        assertNotEquals(SKY, rgb(b, 300, 260));
        assertEquals(SKY, rgb(b, 700, 260));
    }

    @Test
    void theMenuRowHoldsTheWipeWhiteAndOpensTheSetup() throws Exception {
        // The quartet row is picked from the menu and held while a frame is taken; after five
        // ticks the click at (50,37) lands on the setup's screens row.
        String out = Game.run(dir, "hold remote", "menu", "pick skill:quartet", "frame w.png", "tick 5",
                "mouse 50 37", "attack", "key escape", "attack");
        // (427,240) is the frame's centre, which must be pure white while the row is held.
        assertEquals(0xFFFFFF, rgb(Game.frame(dir, "w.png"), 427, 240));
        // The setup took the click on its screens row; after ESC the click reaches the game.
        assertEquals("5", config("star_quartet.properties").getProperty("screens"));
        // Exactly one: the first attack went to the setup, and only the one after ESC reached the
        // game.
        assertEquals(1, count(out, "[input] attack reached the game"), out);
    }

    @Test
    void inSurvivalTheRowIsDenied() throws Exception {
        // The same steps as the previous test, but in survival: no white wipe, and the first
        // attack goes straight to the game.
        String out = Game.run(dir, "hold remote", "mode survival", "menu", "pick skill:quartet", "frame w.png",
                "tick 5", "attack");
        assertNotEquals(0xFFFFFF, rgb(Game.frame(dir, "w.png"), 427, 240));
        assertTrue(out.contains("[input] attack reached the game"), out);
    }

    @Test
    void theSetupsLayoutIsSavedAndStartsTheQuartet() throws Exception {
        // Trace: two clicks on the screens row make 6; screen 4's picker sets its slot to the
        // fourth skill; screen 5's picker is opened and closed by ESC, so that slot keeps preview;
        // the last click starts the quartet.
        String out = Game.run(dir, "hold remote", "menu", "pick skill:quartet", "tick 5",
                "mouse 50 37", "attack", "attack",      // 6 screens
                "mouse 50 92", "attack",                // screen 4's picker
                "mouse 300 86", "attack",               // its fifth entry: the fourth skill
                "mouse 50 106", "attack", "key escape", // screen 5's picker, closed by ESC
                "mouse 50 148", "attack", "tick");      // start
        // Screen numbers in the setup count from 1, so screen 4 is the fourth entry here, the slot
        // that took skill index 3.
        String layout = "s:shooting_star_demo:0,s:shooting_star_demo:1,s:shooting_star_demo:2,s:shooting_star_demo:3,preview,preview";
        assertTrue(out.contains("quartet started: " + layout), out);
        // The second run shares dir with the first, so its P starts with the saved six-screen
        // layout; the click at (50,134) resets it.
        out = Game.run(dir, "hold remote", "key P", "tick", "key P", "tick", "tick 10",
                "menu", "pick skill:quartet", "tick 5", "mouse 50 134", "attack");   // reset
        assertTrue(out.contains("quartet started: " + layout), out);
        // After the reset the file holds the default: 4 screens, with slot 3 back to preview.
        assertEquals("4", config("star_quartet.properties").getProperty("screens"));
        assertEquals("preview", config("star_quartet.properties").getProperty("slot.3"));
    }

    @Test
    void theRowsTuningIsSavedAndTheNextRunFiresWithIt() throws Exception {
        // The first run only tunes and ticks so the tuning is written; the second run, in the same
        // dir, must read it.
        Game.run(dir, "tune quartet power 2.5", "tick 40");
        Properties tuning = config("star_quartet_tuning.properties");
        assertEquals("2.5", tuning.getProperty("power"));
        // Damage was not tuned, so this is the value the file holds for it by default.
        assertEquals("infinite", tuning.getProperty("damage"));
        String out = Game.run(dir, "hold remote", "key P", "tick", "use", "tick 2");
        // The strike line shows the saved power 2.5, infinite damage and speed 1.0, so the fire
        // used the tuning file.
        assertTrue(out.contains("[strike] The Shooting Star at (0.5, 64.0, -0.5) power 2.50 damage Infinity speed 1.00"), out);
    }
}
