/*
 * Decodes an animated GIF from an InputStream into a list of full-canvas Bitmaps, one per frame,
 * and hands them out in a loop. Parsing runs readHeader and then readContents, which dispatches
 * extension blocks and image descriptors. Each readFrame decompresses pixels with decodeLzw,
 * composites them over the previous frame in renderFrame and appends a GifFrame. readAsync runs
 * this pass on a single-thread executor through GifDecodeTask, while getNextFrame and getDelay
 * read the CopyOnWriteArrayList of frames as the decode thread appends to it. read decodes only
 * the first image on the calling thread. Parse problems set status to a nonzero value, which the
 * parsing loops check through hasError.
 */
package com.selvarix.qqemotion.android.framework.gif;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

/**
 * GIF动画解码器.
 */
public class GifDecoder {
    private Logger logger = LoggerFactory.getLogger(GifDecoder.class);
    /**
     * 解码器状态
     */
    private GifStatus state = GifStatus.empty;

    /**
     * 总循环次数
     */
    protected int loopCount = 1;

    /**
     * 当前读取的帧索引
     */
    protected int currentFrameIndex = 0;

    /**
     * 上一帧画面
     */
    protected Bitmap currentBitmap;
    /**
     * Bitmap produced by the latest renderFrame. readFrame wraps it in a GifFrame, and
     * resetFrameState carries it into currentBitmap for the next frame's disposal step.
     */
    protected Bitmap currentFrameBitmap;
    private Bitmap initialBitmap;
    /**
     * 块缓冲
     */
    protected byte[] blockBuffer = new byte[256];

    /**
     * 当前块的大小
     */
    protected int blockSize = 0;

    /**
     * 帧处理方式
     */
    protected int disposalMethod = 0;

    /**
     * 上一帧处理方式
     */
    protected int lastDisposalMethod = 0;

    /**
     * 帧是否透明
     */
    protected boolean hasTransparency = false;

    /**
     * 帧延迟毫秒数
     */
    protected int delay = 0;

    /**
     * Holds GifFrame objects. The first reset creates the list, and later calls recycle and clear
     * it in place.
     */
    protected List frames; // frames read from current file
    /**
     * Counts frames decoded without error. readFrame increments it before renderFrame runs, so
     * renderFrame sees a count that includes the frame being built.
     */
    protected int frameCount;

    protected boolean hasGlobalColorTable;
    /**
     * Set by readGraphicControl to the transparent color index. readFrame zeroes that table entry
     * while a transparent frame is decoded.
     */
    protected int backgroundIndex;
    /**
     * Background color index from the logical screen descriptor. readHeader rejects it unless it
     * indexes the global table.
     */
    protected int backgroundColorIndex;
    protected int globalColorTableSize;
    protected int pixelAspect;
    /**
     * Has 256 entries when present (see readColorTable), so any byte-sized pixel index stays in
     * range.
     */
    protected int[] globalColorTable;
    /**
     * Points at the local or global table of the frame being decoded. An entry of 0 there makes
     * renderFrame leave the destination pixel unchanged.
     */
    protected int[] activeColorTable;

    protected int backgroundColor;
    /**
     * Background color of the previous frame, which disposal method 2 paints with when the current
     * frame has no transparency.
     */
    protected int lastBackgroundColor;

    protected boolean hasLocalColorTable;
    protected boolean interlaced;
    protected int localColorTableSize;
    protected int[] localColorTable;
    protected int width;
    protected int height;

    /**
     * Position and size of the current image descriptor within the width by height canvas.
     */
    protected int frameLeft;
    protected int frameTop;
    protected int frameWidth;
    protected int frameHeight;

    /**
     * Rectangle of the previous frame, which disposal method 2 clears in renderFrame.
     */
    protected int lastLeft;
    protected int lastTop;
    protected int lastWidth;
    protected int lastHeight;

    /**
     * One color index per frame pixel, in row order, filled by decodeLzw. It is reused across
     * frames and regrown only when a larger frame needs it.
     */
    protected byte[] pixelIndices;

    /**
     * LZW string table. Code n stands for the string of prefixCodes[n] followed by suffixChars[n],
     * and the 4096 entries cover every 12-bit code.
     */
    protected short[] prefixCodes;
    protected byte[] suffixChars;
    /**
     * Holds a decoded string's bytes in reverse, sized one slot past the 4096-entry table.
     */
    protected byte[] pixelStack;

    /**
     * 0 means no error. readers set it to 1 on malformed or short data, and GifDecodeTask sets it
     * to 2 when the stream is null.
     */
    protected int status;
    protected InputStream input;

    /**
     * Future of the last submitted GifDecodeTask, kept so readAsync can cancel an unfinished
     * decode.
     */
    private Future loadTask;
    /**
     * Set only by the listener constructor. It makes readContents stop after the first frame and
     * pass that frame to the listener.
     */
    private boolean hasListener = false;
    private GifFrameListener listener;

    /**
     * Uses a single thread, so decodes submitted by successive readAsync calls never run at the
     * same time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();


    public GifDecoder(Bitmap initialBitmap) {
        this.initialBitmap = initialBitmap;
    }

    /**
     * Builds a decoder that reports the first decoded frame to the listener and decodes no
     * further.
     */
    public GifDecoder(GifFrameListener listener) {
        this.hasListener = true;
        this.listener = listener;
    }

    /**
     * Synchronized, so the decode thread's switch to loaded is ordered with getNextFrame's locked
     * read of state.
     */
    synchronized void setState(GifStatus state) {
        this.state = state;
    }

    /**
     * 获取某一帧的图像，如果帧索引无效，则返回null
     *
     * @param index 帧索引
     * @return 帧图像
     */
    private Bitmap getFrameBitmap(int index) {
        if (index < 0 || index >= frameCount) {
            return null;
        }
        GifFrame frame = (GifFrame) frames.get(index);
        return frame.bitmap;
    }

    /**
     * 渲染帧图像
     */
    private void renderFrame() {
        // 创建新帧
        int[] pixels = new int[width * height];
        // With lastDisposalMethod 0, which a frame gets when no graphic control block preceded the
        // previous one, the canvas starts fully transparent. Otherwise it is seeded from
        // currentBitmap.
        if (lastDisposalMethod > 0) {
            // 根据前一帧的处理方式处理当前帧
            if (lastDisposalMethod == 3) {
                // Method 3 restores from an earlier stored frame. frameCount already includes the
                // frame being rendered, so frameCount 4 picks index 1. With fewer than 3 frames,
                // no bitmap is chosen and the canvas starts blank.
                int n = frameCount - 2;
                if (n > 0) {
                    n = n - 1;
                    currentBitmap = getFrameBitmap(n);
                } else {
                    currentBitmap = null;
                }

            }

            // A recycled bitmap cannot be read, so a recycled previous frame also leaves the
            // canvas blank.
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.getPixels(pixels, 0, width, 0, 0,
                        width, height);
                // Method 2 fills the previous frame's rectangle with the previous background
                // color, or with transparent 0 when the current frame has transparency. Rows below
                // the canvas end the loop, and columns are clipped at each row's right edge.
                if (lastDisposalMethod == 2) {
                    int c = 0;
                    if (!hasTransparency) {
                        c = lastBackgroundColor;
                    }
                    for (int i = 0; i < lastHeight; i++) {
                        int row = lastTop + i;
                        if (row >= height) {
                            break;
                        }
                        int rowEnd = row * width + width;
                        int n1 = row * width + lastLeft;
                        int n2 = n1 + lastWidth;
                        if (n2 > rowEnd) {
                            n2 = rowEnd;
                        }
                        for (int k = n1; k < n2; k++) {
                            pixels[k] = c;
                        }
                    }
                }
            }
        }

        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) {
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            // Rows below the canvas are skipped, and each copy stops at the canvas's right edge,
            // so an oversized frame is clipped.
            line += frameTop;
            if (line < height) {
                int k = line * width;
                int dx = k + frameLeft; // start of line in dest
                int dlim = dx + frameWidth; // end of dest line
                if ((k + width) < dlim) {
                    dlim = k + width; // past dest edge
                }
                int sx = i * frameWidth; // start of line in source
                while (dx < dlim) {
                    // map color and insert in destination
                    int index = ((int) pixelIndices[sx++]) & 0xff;
                    int c = activeColorTable[index];
                    // Table colors always carry 0xff alpha, so 0 appears only at the zeroed
                    // transparent index, and those pixels keep what the disposal step left.
                    if (c != 0) {
                        pixels[dx] = c;
                    }
                    dx++;
                }
            }
        }
        // ARGB_4444 stores 16 bits per pixel with alpha, so colors lose precision.
        currentFrameBitmap = Bitmap
                .createBitmap(pixels, width, height, Bitmap.Config.ARGB_4444);
    }

    /**
     * 通过LZW压缩算法解压像素
     */
    private void decodeLzw() {
        int nullCode = -1;
        int npix = frameWidth * frameHeight;
        int available, // 下一个可用的编码
                clear, // 清除编码
                code_mask, // 当前编码位数的掩码
                code_size, // 当前编码位数
                end_of_information, // 结束时的编码
                in_code, // 当前读入的编码
                old_code, // 上一个编码
                bits, // 已缓存的位数
                code, // 编码
                count, // 当前数据块剩余的字节数
                i, pix, // 像素
                datum, // 位缓冲
                first, top,
                bi; // 数据块中的读取位置

        // 初始化解码器表
        if (pixelIndices == null || pixelIndices.length < npix) {
            // Reused between frames and regrown only when this frame has more pixels than any
            // earlier one.
            pixelIndices = new byte[npix]; // 分配新像素数组
        }
        if (prefixCodes == null) {
            prefixCodes = new short[4096];
        }
        if (suffixChars == null) {
            suffixChars = new byte[4096];
        }
        if (pixelStack == null) {
            pixelStack = new byte[4097];
        }

        // 初始化GIF数据流解码器
        int data_size = readByte();
        if (data_size > 12) {
            status = 1;
            return;
        }
        // For data_size 8, clear is 256, end_of_information is 257, the first free code is 258,
        // and codes start 9 bits wide with mask 511.
        clear = 1 << data_size;
        end_of_information = clear + 1;
        available = clear + 2;
        old_code = nullCode;
        code_size = data_size + 1;
        code_mask = (1 << code_size) - 1;
        // Codes below clear stand for themselves as single pixel indices.
        for (code = 0; code < clear; code++) {
            prefixCodes[code] = 0;
            suffixChars[code] = (byte) code;
        }

        // 解码GIF像素流
        datum = bits = 0;
        count = 0;
        first = 0;
        top = 0;
        pix = 0;
        i = 0;
        bi = 0;
        // Each pass either buffers one more input byte, decodes one code onto pixelStack, or pops
        // one pixel. A pixel is popped only once the stack holds data.
        while (i < npix) {
            if (top == 0) {
                // Bits arrive least significant first, so each new byte is shifted above the bits
                // already buffered.
                if (bits < code_size) {
                    // 从数据流获取新的字节
                    if (count == 0) {
                        // 从数据块中读取新数据
                        count = readBlock();
                        // A zero-length block or the end of the stream ends decoding, and the
                        // remaining pixels are zeroed after the loop.
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    datum += (((int) blockBuffer[bi]) & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                // 从数据中获取编码
                code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;
                // 解释编码
                if ((code > available) || (code == end_of_information)) {
                    break;
                }
                if (code == clear) {
                    // 重置解码器
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = nullCode;
                    continue;
                }
                // The first code after a clear is emitted directly and only seeds old_code. No
                // table entry is added for it.
                if (old_code == nullCode) {
                    pixelStack[top++] = suffixChars[code];
                    old_code = code;
                    first = code;
                    continue;
                }
                in_code = code;
                // This handles a code not yet in the table. Its string is the previous string plus
                // that string's first byte, so first is pushed and decoding continues from
                // old_code.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = old_code;
                }
                // Walks the prefix chain, pushing suffixes in reverse until a root code remains.
                while (code > clear) {
                    pixelStack[top++] = suffixChars[code];
                    code = prefixCodes[code];
                }
                first = ((int) suffixChars[code]) & 0xff;
                // 向表中添加新编码
                if (available >= 4096) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefixCodes[available] = (short) old_code;
                suffixChars[available] = (byte) first;
                available++;
                // Code width grows when the next free code reaches a power of two. At available
                // 512 with mask 511, code_size becomes 10 and code_mask becomes 1023.
                if (((available & code_mask) == 0) && (available < 4096)) {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }
            // 将像素加入图像
            top--;
            pixelIndices[pix++] = pixelStack[top];
            i++;
        }
        // clear missing pixels
        for (i = pix; i < npix; i++) {
            pixelIndices[i] = 0;
        }
    }

    /**
     * Recycles and clears earlier frames while keeping the same list object, and drops the color
     * tables so that tables from a previous stream are not used.
     */
    final void reset() {
        status = 0;
        if (frames != null) {
            recycleFrames();
            frames.clear();
        } else {
            frames = new CopyOnWriteArrayList(new ArrayList());
        }
        frameCount = 0;
        globalColorTable = null;
        localColorTable = null;
    }

    /**
     * 获取下一帧图像
     *
     * @return 帧图像
     */
    public synchronized Bitmap getNextFrame() {
        Bitmap result;
        // Only a loaded decoder advances. While loading, it keeps returning the first frame, or
        // null before any frame exists.
        if (state == GifStatus.loaded && frames.size() > 0) {
            // The index wraps after the last frame, so with 3 frames successive calls return
            // indices 1, 2, 0, 1.
            currentFrameIndex++;
            if (currentFrameIndex > frames.size() - 1) {
                currentFrameIndex = 0;
            }
            GifFrame frame = (GifFrame) frames.get(currentFrameIndex);
            result = frame.bitmap;
        } else {
            result = frames != null && frames.size() > 0 ? ((GifFrame) frames.get(0)).bitmap : null;
        }
        return result;
    }

    /**
     * Delay in milliseconds of the frame last returned by getNextFrame; 100 while no frame is
     * decoded yet or the frame gives none (a GIF without a control block), so a frame loop doesn't
     * spin.
     */
    public synchronized int getDelay() {
        if (frames == null || frames.isEmpty()) {
            return 100;
        }
        // The modulo keeps the index inside the list if it has shrunk since getNextFrame last set
        // currentFrameIndex.
        int frameDelay = ((GifFrame) frames.get(currentFrameIndex % frames.size())).delay;
        return frameDelay > 0 ? frameDelay : 100;
    }

    /**
     * Decodes only the first image, synchronously. It parses the header, skips bytes until the
     * image separator 0x2c, and decodes that one frame on the calling thread.
     */
    public Bitmap read(InputStream is) {
        reset();
        if (is != null) {
            input = is;
            readHeader();
            if (!hasError()) {
                // 跳到第一个图像分隔符
                int b = 0;
                do {
                    // readByte returns -1 at end of stream, so a stream without a separator
                    // returns null instead of looping forever.
                    if (hasError() || b == -1) {
                        return null;
                    }
                    b = readByte();
                } while (b != 0x2c);
                readFrame();
                return frames.isEmpty() ? null : ((GifFrame) frames.get(0)).bitmap;
            }
        }
        return null;
    }

    /**
     * Reads ncolors RGB triples into opaque ARGB ints; for example, bytes 0x10 0x20 0x30 become
     * 0xFF102030. A short read sets status 1 and returns null.
     */
    protected int[] readColorTable(int ncolors) {
        int count = 0;
        int n = ncolors * 3;
        int[] tab = null;
        byte[] c = new byte[n];
        try {
            // read may return fewer bytes than requested, so it loops until the table is complete
            // or the stream ends.
            while (count < n) {
                int r = input.read(c, count, n - count);
                if (r == -1) {
                    break;
                }
                count += r;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count < n) {
            status = 1;
        } else {
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * 异步读取输入流
     *
     * @param is 输入流
     * @return 错误代码
     */
    public int readAsync(InputStream is) {
        // A decode still marked loading is cancelled with an interrupt request before the new task
        // is queued behind it on the single thread.
        if (state == GifStatus.loading) {
            loadTask.cancel(true);
        }
        setState(GifStatus.loading);
        status = 0;
        loadTask = executor.submit(new GifDecodeTask(this, is));

        // Returned without waiting for the task, so it does not carry the new decode's result.
        return status;
    }

    /**
     * 回收所有帧
     */
    public synchronized void recycleFrames() {
        // The GifFrame entries stay in the list; reset clears the list right after calling this.
        if (frames != null) {
            for (Object o : frames) {
                GifFrame frame = ((GifFrame) o);
                Bitmap b = frame.bitmap;
                if (b != null) {
                    b.recycle();
                }
            }
        }
    }

    protected boolean hasError() {
        return status != 0;
    }

    /**
     * Reads next byte from the input stream.
     */
    protected int readByte() {
        // End of stream comes back as -1 without touching status. Only an exception sets status to
        // 1, and then 0 is returned.
        int curByte = 0;
        try {
            curByte = input.read();
        } catch (Exception e) {
            status = 1;
        }
        return curByte;
    }

    /**
     * 读取块大小.
     *
     * @return 块大小
     */
    protected int readBlock() {
        // A data sub-block is a length byte followed by that many bytes, read here into
        // blockBuffer. A length of 0, or -1 at end of stream, reads nothing. The count actually
        // read is returned, and status is set to 1 when the stream ends early.
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = input.read(blockBuffer, n, blockSize
                            - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (n < blockSize) {
                status = 1;
            }
        }
        return n;
    }

    protected void readContents() {
        // 读取帧和控制块，直到没有更多的帧
        boolean done = false;
        while (!(done || hasError())) {
            int code = readByte();
            // Dispatches on the block introducer: 0x21 for extensions, 0x2c for image descriptors
            // and 0x3b for the trailer. Any other byte, including -1 at end of stream, sets status
            // and stops the loop.
            switch (code) {
                case 0x21: // 扩展字符
                    code = readByte();
                    switch (code) {
                        case 0xf9: // 图形控制扩展块
                            readGraphicControl();
                            break;
                        case 0xff: // 应用程序扩展块
                            readBlock();
                            String app = "";
                            // The first 11 bytes of the application block are its identifier, and
                            // NETSCAPE2.0 carries the loop count.
                            for (int i = 0; i < 11; i++) {
                                app += (char) blockBuffer[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readLoopCount();
                            } else {
                                skipBlocks(); // 未定义的应用程序扩展
                            }
                            break;
                        default: // 未定义的扩展块
                            skipBlocks();
                    }
                    break;
                case 0x2c:
                    readFrame();
                    if (hasListener && !frames.isEmpty()) {
                        // 有监听器时只解码第一帧
                        listener.onFrameDecoded(((GifFrame) frames.get(0)).bitmap);
                        done = true;
                    }
                    break;
                case 0x3b: // 终止
                    done = true;
                    break;
                // Zero bytes between blocks are skipped.
                case 0x00: // 占位符
                    break;
                default:
                    status = 1;
            }
        }
    }

    protected void readGraphicControl() {
        readByte(); // block size
        int packed = readByte(); // packed fields
        // Bits 2 to 4 of the packed byte hold the disposal method. For example, packed 0x09 gives
        // method 2 with the transparency flag set.
        disposalMethod = (packed & 0x1c) >> 2; // disposal method
        if (disposalMethod == 0) {
            disposalMethod = 1; // elect to keep old image if discretionary
        }
        hasTransparency = (packed & 1) != 0;
        // The delay is stored in hundredths of a second, so 5 becomes 50 ms, and 0 becomes 100 ms.
        delay = readShort() * 10; // delay in milliseconds
        if (delay == 0) {
            delay = 100;
        }
        backgroundIndex = readByte(); // transparent color index
        readByte(); // block terminator
    }

    protected void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        // Only the first three signature bytes are checked, not the version bytes.
        if (!id.startsWith("GIF")) {
            status = 1;
            return;
        }
        readLogicalScreen();
        if (hasGlobalColorTable && !hasError()) {
            // 读取全局颜色表
            globalColorTable = readColorTable(globalColorTableSize);
            // The index must address the table, because backgroundColor is read from it directly.
            // A -1 from a short stream is rejected here.
            if (globalColorTable == null || backgroundColorIndex < 0
                    || backgroundColorIndex >= globalColorTable.length) {
                status = 1;
                return;
            }
            backgroundColor = globalColorTable[backgroundColorIndex];
        }
    }

    protected void readFrame() {
        // Image descriptor fields are 16-bit little-endian values. At end of stream, readShort
        // yields -1, which the check below rejects.
        frameLeft = readShort(); // (sub)image position & size
        frameTop = readShort();
        frameWidth = readShort();
        frameHeight = readShort();
        int packed = readByte();
        hasLocalColorTable = (packed & 0x80) != 0; // 0 - local color table flag
        interlaced = (packed & 0x40) != 0; // 1 - interlace flag
        // 2 - sort flag
        // 3-4 - reserved
        localColorTableSize = 2 << (packed & 7); // 6-8 - local color table size

        // Empty or negative frames, and frames whose pixel count overflows an int, are rejected
        // before any buffer is sized from them.
        if (frameLeft < 0 || frameTop < 0 || frameWidth <= 0 || frameHeight <= 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            status = 1;
            return;
        }

        if (hasLocalColorTable) {
            // 读取局部颜色表
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            // When a frame uses the global table and its transparent index equals the background
            // index, the background color becomes transparent 0.
            if (backgroundColorIndex == backgroundIndex) {
                backgroundColor = 0;
            }
        }
        int save = 0;
        if (activeColorTable == null) {
            status = 1;
        } else if (hasTransparency) {
            if (backgroundIndex < 0 || backgroundIndex >= activeColorTable.length) {
                status = 1;
            } else {
                save = activeColorTable[backgroundIndex];
                activeColorTable[backgroundIndex] = 0;
            }
        }
        if (!hasError()) {
            decodeLzw();
            skipBlocks();
            if (!hasError()) {
                // Incremented before renderFrame, which relies on the count for disposal method 3.
                frameCount++;
                renderFrame();
                frames.add(new GifFrame(this, currentFrameBitmap, delay));
                // Puts back the entry zeroed above, so later frames see the global table
                // unchanged.
                if (hasTransparency) {
                    activeColorTable[backgroundIndex] = save;
                }
                resetFrameState();
            }
        }
    }

    /**
     * 读取逻辑屏幕描述符
     */
    protected void readLogicalScreen() {
        width = readShort(); // 逻辑屏幕宽度
        height = readShort(); // 逻辑屏幕高度
        // Empty canvases, and canvases whose pixel count overflows an int, are rejected before
        // renderFrame allocates width times height ints.
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
            status = 1;
            return;
        }
        // The low 3 bits n of the packed byte give a table of 2 << n colors, so 7 gives 256.
        int packed = readByte();
        hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table flag
        // 2-4 : color resolution
        // 5 : gct sort flag
        globalColorTableSize = 2 << (packed & 7); // 6-8 : gct size
        backgroundColorIndex = readByte(); // background color index
        pixelAspect = readByte(); // pixel aspect ratio
    }

    /**
     * Reads sub-blocks up to the terminating zero-length one. A sub-block whose first byte is 1
     * holds a little-endian loop count, so bytes 1, 0x03, 0x00 give 3.
     */
    protected void readLoopCount() {
        do {
            readBlock();
            if (blockBuffer[0] == 1) {
                // loop count sub-block
                int b1 = ((int) blockBuffer[1]) & 0xff;
                int b2 = ((int) blockBuffer[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        }
        while ((blockSize > 0) && !hasError());
    }

    /**
     * 读取2字节的值
     */
    protected int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    /**
     * 重置帧状态
     */
    protected void resetFrameState() {
        // Carries the finished frame's disposal method, rectangle, bitmap and background into the
        // last fields that the next renderFrame reads. It then clears the per-frame control values
        // so a frame without its own control block does not inherit them.
        lastDisposalMethod = disposalMethod;
        lastLeft = frameLeft;
        lastTop = frameTop;
        lastWidth = frameWidth;
        lastHeight = frameHeight;
        currentBitmap = currentFrameBitmap;
        lastBackgroundColor = backgroundColor;
        disposalMethod = 0;
        hasTransparency = false;
        delay = 0;
        localColorTable = null;
    }

    /**
     * 跳过下一个块
     */
    protected void skipBlocks() {
        // Consumes sub-blocks through the zero-length terminator, stopping early on error or at
        // end of stream.
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

}
