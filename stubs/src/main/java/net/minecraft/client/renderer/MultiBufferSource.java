// Stand-in for the game's MultiBufferSource (written for this project): GuiGraphics draws straight into the framebuffer.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    /**
     * Empty, with no getBuffer or endBatch, unlike the game's.
     */
    class BufferSource implements MultiBufferSource {
    }
}
