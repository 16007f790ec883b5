/*
 * read loads the whole file into data, and parse walks its blocks with the shared cursor pos,
 * which u8, u16, colorTable, skipBlocks and lzw all move forward. Each image block is LZW-decoded
 * into colour indices, drawn onto one canvas that lasts across frames, and copied into a new
 * bitmap in frames. A graphic control block sets the delay, transparency and disposal for the next
 * image only. read must run before getFrame or getFrameCount have anything to return.
 */
package com.peldavex.util;

import android.graphics.Bitmap;

import com.peldavex.util.Image3D.StreamUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF into its frames: read a stream and take frames by index, or decode a whole file
 * into frames with their delays. Each frame is drawn over the previous one, as GIFs are shown.
 */
public class GifDecoder {

    /**
     * Results of read.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    public static class GifFrame {
        public Bitmap bitmap;
        public int delay;

        public GifFrame(Bitmap bitmap, int delay) {
            this.bitmap = bitmap;
            this.delay = delay;
        }
    }

    /**
     * Filled by parse, in file order.
     */
    private final List<GifFrame> frames = new ArrayList<>();
    private byte[] data;
    private int pos;

    /** Reads the whole stream and closes it; 0 means the GIF was read. */
    public int read(InputStream in) {
        data = StreamUtils.readBytes(in);
        if (data == null) {
            return STATUS_OPEN_ERROR;
        }
        try {
            // A read past the end throws ArrayIndexOutOfBoundsException, which is caught here.
            parse();
        } catch (RuntimeException e) {
            // a truncated file keeps the frames read so far
        }
        // A header that is not a GIF leaves no frames, so it ends up here as a format error.
        return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
    }

    public int getFrameCount() {
        return frames.size();
    }

    /** Frame n, or null when n is out of range. */
    public Bitmap getFrame(int n) {
        return n >= 0 && n < frames.size() ? frames.get(n).bitmap : null;
    }

    /** All frames of a GIF file, or null when it cannot be read. */
    public static GifFrame[] decode(String path) throws FileNotFoundException {
        GifDecoder gif = new GifDecoder();
        if (gif.read(new FileInputStream(path)) != STATUS_OK) {
            return null;
        }
        return gif.frames.toArray(new GifFrame[0]);
    }

    private int u8() {
        // The mask turns the signed byte into 0..255.
        return data[pos++] & 0xff;
    }

    private int u16() {
        // Little-endian, low byte first: bytes 0x40 0x01 give 320.
        return u8() | u8() << 8;
    }

    private int[] colorTable(int size) {
        // Always 256 entries, so any 8-bit index is in range; entries past size stay 0, which is
        // transparent black.
        int[] table = new int[256];
        for (int i = 0; i < size; i++) {
            // Three bytes, R then G then B, packed into one opaque ARGB value.
            table[i] = 0xff000000 | u8() << 16 | u8() << 8 | u8();
        }
        return table;
    }

    private void parse() {
        // 13 bytes is the 6-byte signature plus the 7-byte screen descriptor.
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            return;
        }
        pos = 6;
        int width = u16();
        int height = u16();
        int packed = u8();
        // Skips the background colour index and the aspect ratio byte.
        pos += 2;
        // Bit 7 marks a global table of 2 << n entries: low bits 7 give 256, 0 gives 2.
        int[] globalTable = (packed & 0x80) != 0 ? colorTable(2 << (packed & 7)) : new int[256];
        int[] canvas = new int[width * height];
        int delay = 0;
        int transparent = -1;
        int dispose = 0;
        while (pos < data.length) {
            // 0x21 is an extension, 0x2C an image; any other byte, such as the trailer, ends the
            // loop.
            int block = u8();
            if (block == 0x21) {
                int label = u8();
                if (label == 0xF9) {
                    // Skips the block-size byte; the pos++ after the index skips the terminator.
                    pos++;
                    int flags = u8();
                    // Stored in hundredths of a second, so 5 becomes 50 ms.
                    delay = u16() * 10;
                    int index = u8();
                    transparent = (flags & 1) != 0 ? index : -1;
                    dispose = (flags >> 2) & 7;
                    pos++;
                } else {
                    // The label is already read, so only the sub-block chain is left to skip.
                    skipBlocks();
                }
            } else if (block == 0x2C) {
                // Disposal 3 puts back the canvas as it was before this frame, so it is copied
                // before drawing.
                int[] saved = dispose == 3 ? canvas.clone() : null;
                int x0 = u16(), y0 = u16(), w = u16(), h = u16();
                int flags = u8();
                int[] table = (flags & 0x80) != 0 ? colorTable(2 << (flags & 7)) : globalTable;
                // Reads the minimum code size and the data sub-blocks, leaving pos at the next
                // block.
                byte[] pixels = lzw(w * h);
                boolean interlaced = (flags & 0x40) != 0;
                // Interlaced rows come in four passes: every 8th row from 0, every 8th from 4,
                // every 4th from 2, every 2nd from 1.
                int row = 0, pass = 0, step = interlaced ? 8 : 1;
                for (int i = 0; i < h; i++) {
                    int y = y0 + row;
                    for (int x = 0; x < w && y < height; x++) {
                        int index = pixels[i * w + x] & 0xff;
                        // Transparent pixels keep what earlier frames drew there; pixels past the
                        // right edge are dropped.
                        if (index != transparent && x0 + x < width) {
                            canvas[y * width + x0 + x] = table[index];
                        }
                    }
                    row += step;
                    // A loop, not an if, so passes that have no rows are skipped: with h = 3 the
                    // rows come as 0, 2, 1.
                    while (interlaced && row >= h && pass < 3) {
                        pass++;
                        row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                        step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                    }
                }
                // createBitmap copies the array, so later drawing on canvas does not change frames
                // already stored.
                frames.add(new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay));
                // Disposal 2 clears this frame's rectangle to transparent before the next frame is
                // drawn.
                if (dispose == 2) {
                    for (int y = y0; y < Math.min(height, y0 + h); y++) {
                        for (int x = x0; x < Math.min(width, x0 + w); x++) {
                            canvas[y * width + x] = 0;
                        }
                    }
                } else if (saved != null) {
                    canvas = saved;
                }
                // Control values apply to one image only.
                delay = 0;
                transparent = -1;
                dispose = 0;
            } else {
                break;
            }
        }
    }

    private void skipBlocks() {
        int size;
        // Each sub-block is a length byte followed by that many bytes; a zero length ends the
        // chain.
        while ((size = u8()) > 0) {
            pos += size;
        }
    }

    /** The LZW-coded image data of one frame as colour indices. */
    private byte[] lzw(int count) {
        int minSize = u8();
        byte[] out = new byte[count];
        // For minSize 8: the clear code is 256, the end code 257, the first free code 258, and
        // codes start 9 bits wide.
        int clear = 1 << minSize, end = clear + 1;
        // Up to 4096 codes, each a prefix code plus a last byte; stack holds one string in
        // reverse.
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minSize + 1, next = clear + 2, old = -1, first = 0;
        int bits = 0, datum = 0, n = 0, size;
        decode:
        while ((size = u8()) > 0) {
            int blockEnd = pos + size;
            while (pos < blockEnd) {
                // Codes are read from the low bits first: each new byte goes above the bits left
                // over.
                datum |= u8() << bits;
                bits += 8;
                while (bits >= codeSize) {
                    int code = datum & ((1 << codeSize) - 1);
                    datum >>>= codeSize;
                    bits -= codeSize;
                    if (code == clear) {
                        codeSize = minSize + 1;
                        next = clear + 2;
                        old = -1;
                        continue;
                    }
                    // The end code or a full frame stops decoding; the rest of the chain is
                    // skipped so pos lands on the next block.
                    if (code == end || n >= count) {
                        pos = blockEnd;
                        skipBlocks();
                        break decode;
                    }
                    // The first code after a clear is a single byte and adds no table entry.
                    if (old == -1) {
                        out[n++] = suffix[code];
                        old = first = code;
                        continue;
                    }
                    int in = code, top = 0;
                    // A code not yet in the table stands for old's string plus its own first byte,
                    // so that byte is pushed first and old is expanded.
                    if (code >= next) {
                        stack[top++] = (byte) first;
                        code = old;
                    }
                    // Follows the prefix chain down to a root code, pushing each last byte.
                    while (code >= clear) {
                        stack[top++] = suffix[code];
                        code = prefix[code];
                    }
                    first = suffix[code] & 0xff;
                    stack[top++] = (byte) first;
                    // At 4096 codes the table stops growing and codes stay 12 bits wide.
                    if (next < 4096) {
                        prefix[next] = (short) old;
                        suffix[next] = (byte) first;
                        next++;
                        // Widens when next reaches a power of two: at 512 with 9-bit codes, codes
                        // become 10 bits.
                        if ((next & ((1 << codeSize) - 1)) == 0 && codeSize < 12) {
                            codeSize++;
                        }
                    }
                    old = in;
                    // Pops give the string in order, and count caps the output.
                    while (top > 0 && n < count) {
                        out[n++] = stack[--top];
                    }
                }
            }
        }
        // Data that ends early leaves the rest at index 0.
        return out;
    }
}
