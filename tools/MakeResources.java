import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Writes the game's resources into src/main/resources: the sprite table /pxt, blank placeholder
 * images, the four bitmap fonts (glyphs rendered from DejaVu Sans), the splash and loading images
 * and a minimal MIDI file. Run from the project's root: java tools/MakeResources.java
 */
public class MakeResources {
    static final String OUT = "src/main/resources";

    // image -> ARGB colour of its placeholder (alpha 0: transparent)
    static final Map<Integer, Integer> IMAGES = new LinkedHashMap<>();
    static {
        IMAGES.put(0, 0xffe04040);  // runner
        IMAGES.put(1, 0x00000000);  // overlay drawn over the whole screen
        IMAGES.put(2, 0xff5a8ab0);  // level backdrops
        IMAGES.put(3, 0xff20303a);  // HUD bar
        IMAGES.put(4, 0xff1c2a4a);  // menu and page backgrounds
        IMAGES.put(5, 0xfff09020);  // buttons
        IMAGES.put(6, 0xff7a5a3a);  // lanes
        IMAGES.put(7, 0xfff0e060);  // effects
        IMAGES.put(9, 0xff808080);  // sound off
        IMAGES.put(10, 0xff304060); // panels
        IMAGES.put(11, 0xff404040); // obstacles
        IMAGES.put(12, 0x00000000); // frame 134, drawn over the whole screen
        IMAGES.put(13, 0xff306030); // instructions
        IMAGES.put(24, 0xffffd700); // pickups
        IMAGES.put(29, 0xffffffff); // score popup icon
        IMAGES.put(31, 0xff102030); // pause screen
    }

    // frame id -> image, x, y, width, height of its one part
    static final Map<Integer, int[]> FRAMES = new LinkedHashMap<>();
    /**
     * An id already present is overwritten but keeps its first place in the map, and that order
     * sets where each frame's records land in the table.
     */
    static void frame(int image, int x, int y, int w, int h, int... ids) {
        for (int id : ids) FRAMES.put(id, new int[] {image, x, y, w, h});
    }
    static {
        frame(7, 0, 0, 20, 20, 0, 1, 2);                  // track icon animation
        frame(2, 0, 0, 240, 250, 3, 32, 46, 55);          // level backdrops
        frame(5, 0, 0, 80, 70, 4, 5, 6);                  // level 1 ground tiles
        frame(6, 0, 0, 100, 40, 10, 11, 12, 13, 20, 21, 22, 23, 24, 25, 26, 27, 28, 35, 36, 37,
                38, 39, 40, 41, 42, 43, 48, 49, 51, 52, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68,
                70, 71, 72, 74, 75, 76);                   // lane pieces
        frame(7, 0, 0, 30, 30, 29, 30, 31, 45, 133);       // flying and walking figures
        frame(5, 0, -60, 80, 60, 33, 47, 56);              // level 2-4 ground tiles
        frame(11, 0, 0, 40, 80, 53);                       // Obstacle
        frame(11, 0, 0, 40, 120, 54);                      // Hazard
        frame(11, 0, 0, 40, 30, 69, 73);                   // stacked obstacles
        frame(4, 0, 0, 240, 320, 77, 87);                  // menu and page backgrounds
        frame(5, 40, 60, 160, 80, 78);                     // title logo
        frame(7, 40, 60, 160, 80, 90);                     // title logo, blink
        // Menu buttons stay clear of the pause screen's strip (y > 260) and the game over's
        // bottom-right (x > 120, y > 160): a tap there goes to the menu on its press, and its
        // release then lands on the menu.
        frame(5, 60, 40, 120, 24, 79);                     // start
        frame(5, 60, 85, 120, 24, 86);                     // about
        frame(5, 60, 130, 120, 20, 80);                    // scores
        frame(5, 10, 171, 90, 24, 84);                     // sound on
        frame(9, 10, 171, 90, 24, 85);                     // sound off
        frame(5, 10, 216, 90, 24, 83);                     // exit
        frame(5, 10, 285, 80, 28, 82);                     // back
        frame(5, 150, 285, 80, 28, 92);                    // store
        frame(10, 0, 15, 240, 50, 88);                     // page header
        frame(10, 10, 70, 197, 206, 89);                   // page list panel
        frame(7, 220, 5, 10, 10, 93);                      // menu blink
        frame(7, 40, 255, 160, 10, 81);                    // game over blink
        frame(5, 0, 270, 240, 50, 91);                     // game over buttons
        frame(5, 70, 25, 80, 30, 95);                      // HUD pause button
        // All 31 runner frames share one part, offset so that the position lies at its bottom
        // centre.
        for (int id = 96; id <= 126; id++) frame(0, -15, -50, 30, 50, id); // menu runner
        frame(12, 0, 0, 240, 320, 134);                    // level 1 event overlay
        frame(13, 0, 0, 240, 320, 135);                    // instructions
    }

    // tile image -> x, y, width, height of the tiles the code names directly
    static final Map<Integer, int[]> TILES = new LinkedHashMap<>();
    static {
        TILES.put(0, new int[] {-20, -30, 40, 60});    // runner, centred on its position
        TILES.put(1, new int[] {0, 0, 120, 160});      // level 1 overlay
        TILES.put(3, new int[] {0, 0, 240, 36});       // HUD bar
        TILES.put(24, new int[] {0, -26, 20, 20});     // pickups, above the lane
        TILES.put(29, new int[] {0, 0, 12, 12});       // score popup icon
    }
    static final Map<Integer, int[]> PAUSE = new LinkedHashMap<>();
    static {
        PAUSE.put(34127903, new int[] {0, 0, 240, 320}); // pause screen
        PAUSE.put(34045983, new int[] {0, 260, 240, 60}); // its bottom strip: back to the menu
    }

    public static void main(String[] args) throws Exception {
        new File(OUT + "/fonts").mkdirs();
        new File(OUT + "/sounds").mkdirs();
        writeTable();
        for (Map.Entry<Integer, Integer> e : IMAGES.entrySet()) {
            // Every placeholder is 256 x 320, enough for the largest frame, 240 x 320 at atlas
            // 0,0.
            png(OUT + "/pxs_" + e.getKey() + ".png", 256, 320, e.getValue());
        }
        png(OUT + "/splash1.png", 200, 120, 0xff4060a0);
        png(OUT + "/loading_ingame.png", 120, 40, 0xff406040);
        font("font_header", Font.BOLD, 22);
        font("font_ingame_time", Font.BOLD, 16);
        font("font_text", Font.PLAIN, 11);
        font("font_ingame_points", Font.BOLD, 14);
        midi(OUT + "/sounds/music_ingame.mid");
    }

    static void writeTable() throws IOException {
        // Tile records sit below 16944, then a 4-byte index slot for each frame id 0 to 136, then
        // up to 137 8-byte part records, so frame ids must stay within 0 to 136.
        byte[] t = new byte[16944 + 4 * 137 + 8 * 137];
        // the tiles the code names: every handle below 0x10000000 with an image number of 0 to 31
        TreeSet<Integer> handles = new TreeSet<>();
        Pattern number = Pattern.compile("\\b\\d{6,9}\\b");
        // Run from the project root: listFiles gives null when the folder is not found, and the
        // loop then fails.
        for (File f : new File("src/main/java/unnamed").listFiles()) {
            Matcher m = number.matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            while (m.find()) {
                // A handle keeps the table offset of its 12-byte tile record above bit 12 and the
                // image number in the low 12 bits: 34127903 is offset 8332, image 31.
                int h = Integer.parseInt(m.group());
                int offset = h >> 12;
                if (offset >= 12 && offset <= 10311 && (h & 0xfff) <= 31) handles.add(h);
            }
        }
        for (int h : handles) {
            // Both pause tiles use image 31 at different sizes, so they are matched by the whole
            // handle; any other handle gets its size from its image number.
            int[] r = PAUSE.containsKey(h) ? PAUSE.get(h) : TILES.get(h & 0xfff);
            // A handle found in the code with a new image number needs a TILES entry, or the run
            // stops here.
            if (r == null) throw new IllegalStateException("no tile size for " + h);
            tile(t, h >> 12, r[0], r[1], r[2], r[3]);
        }
        // one part a frame; the part's tile records sit from offset 12 on
        int tileOffset = 12;
        int partOffset = 16944 + 4 * 137;
        for (Map.Entry<Integer, int[]> e : FRAMES.entrySet()) {
            int[] f = e.getValue();
            // The frames' tile records grow up from 12 and must end before the lowest code-named
            // record. The set is sorted by handle, so first() gives the lowest offset, and it
            // throws when no handle was found.
            if (tileOffset + 12 > handles.first() >> 12) throw new IllegalStateException("tiles overlap");
            // The part's x and y go in the part record, so the tile itself sits at 0,0.
            tile(t, tileOffset, 0, 0, f[3], f[4]);
            // The index slot uses the handle layout: the part's offset above bit 12, and 1 in the
            // low bits for the one part.
            putInt(t, 16944 + 4 * e.getKey(), (partOffset << 12) | 1);
            // The part points at its tile the same way, with the image number in the low bits.
            putInt(t, partOffset, (tileOffset << 12) | f[0]);
            putShort(t, partOffset + 4, f[1]);
            putShort(t, partOffset + 6, f[2]);
            tileOffset += 12;
            partOffset += 8;
        }
        Files.write(Paths.get(OUT + "/pxt"), t);
    }

    // tile record: x, y, atlas x, atlas y, width, height; the placeholders are plain, so atlas 0,0
    static void tile(byte[] t, int at, int x, int y, int w, int h) {
        putShort(t, at, x);
        putShort(t, at + 2, y);
        putShort(t, at + 8, w);
        putShort(t, at + 10, h);
    }

    /**
     * Big-endian. Only the low 16 bits are kept, so negative offsets such as -60 are stored as
     * two's complement.
     */
    static void putShort(byte[] t, int at, int v) {
        t[at] = (byte) (v >> 8);
        t[at + 1] = (byte) v;
    }

    static void putInt(byte[] t, int at, int v) {
        putShort(t, at, v >> 16);
        putShort(t, at + 2, v);
    }

    static void png(String path, int w, int h, int argb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, argb);
        ImageIO.write(img, "png", new File(path));
    }

    // glyphs 32..126 in rows of 16, white on transparent
    static void font(String name, int style, int size) throws Exception {
        Font font = Font.createFont(Font.TRUETYPE_FONT,
                new File("/usr/share/fonts/truetype/dejavu/DejaVuSans" + (style == Font.BOLD ? "-Bold" : "") + ".ttf"))
                .deriveFont(style, (float) size);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics fm = probe.createGraphics().getFontMetrics(font);
        // Two extra pixels keep neighbouring glyphs apart. 16 columns by 6 rows give 96 cells for
        // the 95 glyphs 32 to 126.
        int cell = fm.getMaxAdvance() + 2, height = fm.getAscent() + fm.getDescent();
        BufferedImage img = new BufferedImage(16 * cell, 6 * height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font);
        g.setColor(Color.WHITE);
        try (PrintWriter xml = new PrintWriter(OUT + "/fonts/" + name + ".xml", "UTF-8")) {
            xml.println("<GLFont linkedFile=\"" + name + ".png\">");
            xml.println("  <characters>");
            for (int c = 32; c < 127; c++) {
                // 'A' (65) is glyph 33: column 1, row 2, so x = cell and y = 2 * height.
                int x = (c - 32) % 16 * cell, y = (c - 32) / 16 * height;
                // drawString takes the baseline, so adding the ascent puts the glyph's top at the
                // cell's top.
                g.drawString(String.valueOf((char) c), x, y + fm.getAscent());
                // The width is the glyph's own advance, which can be narrower than the cell.
                xml.println("    <char code=\"" + c + "\" x=\"" + x + "\" y=\"" + y + "\" width=\""
                        + fm.charWidth(c) + "\" height=\"" + height + "\"/>");
            }
            xml.println("  </characters>");
            xml.println("</GLFont>");
        }
        ImageIO.write(img, "png", new File(OUT + "/fonts/" + name + ".png"));
    }

    // format 0, one track: one note, then the end of the track
    static void midi(String path) throws IOException {
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        // Delta 0, then note on for key 60 at velocity 100. Delta 0x83 0x60 is a variable-length 3
        // * 128 + 96 = 480 ticks, then note off. Delta 0 and the end-of-track meta event follow.
        track.write(new byte[] {0, (byte) 0x90, 60, 100, (byte) 0x83, 0x60, (byte) 0x80, 60, 0,
                0, (byte) 0xff, 0x2f, 0});
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeBytes("MThd");
            out.writeInt(6);
            out.writeShort(0);
            out.writeShort(1);
            // 480 ticks per quarter note, so the single note lasts one quarter.
            out.writeShort(480);
            out.writeBytes("MTrk");
            // The chunk length counts only the track bytes written after it.
            out.writeInt(track.size());
            track.writeTo(out);
        }
    }
}
