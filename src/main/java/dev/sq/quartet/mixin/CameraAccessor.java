/*
 * Pairs of Mixin accessors that read and overwrite the main camera's position, xRot (pitch) and
 * yRot (yaw). QuadWorldPassMixin uses them to move the camera for each slot and to restore it
 * afterwards.
 */
package dev.sq.quartet.mixin;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads and moves the render camera's pose, for the per-screen passes. */
@Mixin(Camera.class)
public interface CameraAccessor {

    @Accessor("position")
    Vec3 starQuartet$getPosition();

    @Accessor("position")
    void starQuartet$setPosition(Vec3 position);

    @Accessor("xRot")
    float starQuartet$getXRot();

    @Accessor("xRot")
    void starQuartet$setXRot(float xRot);

    @Accessor("yRot")
    float starQuartet$getYRot();

    @Accessor("yRot")
    void starQuartet$setYRot(float yRot);
}
