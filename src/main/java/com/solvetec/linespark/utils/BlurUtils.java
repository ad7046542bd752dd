package com.solvetec.linespark.utils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.ByteBuffer;

/**
 * Box blur over packed RGBA ints with all working memory in static caches. isHalf selects one of
 * two cache sets, so the next call with the same flag overwrites earlier results, and calls must
 * not run concurrently.
 */
public class BlurUtils {


    private static String Tag = BlurUtils.class.getName();

    /**
     * Cached pixmaps and pixel arrays, one set for the half variant and one for the other.
     * The srcPixels arrays hold the pixels being blurred.
     * The dstPixels arrays hold the result of each single pass.
     */
    static Pixmap newPixmap_half;
    static int[] srcPixels_half;
    static int[] dstPixels_half;
    static Pixmap newPixmap_qt;
    static int[] srcPixels_qt;
    static int[] dstPixels_qt;

    /**
     * Sum lookup tables cached per blur radius (1 to 5).
     */
    static int[] sumLookupTable_1;
    static int[] sumLookupTable_2;
    static int[] sumLookupTable_3;
    static int[] sumLookupTable_4;
    static int[] sumLookupTable_5;

    /**
     * For communicating pixel data between methods.
     */
    static int[] srcPixels;
    static int[] dstPixels;
    static int[] sumLookupTable;

    static int[] packPixels_half;
    static int[] packPixels_qt;
    static ByteBuffer buffer_half;
    static ByteBuffer buffer_qt;

    /**
     * One horizontal box blur pass; the result is written transposed into dstPixels.
     *
     * @param srcPixels
     * @param dstPixels
     * @param width
     * @param height
     * @param radius
     */
    public static void blurPass(
            int[] srcPixels,
            int[] dstPixels,
            int width,
            int height,
            int radius) {

        // div is the window width: radius 2 gives 5 pixels and a 1280-entry table. One channel's
        // window sum is at most 255 * 5 = 1275, so 256 * div entries cover it, and table[sum] =
        // sum / div gives the average.
        int div = radius * 2 + 1;
        int r1 = radius + 1;

        int srcIndex = 0;
        int dstIndex;

        int sumr;
        int sumg;
        int sumb;
        int suma;
        int p;
        int y;
        int i;

        // radius must be 1 to 5; only those values select a table here.
        switch (radius) {
            case 1:
                if (sumLookupTable_1 == null || sumLookupTable_1.length != 256 * div) {
                    sumLookupTable_1 = new int[256 * div];
                }
                sumLookupTable = sumLookupTable_1;
                break;
            case 2:
                if (sumLookupTable_2 == null || sumLookupTable_2.length != 256 * div) {
                    sumLookupTable_2 = new int[256 * div];
                }
                sumLookupTable = sumLookupTable_2;
                break;
            case 3:
                if (sumLookupTable_3 == null || sumLookupTable_3.length != 256 * div) {
                    sumLookupTable_3 = new int[256 * div];
                }
                sumLookupTable = sumLookupTable_3;
                break;
            case 4:
                if (sumLookupTable_4 == null || sumLookupTable_4.length != 256 * div) {
                    sumLookupTable_4 = new int[256 * div];
                }
                sumLookupTable = sumLookupTable_4;
                break;
            case 5:
                if (sumLookupTable_5 == null || sumLookupTable_5.length != 256 * div) {
                    sumLookupTable_5 = new int[256 * div];
                }
                sumLookupTable = sumLookupTable_5;
                break;
        }
        // initialize the sum lookup table per radius
        for (i = 0; i < sumLookupTable.length; i++)
            sumLookupTable[i] = i / div;

        // Offsets of the pixels right of the first one in the starting window, clamped to width -
        // 1 so reads stay inside the row: width 2, radius 3 gives {0, 1, 1, 1}.
        int[] lookup_r = new int[r1];

        if (radius < width) {
            // if radius is less than the width then just iterate through the lookup table by radius
            for (i = 0; i < lookup_r.length; i++)
                lookup_r[i] = i;
        } else {
            // if radius is greater than the width then take care of the case by iterating
            // through the table by width and then set rest to max width
            for (i = 0; i < width; i++)
                lookup_r[i] = i;
            for (i = width; i < lookup_r.length; i++)
                lookup_r[i] = width - 1;
        }

        for (y = 0; y < height; y++) {
            // initialize sums to 0
            sumr = sumg = sumb = suma = 0;

            // Output is transposed: source pixel (x, y) lands at x * height + y, so running the
            // pass again with width and height swapped blurs the columns and restores the
            // orientation.
            dstIndex = y;

            // the first pixel is repeated for the part of the window left of the row
            p = srcPixels[srcIndex];
            // With radius 2 the first pixel counts 3 times; with its 2 right neighbours the window
            // holds 5 = div pixels.
            sumr += r1 * ((p >> 24) & 0xFF);
            sumg += r1 * ((p >> 16) & 0xFF);
            sumb += r1 * ((p >> 8) & 0xFF);
            suma += r1 * ((p) & 0xFF);

            for (i = 1; i <= radius; i++) {
                p = srcPixels[srcIndex + lookup_r[i]];
                sumr += (p >> 24) & 0xFF;
                sumg += (p >> 16) & 0xFF;
                sumb += (p >> 8) & 0xFF;
                suma += (p) & 0xFF;
            }

            for (int x = 0; x < width; x++) {

                dstPixels[dstIndex] = (sumLookupTable[sumr] << 24) | (sumLookupTable[sumg] << 16) | (sumLookupTable[sumb] << 8) | (sumLookupTable[suma]);

                dstIndex += height;

                // slide the window one pixel, clamping at the row edges
                int nextIndex = x + r1;
                if (nextIndex >= width)
                    nextIndex = width - 1;
                // For x = 0 and radius 2 the window moves from -2..2 to -1..3: pixel 3 enters and
                // pixel -2, clamped to 0, leaves, matching the copies counted at the start.
                int previousIndex = x - radius;
                if (previousIndex < 0)
                    previousIndex = 0;

                int nextPixel = srcPixels[srcIndex + nextIndex];
                int previousPixel = srcPixels[srcIndex + previousIndex];

                sumr += (nextPixel >> 24) & 0xFF;
                sumr -= (previousPixel >> 24) & 0xFF;
                sumg += (nextPixel >> 16) & 0xFF;
                sumg -= (previousPixel >> 16) & 0xFF;
                sumb += (nextPixel >> 8) & 0xFF;
                sumb -= (previousPixel >> 8) & 0xFF;
                suma += (nextPixel) & 0xFF;
                suma -= (previousPixel) & 0xFF;

            }
            srcIndex += width;
        }
    }

    /**
     * A RGBA box blur. Radius should be between 1 and 5. Iterations should be
     * greater than 0. The input array is copied and not modified.
     *
     * @param inputRGBA  an array of packed RGBA pixels
     * @param width      the width of the image
     * @param height     the height of the image
     * @param radius     the blur radius, between 1 and 5
     * @param iterations the number of iterations
     * @return an RGBA array of the blurred image (a cached array, reused on the next call)
     */
    public static int[] blur(int[] inputRGBA, int width, int height, int radius, int iterations, boolean isHalf) {
        // Arrays are reallocated only when width * height changes. inputRGBA must hold at least
        // that many pixels.
        if (isHalf) {
            if (srcPixels_half == null || srcPixels_half.length != width * height)
                srcPixels_half = new int[width * height];
            if (dstPixels_half == null || dstPixels_half.length != width * height)
                dstPixels_half = new int[width * height];

            srcPixels = srcPixels_half;
            dstPixels = dstPixels_half;
        } else {
            if (srcPixels_qt == null || srcPixels_qt.length != width * height)
                srcPixels_qt = new int[width * height];
            if (dstPixels_qt == null || dstPixels_qt.length != width * height)
                dstPixels_qt = new int[width * height];

            srcPixels = srcPixels_qt;
            dstPixels = dstPixels_qt;
        }
        // Working on a copy leaves inputRGBA untouched and lets the passes alternate between the
        // two arrays.
        System.arraycopy(inputRGBA, 0, srcPixels, 0, srcPixels.length);
        for (int i = 0; i < iterations; i++) {
            blurPass(srcPixels, dstPixels, width, height, radius);
            // Width and height are swapped because the first pass wrote the image transposed.
            // After each pair the result is back in srcPixels in normal orientation. With
            // iterations 0 the unblurred copy is returned.
            blurPass(dstPixels, srcPixels, height, width, radius);
        }
        return srcPixels;
    }

    /**
     * A RGBA box blur. Radius should be between 1 and 5. Iterations should be
     * greater than 0.
     *
     * @param inputRGBA  an RGBA buffer
     * @param width      the width of the image
     * @param height     the height of the image
     * @param radius     the blur radius, between 1 and 5
     * @param iterations the number of iterations
     * @return an RGBA buffer of the blurred image (a cached buffer, reused on the next call)
     */
    public static ByteBuffer blur(ByteBuffer inputRGBA, int width, int height, int radius, int iterations, boolean isHalf) {
        // pack reads exactly limit / 4 pixels with relative gets, so the buffer position must be
        // 0; it ends at the limit.
        if (inputRGBA.limit() != width * height * 4)
            throw new IllegalArgumentException("inputRGBA must be in RGBA format");

        int[] pixels = pack(inputRGBA, isHalf);
        int[] out = blur(pixels, width, height, radius, iterations, isHalf);
        return unpack(out, isHalf);
    }

    //converts a non-premultiplied RGBA bytebuffer to premultiplied packed RGBA ints
    public static int[] pack(ByteBuffer rgba, boolean isHalf) {
        int[] pixels;
        if (isHalf) {
            if (packPixels_half == null || packPixels_half.length != rgba.limit() / 4) {
                packPixels_half = new int[rgba.limit() / 4];
            }
            pixels = packPixels_half;
        } else {
            if (packPixels_qt == null || packPixels_qt.length != rgba.limit() / 4) {
                packPixels_qt = new int[rgba.limit() / 4];
            }
            pixels = packPixels_qt;
        }

        for (int i = 0; i < pixels.length; i++) {
            int r = rgba.get() & 0xFF;
            int g = rgba.get() & 0xFF;
            int b = rgba.get() & 0xFF;
            int a = rgba.get() & 0xFF;
            pixels[i] = (r * a / 255 << 24) | (g * a / 255 << 16) | (b * a / 255 << 8) | a;
        }
        return pixels;
    }

    //converts packed RGBA ints to non-premultiplied RGBA bytebuffer
    public static ByteBuffer unpack(int[] pixels, boolean isHalf) {
        ByteBuffer buf;
        if (isHalf) {
            // A reused buffer was left with its position at the limit once the last result was
            // fully read. flip then resets the position to 0 over the full size.
            if (buffer_half == null || buffer_half.limit() != pixels.length * 4) {
                buffer_half = BufferUtils.newByteBuffer(pixels.length * 4);
            } else {
                buffer_half.flip();
            }
            buf = buffer_half;
        } else {
            if (buffer_qt == null || buffer_qt.limit() != pixels.length * 4) {
                buffer_qt = BufferUtils.newByteBuffer(pixels.length * 4);
            } else {
                buffer_qt.flip();
            }
            buf = buffer_qt;
        }

        for (int src = 0; src < pixels.length; src++) {
            int value = pixels[src];
            // Colour channels are divided by alpha: r 64 with a 128 becomes 64 * 255 / 128 = 127.
            // Alpha 0 is written unchanged, which avoids dividing by zero.
            if ((value & 0xff) != 0) {
                //non pre-multiplied channels
                buf.put((byte) (((value & 0xff000000) >>> 24) * 255 / (value & 0xff)))
                        .put((byte) (((value & 0x00ff0000) >>> 16) * 255 / (value & 0xff)))
                        .put((byte) (((value & 0x0000ff00) >>> 8) * 255 / (value & 0xff)))
                        .put((byte) (value & 0x000000ff));
            } else {
                buf.put((byte) ((value & 0xff000000) >>> 24))
                        .put((byte) ((value & 0x00ff0000) >>> 16))
                        .put((byte) ((value & 0x0000ff00) >>> 8))
                        .put((byte) (value & 0x000000ff));
            }
        }
        buf.flip();
        return buf;
    }

    /**
     * Blurs a full libGDX Pixmap. The returned pixmap is cached and released
     * by {@link #dispose()}.
     *
     * @param p          the pixmap
     * @param radius     the blur radius, between 1 and 5
     * @param iterations the number of iterations to run
     * @return a cached Pixmap holding the blurred RGBA pixel data
     */
    public static Pixmap blur(Pixmap p, int radius, int iterations, boolean disposePixmap, boolean isHalf) {
        return blur(p, 0, 0, p.getWidth(), p.getHeight(), 0, 0, p.getWidth(), p.getHeight(), radius, iterations, disposePixmap, isHalf);
    }

    /**
     * Blurs a region of a libGDX Pixmap into a cached pixmap.
     *
     * @param p
     * @param srcx
     * @param srcy
     * @param srcwidth
     * @param srcheight
     * @param dstx
     * @param dsty
     * @param dstwidth
     * @param dstheight
     * @param radius
     * @param iterations
     * @param disposePixmap
     * @param isHalf
     * @return
     */
    public static Pixmap blur(Pixmap p, int srcx, int srcy,
                              int srcwidth, int srcheight,
                              int dstx, int dsty,
                              int dstwidth, int dstheight,
                              int radius, int iterations, boolean disposePixmap, boolean isHalf) {

        boolean srcSizeMatch = srcx == 0 && srcy == 0 && srcwidth == p.getWidth() && srcheight == p.getHeight();
        boolean dstSizeMatch = dstx == 0 && dsty == 0 && dstwidth == p.getWidth() && dstheight == p.getHeight();

        // Non-RGBA8888 formats and sub-regions are first drawn into a new RGBA8888 pixmap of
        // dstwidth by dstheight.
        if (p.getFormat() != Pixmap.Format.RGBA8888 || !srcSizeMatch || !dstSizeMatch) {
            // TODO: Reuse this Pixmap?
            Pixmap cpy = new Pixmap(dstwidth, dstheight, Pixmap.Format.RGBA8888);
            cpy.drawPixmap(p, srcx, srcy, srcwidth, srcheight, dstx, dsty, dstwidth, dstheight);
            if (disposePixmap) {
                p.dispose();
            }
            // The flag is set so the final step disposes p, which from here refers to the copy.
            disposePixmap = true;
            p = cpy;
        }

        ByteBuffer startingBuffer = p.getPixels();
        // A pixel buffer left read to its end has fewer than 8 bytes remaining. flip puts its
        // position back to 0 so pack reads every pixel.
        if (startingBuffer.remaining() < 8)
            startingBuffer.flip();
        ByteBuffer blurred = blur(startingBuffer, dstwidth, dstheight, radius, iterations, isHalf);

        ByteBuffer newRGBA;
        if (isHalf) {
            // Created on first use at that call's size and made anew when the size changes.
            if (newPixmap_half == null || newPixmap_half.getWidth() != dstwidth || newPixmap_half.getHeight() != dstheight) {
                if (newPixmap_half != null) newPixmap_half.dispose();
                newPixmap_half = new Pixmap(dstwidth, dstheight, Pixmap.Format.RGBA8888);
            }
            newRGBA = newPixmap_half.getPixels();
        } else {
            if (newPixmap_qt == null || newPixmap_qt.getWidth() != dstwidth || newPixmap_qt.getHeight() != dstheight) {
                if (newPixmap_qt != null) newPixmap_qt.dispose();
                newPixmap_qt = new Pixmap(dstwidth, dstheight, Pixmap.Format.RGBA8888);
            }
            newRGBA = newPixmap_qt.getPixels();
        }

        newRGBA.clear();
        newRGBA.put(blurred);
        newRGBA.flip();

        if (disposePixmap) {
            p.dispose();
        }

        // The returned pixmap is shared and reused; callers must not dispose it, because dispose()
        // releases it.
        return isHalf ? newPixmap_half : newPixmap_qt;
    }

    /**
     * Disposes the cached pixmaps and drops every cached array and buffer; the next blur call
     * allocates them again. Pixmaps returned earlier are invalid afterwards.
     */
    public static void dispose (){

        if(newPixmap_half != null){
            newPixmap_half.dispose ();
            newPixmap_half = null;
        }

        if(dstPixels_half != null){
            dstPixels_half = null;
        }

        if(srcPixels_half != null){
            srcPixels_half = null;
        }

        if(sumLookupTable_1 != null){
            sumLookupTable_1 = null;
        }

        if(sumLookupTable_2 != null){
            sumLookupTable_2 = null;
        }

        if(sumLookupTable_3 != null){
            sumLookupTable_3 = null;
        }

        if(sumLookupTable_4 != null){
            sumLookupTable_4 = null;
        }

        if(sumLookupTable_5 != null){
            sumLookupTable_5 = null;
        }

        if(newPixmap_qt != null){
            newPixmap_qt.dispose ();
            newPixmap_qt = null;
        }

        if(dstPixels_qt != null){
            dstPixels_qt = null;
        }

        if(srcPixels_qt != null){
            srcPixels_qt = null;
        }

        if(packPixels_half != null){
            packPixels_half = null;
        }

        if(packPixels_qt != null){
            packPixels_qt = null;
        }

        if(buffer_half != null){
            buffer_half.clear ();
            buffer_half = null;
        }

        if(buffer_qt != null){
            buffer_qt.clear ();
            buffer_qt = null;
        }

    }

}
