/*
 * Checks whether the bytes at an input's peek position form a FLAC frame header that fits the
 * given stream metadata, and recovers the frame's first sample number. peekFrameHeader peeks up to
 * 16 bytes, restores the peek position and passes them to verifyFrameHeader, which checks the keys
 * packed in the first four bytes and then reads the variable fields in header order, ending with a
 * CRC-8. A SampleNumberHolder carries the sample number out, since the methods return only
 * validity.
 */
package extractor;

import androidx.media3.common.ParserException;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.FlacStreamMetadata;

import java.io.IOException;

public abstract class FlacFrameHeaderReader {
    public static boolean verifyFrameHeader(ParsableByteArray data, FlacStreamMetadata streamInfo, int expectedSyncCode, SampleNumberHolder sampleNumberHolder) {
        int position2=  data.getPosition();
        // The top 16 bits must equal expectedSyncCode exactly, so the caller's value also fixes
        // the lowest of those bits, which is read back below as the blocking flag.
        long frame1=+data.readUnsignedInt();
        long frame2= frame1>>>16;

        if(frame2!=expectedSyncCode)
        {
            return false;
        }
        long varialbeBlockSize=(frame2&1);

        boolean blockSize=(varialbeBlockSize==1);
        // Example: a lower half of 0xC928 gives block-size key 12, sample-rate key 9, channel key
        // 2, bit-depth key 4 and reserved bit 0.
        int blockSizeKey=(int)(frame1>>12 & 0xF);

        int sampleRateKey=(int)(frame1>>8 &0xF);
        int channelAssignmentKey=(int)(frame1>>4&0xF);
        int bitdepthKey=(int)(frame1>>1 &7 );
        long reserved=(frame1&1);

        boolean isChannelAssignmentValid=isChannelAssignmentValid(channelAssignmentKey,streamInfo);

        boolean isSampleSizeValid=isSampleSizeValid(bitdepthKey,streamInfo);

        boolean isReserved=reserved==1;

        // The remaining checks read further header fields, so each runs only if the previous ones passed
        return isChannelAssignmentValid&&isSampleSizeValid&&!isReserved
                &&readFrameNumber(data,streamInfo,blockSize,sampleNumberHolder)
                &&isBlockSizeValid(data,streamInfo,blockSizeKey)
                &&isSampleRateValid(data,streamInfo,sampleRateKey)
                &&isHeaderCrcValid(data,position2);

    }

    private static boolean isHeaderCrcValid(ParsableByteArray data, int position) {
        int i = data.readUnsignedByte();
        int position1=data.getPosition();
        int total_position=position1;
        // position is the header's first byte and the CRC byte was just read, so the hashed range
        // stops before it: a header at 0 with its CRC at 7 hashes bytes 0 to 6.
        total_position=total_position-1;
        int v = Util.crc8(data.getData(), position, total_position, 0);
        return i==v;
    }

    /**
     * Key 0 defers to the stream, 1 to 11 must match its lookup key, 12 reads kHz from one byte
     * (44 gives 44000), 13 Hz and 14 tens of Hz from 16 bits (4410 gives 44100), and 15 fails.
     */
    private static boolean isSampleRateValid(ParsableByteArray data, FlacStreamMetadata streamInfo, int sampleRateKey) {

        int sampleRateFromStream = streamInfo.sampleRate;
        if (sampleRateKey == 0) {
            return true;
        } else if (sampleRateKey <= 11) {
            return sampleRateKey == streamInfo.sampleRateLookupKey;
        } else if (sampleRateKey == 12) {
            int i = data.readUnsignedByte() * 1000;
            return i == sampleRateFromStream;
        } else if (sampleRateKey <= 14) {
            int sampleRate = data.readUnsignedShort();
            if (sampleRateKey == 14) {
                sampleRate = sampleRate * 10;
            }

            return sampleRate == sampleRateFromStream;
        }
        return false;

    }

    private static boolean isBlockSizeValid(ParsableByteArray data, FlacStreamMetadata streamInfo, int blockSizeKey) {
        int sample_size = getBlockSize(data, blockSizeKey);
        int maxSampleSize = streamInfo.maxBlockSizeSamples;
        if (sample_size == -1 || sample_size > maxSampleSize)
            return false;
        else
            return true;
    }

    /**
     * A malformed coded number throws NumberFormatException and becomes false. Both callers pass
     * true when the header's blocking bit is 1, keeping the value as-is; otherwise it is a frame
     * index times maxBlockSizeSamples, e.g. 3 × 4096 = 12288.
     */
    private static boolean readFrameNumber(ParsableByteArray data, FlacStreamMetadata streamInfo, boolean fixedBlockSize, SampleNumberHolder holder) {
        long frameNumber;
        try {
            frameNumber = data.readUtf8EncodedLong();
        } catch (NumberFormatException e) {
            return false;
        }
        holder.sampleNumber = fixedBlockSize ? frameNumber : frameNumber * streamInfo.maxBlockSizeSamples;
        return true;
    }

    private static boolean isSampleSizeValid(int bitdepthKey, FlacStreamMetadata streamInfo) {

        if (bitdepthKey == 0) {
            return true;
        } else if (bitdepthKey == streamInfo.bitsPerSampleLookupKey) {
            return true;
        }
        return false;
    }

    /**
     * Keys 0 to 7 mean channels minus one (key 1 needs 2 channels), 8 to 10 need a stereo stream,
     * and 11 to 15 fail.
     */
    private static boolean isChannelAssignmentValid(int channelAssignmentKey, FlacStreamMetadata streamInfo) {


        if(channelAssignmentKey<=7)
        {
            return  (channelAssignmentKey==(streamInfo.channels-1));
        }
        else if(channelAssignmentKey<=10)
        {
            return streamInfo.channels==2;
        }
        else{
            return false;
        }
    }

    /**
     * Leaves the peek position where it was on entry on both paths, so the caller's scan position
     * is unaffected.
     */
    public static boolean peekFrameHeader(ExtractorInput extractorInput, FlacStreamMetadata flacStreamInfo, int firstFrameSampleIndex, SampleNumberHolder sampleNumberHolder) throws IOException {
        long position=extractorInput.getPeekPosition();
        int length=2;
        byte[] scratchData=new byte[length];

        extractorInput.peekFully(scratchData,0,length);
        int read = ((scratchData[0] & 0xFF)<<8) | (scratchData[1] & 0xFF);
        if(read!=firstFrameSampleIndex)
        {
            extractorInput.resetPeekPosition();

            long position1=extractorInput.getPosition();
            int skipPosition=(int)(position-position1);
            extractorInput.advancePeekPosition(skipPosition);
            return false;
        }
        else{
            // Sixteen bytes fit the longest header: 4 fixed, up to 7 coded-number, 2 block-size, 2
            // sample-rate and 1 CRC byte.
            ParsableByteArray data=new ParsableByteArray(16);
            System.arraycopy(scratchData,0,data.getData(),0,length);
            int offset=14;
            // length (2) is the destination offset and offset (14) the count, so bytes land at
            // indexes 2 to 15.
            int i = ExtractorUtil.readAtMost(extractorInput, data.getData(), length, offset);
            data.setLimit(i);
            extractorInput.resetPeekPosition();

            long position1=extractorInput.getPosition();
            int skipPosition=(int)(position-position1);
            extractorInput.advancePeekPosition(skipPosition);

            return verifyFrameHeader(data,flacStreamInfo,firstFrameSampleIndex,sampleNumberHolder);

        }


    }

    /**
     * Expects the read position at a frame start: it peeks the second byte for the blocking bit,
     * skips the two key bytes and peeks the longest coded number, 7 bytes or 6; the peek position
     * is reset before decoding, so also when this throws.
     */
    public static long readFirstSampleNumber(ExtractorInput input, FlacStreamMetadata streamInfo) throws IOException {
        input.resetPeekPosition();

        input.advancePeekPosition(1);
        byte[] data = new byte[1];
        input.peekFully(data, 0, 1);
        boolean hasVariableBlockSize = (data[0] & 1) == 1;
        int bytesToRead;
        input.advancePeekPosition(2);
        bytesToRead = hasVariableBlockSize ? 7 : 6;
        ParsableByteArray scratch = new ParsableByteArray(bytesToRead);
        scratch.setLimit(ExtractorUtil.readAtMost(input, scratch.getData(), 0, bytesToRead));
        input.resetPeekPosition();
        SampleNumberHolder holder = new SampleNumberHolder();
        if (readFrameNumber(scratch, streamInfo, hasVariableBlockSize, holder)) {
            return holder.sampleNumber;
        }
        throw ParserException.createForMalformedContainer(null, null);
    }

    /**
     * readFrameNumber fills it before the block-size, rate and CRC checks run, so only read it
     * after a true result.
     */
    public final static class SampleNumberHolder {
        public long sampleNumber;
    }

    /**
     * Keys 1 to 5 and 8 to 15 are fixed sizes (key 3 gives 576 << 1 = 1152, key 12 gives 256 << 4
     * = 4096); 6 and 7 read an 8- or 16-bit value and add one; any other key gives -1.
     */
    public static int getBlockSize(ParsableByteArray data, int key) {
        switch (key) {
            case 1:
                return 192;
            case 2:
            case 3:
            case 4:
            case 5:
                return 576 << (key - 2);
            case 6:
                return data.readUnsignedByte() + 1;
            case 7:
                return data.readUnsignedShort() + 1;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return 256 << (key - 8);
            default:
                return -1;
        }
    }
}
