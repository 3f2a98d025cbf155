// Stand-in for the skill library's SkillHolder (written for this project): an item that carries a mod's skills.
package cyou.rimuru.rimulib.mc1211.skill;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SkillHolder extends Item {
    public SkillHolder(String name) { super(name); }

    /** The held stack when its item is a skill holder, else null. */
    public static ItemStack held(Player player) {
        ItemStack stack = player.getMainHandItem();
        return stack.getItem() instanceof SkillHolder ? stack : null;
    }
}
