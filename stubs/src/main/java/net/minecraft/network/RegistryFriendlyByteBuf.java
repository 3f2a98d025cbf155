// Stand-in for the game's RegistryFriendlyByteBuf (written for this project): a growable byte buffer with the game's
// encodings of the types the project sends (big-endian numbers, VarInt-length UTF-8 strings).
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RegistryFriendlyByteBuf {
    private byte[] bytes;
    private int writer, reader;

    public RegistryFriendlyByteBuf() { bytes = new byte[64]; }

    /**
     * Copies data and reads from its first byte, while the game's buffer wraps a Netty ByteBuf
     * with registry access.
     */
    public RegistryFriendlyByteBuf(byte[] data) { bytes = data.clone(); writer = data.length; }

    /** The bytes written so far. */
    public byte[] array() { return Arrays.copyOf(bytes, writer); }

    public RegistryFriendlyByteBuf writeBoolean(boolean v) { return put(new byte[]{(byte) (v ? 1 : 0)}); }
    public RegistryFriendlyByteBuf writeDouble(double v) { return put(ByteBuffer.allocate(8).putDouble(v).array()); }
    public RegistryFriendlyByteBuf writeFloat(float v) { return put(ByteBuffer.allocate(4).putFloat(v).array()); }

    public boolean readBoolean() { return take(1)[0] != 0; }
    public double readDouble() { return ByteBuffer.wrap(take(8)).getDouble(); }
    public float readFloat() { return ByteBuffer.wrap(take(4)).getFloat(); }

    public RegistryFriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) {
            // Throws IllegalArgumentException where the game throws Netty's EncoderException.
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] utf = s.getBytes(StandardCharsets.UTF_8);
        if (utf.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + utf.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        writeVarInt(utf.length);
        return put(utf);
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        if (length > maxLength * 3) {
            // Throws IllegalArgumentException where the game throws Netty's DecoderException.
            throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        if (length < 0) throw new IllegalArgumentException("The received encoded string buffer length is less than zero");
        String s = new String(take(length), StandardCharsets.UTF_8);
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    private void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) { put(new byte[]{(byte) ((v & 0x7F) | 0x80)}); v >>>= 7; }
        put(new byte[]{(byte) v});
    }

    private int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
            byte b = take(1)[0];
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    private RegistryFriendlyByteBuf put(byte[] data) {
        if (writer + data.length > bytes.length) bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writer + data.length));
        System.arraycopy(data, 0, bytes, writer, data.length);
        writer += data.length;
        return this;
    }

    private byte[] take(int n) {
        if (reader + n > writer) throw new IndexOutOfBoundsException("read past the end of the buffer");
        byte[] out = Arrays.copyOfRange(bytes, reader, reader + n);
        reader += n;
        return out;
    }
}
