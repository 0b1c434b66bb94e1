/*
 * Wraps Android media APIs and a VideoEncoder to save video frames as JPEG files or bitmaps, and
 * to transcode a video or replace its audio into a new file. Every compress and replace entry
 * point goes through the private convert method. It reads the source's size, bitrate, frame rate
 * and duration through MediaHelper, fills in defaults, caps them, runs the encoder and then checks
 * the output file. The single encoder field is shared between convert and stop, so stop cancels
 * whichever conversion the shared instance is running. Results are integer codes: 0 success, -1 no
 * input path, -2 failed or too-small output, -3 no frame, -5 encoder stopped during an error, -6
 * thumbnail error.
 */
package com.bririrex.app.sdk.utils.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.video.media.ConvertListener;
import com.bririrex.app.sdk.utils.video.media.MediaHelper;
import com.bririrex.app.sdk.utils.video.media.VideoEncoder;
import com.bririrex.app.sdk.utils.video.media.VideoSource;
import com.bririrex.app.sdk.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频处理器
 */
public class VideoProcessor {
    private static String TAG  = "VideoMcLib";
    
    /**
     * Current encoder, or null when no conversion is active; convert replaces it and clears it,
     * and stop cancels it.
     */
    private VideoEncoder        encoder;
    private static VideoProcessor instance;
    
    /**
     * Creates the shared instance lazily. It takes the class lock only while the instance may
     * still be missing and rechecks inside the lock, so two racing callers do not both create one.
     */
    public static VideoProcessor getInstance() {
        if (instance == null)
            synchronized (VideoProcessor.class) {
                if (instance == null)
                    instance = new VideoProcessor();
            }
        
        return instance;
    }
    
    /**
     * Writes the frame nearest usTime (microseconds) as a quality-100 JPEG to outFileStr. Returns
     * 0 on success, -3 if no usable frame was decoded, and -6 if any step throws, such as an
     * unreadable input or an unwritable output path.
     */
    public static int extractThumbnail(String inFileStr, String outFileStr, long usTime) {
        Logger.debug(TAG, "getImgFromVideo--> inputFile "+inFileStr);
        
        Uri inFile = Uri.parse("file://" + inFileStr);
        
        BufferedOutputStream imgOutStream = null;
        Bitmap bitmap = null;
        
        long startTs = System.currentTimeMillis();
        MediaMetadataRetriever retiever = null;
        try {
            retiever = new MediaMetadataRetriever();
            
            retiever.setDataSource(inFile.getPath());
            long dTime = MediaHelper.getDuration(inFile); // ms
            // Duration is in milliseconds, so it is scaled by 1000 before clamping: with a 5000 ms
            // video, usTime 8,000,000 becomes 5,000,000.
            if (usTime > dTime*1000) {
                usTime = dTime*1000;
            }
            bitmap = retiever.getFrameAtTime(usTime);
            
            if (bitmap == null || bitmap.isRecycled()) {
                Logger.debug(TAG, "GetThumbnailFromVideo faild<---end:cost:"
                        + (System.currentTimeMillis() - startTs));
                return -3;
            }
            File imgOut = new File(outFileStr);
            imgOutStream = new BufferedOutputStream(new FileOutputStream(imgOut));

            //压缩形式  比例  文件流
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imgOutStream);
            imgOutStream.flush();
            Logger.debug(TAG, "GetThumbnailFromVideo ok<---end:cost:"
                    + (System.currentTimeMillis() - startTs));
            return 0;
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        } finally {
            // This also runs after the return inside the try, so the bitmap is recycled once
            // written and never handed back; the stream is closed and the retriever released on
            // every path.
            if (bitmap != null) {
                bitmap.recycle();
            }
            
            IoUtils.closeQuietly(imgOutStream);
            if (retiever != null) {
                try {
                    retiever.release();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
        // Reached only when an exception was caught above.
        return -6;
    }
    
    /**
     * Decodes one frame every interval seconds from the start of the video. Each frame is passed
     * to the listener as soon as it is ready and also collected into the returned list. Exceptions
     * from the retriever reach the caller after it has been released.
     */
    public List<Bitmap> getThumbnails(float interval, String videoPath, boolean isCompress, ThumbnailListener thumbnailListener) {
        Logger.debug(TAG, "getThumbnailsFromVideo-->");
        
        Uri inFile = Uri.parse("file://" + videoPath);
        
        long startTs = System.currentTimeMillis();
        MediaMetadataRetriever retiever = new MediaMetadataRetriever();
        try {
        
        retiever.setDataSource(inFile.getPath());
        int dTime = MediaHelper.getDuration(inFile); // ms
        // Example: interval 2.5 gives gapTime 2500 ms, and a 10,000 ms video gives times 4, with
        // frames at 0, 2.5, 5 and 7.5 seconds; any remainder after the last full gap is not
        // sampled.
        int gapTime = ((interval<=0)? dTime/10000 : ((int) (interval*1000)));  // ms
        int times = dTime/gapTime;
        
        List<Bitmap> thumblist = new ArrayList<Bitmap>(times);
        for (int i = 0; i < times; i++) {
            long tStart = System.currentTimeMillis();
            // Casting i to long first makes the whole product long, so the microsecond timestamp
            // does not overflow int once it passes about 2,147 seconds.
            Bitmap bitmap = retiever.getFrameAtTime((long) i*gapTime*1000); //us
            
            Logger.debug(TAG, "get thumb <---end:cost:"+ (System.currentTimeMillis() - tStart));
            
            if (isCompress) {
                // Compressed thumbnails are scaled to a fixed 96x54 whatever the source aspect,
                // with filtering off.
                Bitmap cbm = Bitmap.createScaledBitmap(bitmap, 96, 54,false);
                Logger.debug(TAG, "cbm Height="+cbm.getHeight()+",cbm Width="+cbm.getWidth());
                thumblist.add(cbm);
                if (thumbnailListener != null) {
                    thumbnailListener.onThumbnail(cbm);
                }
            } else {                
                thumblist.add(bitmap);
                if (thumbnailListener != null) {
                    thumbnailListener.onThumbnail(bitmap);
                }
            }
            
            Logger.debug(TAG, "compress thumb <---end:cost:"+ (System.currentTimeMillis() - tStart));
        }
        
        Logger.debug(TAG, "getThumbnailsFromVideo <---end:cost:"+ (System.currentTimeMillis() - startTs));
        return thumblist;
        } finally {
            try {
                retiever.release();
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }
    
    /**
     * Shared body of every compress and replace method. audioFile is used only when it is
     * non-empty, audioType is passed to the encoder unchanged, and adaptive selects the capping
     * rule below. Returns -1 without encoding when inputFile is null or empty.
     */
    private int convert(String inputFile, String outputFile, String audioFile, int audioType, boolean adaptive, ConvertListener mListener) {
        File outFile = new File(outputFile);
        // Removed first so that the existence check after encoding reflects only this run's
        // output.
        if (outFile.exists()) {
            outFile.delete();
        }
        if (inputFile != null && !inputFile.isEmpty()) {
            Uri inFile = Uri.parse("file://" + inputFile);
            Uri audioUri = null;
            if (audioFile != null && !audioFile.isEmpty()) {
                audioUri = Uri.parse("file://" + audioFile);
            }
            // Cancels any conversion still held by the shared field before replacing it.
            if (encoder != null) {
                encoder.cancel();
            }
            encoder = new VideoEncoder();
            encoder.setSource(new VideoSource(inFile, audioUri), mListener);
            encoder.setOutput(Uri.parse("file://" + outputFile));
            
            int tempWidth        = MediaHelper.getWidth(inFile);
            int tempHeight       = MediaHelper.getHeight(inFile);
            int tempBitRate      = MediaHelper.getBitRate(inFile);
            int tempFramRate     = MediaHelper.getFrameRate(inFile);
            int tempDuration     = MediaHelper.getDuration(inFile);
            
            Logger.debug(TAG, "orgin info{Width="+tempWidth+",Height="+tempHeight+",tempBitRate="+tempBitRate+",tempFramRate="+tempFramRate+",tempDuration="+tempDuration+"}");
            
            //mediaInfo获取不到的话，取默认值
            tempWidth        = (tempWidth       <=0) ? 1920                              : tempWidth;
            tempHeight       = (tempHeight      <=0) ? 1080                              : tempHeight;
            tempBitRate      = (tempBitRate     <=0) ? 2097152                           : tempBitRate;
            tempFramRate     = (tempFramRate    <=0) ? 25                                : tempFramRate;
            tempDuration     = (tempDuration    <=0) ? VideoEncoder.DEFAULT_DURATION     : tempDuration;
            
            // Non-adaptive mode caps each value on its own, so a 1080x1920 portrait source becomes
            // 1080x1080. Adaptive mode keeps the source size, caps bitrate by resolution and
            // always uses 25 fps; for example, 1280x720 at 8,000,000 bps becomes 4,194,304 bps.
            if (!adaptive) {
                tempWidth        = Math.min(tempWidth, 1920);
                tempHeight       = Math.min(tempHeight, 1080);
                tempBitRate      = Math.min(tempBitRate, 2097152);
                tempFramRate     = Math.min(tempFramRate, 25); 
            } else {
                tempBitRate      = Math.min(tempBitRate, getBitrateLimit(tempWidth, tempHeight)); 
                tempFramRate     = 25;
            }
            
            Logger.debug(TAG, "target info{Width="+tempWidth+",Height="+tempHeight+",tempBitRate="+tempBitRate+",tempFramRate="+tempFramRate+",audioType="+audioType+"}");
            
            encoder.setSize(tempWidth, tempHeight);
            encoder.setBitRate(tempBitRate);
            encoder.setFrameRate(tempFramRate);
            // Audio output is always set to one channel here.
            encoder.setAudioChannels(1);
            encoder.setAudioType(audioType);
            // The file checks below run only after start returns and the finally block has
            // cancelled, released and cleared the encoder.
            try {
                encoder.start();
            } catch (Throwable ex) {
                Logger.error(TAG, ex);
                // The return value is computed before the finally block clears the field, so a
                // conversion cancelled through stop is reported as -5 rather than the generic -2.
                if (encoder.isStopped()) {
                    Logger.warn(TAG, "return ERR_JNI_STOP_CONVERT when excetion!");
                    return -5;
                }
                return -2;
            } 
            finally {
                if (encoder != null) {
                    encoder.cancel();
                    try {
                        encoder.release();
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                    // Cleared so that a later stop call has nothing to cancel.
                    encoder = null;
                }
            }
            try {
                outFile = new File(outputFile);
                // file exist?
                if (!outFile.exists()) {
                    return -2;
                }
                // low rate?
                long rate = outFile.length() * 8 * 1000 / tempDuration;          // bps
                if (rate < VideoEncoder.MINI_RATE) {
                    Logger.warn(TAG, "return ERR_JNI_NO_OUTPUT when < MINI_RATE!");
                    outFile.delete();
                    return -2;
                }
            } 
            catch (Exception ex) {
            }
            // Any exception from the checks above is ignored, and the run counts as successful.
            return 0;
        }
        return -1;
    }
    
    /**
     * Audio type 0 with the fixed caps; the methods below differ only in audio type, adaptive flag
     * and whether an audio file is passed.
     */
    public int compress(String inFile, String outFile, ConvertListener mListener) {
        return convert(inFile, outFile, null, 0, false, mListener);
    }

    public int compressAudio(String inFile, String outFile, ConvertListener mListener) {
        return convert(inFile, outFile, null, 1, false, mListener);
    }
    
    public int compressAdaptiveAudio(String inFile, String outFile, ConvertListener mListener) {
        return convert(inFile, outFile, null, 1, true, mListener);
    }
    
    public int compressAdaptive(String inFile, String outFile, ConvertListener mListener) {
        return convert(inFile, outFile, null, 0, true, mListener);
    }
    /**
     * The float ms is multiplied by 1000 here, and MediaHelper.getThumbnail multiplies it by 1000
     * again before getFrameAtTime, so 1.5 reaches the retriever as 1,500,000.
     */
    public Bitmap getThumbnail(String inputFile, float ms) {
        Uri inFile = Uri.parse("file://" + inputFile);
        return MediaHelper.getThumbnail(inFile, (long) (1000 * ms));
    }

    /**
     * Passes audioFile to convert with audio type 2 and the fixed caps; the Adaptive and Fixed
     * variants below both use type 3.
     */
    public int replaceAudio(String inFile, String audioFile, String outFile, long msStartTime, ConvertListener mListener) {
        return convert(inFile, outFile, audioFile, 2, false, mListener);
    }
    
    public int replaceAudioAdaptive(String inFile, String audioFile, String outFile, float msStartTime, ConvertListener mListener) {
        return convert(inFile, outFile, audioFile, 3, true, mListener);
    }
    
    public int replaceAudioFixed(String inFile, String audioFile, String outFile, long msStartTime, ConvertListener mListener) {
        return convert(inFile, outFile, audioFile, 3, false, mListener);
    }

    /**
     * Cancels the encoder held by the shared instance. It does nothing once convert has finished,
     * since convert clears the field.
     */
    public void stop() {
        if (encoder != null) {
            encoder.cancel();
        }
    }
    
    /**
     * Uses the longer and shorter sides, so orientation does not matter. 2560x1440 and up gets
     * 6,291,456 bps, anything at least 1280x720 gets 4,194,304, and smaller sizes get 1,048,576. A
     * 1080x1920 portrait video has a long side of 1920 and a short side of 1080, so it gets
     * 4,194,304.
     */
    private static int getBitrateLimit(int width, int height) {
        if (Math.max(width, height) >= 2560 && Math.min(width, height) >= 1440) { // 2K
            return 6*1024*1024;
        } else if ( (Math.max(width, height) >= 1920 && Math.min(width, height) >= 1080)  // 1080P
                   || (Math.max(width, height) >= 1280 && Math.min(width, height) >= 720) ) { // 720P
            return 4*1024*1024;
        } else {                                                 // WVGA
            return 1*1024*1024;
        }
    }
}
