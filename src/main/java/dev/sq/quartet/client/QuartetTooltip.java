/*
 * Adds one aqua, translated remote line to the tooltip of any stack whose item is a SkillHolder,
 * and leaves every other tooltip unchanged.
 */
package dev.sq.quartet.client;

import cyou.rimuru.rimulib.mc1211.skill.SkillHolder;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class QuartetTooltip {

    private QuartetTooltip() {}

    /** Adds the remote tooltip line to skill-holder items. */
    public static void append(ItemStack stack, List<Component> out) {
        if (stack.getItem() instanceof SkillHolder) {
            out.add(Component.translatable("tooltip.star_quartet.stellar_remote").withStyle(ChatFormatting.AQUA));
        }
    }
}
