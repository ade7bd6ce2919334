// Stand-in for the host (Mojang library): only the members the mod calls, written from its call sites.
package com.mojang.blaze3d.platform;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

// Holds only the size of a PNG image, read from its IHDR header; no pixels.
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;

    public NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static NativeImage m_85058_(InputStream stream) throws IOException {
        try (DataInputStream in = new DataInputStream(stream)) {
            byte[] header = new byte[16];
            in.readFully(header);
            if ((header[0] & 0xFF) != 0x89 || header[1] != 'P' || header[2] != 'N' || header[3] != 'G'
                    || header[12] != 'I' || header[13] != 'H' || header[14] != 'D' || header[15] != 'R') {
                throw new IOException("Bad PNG Signature");
            }
            return new NativeImage(in.readInt(), in.readInt());
        }
    }

    public int m_84982_() { return width; }

    public int m_85084_() { return height; }

    public void close() {}
}
