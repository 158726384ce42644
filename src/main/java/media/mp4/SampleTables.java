/*
 * Builds a sample table for fixed-size samples by splitting each chunk into groups of whole
 * samples and giving each group its file offset, byte size, start timestamp and flag. The first
 * loop counts the groups so the arrays are sized exactly, and the second fills them while tracking
 * a running sample index across all chunks. durationUs acts as the length of one sample
 * throughout.
 */
package media.mp4;

import androidx.media3.common.util.Util;

abstract class SampleTables {

    public static final class SampleTable {
        public final int[] flags;
        public final long durationUs;
        public final long[] offsets;
        public final int maximumSize;
        public final int[] sizes;
        public final long[] timestamps;

        private SampleTable(long[] offsets, int[] sizes, int maximumSize, long[] timestamps, int[] flags, long durationUs) {
            this.offsets = offsets;
            this.sizes = sizes;
            this.maximumSize = maximumSize;
            this.timestamps = timestamps;
            this.flags = flags;
            this.durationUs = durationUs;
        }
    }

    // Splits each chunk into groups of samples totalling at most 8192 bytes.
    public static SampleTables.SampleTable buildSampleTable(int sampleSize, long[] chunkOffsets, int[] chunkSampleCounts, long durationUs) {
        // Integer division gives whole samples per group: with 6-byte samples it is 1365, or 8190
        // bytes.
        int maxChunkSize = 8192 / sampleSize;
        int chunkIndex = 0;
        int size = 0;
        for (int count : chunkSampleCounts) {
            // One entry per group: a chunk of 3000 six-byte samples needs ceil(3000 / 1365) = 3
            // entries, holding 1365, 1365 and 270 samples.
            size += Util.ceilDivide(count, maxChunkSize);
        }
        long[] offsets = new long[size];
        int[] sizes = new int[size];
        long[] timestamps = new long[size];
        int[] flags = new int[size];
        int sampleIndex = 0;
        int tableIndex = 0;
        int maximumSize = 0;
        for (; chunkIndex < chunkSampleCounts.length; chunkIndex++) {
            int remainingSamplesInChunk = chunkSampleCounts[chunkIndex];
            long offset = chunkOffsets[chunkIndex];
            while (remainingSamplesInChunk > 0) {
                int samplesInGroup = Math.min(maxChunkSize, remainingSamplesInChunk);
                offsets[tableIndex] = offset;
                maximumSize = Math.max(maximumSize, sizes[tableIndex] = sampleSize * samplesInGroup);
                // A group's start time is its first sample's index times the per-sample duration,
                // so the third group above starts at 2730 * durationUs.
                timestamps[tableIndex] = sampleIndex * durationUs;
                flags[tableIndex] = 1;
                // Groups in one chunk are contiguous, so the next one starts right after this
                // group's bytes.
                offset += (long) sizes[tableIndex];
                sampleIndex += samplesInGroup;
                remainingSamplesInChunk -= samplesInGroup;
                tableIndex++;
            }
        }
        // Total duration is the full sample count times the per-sample duration; maximumSize is
        // the largest group, never above maxChunkSize * sampleSize.
        return new SampleTables.SampleTable(offsets, sizes, maximumSize, timestamps, flags, durationUs * sampleIndex);
    }
}
