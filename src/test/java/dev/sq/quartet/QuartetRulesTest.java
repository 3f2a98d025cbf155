/*
 * Checks the quartet mode's rules in the test's own JVM, on the world Game.world builds. Chat and
 * action-bar messages are caught through Env.messages into CHAT, in order, so the server's
 * summaries can be compared as plain strings. All tests share the static client, server player and
 * QuadState, so @AfterEach ends any running quartet, clears the cooldown and empties CHAT; each
 * test therefore starts idle and can start at once.
 */
package dev.sq.quartet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sq.quartet.client.QuadState;
import dev.sq.quartet.client.QuartetLayout;
import dev.sq.quartet.net.QuartetCastPayload;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the quartet mode rests on: its start gate, its grid, its payload, the server's reading of the screens. */
class QuartetRulesTest {

    @TempDir static Path dir;
    static Minecraft mc;
    static ServerPlayer server;
    /**
     * Filled by the Env.messages hook; chat and action-bar messages land here alike.
     */
    static final List<String> CHAT = new ArrayList<>();

    @BeforeAll
    static void boot() {
        mc = Game.world(dir);
        server = mc.getSingleplayerServer().player;
        // The hook ignores the player and the overlay flag and keeps only the text.
        Env.messages = (p, msg, overlay) -> CHAT.add(msg.getString());
    }

    @AfterEach
    void clean() {
        // hardExit runs only when a quartet is active; the cooldown is cleared afterwards because
        // an exit leaves one, which would block the next test's start.
        if (QuadState.active) QuadState.hardExit(mc);
        QuadState.cooldown = 0;
        CHAT.clear();
    }

    @Test
    void theQuartetStartsOnlyWithTheRemoteInCreativeOrSpectatorOffCooldown() {
        assertTrue(QuadState.canStart(mc));
        mc.player.setGameMode(GameType.SPECTATOR);
        assertTrue(QuadState.canStart(mc));
        mc.player.setGameMode(GameType.SURVIVAL);
        assertFalse(QuadState.canStart(mc));
        mc.player.setGameMode(GameType.CREATIVE);
        // With a stick in hand, start does nothing and throws nothing, so active stays false.
        mc.player.setItemInHand(new ItemStack(Items.STICK));
        QuadState.start(mc);
        assertFalse(QuadState.active);
        // The server player has held the remote since Game.world, so its item puts the remote back
        // in the client player's hand.
        mc.player.setItemInHand(server.getMainHandItem());
        // Any cooldown above 0 blocks a start, even with the remote held in creative.
        QuadState.cooldown = 1;
        assertFalse(QuadState.canStart(mc));
        QuadState.cooldown = 0;
        QuadState.start(mc);
        assertTrue(QuadState.active);
        // A running quartet cannot be started a second time.
        assertFalse(QuadState.canStart(mc));
        QuadState.hardExit(mc);
        assertFalse(QuadState.canStart(mc), "the exit's cooldown");
    }

    @Test
    void theGridHoldsEveryScreen() {
        // Each row holds screens, columns, rows: rows are 2 from three screens up, and columns are
        // the screens halved, rounded up; 5 screens need 3x2, leaving one cell empty, and 2
        // screens sit side by side in a 2x1 grid.
        int[][] expected = {{2, 2, 1}, {3, 2, 2}, {4, 2, 2}, {5, 3, 2}, {6, 3, 2}, {7, 4, 2}, {8, 4, 2}};
        for (int[] e : expected) {
            QuartetLayout.setScreens(e[0]);
            QuadState.start(mc);
            assertEquals(e[0], QuadState.slots());
            assertEquals(e[1], QuadState.gridCols(), e[0] + " screens");
            assertEquals(e[2], QuadState.gridRows(), e[0] + " screens");
            QuadState.hardExit(mc);
            // Reset on every pass, since each hardExit leaves a cooldown and the next start would
            // be refused.
            QuadState.cooldown = 0;
        }
        // After the exit no slots remain; the layout itself is left at 8 screens.
        assertEquals(0, QuadState.slots());
    }

    @Test
    void thePayloadRoundTripsAndRefusesScreensPast512() {
        // The screens string is exactly 512 characters, the longest accepted; infinite damage must
        // survive the round trip.
        QuartetCastPayload sent = new QuartetCastPayload(true, 1.5D, 64.0D, -2.25D, 2.5F,
                Float.POSITIVE_INFINITY, 0.75F, "x".repeat(512));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        QuartetCastPayload.CODEC.encode(buf, sent);
        // The decode reads a fresh buffer over the encoded bytes, and equality of the two records
        // checks every field.
        assertEquals(sent, QuartetCastPayload.CODEC.decode(new RegistryFriendlyByteBuf(buf.array())));
        QuartetCastPayload tooLong = new QuartetCastPayload(false, 0, 0, 0, 1, 1, 1, "x".repeat(513));
        // One character more, 513, makes encode throw before anything is sent.
        assertThrows(IllegalArgumentException.class, () -> QuartetCastPayload.CODEC.encode(new RegistryFriendlyByteBuf(), tooLong));
    }

    @Test
    void theServerReadsAtMostEightKnownScreensAndCompressesRepeatedNames() {
        // Trace: "gungnir" and " GUNGNIR" (trimmed, any case) and s:shooting_star_demo:1 are all
        // skill 1, BETA; "bogus" and "preview" are dropped; "halley" is OMEGA. That gives "BETA x3
        // / OMEGA".
        QuartetCast.fire(server, false, 0, 0, 0, 1, Float.POSITIVE_INFINITY, 1,
                "gungnir, GUNGNIR,bogus,preview,s:shooting_star_demo:1,halley");
        // An empty string reads as the default layout, whose skill screens give ALPHA / BETA /
        // GAMMA.
        QuartetCast.fire(server, false, 0, 0, 0, 1, Float.POSITIVE_INFINITY, 1, "");
        // Ten "halley" entries and a trailing empty one: only eight screens are read, so "OMEGA
        // x8".
        QuartetCast.fire(server, false, 0, 0, 0, 1, Float.POSITIVE_INFINITY, 1, "halley,".repeat(10));
        assertEquals(List.of("BETA x3 / OMEGA  //  STELLAR QUARTET", "ALPHA / BETA / GAMMA  //  STELLAR QUARTET",
                "OMEGA x8  //  STELLAR QUARTET"), CHAT);
    }

    @Test
    void screensThatCouldNotFireAreCounted() {
        // The demo strikes nothing below the world's floor.
        QuartetCast.fire(server, true, 0, -100, 0, 1, Float.POSITIVE_INFINITY, 1, "gungnir,preview,halley");
        assertEquals(List.of("Nothing fired  //  STELLAR QUARTET  (2 screen(s) could not fire)"), CHAT);
    }
}
