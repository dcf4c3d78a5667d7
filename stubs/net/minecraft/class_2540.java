// Stand-in for Minecraft's PacketByteBuf: a byte buffer with the game's VarInt, string and identifier encodings.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    public class_2540(byte[] bytes) {
        data = bytes;
        writerIndex = bytes.length;
    }

    public byte[] toByteArray() { return Arrays.copyOf(data, writerIndex); }

    private class_2540 put(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2 + 16);
        data[writerIndex++] = (byte) b;
        return this;
    }

    private int get() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") exceeds writerIndex(" + writerIndex + ")");
        return data[readerIndex++] & 0xFF;
    }

    private long readVar(int maxBytes) {
        long value = 0;
        for (int i = 0; ; i++) {
            if (i >= maxBytes) throw new RuntimeException("VarInt too big");
            int b = get();
            value |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
    }

    public class_2540 method_10791(long value) {
        for (; (value & ~0x7FL) != 0; value >>>= 7) put((int) (value & 0x7F) | 0x80);
        return put((int) value);
    }

    public long method_10792() { return readVar(10); }
    public class_2540 method_10804(int value) { return method_10791(value & 0xFFFFFFFFL); }
    public int method_10816() { return (int) readVar(5); }

    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        for (byte b : bytes) put(b);
        return this;
    }

    public String method_19772() {
        int length = method_10816();
        // Only the bytes still to be read limit the length. Minecraft's no-argument string read
        // also enforces its default maximum string length.
        if (length < 0 || length > writerIndex - readerIndex) throw new IndexOutOfBoundsException("String length " + length);
        readerIndex += length;
        return new String(data, readerIndex - length, length, StandardCharsets.UTF_8);
    }

    public class_2540 method_10812(class_2960 id) { return method_10814(id.toString()); }

    public class_2960 method_10810() {
        String id = method_19772();
        class_2960 parsed = class_2960.method_12829(id);
        if (parsed == null) throw new IllegalArgumentException("Not a valid resource location: " + id);
        return parsed;
    }

    public class_2540 method_52964(boolean value) { return put(value ? 1 : 0); }
    public boolean readBoolean() { return get() != 0; }

    public class_2540 method_52941(float value) {
        int bits = Float.floatToIntBits(value);
        for (int shift = 24; shift >= 0; shift -= 8) put(bits >>> shift);
        return this;
    }

    public float readFloat() {
        int bits = 0;
        for (int i = 0; i < 4; i++) bits = bits << 8 | get();
        return Float.intBitsToFloat(bits);
    }
}
