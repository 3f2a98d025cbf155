// Stand-in for the game's Player (written for this project): position, game mode, main hand, chat.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public abstract class Player {
    /**
     * A fixed seed, so rolls repeat each run; the game's isn't fixed.
     */
    private final RandomSource random = RandomSource.create(42L);
    private Vec3 position;
    private GameType gameMode = GameType.CREATIVE;
    private ItemStack mainHand = ItemStack.EMPTY;

    protected Player(Vec3 position) { this.position = position; }

    public Vec3 position() { return position; }
    public RandomSource getRandom() { return random; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    public void setGameMode(GameType mode) { gameMode = mode; }
    public ItemStack getMainHandItem() { return mainHand; }
    public void setItemInHand(ItemStack stack) { mainHand = stack; }

    /** A chat line, or the action bar when overlay is set. */
    public void displayClientMessage(Component message, boolean overlay) {
        // Printed to standard output instead of drawn.
        System.out.println((overlay ? "[actionbar] " : "[chat] ") + message.getString());
    }
}
