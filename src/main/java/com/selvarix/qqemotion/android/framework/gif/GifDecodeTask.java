/*
 * Runs one complete GIF decode on GifDecoder's background executor. It resets the decoder, parses
 * the header and then all blocks from the stream into the decoder's fields, closes the stream, and
 * finally marks the decoder loaded, even when status records an error. Errors are reported only
 * through the decoder's status field, and the returned value is always null.
 */
package com.selvarix.qqemotion.android.framework.gif;

import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Gif文件读取异步任务.
 */
class GifDecodeTask implements Callable{
    final GifDecoder decoder;
    private InputStream input;

    public GifDecodeTask(GifDecoder decoder, InputStream input) {
        this.decoder = decoder;
        this.input = input;
    }

    public Integer decode(){
            decoder.reset();
            if (input != null) {
                decoder.input = input;
                decoder.readHeader();
                if (!decoder.hasError()) {
                    decoder.readContents();
                    if (decoder.frameCount < 0) {
                        // A negative frame count is treated as malformed data.
                        decoder.status = 1;
                    }
                }
            } else {
                // Status 2 marks a missing stream, which is separate from the 1 set for malformed
                // data.
                decoder.status = 2;
            }
        try {
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        decoder.setState(GifStatus.loaded);

        return null;
    }

    @Override
    public Object call() {
        return decode();
    }
}
