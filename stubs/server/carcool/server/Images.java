/*
 * Builds PNG bytes by deflating rows of RGB pixels, each row led by filter byte 0, from a colour
 * callback and wrapping them in IHDR, IDAT and IEND chunks, each with its CRC-32; that writer is
 * used both for filled-disc placeholders and for QR codes. The QR path turns UTF-8 text into a
 * module matrix, with data codewords plus Reed-Solomon check bytes laid in the zigzag around the
 * finder, timing and alignment patterns, then paints each module as scale pixels inside a white
 * border.
 */
package carcool.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Plain PNG writer and a small QR encoder (byte mode, level L, versions 1-5) for the channel QR image. */
final class Images {
    /** RGB PNG of w x h whose pixel colour (0xRRGGBB) comes from colorAt(x, y). */
    static byte[] png(int w, int h, IntBinaryOperator colorAt) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int c = colorAt.applyAsInt(x, y);
                        z.write(c >> 16); z.write(c >> 8); z.write(c);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream hdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(hdr);
            hd.writeInt(w); hd.writeInt(h); hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", hdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.writeInt(data.length); d.write(t); d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t); crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A solid placeholder: a filled disc of colour c on white. */
    static byte[] disc(int size, int c) {
        double r = size / 2.0;
        return png(size, size, (x, y) -> Math.hypot(x + .5 - r, y + .5 - r) < r * .9 ? c : 0xFFFFFF);
    }

    private static final int[] DATA = {19, 34, 55, 80, 108}, EC = {7, 10, 15, 20, 26};

    /** QR code PNG of text, scale pixels per module, with a 4-module quiet zone. */
    static byte[] qr(String text, int scale) {
        boolean[][] m = qrMatrix(text.getBytes(StandardCharsets.UTF_8));
        int n = m.length, q = 4;
        return png((n + 2 * q) * scale, (n + 2 * q) * scale, (x, y) -> {
            int cx = x / scale - q, cy = y / scale - q;
            return cx >= 0 && cy >= 0 && cx < n && cy < n && m[cy][cx] ? 0 : 0xFFFFFF;
        });
    }

    private static boolean[][] qrMatrix(byte[] data) {
        int v = 0;
        while (v < 5 && data.length + 2 > DATA[v]) v++;
        if (v == 5) throw new IllegalArgumentException("text too long for the QR stand-in");
        int cap = DATA[v], n = 21 + 4 * v;
        // data codewords: byte mode 0100, 8-bit count, the bytes, terminator, pad bytes
        int[] bits = new int[cap * 8], pos = {0};
        put(bits, pos, 4, 4);
        put(bits, pos, data.length, 8);
        for (byte b : data) put(bits, pos, b & 255, 8);
        pos[0] = (Math.min(cap * 8, pos[0] + 4) + 7) / 8 * 8;
        for (int pad = 0; pos[0] < cap * 8; pad++) put(bits, pos, pad % 2 == 0 ? 0xEC : 0x11, 8);
        int[] cw = new int[cap + EC[v]];
        for (int i = 0; i < cap; i++) for (int k = 0; k < 8; k++) cw[i] = cw[i] << 1 | bits[i * 8 + k];
        int[] ec = rs(cw, cap, EC[v]);
        System.arraycopy(ec, 0, cw, cap, ec.length);

        boolean[][] m = new boolean[n][n], fn = new boolean[n][n];
        for (int i = 0; i < n; i++) { set(m, fn, 6, i, i % 2 == 0); set(m, fn, i, 6, i % 2 == 0); }
        int[][] finders = {{3, 3}, {n - 4, 3}, {3, n - 4}};
        for (int[] c : finders) for (int dy = -4; dy <= 4; dy++) for (int dx = -4; dx <= 4; dx++) {
            int x = c[0] + dx, y = c[1] + dy, d = Math.max(Math.abs(dx), Math.abs(dy));
            if (x >= 0 && y >= 0 && x < n && y < n) set(m, fn, x, y, d != 2 && d != 4);
        }
        if (v > 0) for (int dy = -2; dy <= 2; dy++) for (int dx = -2; dx <= 2; dx++)
            set(m, fn, n - 7 + dx, n - 7 + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        // format information: level L (01), mask 0
        int fmtData = 1 << 3, rem = fmtData;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int f = (fmtData << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) set(m, fn, 8, i, bit(f, i));
        set(m, fn, 8, 7, bit(f, 6)); set(m, fn, 8, 8, bit(f, 7)); set(m, fn, 7, 8, bit(f, 8));
        for (int i = 9; i < 15; i++) set(m, fn, 14 - i, 8, bit(f, i));
        for (int i = 0; i < 8; i++) set(m, fn, n - 1 - i, 8, bit(f, i));
        for (int i = 8; i < 15; i++) set(m, fn, 8, n - 15 + i, bit(f, i));
        set(m, fn, 8, n - 8, true);
        // codewords in the zigzag, then mask 0 on every data module
        int i = 0;
        for (int right = n - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < n; vert++) for (int j = 0; j < 2; j++) {
                int x = right - j, y = ((right + 1) & 2) == 0 ? n - 1 - vert : vert;
                if (fn[y][x]) continue;
                if (i < cw.length * 8) m[y][x] = bit(cw[i >> 3], 7 - (i & 7));
                i++;
                // A full QR encoder tries all eight masks and keeps the one with the lowest
                // penalty score, but mask 0 is always used here; the format bits written above
                // name mask 0, so a reader still undoes the right mask.
                if ((x + y) % 2 == 0) m[y][x] = !m[y][x];
            }
        }
        return m;
    }

    private static boolean bit(int x, int i) { return (x >>> i & 1) != 0; }

    private static void put(int[] bits, int[] pos, int val, int len) {
        for (int i = len - 1; i >= 0 && pos[0] < bits.length; i--) bits[pos[0]++] = val >> i & 1;
    }

    private static void set(boolean[][] m, boolean[][] fn, int x, int y, boolean b) { m[y][x] = b; fn[y][x] = true; }

    private static int mul(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    /** Reed-Solomon error correction codewords over GF(256), polynomial 0x11D. */
    private static int[] rs(int[] cw, int len, int deg) {
        int[] div = new int[deg];
        div[deg - 1] = 1;
        for (int i = 0, root = 1; i < deg; i++, root = mul(root, 2))
            for (int j = 0; j < deg; j++) {
                div[j] = mul(div[j], root);
                if (j + 1 < deg) div[j] ^= div[j + 1];
            }
        int[] r = new int[deg];
        for (int k = 0; k < len; k++) {
            int factor = cw[k] ^ r[0];
            System.arraycopy(r, 1, r, 0, deg - 1);
            r[deg - 1] = 0;
            for (int j = 0; j < deg; j++) r[j] ^= mul(div[j], factor);
        }
        return r;
    }
}
