/*
 * Gives Robolectric's media extractor and player the real tracks of MP4 files, so code under test
 * sees each file's codec, size or sample rate, duration and sample bytes. Each lookup reads the
 * file's bytes through read, walks the MP4 box tree in tracks and mp4Track, and copies sample data
 * in samples. setDataSource registers these tracks with the shadow's shared static track table
 * before handing the path to the parent shadow. playerInfo reuses the same parsing to give the
 * player a duration. A source that can't be read or isn't an MP4 yields no tracks.
 */
package com.obraren.callshow.testing;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Describes media files to Robolectric's player and extractor with what they really hold, read from
 * their headers: an MP4's tracks (codec, size or sample rate, duration, samples). A source is a
 * file path, a file: uri, or a url of the local server's /media/ (read from the server's data). The extractor part is a shadow, listed in robolectric.properties.
 */
@Implements(MediaExtractor.class)
public class MediaFiles extends ShadowMediaExtractor {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        // The same DataSource key is used to clear and then refill the shadow's table, so a source
        // read twice gets its tracks replaced rather than added a second time.
        DataSource source = DataSource.toDataSource(path);
        Map<DataSource, ?> described = ReflectionHelpers.getStaticField(ShadowMediaExtractor.class, "tracksMap");
        described.remove(source);
        for (Track track : tracks(read(path))) {
            addTrack(source, track.format, track.samples);
        }
        // Called after the tracks are registered, so the parent shadow already has them when it
        // takes the source.
        super.setDataSource(path);
    }

    /** The player's view of a source: its length, ready at once; null for what no file holds. */
    static ShadowMediaPlayer.MediaInfo playerInfo(DataSource source) {
        // The longest track sets the length; with no tracks or zero durations this stays 0 and the
        // method answers null.
        long durationUs = 0;
        // The DataSource keeps its source string in a private field named dataSource, which is
        // read by reflection.
        for (Track track : tracks(read(ReflectionHelpers.getField(source, "dataSource")))) {
            durationUs = Math.max(durationUs, track.format.getLong(MediaFormat.KEY_DURATION));
        }
        // Microseconds become milliseconds, so 90_000_000 µs gives 90_000 ms; the second argument
        // is a preparation delay of 0, which makes the media ready at once.
        return durationUs == 0 ? null : new ShadowMediaPlayer.MediaInfo((int) (durationUs / 1000), 0);
    }

    /**
     * One track's format plus all its samples joined end to end in file order.
     */
    private static final class Track {
        final MediaFormat format;
        final byte[] samples;

        Track(MediaFormat format, byte[] samples) {
            this.format = format;
            this.samples = samples;
        }
    }

    private static byte[] read(String source) {
        try {
            int media = source.indexOf("/media/");
            if (source.startsWith("http") && media > 0) {
                try (InputStream in = MediaFiles.class.getClassLoader()
                        .getResourceAsStream("localapi" + source.substring(media))) {
                    return in == null ? null : in.readAllBytes();
                }
            }
            String path = source.startsWith("file:") ? java.net.URI.create(source).getPath() : source;
            return Files.isRegularFile(Paths.get(path)) ? Files.readAllBytes(Paths.get(path)) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static List<Track> tracks(byte[] file) {
        List<Track> tracks = new ArrayList<>();
        if (file == null || file.length < 12) {
            return tracks;
        }
        ByteBuffer b = ByteBuffer.wrap(file);
        // Only a file whose first box is ftyp is parsed; if moov is missing, end gives -1 and the
        // trak search finds nothing.
        if (ascii(file, 4).equals("ftyp")) {
            int moov = box(b, 0, file.length, "moov");
            for (int trak = box(b, moov + 8, end(b, moov), "trak"); trak >= 0;
                 trak = box(b, end(b, trak), end(b, moov), "trak")) {
                Track track = mp4Track(b, trak);
                if (track != null) {
                    tracks.add(track);
                }
            }
        }
        return tracks;
    }

    private static Track mp4Track(ByteBuffer b, int trak) {
        int tkhd = box(b, trak + 8, end(b, trak), "tkhd");
        int mdia = box(b, trak + 8, end(b, trak), "mdia");
        int mdhd = box(b, mdia + 8, end(b, mdia), "mdhd");
        int hdlr = box(b, mdia + 8, end(b, mdia), "hdlr");
        int minf = box(b, mdia + 8, end(b, mdia), "minf");
        int stbl = box(b, minf + 8, end(b, minf), "stbl");
        if (tkhd < 0 || mdhd < 0 || hdlr < 0 || stbl < 0) {
            return null;
        }
        // In an mdhd of version 1 the two dates take 8 bytes each, which moves the timescale from
        // +20 to +28 and widens the duration to 8 bytes.
        boolean v1 = b.get(mdhd + 8) == 1;
        long timescale = v1 ? b.getInt(mdhd + 28) : b.getInt(mdhd + 20);
        // A version 0 duration is an unsigned 32-bit value, so it is masked rather than
        // sign-extended.
        long duration = v1 ? b.getLong(mdhd + 32) : b.getInt(mdhd + 24) & 0xffffffffL;
        int stsd = box(b, stbl + 8, end(b, stbl), "stsd");
        // The first sample entry in stsd begins at +16, after the version and entry count, and its
        // 4-byte type sits at +20.
        String codec = ascii(b.array(), stsd + 20);
        String handler = ascii(b.array(), hdlr + 16);
        MediaFormat format;
        if (handler.equals("vide")) {
            // A tkhd ends with width and height as 16.16 fixed-point numbers, so the integer part
            // is the top 16 bits; 0x05000000 gives 1280.
            int size = end(b, tkhd) - 8;
            format = MediaFormat.createVideoFormat(codec.equals("avc1") ? MediaFormat.MIMETYPE_VIDEO_AVC
                    : codec.startsWith("hv") || codec.equals("hev1") ? MediaFormat.MIMETYPE_VIDEO_HEVC
                    : "video/" + codec, b.getInt(size) >>> 16, b.getInt(size + 4) >>> 16);
        } else if (handler.equals("soun")) {
            // In an audio sample entry the channel count is 24 bytes in and the 16.16 sample rate
            // 32 bytes in; 0xAC440000 gives 44100.
            format = MediaFormat.createAudioFormat(codec.equals("mp4a") ? MediaFormat.MIMETYPE_AUDIO_AAC
                    : "audio/" + codec, b.getInt(stsd + 16 + 32) >>> 16, b.getShort(stsd + 16 + 24));
        } else {
            return null;
        }
        // For duration 90000 at timescale 1000 this gives 90_000_000 µs; a zero timescale gives 0
        // rather than dividing by zero.
        format.setLong(MediaFormat.KEY_DURATION, timescale == 0 ? 0 : duration * 1_000_000L / timescale);
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        int largest = samples(b, stbl, samples);
        // The largest sample size is the buffer size a reader needs for any one sample.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, largest);
        return new Track(format, samples.toByteArray());
    }

    /** Copies the track's samples in order (stsz sizes, stsc chunk runs, stco offsets); the largest size. */
    private static int samples(ByteBuffer b, int stbl, ByteArrayOutputStream out) {
        int stsz = box(b, stbl + 8, end(b, stbl), "stsz");
        int stsc = box(b, stbl + 8, end(b, stbl), "stsc");
        int stco = box(b, stbl + 8, end(b, stbl), "stco");
        // If any of the three tables is missing, the track gets no samples and a max input size of
        // 0.
        if (stsz < 0 || stsc < 0 || stco < 0) {
            return 0;
        }
        // A nonzero size in stsz means every sample has that size and the per-sample table is not
        // read.
        int fixed = b.getInt(stsz + 12);
        int count = b.getInt(stsz + 16);
        int chunks = b.getInt(stco + 12);
        int runs = b.getInt(stsc + 12);
        int sample = 0;
        int largest = 0;
        for (int chunk = 0; chunk < chunks && sample < count; chunk++) {
            int perChunk = 0;
            // The stsc runs are sorted by first chunk, counted from 1, and the last run that
            // starts at or before this chunk applies; with runs (1,4) and (3,2), chunks 1 and 2
            // hold 4 samples and later chunks hold 2.
            for (int run = 0; run < runs && b.getInt(stsc + 16 + run * 12) <= chunk + 1; run++) {
                perChunk = b.getInt(stsc + 16 + run * 12 + 4);
            }
            int offset = b.getInt(stco + 16 + chunk * 4);
            for (int i = 0; i < perChunk && sample < count; i++, sample++) {
                int size = fixed != 0 ? fixed : b.getInt(stsz + 20 + sample * 4);
                // The copy is cut off at the end of the file, but the offset still moves by the
                // full size.
                out.write(b.array(), offset, Math.min(size, b.limit() - offset));
                offset += size;
                largest = Math.max(largest, size);
            }
        }
        return largest;
    }

    /** The offset of the first box of the type in [from, to), or -1. */
    private static int box(ByteBuffer b, int from, int to, String type) {
        // Steps from one sibling box to the next by each box's size; a start of -1 ends the loop
        // at once.
        for (int at = from; at >= 0 && at + 8 <= to; at = end(b, at)) {
            if (ascii(b.array(), at + 4).equals(type)) {
                return at;
            }
            // A size below 8 can't cover its own header, so the walk stops here instead of looping
            // or going backward.
            if (b.getInt(at) < 8) {
                return -1;
            }
        }
        return -1;
    }

    private static int end(ByteBuffer b, int box) {
        // A missing box (-1) stays -1, so searches inside it cover an empty range and find
        // nothing.
        return box < 0 ? -1 : box + b.getInt(box);
    }

    private static String ascii(byte[] bytes, int at) {
        // An out-of-range type reads as the empty string, which matches no box type.
        return at < 0 || at + 4 > bytes.length ? "" : new String(bytes, at, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
