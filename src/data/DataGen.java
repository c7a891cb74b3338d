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

    // files and ids the data chooses where the code leaves them open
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
        Levels.write();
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

    /**
     * An indexed file: u16 flags (bit 14: 32-bit offsets), u16 n, n x {u16 id, s32 offset}, s32
     * end offset, then the entries.
     */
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
        ids.add(453); entries.add(intList(Levels.TILE));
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
        int[] maps = new int[16];
        for (int k = 0; k < 16; k++) maps[k] = Levels.MAPS + k;
        ids.add(714); entries.add(intList(maps));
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
            String text = line.substring(tab + 1).replace("\\n", "\n");
            entries.add(text.getBytes(StandardCharsets.UTF_8));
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
            g.drawString(label, (w - fm.stringWidth(label)) / 2,
                    (h - fm.getHeight()) / 2 + fm.getAscent());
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
        write(0x2db, block(240, 12, 0x202020, null));     // bottom strip in play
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

        // animations of the hero sets 0 and 1, and of set 5
        static final int IDLE = 0, WALK = 1, JUMP = 2, ATTACK = 3;
        static final int ENEMY = 0, BEACON = 1, BARS = 2, HEALTH_LOST = 3, POWER_LOST = 4,
                XP_BAR = 5, XP_FULL = 6;

        static void write() throws IOException {
            frontEnd(set(18));
            hero(set(0), 0xe08040);
            hero(set(1), 0x4080e0);
            things(set(5));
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
         * A hero, 16 x 30 px from its bottom centre, facing right: idle, walk, jump, and an
         * attack whose invisible box (rect 1) reaches out in front.
         */
        static void hero(Set s, int colour) {
            int body = s.module(rect(0xffffff, 4, 4, 0), 2, -26, rect(colour, 16, 30, 0), -8, -30);
            int stride = s.module(rect(0x202020, 4, 6, 0), -6, -6);
            int fist = s.module(rect(0xffff80, 14, 4, 0), 8, -20, rect(-1, 22, 18, 1), 6, -26);
            int stand = s.frame(body, 0, 0);
            s.anim(stand, 50);
            s.anim(s.frame(body, 0, 0, stride, 0, 0), 15, s.frame(body, 0, 0, stride, 8, 0), 15);
            s.anim(s.frame(body, 0, -2, stride, 4, -4), 50);
            s.anim(s.frame(body, 0, 0, fist, 0, 0), 30);
        }

        /**
         * Set 5: the enemy, the beacon, and the bars of the view: health and power, the parts of
         * them that are lost (each with its extent as rect 1), and the experience bar.
         */
        static void things(Set s) {
            s.anim(s.frame(s.module(rect(0xffffff, 6, 4, 0), 2, -18,
                    rect(0xc02020, 18, 22, 0), -9, -22), 0, 0), 50);
            s.anim(s.frame(s.module(rect(0xffe040, 12, 48, 0), -6, -48), 0, 0), 40,
                    s.frame(s.module(rect(0xfff8c0, 12, 48, 0), -6, -48), 0, 0), 40);
            s.anim(s.frame(s.module(rect(0x20c040, 50, 5, 0), 4, 4,
                    rect(0x2060ff, 50, 5, 0), 4, 11), 0, 0), 50);
            boxed(s, 0x404040, 50, 5, 4, 4);
            boxed(s, 0x404040, 50, 5, 4, 11);
            boxed(s, 0x302060, 58, 6, -70, -22);
            boxed(s, 0xa080ff, 58, 6, -70, -22);
        }

        /** An animation of one rectangle under an invisible rect 1 that gives its extent. */
        static void boxed(Set s, int colour, int w, int h, int x, int y) {
            int module = s.module(rect(colour, w, h, 0), x, y, rect(-1, w, h, 1), x, y);
            s.anim(s.frame(module, 0, 0), 50);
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

    // ---- levels ----

    /**
     * The 16 levels, one per palette: a map (/17, entry = palette) of 24 px tiles with a gap to
     * fall into and a step to jump, the tile image (/16), and the objects (/4, entry 256 +
     * palette): the hero of the palette's side, an enemy, the beacon, and the view's bars.
     */
    static final class Levels {
        static final int TILE = 0x22160000, MAPS = 0x23170000;
        static final int[] SKY = {0x203050, 0x304020, 0x402030, 0x303030};
        static final int[] SIDE = {0, 1, 1, 0, 1, 1, 0, 1, 0, 0, 1, 0, 1, 0, 1, 0};
        static final int W = 40, H = 9, GAP = 18, STEP = 26;

        static void write() throws IOException {
            DataGen.write(0x16, indexed(List.of(0), List.of(block(24, 24, 0x5a7a3a, null))));
            List<Integer> ids = new ArrayList<>();
            List<byte[]> maps = new ArrayList<>(), objects = new ArrayList<>();
            for (int p = 0; p < 16; p++) {
                ids.add(p);
                maps.add(map(p));
                Bin o = new Bin().s(4);
                o.s(2 + SIDE[p], 60, 7 * 24);
                o.s(Script.ENEMY, (12 + p % 4) * 24, 7 * 24);
                o.s(p == 15 ? Script.LAST_GOAL : Script.GOAL, (W - 3) * 24, 7 * 24);
                o.s(Script.HUD, 0, 24);
                objects.add(o.bytes());
            }
            DataGen.write(0x17, indexed(ids, maps));
            List<Integer> objectIds = new ArrayList<>();
            for (int p = 0; p < 16; p++) objectIds.add(256 + p);
            DataGen.write(0x4, indexed(objectIds, objects));
        }

        /** One layer, one span over all cells: 0 empty, 1 solid ground (image 0). */
        static byte[] map(int p) throws IOException {
            Bin b = new Bin().b(1, 0).s(W, H, 2).b(0, 0, 0).b(15, 1, 0);
            b.s(1, W * H).s(0, W * H);
            for (int y = 0; y < H; y++) {
                for (int x = 0; x < W; x++) {
                    boolean ground = y >= 7 && (x < GAP || x >= GAP + 2)
                            || y == 6 && x >= STEP && x < STEP + 2;
                    b.b(ground ? 1 : 0);
                }
            }
            return b.bytes();
        }
    }

    // ---- script table ----

    /**
     * The script table /2d8: s16 nTypes, nStates, nHandlers, nActions, nArgs; types {parent,
     * initial state}; states {first handler}; handlers {event - 93, first action}; actions {op,
     * argument offset}; arguments. Ops 0-55 add a component with its fields, 56-92 are commands.
     */
    static final class Script {
        static final int K = -32767;                       // keeps a component field
        static final List<int[]> types = new ArrayList<>();
        // per state, its actions in order: {event, op, args...}
        static final List<List<int[]>> states = new ArrayList<>();

        static int state() {
            states.add(new ArrayList<>());
            return states.size() - 1;
        }

        /** On the event the state runs the actions, each {op, args...}, in order. */
        static void on(int state, int event, int[]... actions) {
            for (int[] a : actions) {
                int[] h = new int[a.length + 1];
                h[0] = event;
                System.arraycopy(a, 0, h, 1, a.length);
                states.get(state).add(h);
            }
            if (actions.length == 0) states.get(state).add(new int[] {event});
        }

        static int[] op(int op, int... args) {
            int[] a = new int[args.length + 1];
            a[0] = op;
            System.arraycopy(args, 0, a, 1, args.length);
            return a;
        }

        static void type(int kind, int parent, int initial) {
            while (types.size() <= kind) types.add(new int[] {-1, EMPTY});
            types.set(kind, new int[] {parent, initial});
        }

        static final int EMPTY = state();
        // events: 93 enter, 95 animation done, 96/97 touching / touched, 108 landed, 110 falling,
        // 130 no health, 136/137 target near behind / ahead, 144 fire, 145 right, 146 left,
        // 148 up, 172/173 right / left released, 213/214 target far, 217 level loaded,
        // 220 hit by an attack, 230 timer, 306 fell off the map, 391 text box closed.
        static final int BEATEN = 450;                     // sent to the heroes by a beaten enemy
        static final int HERO = 1, ENEMY = 4, GOAL = 5, LAST_GOAL = 6, HUD = 79, TEXT_BOX = 81;
        static final int WALK = 4000, JUMP = 12000, GRAVITY = 30000, FALL = 14000;

        static void write() throws IOException {
            type(0, -1, root());
            type(HERO, -1, EMPTY);
            int ground = state(), air = state();
            type(2, HERO, hero(0, ground));
            type(3, HERO, hero(1, ground));
            heroMoves(ground, air);
            type(ENEMY, -1, enemy());
            type(GOAL, -1, goal(op(81)));
            type(LAST_GOAL, -1, goal(op(87, 4)));
            type(HUD, -1, hud());
            type(TEXT_BOX, -1, textBox());

            int handlers = 0, actions = 0, args = 0;
            for (List<int[]> st : states) {
                int prev = Integer.MIN_VALUE;
                for (int[] h : st) {
                    if (h[0] != prev) handlers++;
                    prev = h[0];
                    if (h.length > 1) {
                        actions++;
                        args += h.length - 2;
                    }
                }
            }
            Bin b = new Bin().s(types.size(), states.size(), handlers, actions, args);
            for (int[] t : types) b.s(t);
            Bin hs = new Bin(), as = new Bin(), vs = new Bin();
            int handler = 0, action = 0, arg = 0;
            for (List<int[]> st : states) {
                b.s(handler);
                int prev = Integer.MIN_VALUE;
                for (int[] h : st) {
                    if (h[0] != prev) {
                        hs.s(h[0] - 93, action);
                        handler++;
                    }
                    prev = h[0];
                    if (h.length > 1) {
                        as.s(h[1], arg);
                        action++;
                        for (int k = 2; k < h.length; k++, arg++) vs.s(h[k]);
                    }
                }
            }
            b.write(hs.bytes());
            b.write(as.bytes());
            b.write(vs.bytes());
            DataGen.write(0x2d8, b.bytes());
        }

        /**
         * The root: the loader component at once; on 192 + palette its level state, which loads
         * the level and, once it is loaded, switches its objects on and gives the hero the camera,
         * the input and the tile layer.
         */
        static int root() {
            int r = state();
            on(r, 93, op(34));
            for (int p = 0; p < 16; p++) {
                int level = state();
                on(r, 192 + p, op(56, level));
                int sky = Levels.SKY[p % Levels.SKY.length];
                on(level, 93, op(34), op(68, p, p, 0, 0, sky >> 16, sky >> 8 & 255, sky & 255),
                        op(90, 0, 0), op(90, 1, 0), op(90, 5, 0), op(90, 18, 0));
                on(level, 217, op(85, HERO, 1, 1), op(85, ENEMY, 1, 1), op(85, GOAL, 1, 1),
                        op(85, LAST_GOAL, 1, 1), op(85, HUD, 1, 1), op(75, HERO, 1, 1), op(72, 0));
                if (p < 2) {
                    // a timed text box: text 272, no picture, four seconds a line
                    on(level, 217, op(92, 0, -1, 0, 0, 4000, -1, 0, -1, -1, 0));
                }
            }
            return r;
        }

        /** A hero's lasting state: its components, damage and defeat; moves are pushed on top. */
        static int hero(int spriteSet, int ground) {
            int h = state();
            on(h, 93, op(49, spriteSet, 0), op(8, Sprites.IDLE, 1, 0), op(16, 683, 1280, 0),
                    op(3, 0, 0, 1), op(5, 0, 0), op(6, GRAVITY, FALL), op(0, 0, 1),
                    op(2, 0, 0, 0, 0, 0), op(12, 100, 100), op(29, 60, 100),
                    op(41, 0, 100, 32767, 0, 100), op(42, 1, 1), op(57, ground));
            on(h, 97, op(15, 10, 200), op(38, 0, 400));         // hurt: a 400 ms buzz
            on(h, 130, op(87, 1));
            on(h, 306, op(87, 1));
            on(h, BEATEN, op(42, 50, 1000));
            return h;
        }

        static void heroMoves(int ground, int air) {
            for (int s : new int[] {ground, air}) {
                int[] anim = s == ground ? op(8, Sprites.WALK, 1, 0) : op(8, Sprites.JUMP, 1, 0);
                int[] stop = s == ground ? op(8, Sprites.IDLE, 1, 0) : anim;
                on(s, 145, op(73, 0), op(3, WALK, K, 1), anim);
                on(s, 146, op(73, -1), op(3, WALK, K, 1), anim);
                on(s, 172, op(3, 0, K, K), stop);
                on(s, 173, op(3, 0, K, K), stop);
                on(s, 144, op(7, ENEMY), op(8, Sprites.ATTACK, 0, 0), op(37, 2, 0));
                on(s, 95, stop);
            }
            on(ground, 93, op(8, Sprites.IDLE, 1, 0));
            on(ground, 148, op(3, K, -JUMP, K), op(37, 1, 0), op(56, air));
            on(ground, 110, op(56, air));
            on(air, 93, op(8, Sprites.JUMP, 1, 0));
            on(air, 108, op(56, ground));
        }

        /** Turns to a hero that comes near, walks at it, and stops once it is far again. */
        static int enemy() {
            int e = state();
            on(e, 93, op(49, 5, 0), op(8, Sprites.ENEMY, 1, 0), op(16, 768, 940, 0), op(3, 0, 0, 1),
                    op(5, 0, 0), op(6, GRAVITY, FALL), op(12, 20, 20), op(4, HERO),
                    op(20, HERO, 12288, 4096, 16384, 6144, 1));
            on(e, 136, op(60), op(3, WALK / 3, K, 1));
            on(e, 137, op(3, WALK / 3, K, 1));
            on(e, 213, op(3, 0, K, K));
            on(e, 214, op(3, 0, K, K));
            on(e, 220, op(15, 10, 50));
            on(e, 130, op(59, BEATEN - 93, HERO), op(37, 3, 0), op(58, 0));
            return e;
        }

        /** The beacon: touching a hero it runs its command (level done, or back to the menu). */
        static int goal(int[] reached) {
            int g = state();
            on(g, 93, op(49, 5, 0), op(8, Sprites.BEACON, 1, 0), op(16, 512, 2048, 0), op(4, HERO));
            on(g, 96, reached);
            return g;
        }

        /** Health and power bars over the view's top left, the experience bar at bottom right. */
        static int hud() {
            int u = state();
            on(u, 93, op(49, 5, 0), op(8, Sprites.BARS, 1, 0),
                    op(30, Sprites.HEALTH_LOST, Sprites.POWER_LOST), op(48), op(54, 5, 0),
                    op(40, Sprites.XP_BAR, 0, Sprites.XP_FULL));
            return u;
        }

        /** The text box of command 92: pages on its timer, goes away when closed. */
        static int textBox() {
            int t = state();
            on(t, 93, op(43, 4, 300, 0, 0, 0, -1, 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, -1, TEXT_BOX, 1,
                    0),
                    op(55, 0, 5, 0));
            on(t, 230, op(44));
            on(t, 391, op(58, 0));
            return t;
        }
    }
}
