package dev.sq.quartet.client;

import cyou.rimuru.shootingstardemo.mc1211.RenderHost;

import dev.sq.quartet.StarQuartet;
import dev.sq.quartet.mixin.CameraAccessor;

import java.lang.reflect.Field;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Per-quadrant cameras for the movies.
 *
 * <ul>
 *   <li>{@link #captureQuadrant} snapshots the demo's view and projection
 *       matrices and render camera position for one quadrant.</li>
 *   <li>{@link #begin} saves those globals and the live camera pose.</li>
 *   <li>{@link #use} writes quadrant {@code i}'s snapshot back into the
 *       globals and moves the live camera to that quadrant's view
 *       ({@code QuadState.VIEWS[i]}).</li>
 *   <li>{@link #end} restores everything saved by {@link #begin}.</li>
 * </ul>
 *
 * <p>The demo's fields are found reflectively by name and type, cached, and
 * gated by {@code ready}/{@code failed}; every hook swallows its own
 * throwable.
 */
public final class FxCameras
{

    // =========================================================
    // Reflection plumbing (try/catch end to end)
    // =========================================================
    private FxCameras() { }

    private static Field viewField, projField, lastViewProjField, cameraField;
    private static boolean ready, failed;

    private static boolean ensure()
    {
        if (failed) return false;
        if (ready) return true;
        try
        {
            // All four fields must resolve; any miss latches failed and disables every hook here.
            viewField = find("liiillli1l", Matrix4f.class);     // model view matrix
            projField = find("i1Ii11l", Matrix4f.class);        // projection matrix
            lastViewProjField = find("liiiIll", Matrix4f.class); // last view*proj
            // find matches on name and type together, so one name declared as both Matrix4f and
            // Vec3 resolves to two separate fields.
            cameraField = find("liiillli1l", Vec3.class);       // render camera position
            ready = true;
            return true;
        }
        catch (Throwable t)
        {
            failed = true;
            StarQuartet.LOGGER.error("[Star Quartet] fx camera hooks unavailable", t);
            return false;
        }
    }

    /**
     * The declared field of the demo's render holder with this name and
     * exactly this type, made accessible.
     *
     * @throws NoSuchFieldException if there is no such field.
     */
    private static Field find(String name, Class<?> type) throws NoSuchFieldException
    {
        for (Field f : RenderHost.class.getDeclaredFields())
            if (f.getName().equals(name) && f.getType() == type)
            {
                f.setAccessible(true);
                return f;
            }
        throw new NoSuchFieldException(name + " (" + type.getSimpleName() + ")");
    }

    // =========================================================
    // Capture + swap
    // =========================================================
    /** Captured matrices per quadrant ({@code null} = never captured). */
    private static final Matrix4f[] VIEW = new Matrix4f[QuartetLayout.MAX_SCREENS];
    private static final Matrix4f[] PROJ = new Matrix4f[QuartetLayout.MAX_SCREENS];

    /** Captured render-camera position per quadrant. */
    private static final Vec3[] CAM = new Vec3[QuartetLayout.MAX_SCREENS];

    private static Vec3 savedPosePos;
    private static float savedPoseXRot, savedPoseYRot;

    /**
     * Snapshot the current matrices and camera position as quadrant
     * {@code i}'s. Fail-soft: a missing snapshot means {@link #use} leaves
     * that quadrant alone.
     *
     * @param i the quadrant index being snapshotted
     */
    public static void captureQuadrant(int i)
    {
        if (!ensure() || i < 0 || i >= QuartetLayout.MAX_SCREENS) return;
        try
        {
            // Copied, so later writes into the global matrix cannot alter the snapshot.
            VIEW[i] = new Matrix4f((Matrix4f) viewField.get(null));
            PROJ[i] = new Matrix4f((Matrix4f) projField.get(null));
            Object cam = cameraField.get(null);
            // A value that is not a Vec3 stores null, and use then leaves the camera field as it
            // is.
            CAM[i] = cam instanceof Vec3 v ? v : null;
        }
        catch (Throwable ignored)
        {
        }
    }

    private static Matrix4f savedView, savedProj, savedLastViewProj;
    private static Object savedCamera;

    /** Save the globals and the live camera pose before the first quadrant. */
    public static void begin()
    {
        if (!ensure()) return;
        try
        {
            // Matrices are copied because use and end write into the existing global instances
            // rather than replacing them.
            savedView = new Matrix4f((Matrix4f) viewField.get(null));
            savedProj = new Matrix4f((Matrix4f) projField.get(null));
            savedLastViewProj = new Matrix4f((Matrix4f) lastViewProjField.get(null));
            savedCamera = cameraField.get(null);
            Camera camera = liveCamera();
            if (camera != null)
            {
                CameraAccessor accessor = (CameraAccessor) camera;
                savedPosePos = accessor.starQuartet$getPosition();
                savedPoseXRot = accessor.starQuartet$getXRot();
                savedPoseYRot = accessor.starQuartet$getYRot();
            }
        }
        catch (Throwable ignored)
        {
        }
    }

    /** Swap quadrant {@code i}'s matrices in and move the live camera to its view. */
    public static void use(int i)
    {
        // Quadrants never captured are skipped. The last view-projection is built as PROJ times
        // VIEW, so a point is transformed by the view first.
        if (!ensure() || i < 0 || i >= QuartetLayout.MAX_SCREENS || VIEW[i] == null || PROJ[i] == null) return;
        try
        {
            ((Matrix4f) viewField.get(null)).set(VIEW[i]);
            ((Matrix4f) projField.get(null)).set(PROJ[i]);
            // Last view-projection = projection * view of this quadrant.
            ((Matrix4f) lastViewProjField.get(null)).set(PROJ[i]).mul(VIEW[i]);
            // The camera position is optional; without a snapshot the field keeps its current
            // value.
            if (CAM[i] != null) cameraField.set(null, CAM[i]);
            // Move the live camera to this quadrant's view.
            QuadState.View v = QuadState.VIEWS[i];
            Camera camera = liveCamera();
            // Without a view for this quadrant the live camera keeps whatever pose it had.
            if (v != null && camera != null)
            {
                CameraAccessor accessor = (CameraAccessor) camera;
                accessor.starQuartet$setPosition(v.pos());
                accessor.starQuartet$setXRot(v.pitch());
                accessor.starQuartet$setYRot(v.yaw());
            }
        }
        catch (Throwable ignored)
        {
        }
    }

    /** Restore the globals and the live camera pose saved by {@link #begin}. */
    public static void end()
    {
        // Nothing is restored unless begin saved matrices; a second end restores the same saved
        // state again.
        if (!ensure() || savedView == null) return;
        try
        {
            ((Matrix4f) viewField.get(null)).set(savedView);
            ((Matrix4f) projField.get(null)).set(savedProj);
            ((Matrix4f) lastViewProjField.get(null)).set(savedLastViewProj);
            if (savedCamera != null) cameraField.set(null, savedCamera);
            Camera camera = liveCamera();
            // The pose is restored only if begin found a live camera to save from.
            if (camera != null && savedPosePos != null)
            {
                CameraAccessor accessor = (CameraAccessor) camera;
                accessor.starQuartet$setPosition(savedPosePos);
                accessor.starQuartet$setXRot(savedPoseXRot);
                accessor.starQuartet$setYRot(savedPoseYRot);
            }
        }
        catch (Throwable ignored)
        {
        }
    }

    /** The game renderer's main camera, or {@code null} without a game renderer. */
    private static Camera liveCamera()
    {
        Minecraft mc = Minecraft.getInstance();
        return mc.gameRenderer == null ? null : mc.gameRenderer.getMainCamera();
    }
}
