/*
 * Part of the local stand-in for the app's back-end server (com.evdeza.server, see ApiServer):
 * the room faces (dice and the like) that the init config announces in faceJson, and the zip of their
 * result pictures. Plain JDK code (java.util.zip), no AWT, so it also runs inside the app's test JVM.
 */
package com.evdeza.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The faces as FaceInfo reads them ({id, name, enName, resultCount, playTogether}); FaceCoreImpl picks a
 * random result index below resultCount and shows "{enName}_{index}.png" from the zip, unpacked into a
 * directory per version. Each picture shows index + 1 dots on a rounded tile in the face's colour.
 */
final class FaceAssets {

    /** Bump when the pictures change, so apps unpack the zip again. */
    static final int VERSION = 1;
    static final String ZIP_PATH = "static/face/face_v" + VERSION + ".zip";
    private static final int SIZE = 96;

    private static final Object[][] FACES = {
            // id, name, enName, resultCount, playTogether, colour (RGB)
            {1, "骰子", "shaizi", 6, true, 0xE53935},
            {2, "猜拳", "caiquan", 3, false, 0x1E88E5},
            {3, "幸运数字", "shuzi", 9, false, 0x43A047},
    };

    private static volatile byte[] zip;

    private FaceAssets() {
    }

    static void register(Map<String, ApiServer.Handler> r) {
        r.put(ZIP_PATH, request -> new WebPages.Raw("application/zip", zip()));
    }

    /** The FaceInfo list. */
    static List<Map<String, Object>> faces() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] f : FACES) {
            out.add(Json.obj("id", f[0], "name", f[1], "enName", f[2], "resultCount", f[3], "playTogether", f[4]));
        }
        return out;
    }

    /** FaceComponent of the init config: json is the FaceInfo array as text. */
    static Map<String, Object> faceJson(ApiRequest r) {
        return Json.obj("json", Json.toJson(faces()), "zipUrl", r.webBase() + ZIP_PATH, "version", VERSION);
    }

    /** The zip with every result picture of every face at its root. */
    static byte[] zip() {
        byte[] z = zip;
        if (z == null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                    for (Object[] f : FACES) {
                        int count = (Integer) f[3];
                        for (int i = 0; i < count; i++) {
                            out.putNextEntry(new ZipEntry(f[2] + "_" + i + ".png"));
                            out.write(png(i + 1, (Integer) f[5]));
                            out.closeEntry();
                        }
                    }
                }
                z = bytes.toByteArray();
                zip = z;
            } catch (IOException e) {
                throw new IllegalStateException("cannot build the face zip", e);
            }
        }
        return z;
    }

    // ------------------------------------------------------------------ pictures

    /** A SIZE x SIZE RGBA picture: a rounded tile in colour with n white dots (0..9) on a 3 x 3 grid. */
    static byte[] png(int dots, int colour) throws IOException {
        boolean[] cell = dotCells(dots);
        byte[] raw = new byte[SIZE * (SIZE * 4 + 1)];
        int r = (colour >> 16) & 0xff;
        int g = (colour >> 8) & 0xff;
        int b = colour & 0xff;
        double corner = SIZE * 0.18;
        double dotRadius = SIZE * 0.09;
        for (int y = 0; y < SIZE; y++) {
            int row = y * (SIZE * 4 + 1);
            raw[row] = 0;
            for (int x = 0; x < SIZE; x++) {
                int p = row + 1 + x * 4;
                double cx = x + 0.5;
                double cy = y + 0.5;
                if (!insideRoundedSquare(cx, cy, corner)) {
                    continue;
                }
                boolean dot = false;
                for (int c = 0; c < 9 && !dot; c++) {
                    if (cell[c]) {
                        double dx = cx - SIZE * (0.25 + 0.25 * (c % 3));
                        double dy = cy - SIZE * (0.25 + 0.25 * (c / 3));
                        dot = dx * dx + dy * dy <= dotRadius * dotRadius;
                    }
                }
                raw[p] = (byte) (dot ? 255 : r);
                raw[p + 1] = (byte) (dot ? 255 : g);
                raw[p + 2] = (byte) (dot ? 255 : b);
                raw[p + 3] = (byte) 255;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, SIZE);
        writeInt(header, SIZE);
        header.write(new byte[]{8, 6, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(compressed, new Deflater(Deflater.BEST_COMPRESSION))) {
            deflate.write(raw);
        }
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** Which of the 3 x 3 cells (row by row) hold a dot: the dice layouts for 1..6, then filled in order. */
    private static boolean[] dotCells(int n) {
        int[][] layouts = {{4}, {0, 8}, {0, 4, 8}, {0, 2, 6, 8}, {0, 2, 4, 6, 8}, {0, 2, 3, 5, 6, 8},
                {0, 2, 3, 4, 5, 6, 8}, {0, 1, 2, 3, 5, 6, 7, 8}, {0, 1, 2, 3, 4, 5, 6, 7, 8}};
        boolean[] cell = new boolean[9];
        for (int c : n < 1 ? new int[0] : layouts[Math.min(9, n) - 1]) {
            cell[c] = true;
        }
        return cell;
    }

    private static boolean insideRoundedSquare(double x, double y, double corner) {
        double lo = corner;
        double hi = SIZE - corner;
        double dx = x < lo ? lo - x : x > hi ? x - hi : 0;
        double dy = y < lo ? lo - y : y > hi ? y - hi : 0;
        return dx * dx + dy * dy <= corner * corner;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] name = type.getBytes("US-ASCII");
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
