package dev.sq.quartet.mixin;

import cyou.rimuru.rimulib.mc1211.client.magic.WhiteSpace;
import cyou.rimuru.rimulib.mc1211.skill.Skill;

import dev.sq.quartet.menu.StarQuartetMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pseudo-Skills for quartet ids. {@code WhiteSpace.skillOf} returns null for
 * ids it does not know; only that null is filled with StarQuartetMenu's
 * pseudo-Skill, so a real Skill is never shadowed.
 */
@Mixin(WhiteSpace.class)
abstract class QuartetMenuSliderMixin {

    @Inject(method = "skillOf", at = @At("RETURN"), cancellable = true)
    private static void starQuartet$quartetSkill(String id, CallbackInfoReturnable<Skill> cir) {
        // A real Skill from skillOf wins, so pseudoSkill is only consulted for ids skillOf does
        // not know.
        if (cir.getReturnValue() != null) return;
        Skill ours = StarQuartetMenu.pseudoSkill(id);
        // A null from pseudoSkill keeps skillOf's null.
        if (ours != null) cir.setReturnValue(ours);
    }
}
