package dev.sq.quartet.mixin;

import cyou.rimuru.rimulib.mc1211.client.magic.LockedSkill;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;

import dev.sq.quartet.menu.StarQuartetMenu;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Slot order for the quartet rows. At RETURN of {@code LockedSkill.rows},
 * {@link StarQuartetMenu#listOrder} may hand back a reordered list, which
 * replaces the result; a null answer keeps the original list.
 */
@Mixin(LockedSkill.class)
abstract class QuartetMenuListMixin {

    /**
     * RETURN injects before every return in rows, so each exit path is offered for reordering.
     */
    @Inject(method = "rows", at = @At("RETURN"), cancellable = true)
    private static void starQuartet$slotQuartetRow(SkillSet set, CallbackInfoReturnable<List<Skill>> cir) {
        // listOrder is given the list rows built, and may return it, a new list, or null.
        List<Skill> r = StarQuartetMenu.listOrder(set, cir.getReturnValue());
        if (r != null) cir.setReturnValue(r);
    }
}
