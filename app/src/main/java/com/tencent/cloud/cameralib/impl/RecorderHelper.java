/*
 * Drives one Android MediaRecorder through a fixed cycle. prepareMediaRecorder builds and prepares
 * the recorder, startRecord starts it, stopRecord stops and resets it, and releaseMediaRecorder
 * frees it. The flags isPrepared and isRecording gate these steps, so startRecord and stopRecord
 * do nothing when called in the wrong state. Binding the camera is left to the setup listener,
 * while info, error and log messages go to the state listener. Encoding settings come from
 * getOptimalProfile, which picks a base CamcorderProfile and replaces its audio and video
 * parameters with the smallest values found across every profile the camera supports.
 */
package com.tencent.cloud.cameralib.impl;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

class RecorderHelper {

    /**
     * Null until prepareMediaRecorder runs, and null again after releaseMediaRecorder; stopRecord
     * only resets the recorder, so the same instance stays held.
     */
    private MediaRecorder mMediaRecorder;
    private CamcorderImpl.OnMediaRecorderSetupListener mSetupListener;
    private OnMediaRecorderStateListener mStateListener;
    /**
     * True only between a successful prepare() and the next startRecord or releaseMediaRecorder;
     * startRecord clears it, so it is false while recording.
     */
    private boolean isPrepared = false;
    /**
     * Set once start() has returned and cleared by stopRecord and releaseMediaRecorder; stopRecord
     * uses it to tell whether there is anything to stop.
     */
    private boolean isRecording = false;

    RecorderHelper(CamcorderImpl.OnMediaRecorderSetupListener setupListener,
                   OnMediaRecorderStateListener stateListener) {
        mSetupListener = setupListener;
        mStateListener = stateListener;
    }

    /**
     * Both checks are needed: after releaseMediaRecorder the recorder is null, and after
     * startRecord or stopRecord the flag is false.
     */
    private boolean isPrepared() {
        return mMediaRecorder != null && isPrepared;
    }

    /**
     * 在调用{@link #startRecord()}之前需先调用此方法
     */
    void prepareMediaRecorder(File outFile, int videoWidth, int videoHeight, int cameraId)
            throws IllegalStateException, IOException, CamcorderProfileNotFoundException {
        // Returns early only when a prepared recorder that has not started exists; in every other
        // state a new MediaRecorder is built and assigned here.
        if (isPrepared()) return;

        mMediaRecorder = new MediaRecorder();
        // One state listener object is registered as both the info and the error listener, because
        // its interface extends both callbacks.
        mMediaRecorder.setOnInfoListener(mStateListener);
        mMediaRecorder.setOnErrorListener(mStateListener);
        // 交由监听者为MediaRecorder绑定摄像头
        mSetupListener.onMediaRecorderBindCamera(mMediaRecorder);
        // MediaRecorder requires this order: sources before setProfile, which sets the output
        // format and encoders, then the output file, and prepare() last.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // May throw CamcorderProfileNotFoundException before the output file or prepare() is
        // reached, which leaves isPrepared false.
        CamcorderProfile p = getOptimalProfile(videoWidth, videoHeight, cameraId);
        mMediaRecorder.setProfile(p);

        mMediaRecorder.setOutputFile(outFile.getAbsolutePath());
        // A fixed hint of 270 degrees is written into the output file's metadata; it does not
        // depend on cameraId.
        mMediaRecorder.setOrientationHint(270);
        mMediaRecorder.prepare();
        // Set only after prepare() returns; if prepare() throws IOException or
        // IllegalStateException, the flag stays false.
        isPrepared = true;
    }

    /**
     * 必须在{@link #prepareMediaRecorder(File, int, int, int)}之后调用
     */
    void startRecord() throws IllegalStateException {
        if (isPrepared() && !isRecording) {
            // Cleared before start() so that isPrepared() stays false for the whole session, which
            // is what lets stopRecord pass its guard.
            isPrepared = false;
            mMediaRecorder.start();
            isRecording = true;
        }
    }

    void stopRecord() throws IllegalStateException {
        // Proceeds only when the recorder is recording and not prepared, which is exactly the
        // state that startRecord leaves behind.
        if (isPrepared() || !isRecording) return;

        // The flags are cleared before stop(), so even if stop() throws, the helper is still
        // marked idle.
        isPrepared = false;
        isRecording = false;
        mMediaRecorder.stop();
        // reset() returns the recorder to its initial state; the instance stays in mMediaRecorder
        // until releaseMediaRecorder.
        mMediaRecorder.reset();
    }

    void releaseMediaRecorder() {
        // A second call, or a call before any prepare, does nothing because the field is null.
        if (mMediaRecorder != null) {
            isPrepared = false;
            isRecording = false;
            // reset() is valid from any recorder state, including recording, so release() follows
            // whatever stage was reached.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            // The setup listener is notified only after the recorder has been released and the
            // field set to null.
            mSetupListener.onMediaRecorderRelease();
        }
    }

    private CamcorderProfile getOptimalProfile(int videoWidth, int videoHeight, int cameraId)
            throws CamcorderProfileNotFoundException {

        // Base qualities are tried in this order and the first one the camera supports wins, so
        // 480P is preferred over 720P and QUALITY_HIGH is the last fallback.
        int[] qualities = {
                CamcorderProfile.QUALITY_480P,
                CamcorderProfile.QUALITY_720P,
                CamcorderProfile.QUALITY_HIGH
        };
        CamcorderProfile chosenProfile = null;
        for (int i = 0; i < qualities.length; i++) {
            if (CamcorderProfile.hasProfile(cameraId, qualities[i])) {
                chosenProfile = CamcorderProfile.get(cameraId, qualities[i]);
                break;
            }
        }

        // Built over every quality constant before the null check, so the supported profiles are
        // logged even when none of the three base qualities exists.
        ProfileCollections collections = new ProfileCollections(cameraId);
        String[] eachProfile = collections.printEachProfile();
        log(eachProfile[0]);
        log(eachProfile[1]);
        log(collections.printProfileCollections());

        // Throws when none of 480P, 720P or HIGH exists. Otherwise the chosen quality is also in
        // the full list, so every set in collections is non-empty and each first() below returns
        // its smallest value instead of throwing.
        if (chosenProfile == null)
            throw new CamcorderProfileNotFoundException("");

        log("Chosen CamcorderProfile:\n" + ProfileCollections.printProfile(chosenProfile));

        // 音视频参数取所有支持的profile中的最小值
        chosenProfile.audioBitRate = collections.audioBitRateSet.first();
        chosenProfile.audioSampleRate = collections.audioSampleRateSet.first();
        chosenProfile.audioChannels = collections.audioChannelsSet.first();
        // For example, if the supported video bit rates are 12000000, 3000000 and 192000, this
        // sets 192000 whichever base profile was chosen.
        chosenProfile.videoBitRate = collections.videoBitRateSet.first();
        // The minimum also covers time-lapse and high-speed profiles, because collections draws on
        // every quality constant.
        chosenProfile.videoFrameRate = collections.videoFrameRateSet.first();
        // The frame size comes from the caller rather than from any profile, so it need not match
        // the size the base profile carried.
        chosenProfile.videoFrameWidth = videoWidth;
        chosenProfile.videoFrameHeight = videoHeight;

        log("Modify CamcorderProfile:\n" + ProfileCollections.printProfile(chosenProfile));
        return chosenProfile;
    }

    // 分段输出日志，每段最多4000个字符
    private void log(String s) {
        // Without a state listener nothing is logged.
        if (mStateListener == null) return;
        // Recursion on the remainder: a 9000-character string is sent as pieces of 4000, 4000 and
        // 1000 characters.
        if (s.length() > 4000) {
            mStateListener.onLog(s.substring(0, 4000));
            log(s.substring(4000));
        } else {
            mStateListener.onLog(s);
        }
    }

    /**
     * Combining both MediaRecorder callbacks lets one object be registered for info and error
     * events and also receive onLog messages.
     */
    interface OnMediaRecorderStateListener extends MediaRecorder.OnErrorListener,
            MediaRecorder.OnInfoListener {
        void onLog(String message);
    }

    /**
     * Thrown by getOptimalProfile when the camera supports none of the three base qualities.
     */
    static class CamcorderProfileNotFoundException extends Exception {
        CamcorderProfileNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * Holds every profile the camera supports and, for each field, a TreeSet of the distinct
     * values; the values are kept in ascending order, so first() gives the minimum that
     * getOptimalProfile uses.
     */
    private static class ProfileCollections {
        private TreeSet<Integer> durationSet = new TreeSet<>();
        private TreeSet<Integer> qualitySet = new TreeSet<>();
        private TreeSet<Integer> fileFormatSet = new TreeSet<>();
        private TreeSet<Integer> videoCodecSet = new TreeSet<>();
        private TreeSet<Integer> videoBitRateSet = new TreeSet<>();
        private TreeSet<Integer> videoFrameRateSet = new TreeSet<>();
        private TreeSet<Integer> videoWidthSet = new TreeSet<>();
        private TreeSet<Integer> videoHeightSet = new TreeSet<>();
        private TreeSet<Integer> audioCodecSet = new TreeSet<>();
        private TreeSet<Integer> audioBitRateSet = new TreeSet<>();
        private TreeSet<Integer> audioSampleRateSet = new TreeSet<>();
        private TreeSet<Integer> audioChannelsSet = new TreeSet<>();

        /**
         * Supported profiles in the order of allQualities, kept for printEachProfile.
         */
        private List<CamcorderProfile> mProfileList;

        ProfileCollections(int cameraId) {
            int[] allQualities = new int[]{
                    CamcorderProfile.QUALITY_LOW,
                    CamcorderProfile.QUALITY_HIGH,
                    CamcorderProfile.QUALITY_QCIF,
                    CamcorderProfile.QUALITY_CIF,
                    CamcorderProfile.QUALITY_480P,
                    CamcorderProfile.QUALITY_720P,
                    CamcorderProfile.QUALITY_1080P,
                    CamcorderProfile.QUALITY_2160P,
                    CamcorderProfile.QUALITY_TIME_LAPSE_LOW,
                    CamcorderProfile.QUALITY_TIME_LAPSE_HIGH,
                    CamcorderProfile.QUALITY_TIME_LAPSE_QCIF,
                    CamcorderProfile.QUALITY_TIME_LAPSE_CIF,
                    CamcorderProfile.QUALITY_TIME_LAPSE_480P,
                    CamcorderProfile.QUALITY_TIME_LAPSE_720P,
                    CamcorderProfile.QUALITY_TIME_LAPSE_1080P,
                    CamcorderProfile.QUALITY_TIME_LAPSE_2160P,
                    CamcorderProfile.QUALITY_HIGH_SPEED_LOW,
                    CamcorderProfile.QUALITY_HIGH_SPEED_HIGH,
                    CamcorderProfile.QUALITY_HIGH_SPEED_480P,
                    CamcorderProfile.QUALITY_HIGH_SPEED_720P,
                    CamcorderProfile.QUALITY_HIGH_SPEED_1080P,
                    CamcorderProfile.QUALITY_HIGH_SPEED_2160P
            };
            mProfileList = new ArrayList<>();
            for (int quality : allQualities) {
                // hasProfile is checked before get, so unsupported qualities are skipped.
                if (CamcorderProfile.hasProfile(cameraId, quality)) {
                    CamcorderProfile p = CamcorderProfile.get(cameraId, quality);
                    mProfileList.add(p);
                    add(p);
                }
            }
        }

        /**
         * Equal values from different profiles collapse into one set entry.
         */
        private void add(CamcorderProfile p) {
            durationSet.add(p.duration);
            qualitySet.add(p.quality);
            fileFormatSet.add(p.fileFormat);
            videoCodecSet.add(p.videoCodec);
            videoBitRateSet.add(p.videoBitRate);
            videoFrameRateSet.add(p.videoFrameRate);
            videoWidthSet.add(p.videoFrameWidth);
            videoHeightSet.add(p.videoFrameHeight);
            audioCodecSet.add(p.audioCodec);
            audioBitRateSet.add(p.audioBitRate);
            audioSampleRateSet.add(p.audioSampleRate);
            audioChannelsSet.add(p.audioChannels);
        }

        /**
         * Each set prints in ascending order through TreeSet's toString.
         */
        String printProfileCollections() {
            return "Merged CamcorderProfiles: {" +
                    "\n\tduration " + durationSet +
                    "\n\tquality " + qualitySet +
                    "\n\tfileFormat " + fileFormatSet +
                    "\n\tvideoCodec " + videoCodecSet +
                    "\n\tvideoBitRate " + videoBitRateSet +
                    "\n\tvideoFrameRate " + videoFrameRateSet +
                    "\n\tvideoWidth " + videoWidthSet +
                    "\n\tvideoHeight " + videoHeightSet +
                    "\n\taudioCodec " + audioCodecSet +
                    "\n\taudioBitRate " + audioBitRateSet +
                    "\n\taudioSampleRat " + audioSampleRateSet +
                    "\n\taudioChannels " + audioChannelsSet +
                    "\n}";
        }

        /**
         * Splits the profiles so the first count/2 follow the header in result[0] and the rest go
         * to result[1]. With 5 profiles, indices 0 and 1 land in the first string and 2 to 4 in
         * the second. With one profile, result[0] holds only the header.
         */
        String[] printEachProfile() {
            String[] result = new String[]{
                    "All Supported Profiles:\n", ""
            };
            int count = mProfileList.size();
            for (int i = 0; i < count; i++) {
                CamcorderProfile p = mProfileList.get(i);
                String s = printProfile(p);
                if (i < count / 2) {
                    result[0] = result[0] + s;
                } else {
                    result[1] = result[1] + s;
                }
            }
            return result;
        }

        /**
         * Each field starts as its number and is renamed by a chain of independent if checks. A
         * value that matches no constant prints as the number, and where two constants share a
         * value, the later name wins.
         */
        static String printProfile(CamcorderProfile p) {
            String quality = p.quality + "";
            if (p.quality == CamcorderProfile.QUALITY_LOW)
                quality = "QUALITY_LOW";
            if (p.quality == CamcorderProfile.QUALITY_HIGH)
                quality = "QUALITY_HIGH";
            if (p.quality == CamcorderProfile.QUALITY_QCIF)
                quality = "QUALITY_QCIF";
            if (p.quality == CamcorderProfile.QUALITY_CIF)
                quality = "QUALITY_CIF";
            if (p.quality == CamcorderProfile.QUALITY_480P)
                quality = "QUALITY_480P";
            if (p.quality == CamcorderProfile.QUALITY_720P)
                quality = "QUALITY_720P";
            if (p.quality == CamcorderProfile.QUALITY_1080P)
                quality = "QUALITY_1080P";
            if (p.quality == CamcorderProfile.QUALITY_2160P)
                quality = "QUALITY_2160P";
            if (p.quality == CamcorderProfile.QUALITY_TIME_LAPSE_LOW)
                quality = "QUALITY_TIME_LAPSE_LOW";
            if (p.quality == CamcorderProfile.QUALITY_TIME_LAPSE_HIGH)
                quality = "QUALITY_TIME_LAPSE_HIGH";
            if (p.quality == CamcorderProfile.QUALITY_TIME_LAPSE_QCIF)
                quality = "QUALITY_TIME_LAPSE_QCIF";
            if (p.quality == CamcorderProfile.QUALITY_TIME_LAPSE_CIF)
                quality = "QUALITY_TIME_LAPSE_CIF";
            if (p.quality == CamcorderProfile.QUALITY_TIME_LAPSE_480P)
                quality = "QUALITY_TIME_LAPSE_480P";
            if (p.quality == CamcorderProfile.QUALITY_TIME_LAPSE_720P)
                quality = "QUALITY_TIME_LAPSE_720P";
            if (p.quality == CamcorderProfile.QUALITY_TIME_LAPSE_1080P)
                quality = "QUALITY_TIME_LAPSE_1080P";
            if (p.quality == CamcorderProfile.QUALITY_TIME_LAPSE_2160P)
                quality = "QUALITY_TIME_LAPSE_2160P";
            if (p.quality == CamcorderProfile.QUALITY_HIGH_SPEED_LOW)
                quality = "QUALITY_HIGH_SPEED_LOW";
            if (p.quality == CamcorderProfile.QUALITY_HIGH_SPEED_HIGH)
                quality = "QUALITY_HIGH_SPEED_HIGH";
            if (p.quality == CamcorderProfile.QUALITY_HIGH_SPEED_480P)
                quality = "QUALITY_HIGH_SPEED_480P";
            if (p.quality == CamcorderProfile.QUALITY_HIGH_SPEED_720P)
                quality = "QUALITY_HIGH_SPEED_720P";
            if (p.quality == CamcorderProfile.QUALITY_HIGH_SPEED_1080P)
                quality = "QUALITY_HIGH_SPEED_1080P";
            if (p.quality == CamcorderProfile.QUALITY_HIGH_SPEED_2160P)
                quality = "QUALITY_HIGH_SPEED_2160P";

            String format = p.fileFormat + "";
            if (p.fileFormat == MediaRecorder.OutputFormat.DEFAULT)
                format = "DEFAULT";
            if (p.fileFormat == MediaRecorder.OutputFormat.THREE_GPP)
                format = "THREE_GPP";
            if (p.fileFormat == MediaRecorder.OutputFormat.MPEG_4)
                format = "MPEG_4";
            if (p.fileFormat == MediaRecorder.OutputFormat.RAW_AMR)
                format = "RAW_AMR";
            if (p.fileFormat == MediaRecorder.OutputFormat.AMR_NB)
                format = "AMR_NB";
            if (p.fileFormat == MediaRecorder.OutputFormat.AMR_WB)
                format = "AMR_WB";
            if (p.fileFormat == MediaRecorder.OutputFormat.AAC_ADTS)
                format = "AAC_ADTS";
            if (p.fileFormat == MediaRecorder.OutputFormat.MPEG_2_TS)
                format = "MPEG_2_TS";
            if (p.fileFormat == MediaRecorder.OutputFormat.WEBM)
                format = "WEBM";

            String videoCodec = p.videoCodec + "";
            if (p.videoCodec == MediaRecorder.VideoEncoder.DEFAULT)
                videoCodec = "DEFAULT";
            if (p.videoCodec == MediaRecorder.VideoEncoder.H263)
                videoCodec = "H263";
            if (p.videoCodec == MediaRecorder.VideoEncoder.H264)
                videoCodec = "H264";
            if (p.videoCodec == MediaRecorder.VideoEncoder.MPEG_4_SP)
                videoCodec = "MPEG_4_SP";
            if (p.videoCodec == MediaRecorder.VideoEncoder.VP8)
                videoCodec = "VP8";
            if (p.videoCodec == MediaRecorder.VideoEncoder.HEVC)
                videoCodec = "HEVC";

            String audioCodec = p.audioCodec + "";
            if (p.audioCodec == MediaRecorder.AudioEncoder.DEFAULT)
                audioCodec = "DEFAULT";
            if (p.audioCodec == MediaRecorder.AudioEncoder.AMR_NB)
                audioCodec = "AMR_NB";
            if (p.audioCodec == MediaRecorder.AudioEncoder.AMR_WB)
                audioCodec = "AMR_WB";
            if (p.audioCodec == MediaRecorder.AudioEncoder.AAC)
                audioCodec = "AAC";
            if (p.audioCodec == MediaRecorder.AudioEncoder.HE_AAC)
                audioCodec = "HE_AAC";
            if (p.audioCodec == MediaRecorder.AudioEncoder.AAC_ELD)
                audioCodec = "AAC_ELD";
            if (p.audioCodec == MediaRecorder.AudioEncoder.VORBIS)
                audioCodec = "VORBIS";

            return "CamcorderProfile: {" +
                    "\n\tduration         = " + p.duration + "seconds" +
                    "\n\tquality          = " + quality +
                    "\n\tfileFormat       = " + format +
                    "\n\tvideoCodec       = " + videoCodec +
                    "\n\tvideoBitRate     = " + p.videoBitRate +
                    "\n\tvideoFrameRate   = " + p.videoFrameRate +
                    "\n\tvideoFrameWidth  = " + p.videoFrameWidth +
                    "\n\tvideoFrameHeight = " + p.videoFrameHeight +
                    "\n\taudioCodec       = " + audioCodec +
                    "\n\taudioBitRate     = " + p.audioBitRate +
                    "\n\taudioSampleRate  = " + p.audioSampleRate +
                    "\n\taudioChannels    = " + p.audioChannels +
                    "\n}\n";
        }
    }
}
