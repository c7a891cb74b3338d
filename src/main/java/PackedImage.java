/*
 * Wraps an LCDUI image and packs its width, height and a set of usage flags into one int. Each
 * load call or region copy sets a flag, and release clears one. The image is dropped only when no
 * flag is left, so several users can share one decoded image. Drawing always uses the whole image,
 * optionally through drawRegion with a transform.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PackedImage {

    private void setSize(int w, int h) {
        // Width and height must each be below 4096, or they spill into the next field.
        packedSize = w | h << 12;
    }

    private void setFlag(int flag) {
        // Addition binds before the shift, so flag n is bit n+24; flags 0..7 fit.
        packedSize |= 1 << flag + FLAG_BIT_BASE;
    }

    private void clearFlag(int flag) {
        packedSize &= ~(1 << flag + FLAG_BIT_BASE);
    }

    public boolean isFlag(int flag) {
        if ((packedSize & 1 << flag + FLAG_BIT_BASE) != 0) {
            return true;
        }
        return false;
    }

    public boolean hasAnyFlag() {
        if ((packedSize & MASK_FLAGS) != 0) {
            return true;
        }
        return false;
    }

    private static final int getSrcX() {
        return 0;
    }

    private static final int getSrcY() {
        return 0;
    }

    public PackedImage() {
    }

    public static final int MASK_WIDTH = 0xfff;
    public static final int MASK_HEIGHT = 0xfff000;
    public static final int MASK_FLAGS = 0xff000000;
    public static final int ALIGN_TOP_LEFT = 20;
    public static final int BITS_HEIGHT = 12;
    public static final int FLAG_BIT_BASE = 24;
    public Image image;
    // width in bits 0-11, height in bits 12-23, usage flags from bit 24 up
    private int packedSize;

    public PackedImage(byte[] data) {
        load(data, 0);
    }

    public PackedImage(PackedImage source, int srcX, int srcY, int width, int height) {
        // A region copy always holds flag 0 from the moment it is built.
        setSize(width, height);
        setFlag(0);
        int[] pixels = new int[width * height];
        // getWidth() already returns width here, so the scan length matches the pixel array rows.
        source.image.getRGB(pixels, 0, getWidth(), srcX, srcY, width, height);
        image = Image.createRGBImage(pixels, width, height, true);
    }

    public void load(byte[] data, int flag) {
        // The data is decoded only once; later loads only add their flag.
        if (image == null) {
            image = Image.createImage(data, 0, data.length);
            setSize(image.getWidth(), image.getHeight());
        }
        setFlag(flag);
    }

    public void release(int flag) {
        clearFlag(flag);
        // The image is kept while any other flag is still set.
        if (!hasAnyFlag()) {
            image = null;
        }
    }

    public boolean isEmpty(int flag) {
        // Only the image is checked; the flag argument has no effect.
        if (image == null) {
            return true;
        }
        return false;
    }

    public void draw(Graphics g, int x, int y) {
        drawFrame(g, x, y, ALIGN_TOP_LEFT, 0);
    }

    public void draw(Graphics g, int x, int y, int mirror) {
        drawFrame(g, x, y, ALIGN_TOP_LEFT, mirror);
    }

    public void drawAt(Graphics g, int x, int y, int anchor) {
        drawFrame(g, x, y, anchor, 0);
    }

    public void drawFrame(Graphics g, int x, int y, int anchor, int mirror) {
        if (mirror != 0) {
            // The transform applies to the whole image, from source (0, 0) at full size.
            g.drawRegion(image, getSrcX(), getSrcY(), getWidth(), getHeight(), mirror, x, y, anchor);
        } else {
            g.drawImage(image, x, y, anchor);
        }
    }

    public int getWidth() {
        return packedSize & MASK_WIDTH;
    }

    public int getHeight() {
        // The unsigned shift brings the height bits down to bits 0-11.
        return (packedSize & MASK_HEIGHT) >>> BITS_HEIGHT;
    }

}
