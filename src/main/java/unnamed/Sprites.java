/*
 * Lazily created singleton that reads a binary table from the resource /pxt and PNG images named
 * /pxs_<index>.png, and draws tiles and multi-part frames from them. loadData must run first: it
 * reads the whole table and sizes the image arrays for 32 indices and the frame flags for 137 ids.
 * Images are reference-counted: loadSprite and loadFrame retain, unloadSprite and unloadFrame
 * release, an image is read on its first retain and dropped when its count returns to zero. Table
 * lookups are big-endian reads at byte offsets taken from a handle's upper bits.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprites {

    private static Sprites instance;

    private StringBuffer pathBuilder = new StringBuffer();

    private String basePath = "/";
    private String dataName = "pxt";
    private String filePrefix = "pxs_";
    private String fileExtension = ".png";
    
    private byte[] data;

    /**
     * images[i][0] holds index i's image while refCounts[i] is above zero; loaded[i] records only
     * loadSprite's own reference.
     */
    private Image[][] images;
    private short[] refCounts;
    private boolean[] loaded;
    private boolean[] frameLoaded;

    /**
     * Scratch buffer shared by getFrameWidth and getFrameHeight; each call overwrites it.
     */
    private int[] bounds = new int[4];

    private Sprites() {

    }

    public static synchronized Sprites getInstance() {
        if (instance == null) {
            instance = new Sprites();
        }
        return instance;
    }

    public final void loadData() {
        try {
            final InputStream is = this.getClass().getResourceAsStream(this.basePath + this.dataName);
            if (is == null) {
                throw new RuntimeException("Wrong path to data file!");
            }
            // available() and a single read() may each cover only part of the stream, so it is
            // read to its end.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = is.read(chunk)) != -1;) {
                bytes.write(chunk, 0, n);
            }
            this.data = bytes.toByteArray();
            is.close();

            // These sizes bound valid indices: images 0 to 31, frame ids 0 to 136. An IOException
            // leaves the arrays unset.
            this.images = new Image[32][1];
            this.refCounts = new short[32];
            this.loaded = new boolean[32];
            this.frameLoaded = new boolean[137];

        } catch (IOException e) {
            System.out.println(e);
        }

    }

    public final void loadSprite(final int handle) {

        // The flag makes repeat calls add no reference, and unloadSprite releases only that one.
        if (!loaded[handle]) {
            retainImage(handle);
            loaded[handle] = true;
        }
    }

    public final void unloadSprite(final int handle) {
        if (loaded[handle]) {
            loaded[handle] = false;
            releaseImage(handle);
        }
    }

    private void retainImage(int handle) {
        if (refCounts[handle] == 0) {
            // Example: index 7 builds the path /pxs_7.png.
            pathBuilder.setLength(0);
            pathBuilder.append(basePath);
            pathBuilder.append(filePrefix);
            pathBuilder.append(handle);
            pathBuilder.append(fileExtension);
            InputStream is = getClass().getResourceAsStream(pathBuilder.toString());
            try {
                images[handle][0] = Image.createImage(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        refCounts[handle]++;
    }

    private void releaseImage(int handle) {
        refCounts[handle]--;
        // At zero the image is dropped, and the next retain reads the file again.
        if (refCounts[handle] == 0) {
            for (int i = 0; i < images[handle].length; i++) {
                images[handle][i] = null;
            }
        }
    }

    public final void loadFrame(final int frame) {
        setFrameLoaded(frame, true);
    }

    public final void unloadFrame(final int frame) {
        setFrameLoaded(frame, false);
    }

    // A handle's upper bits are an offset into the data table, its low 12 bits an index.
    private void setFrameLoaded(final int handle, boolean loaded) {
        final int id = handle & (4096 - 1);
        // XOR is true only when the flag differs from the request, so repeated loadFrame or
        // unloadFrame calls change nothing.
        if ((frameLoaded[id] ^ loaded)) {
            final int entry = (readInt(this.data, (handle >> 12)));
            final int count = entry & (4096 - 1);

            // retain or release the image of every part of the frame
            for (int i = 0; i < count; i++) {
                // Parts are 8-byte records from the entry's upper bits: an int handle, then short
                // x and y. A frame whose parts share an image retains it once per part and
                // releases it as often.
                final int obj = getPartEntry(entry, i) & (4096 - 1);

                if (loaded) {
                    retainImage(obj);
                } else {
                    releaseImage(obj);
                }
            }
            frameLoaded[id] = loaded;
        }
    }

    public final void drawTile(final Graphics g, int handle, final int x, final int y) {
        final int tile = handle;
        // Only handles whose table offset lies in one of these two ranges are drawn; any other
        // throws.
        final boolean IMAGE = (handle >> 12) >= 12 && (handle >> 12) <= 10311;
        final boolean SLICE = (handle >> 12) >= 16944 && (handle >> 12) <= 17491;

        if (IMAGE || SLICE) {
            handle &= (4096 - 1);
            // This tests loaded[], which only loadSprite sets, so an image retained only through
            // loadFrame still fails here, and logError throws.
            if (!loaded[handle]) {
                logError("Sprite is not loaded id: " + handle + "  for tile id: " + tile);
            }
            this.drawPart(g, tile, x, y, 0, 0, 0, 0, false);
        } else {
            throw new RuntimeException("Wrong graphic object type!");
        }
    }

    private void drawPart(Graphics g, int tile, int x, int y, int width, int height, int rotation, int anchor, boolean mirrored) {
        int _sprite = tile & (4096 - 1);

        // The tile record holds six shorts: screen offset x, y at +0 and +2, source x, y in the
        // image at +4 and +6, width and height at +8 and +10.
        int _x = x + getTileX(tile);
        int _y = y + getTileY(tile);

        short _w = getTileWidth(tile);
        short _h = getTileHeight(tile);

        // Example: offset (2,3), source (40,0), size 16x16, drawn at (100,50): clip
        // (102,53,16,16), image placed at (62,53), so only image columns 40 to 55 show.
        int _xx = -readShort(this.data, (tile >> 12) + 4) + _x;
        int _yy = -readShort(this.data, (tile >> 12) + 6) + _y;
        
        // The clip stays set on g after return; anchor 0 places the image by its top-left corner.
        g.setClip(_x, _y, _w, _h);
        g.drawImage(this.images[_sprite][0], _xx, _yy, 0);
    }

    public final void drawFrame(Graphics g, int frame, int x, int y) {
        if (!frameLoaded[(frame) & (4096 - 1)]) {
            logError("frame is not loaded: " + frame);
        }

        // Each part is drawn with its full handle at the frame position plus its stored offset,
        // without drawTile's range check.
        int entry = readInt(this.data, (frame >> 12));
        int count = entry & (4096 - 1);

        for (int i = 0; i < count; i++) {
            final int obj = getPartEntry(entry, i);
            final int x1 = getPartX(entry, i);
            final int y1 = getPartY(entry, i);
            this.drawPart(g, obj, x + x1, y + y1, 0, 0, 0, 0, false);  
        }
    }

    public final int getFrameWidth(int handle) {
        return computeBounds(this.bounds, handle)[2];
    }

    public final int getFrameHeight(final int frame) {
        return computeBounds(this.bounds, frame)[3];
    }
    
    private int getPartEntry(int entry, int i){
        return readInt(this.data, (entry >> 12) + (i << 3));
    }
    
    private short getPartX(int entry, int i){
        return readShort(this.data, (entry >> 12) + (i << 3) + 4);
    }
    
    private short getPartY(int entry, int i){
        return readShort(this.data, (entry >> 12) + (i << 3) + 6);
    }

    /**
     * Fills buffer with x, y, width and height of the union of the parts' rectangles, each at its
     * part offset plus its tile offset; no parts gives all zeros.
     */
    public final int[] computeBounds(final int[] buffer, int handle) {
        buffer[3] = 0;
        buffer[2] = 0;
        buffer[1] = 0;
        buffer[0] = 0;

        int entry = readInt(this.data, handle >> 12);
        int count = entry & (4096 - 1);

        for (int i = 0; i < count; i++) {
            final int item = getPartEntry(entry, i);
            final int x = getPartX(entry, i) + getTileX(item);
            final int y = getPartY(entry, i) + getTileY(item);
            final int w = this.getTileWidth(item);
            final int h = this.getTileHeight(item);
            checkBounds(buffer);
            
            // While width or height is zero, the next part replaces the box instead of merging
            // with it.
            if (buffer[2] == 0 || buffer[3] == 0) {
                buffer[0] = x;
                buffer[1] = y;
                buffer[2] = w;
                buffer[3] = h;
            } else {
                // Example: box (0,0,10,10) plus part (5,-4,10,10) gives edges 15 and 10, then box
                // (0,-4,15,14).
                buffer[2] += buffer[0];
                buffer[3] += buffer[1];
                final int _w = w + x;
                final int _h = h + y;
                if (buffer[0] > x) {
                    buffer[0] = x;
                }
                if (buffer[1] > y) {
                    buffer[1] = y;
                }
                if (buffer[2] < _w) {
                    buffer[2] = _w;
                }
                if (buffer[3] < _h) {
                    buffer[3] = _h;
                }
                buffer[2] -= buffer[0];
                buffer[3] -= buffer[1];
            }
        }

        return buffer;
    }

    public final int getWidth(int handle) {
        return this.getTileWidth(handle);
    }

    public final int getHeight(int handle) {
        return this.getTileHeight(handle);
    }

    private short getTileX(int handle) {
        return readShort(this.data, (handle >> 12));
    }

    private short getTileY(int handle) {
        return readShort(this.data, (handle >> 12) + 2);
    }

    private short getTileWidth(int handle) {
        return readShort(this.data, (handle >> 12) + 8);
    }

    private short getTileHeight(int handle) {
        return readShort(this.data, (handle >> 12) + 10);
    }

    private static short readShort(byte[] data, int idx) {
        // Big-endian: the high byte keeps its sign, the low byte is masked; bytes 0xFF 0xFE read
        // as -2.
        return (short) (data[idx] << 8 | data[idx + 1] & 0xff);
    }

    private static int readInt(byte[] data, int idx) {
        return data[idx] << 24 | (data[idx + 1] & 0xff) << 16 | (data[idx + 2] & 0xff) << 8 | data[idx + 3] & 0xff;
    }

    private static void checkBounds(final int[] buffer) {
        if (buffer.length < 4) {
            throw new IllegalArgumentException("buffer.lenght < " + 4);
        }
    }

    /**
     * Prints and then throws, so no caller continues after a logged error.
     */
    private static void logError(final String msg) {
        final String errorMsg = "PXT ERROR: " + msg;
        System.err.println(errorMsg);
        throw new RuntimeException(errorMsg);
    }
}
