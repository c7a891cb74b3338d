import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the game's resource files, in the formats its readers expect, into the folder named by
 * the first argument; the build runs it and packs the folder into the game jar. Art is
 * placeholder: single-colour images and rectangles, and text drawn with the machine's own font.
 * Usage: java src/data/DataGen.java OUT_DIR src/data
 */
public final class DataGen {
    static File out;

    // Strings and other ids, as the code names them.
    static final int LOCALE_FILE = 0x15;
    static final int SPLASH = 0x020002D9;
    // title music, option sample, menu music, then the effects the levels play
    static final int FIRST_SOUND = 0x0B000273, LAST_SOUND = 0x0B000280;

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        out = new File(args[0]);
        out.mkdirs();
        writeIndex();
        writeStrings(new File(args[1], "strings.txt"));
        writeImages();
        writeFonts();
        writeSounds();
        Sprites.write();
        Script.write();
    }

    // ---- files and formats ----

    static void write(int file, byte[] data) throws IOException {
        try (FileOutputStream os = new FileOutputStream(new File(out, Integer.toHexString(file)))) {
            os.write(data);
        }
    }

    /** A stream that collects the bytes of one file or entry. */
    static final class Bin extends DataOutputStream {
        Bin() {
            super(new ByteArrayOutputStream());
        }

        Bin s(int... v) throws IOException {
            for (int x : v) writeShort(x);
            return this;
        }

        Bin b(int... v) throws IOException {
            for (int x : v) writeByte(x);
            return this;
        }

        Bin i(int... v) throws IOException {
            for (int x : v) writeInt(x);
            return this;
        }

        byte[] bytes() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }

    /** An indexed file: u16 flags (bit 14: 32-bit offsets), u16 n, n x {u16 id, s32 offset}, s32 end. */
    static byte[] indexed(List<Integer> ids, List<byte[]> entries) throws IOException {
        Bin b = new Bin().s(1 << 14, ids.size());
        int offset = 4 + ids.size() * 6 + 4;
        for (int k = 0; k < ids.size(); k++) {
            b.s(ids.get(k)).i(offset);
            offset += entries.get(k).length;
        }
        b.i(offset);
        for (byte[] e : entries) b.write(e);
        return b.bytes();
    }

    /** An int list: u16 n, n x s32. */
    static byte[] intList(int... values) throws IOException {
        return new Bin().s(values.length).i(values).bytes();
    }

    /** The master index /14: tile lists, preload list, locales, sound list, splash list, maps. */
    static void writeIndex() throws IOException {
        List<Integer> ids = new ArrayList<>();
        List<byte[]> entries = new ArrayList<>();
        ids.add(710); entries.add(intList());
        Bin master = new Bin().i(0).b(1);
        master.writeUTF("en");
        master.writeUTF("English");
        master.i(LOCALE_FILE);
        ids.add(711); entries.add(master.bytes());
        int[] sounds = new int[LAST_SOUND - FIRST_SOUND + 1];
        for (int k = 0; k < sounds.length; k++) sounds[k] = FIRST_SOUND + k;
        ids.add(712); entries.add(intList(sounds));
        ids.add(713); entries.add(intList(SPLASH));
        write(0x14, indexed(ids, entries));
    }

    /** The locale's string file, from lines "id<TAB>text" ("\n" stands for a new line). */
    static void writeStrings(File source) throws IOException {
        List<Integer> ids = new ArrayList<>();
        List<byte[]> entries = new ArrayList<>();
        for (String line : Files.readAllLines(source.toPath(), StandardCharsets.UTF_8)) {
            int tab = line.indexOf('\t');
            if (line.isEmpty() || line.startsWith("#") || tab < 0) continue;
            ids.add(Integer.parseInt(line.substring(0, tab)));
            entries.add(line.substring(tab + 1).replace("\\n", "\n").getBytes(StandardCharsets.UTF_8));
        }
        write(LOCALE_FILE, indexed(ids, entries));
    }

    // ---- images ----

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bs);
        return bs.toByteArray();
    }

    /** A single-colour image, with an optional centred label. */
    static byte[] block(int w, int h, int rgb, String label) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        if (label != null) {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 11));
            FontMetrics fm = g.getFontMetrics();
            g.drawString(label, (w - fm.stringWidth(label)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
        }
        g.dispose();
        return png(img);
    }

    static void writeImages() throws IOException {
        write(0x2cb, block(36, 14, 0x335577, "OK"));      // left soft key
        write(0x2cd, block(36, 14, 0x335577, "Back"));    // right soft key
        write(0x2d3, block(36, 14, 0x335577, "Menu"));    // third soft-key image
        write(0x2d7, block(120, 48, 0x1f3f8f, null));     // title logo
        write(SPLASH & 0x7fff, block(120, 80, 0x3f1f5f, null));
        write(0x2db, block(240, 20, 0x202020, null));     // bottom strip in play
    }

    // ---- bitmap fonts ----

    /** Draws printable ASCII into one row of a sheet and writes its metrics. */
    static void font(int sheetFile, int metricsFile, int size, int rgb) throws IOException {
        Font f = new Font(Font.SANS_SERIF, Font.PLAIN, size);
        Graphics2D probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics fm = probe.getFontMetrics(f);
        int h = fm.getHeight();
        StringBuilder chars = new StringBuilder();
        int width = 0;
        for (char c = 32; c < 127; c++) {
            chars.append(c);
            width += fm.charWidth(c) + 1;
        }
        BufferedImage sheet = new BufferedImage(width, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = sheet.createGraphics();
        g.setFont(f);
        g.setColor(new Color(rgb));
        Bin m = new Bin().b(0, 0, 0, 0, 0, h, 0, 0).s(chars.length(), 0);
        m.writeUTF(chars.toString());
        int x = 0;
        for (int k = 0; k < chars.length(); k++) {
            char c = chars.charAt(k);
            int w = fm.charWidth(c);
            g.drawString(String.valueOf(c), x, fm.getAscent());
            // sheet x, sheet y, width, height, left, top, advance, unused
            m.s(x, 0).b(w, h, 0, 0, w, 0);
            x += w + 1;
        }
        m.writeUTF("");
        g.dispose();
        write(sheetFile, png(sheet));
        write(metricsFile, m.bytes());
    }

    static void writeFonts() throws IOException {
        font(0x2d2, 0x2d6, 12, 0xffffff); // menus and screens
        font(0x2d4, 0x2d0, 12, 0x000000); // dialog boxes (white box)
        font(0x2cc, 0x2d1, 11, 0xffffff); // numbers in play
    }

    // ---- sounds ----

    /** Each sound is a silent MIDI file: one track that ends after a quarter note. */
    static void writeSounds() throws IOException {
        Bin midi = new Bin();
        midi.writeBytes("MThd");
        midi.i(6).s(0, 1, 96);                 // format 0, one track, 96 ticks a quarter note
        midi.writeBytes("MTrk");
        midi.i(4).b(96, 0xff, 0x2f, 0);        // end of track after 96 ticks
        for (int id = FIRST_SOUND; id <= LAST_SOUND; id++) write(id & 0x7fff, midi.bytes());
    }

    // ---- sprites ----

    /**
     * The sprite index /2dd and the sprite sets /2de+r. Every piece is a colour rectangle (ids
     * from 2657), so no sprite image files are needed; the colour -1 makes an invisible box.
     */
    static final class Sprites {
        static final List<int[]> rects = new ArrayList<>();
        static final Set[] sets = new Set[21];

        /** The piece id of a colour rectangle: colour (-1 none), width, height, rect id. */
        static int rect(int colour, int w, int h, int rectId) {
            for (int k = 0; k < rects.size(); k++) {
                int[] r = rects.get(k);
                if (r[0] == colour && r[1] == w && r[2] == h && r[3] == rectId) return 2657 + k;
            }
            rects.add(new int[] {colour, w, h, rectId});
            return 2657 + rects.size() - 1;
        }

        static final class Set {
            final List<int[]> modules = new ArrayList<>();
            final List<int[]> frames = new ArrayList<>();
            final List<int[]> anims = new ArrayList<>();

            /** A module of pieces: piece, x, y, ... */
            int module(int... pieceXY) {
                modules.add(pieceXY);
                return modules.size() - 1;
            }

            /** A frame of modules: module, x, y, ... */
            int frame(int... moduleXY) {
                frames.add(moduleXY);
                return frames.size() - 1;
            }

            /** An animation: frame, duration in 10 ms, ...; the next index in order. */
            int anim(int... frameTime) {
                anims.add(frameTime);
                return anims.size() - 1;
            }

            /** A one-module, one-frame animation of a single piece at x, y. */
            int still(int piece, int x, int y, int time) {
                return anim(frame(module(piece, x, y), 0, 0), time);
            }

            byte[] bytes() throws IOException {
                Bin b = new Bin().s(modules.size());
                for (int[] m : modules) {
                    b.b(m.length / 3).s(m);
                }
                b.s(frames.size());
                for (int[] f : frames) {
                    b.b(f.length / 3).s(f);
                }
                b.s(anims.size());
                for (int[] a : anims) {
                    b.b(a.length / 2).s(a);
                }
                // one variant: no image pieces, no substitution
                b.b(1).i(new int[84]).b(-1);
                return b.bytes();
            }
        }

        static Set set(int r) {
            if (sets[r] == null) sets[r] = new Set();
            return sets[r];
        }

        static void write() throws IOException {
            frontEnd(set(18));
            for (int r : new int[] {0, 1, 5}) {
                if (set(r).anims.isEmpty()) set(r).still(rect(-1, 1, 1, 0), 0, 0, 10);
            }
            Bin b = new Bin();
            for (int k = 0; k < 21; k++) b.s(0);             // palette blobs: none
            b.s(1076);                                      // every image entry in group 0
            for (int k = 1; k < 15; k++) b.s(0);
            for (int k = 0; k < 1285; k++) b.s(0).b(-1);     // image objects: unused
            for (int k = 0; k < 2657; k++) b.s(0).b(0, 0);   // image pieces: unused
            for (int k = 0; k < 100; k++) {
                int[] r = k < rects.size() ? rects.get(k) : new int[] {-1, 0, 0, 0};
                b.i(r[0]).s(r[1], r[2]).b(r[3]);
            }
            for (int k = 0; k < 4; k++) b.s(0);              // substitution groups: none
            DataGen.write(0x2dd, b.bytes());
            for (int r = 0; r < 21; r++) {
                if (sets[r] != null) DataGen.write(0x2de + r, sets[r].bytes());
            }
        }

        /**
         * Set 18: 0 choice intro, 1 idle, 2/3 right/left chosen, 4/5 right/left confirmed, 8
         * title bar, 9 menu focus bar, 10/11 up/down arrows.
         */
        static void frontEnd(Set s) {
            int left = s.module(rect(0x603020, 80, 120, 0), -84, -60);
            int right = s.module(rect(0x203060, 80, 120, 0), 4, -60);
            int leftHi = s.module(rect(0xe08040, 80, 120, 0), -84, -60);
            int rightHi = s.module(rect(0x4080e0, 80, 120, 0), 4, -60);
            int both = s.frame(left, 0, 0, right, 0, 0);
            int leftChosen = s.frame(leftHi, 0, 0, right, 0, 0);
            int rightChosen = s.frame(left, 0, 0, rightHi, 0, 0);
            int leftOnly = s.frame(leftHi, 40, 0);
            int rightOnly = s.frame(rightHi, -40, 0);
            s.anim(both, 40);
            s.anim(both, 50);
            s.anim(rightChosen, 50);
            s.anim(leftChosen, 50);
            s.anim(rightChosen, 30, rightOnly, 40);
            s.anim(leftChosen, 30, leftOnly, 40);
            s.anim(both, 10);
            s.anim(both, 10);
            s.still(rect(0x3050a0, 160, 10, 0), -80, -10, 40);
            s.still(rect(0x2060c0, 150, 18, 0), -75, -9, 10);
            int up = s.module(rect(0xffc000, 2, 2, 0), -1, -6, rect(0xffc000, 6, 2, 0), -3, -4,
                    rect(0xffc000, 10, 2, 0), -5, -2);
            s.anim(s.frame(up, 0, 0), 10);
            int down = s.module(rect(0xffc000, 10, 2, 0), -5, -6, rect(0xffc000, 6, 2, 0), -3, -4,
                    rect(0xffc000, 2, 2, 0), -1, -2);
            s.anim(s.frame(down, 0, 0), 10);
        }
    }

    // ---- script table ----

    /**
     * The script table /2d8: s16 nTypes, nStates, nHandlers, nActions, nArgs; types {parent,
     * initial state}; states {first handler}; handlers {event - 93, first action}; actions {op,
     * argument offset}; arguments.
     */
    static final class Script {
        static void write() throws IOException {
            Bin b = new Bin().s(1, 1, 0, 0, 0);
            b.s(-1, 0);  // type 0, the root
            b.s(0);      // its state
            DataGen.write(0x2d8, b.bytes());
        }
    }
}
