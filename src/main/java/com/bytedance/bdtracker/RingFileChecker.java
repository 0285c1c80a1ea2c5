package com.bytedance.bdtracker;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

/**
 * Splits a downloaded theme video into its sound (the ringtone) and its picture (the call show).
 */
public class RingFileChecker {

    /**
     * Writes the video track of srcWithAudio to videoOut and, unless audioOut is null (the ring is
     * not taken from the video), its audio track to audioOut; false when the file cannot be read or
     * lacks a track that is wanted.
     */
    public static boolean splitAudioVideo(String srcWithAudio, String audioOut, String videoOut) {
        // Audio is copied first; when that fails the video is not written at all.
        return (audioOut == null || copyTrack(srcWithAudio, "audio/", audioOut)) && copyTrack(srcWithAudio, "video/", videoOut);
    }

    private static boolean copyTrack(String src, String mimePrefix, String out) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src);
            int track = -1;
            // Takes the first track whose mime has the prefix, e.g. "video/avc" for "video/".
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(mimePrefix)) {
                    track = i;
                    break;
                }
            }
            if (track < 0) {
                return false;
            }
            MediaFormat format = extractor.getTrackFormat(track);
            extractor.selectTrack(track);
            // The output is always MP4, whatever the source's container is.
            muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outTrack = muxer.addTrack(format);
            muxer.start();
            // The buffer holds one sample: the track's largest input size, or 1 MiB (1024 * 1024
            // bytes) when the format gives none.
            int bufferSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1024 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            // clear() resets position and limit before each read; a negative size marks the end of
            // the track.
            while ((size = extractor.readSampleData((ByteBuffer) buffer.clear(), 0)) >= 0) {
                // The extractor's sync flag has the same value as the muxer's key-frame flag.
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                muxer.writeSampleData(outTrack, buffer, info);
                extractor.advance();
            }
            // The MP4 file is complete only once stop returns.
            muxer.stop();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both are released on every path, failures included.
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
