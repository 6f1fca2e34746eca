/*
 * Decoder lifecycle: empty until readAsync starts, loading during a decode, then loaded.
 */
package com.selvarix.qqemotion.android.framework.gif;

/**
 * GIF解码器的状态
 *
 */
enum GifStatus {
    empty, loading, loaded
}
