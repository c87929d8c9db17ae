/*
 * startRecording launches ffmpeg reading raw frames from its standard input and, with audio, a
 * thread writing microphone samples to a PCM file. onPreviewFrame then feeds each camera frame to
 * that pipe, repeating it as needed to hold the fixed frame rate. stopRecording closes the pipe,
 * waits for ffmpeg, ends the audio thread, muxes video and PCM into the output and deletes both
 * side files. setRecordSize only affects a recording started after it, and the methods that touch
 * the encoder share the instance lock.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The last element of a camera CameraRecorder: while recording, every preview frame the camera
 * delivers (NV21 bytes of the preview size) is piped to an ffmpeg process that encodes it at the
 * camera's frame rate into the MP4 at outputPath, turned clockwise by the camera's "rotation"
 * (as the preview is), then scaled and centre-cropped to the record size. A frame is written as
 * often as it takes the fixed-rate stream to reach the time the frame arrived, so the video lasts
 * as long as the recording also when the camera delivers fewer frames than its rate.
 * With audio, the microphone is read into a raw PCM file beside it, and stopRecording muxes the two.
 */
public class RecordFilter implements RecorderElement, Camera.PreviewCallback {
    private static final int SAMPLE_RATE = 44100;

    private final String outputPath;
    /**
     * rotation chooses the turn filter in startRecording, and only 90, 180 and 270 add one.
     */
    private final int frameWidth, frameHeight, frameRate, rotation;
    private final boolean recordAudio;
    private int recordWidth, recordHeight;
    private long startTime;
    private long framesWritten;

    private Process encoder;
    private OutputStream frames;
    private AudioRecord microphone;
    private Thread audioThread;
    /**
     * Volatile because the audio thread polls it without taking the lock.
     */
    private volatile boolean recording;

    RecordFilter(String outputPath, int frameWidth, int frameHeight, int frameRate, int rotation, boolean recordAudio) {
        this.outputPath = outputPath;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameRate = frameRate;
        this.rotation = rotation;
        this.recordAudio = recordAudio;
        setRecordSize(0, 0);
    }

    /**
     * The size of the recorded video. The encoder takes even sizes only, so odd values are rounded
     * down; a size under 2 keeps the camera's frame size, turned.
     */
    public void setRecordSize(int width, int height) {
        boolean turned = rotation % 180 != 0;
        // With a 640x480 frame, rotation 90 and no size given, the result is 480x640; a requested
        // 721 becomes 720.
        this.recordWidth = (width >= 2 ? width : turned ? frameHeight : frameWidth) & ~1;
        this.recordHeight = (height >= 2 ? height : turned ? frameWidth : frameHeight) & ~1;
    }

    public synchronized void startRecording() {
        if (recording) {
            return;
        }
        // With audio the video goes to a side file first, since the muxed result takes outputPath.
        String videoPath = recordAudio ? outputPath + ".video.mp4" : outputPath;
        // Turns the frames as the camera's rotation does: a clockwise transpose for 90, both flips
        // for 180, a counter-clockwise transpose for 270.
        String turn = rotation == 90 ? "transpose=clock," : rotation == 180 ? "hflip,vflip," : rotation == 270 ? "transpose=cclock," : "";
        try {
            // The scale keeps the aspect ratio and grows until both sides cover the record size,
            // then crop cuts out the centre, so the video fills that size without bars.
            encoder = startFfmpeg("-y", "-f", "rawvideo", "-pix_fmt", "nv21",
                    "-s", frameWidth + "x" + frameHeight, "-r", String.valueOf(frameRate), "-i", "-",
                    "-vf", turn + "scale=" + recordWidth + ":" + recordHeight + ":force_original_aspect_ratio=increase,crop="
                            + recordWidth + ":" + recordHeight,
                    "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", videoPath);
            frames = encoder.getOutputStream();
        } catch (IOException e) {
            // recording stays false here, so preview frames are ignored.
            Log.e("RecordFilter", "ffmpeg could not be started", e);
            return;
        }
        // The clock starts only once ffmpeg is running, and the frame count restarts with it.
        startTime = System.nanoTime();
        framesWritten = 0;
        recording = true;
        if (recordAudio) {
            startMicrophone(new File(outputPath + ".pcm"));
        }
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        if (!recording) {
            return;
        }
        // Frames due by now, counting the one at time 0: at 30 fps after 0.5 s that is 15 + 1 =
        // 16. With 10 already written, this frame is written 6 times; a frame that arrives early
        // writes nothing.
        long due = (System.nanoTime() - startTime) * frameRate / 1000000000L + 1;
        try {
            for (; framesWritten < due; framesWritten++) {
                // NV21 takes 12 bits a pixel, so 640x480 is 460800 bytes; a longer buffer is cut
                // to that size.
                frames.write(data, 0, Math.min(data.length, frameWidth * frameHeight * 3 / 2));
            }
        } catch (IOException e) {
            // A write error ends feeding and also ends the audio thread's loop; stopRecording
            // still closes up afterwards.
            recording = false;
        }
    }

    /**
     * Closes the frame pipe and waits until ffmpeg has written the file; nothing happens when no
     * recording is running.
     */
    public synchronized void stopRecording() {
        if (encoder == null) {
            return;
        }
        // Cleared first, so the audio thread leaves its loop and any preview frame waiting for the
        // lock finds recording off.
        recording = false;
        try {
            // Closing the pipe ends ffmpeg's input, which lets it finish the file and exit.
            frames.close();
            int exit = encoder.waitFor();
            encoder = null;
            if (recordAudio) {
                // Waits until the audio thread has written and closed the PCM file before ffmpeg
                // reads it.
                audioThread.join();
                File video = new File(outputPath + ".video.mp4");
                File audio = new File(outputPath + ".pcm");
                if (exit == 0) {
                    // Raw PCM carries no header, so it is described here to match the microphone:
                    // signed 16-bit little-endian at 44100 Hz, one channel. Video is copied as it
                    // is and audio is encoded to AAC.
                    runFfmpeg("-y", "-i", video.getPath(), "-f", "s16le", "-ar", String.valueOf(SAMPLE_RATE),
                            "-ac", "1", "-i", audio.getPath(), "-map", "0:v", "-map", "1:a",
                            "-c:v", "copy", "-c:a", "aac", outputPath);
                }
                // Reached after a skipped or successful mux; a failed mux throws to the catch
                // below and leaves both side files.
                video.delete();
                audio.delete();
            }
        } catch (IOException | InterruptedException e) {
            Log.e("RecordFilter", "recording could not be finished", e);
        }
    }

    private void startMicrophone(final File pcmFile) {
        // The smallest buffer the platform accepts for mono 16-bit capture at 44100 Hz.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        microphone = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        microphone.startRecording();
        audioThread = new Thread() {
            public void run() {
                long start = System.currentTimeMillis();
                long written = 0;
                // Read 20 ms at a time, so the track ends within 20 ms of the recording's end.
                byte[] buffer = new byte[Math.min(bufferSize, SAMPLE_RATE * 2 / 50)];
                try (OutputStream out = new FileOutputStream(pcmFile)) {
                    while (recording) {
                        int read = microphone.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                            written += read;
                        }
                        // A microphone read blocks until the samples exist; this keeps the track to
                        // the clock where a read returns at once.
                        long ahead = written * 1000 / (SAMPLE_RATE * 2) - (System.currentTimeMillis() - start);
                        // 88200 bytes written is 1000 ms of audio, so if only 900 ms have passed
                        // the thread sleeps 100 ms.
                        if (ahead > 0) {
                            Thread.sleep(ahead);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // The microphone is stopped and released here on every way out of the loop, so
                    // stopRecording never touches it.
                    microphone.stop();
                    microphone.release();
                }
            }
        };
        audioThread.start();
    }

    /**
     * Starts the ffmpeg program (the "ffmpeg.path" system property, "ffmpeg" when not set) with the
     * given arguments; its messages go to this process's output.
     */
    static Process startFfmpeg(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("ffmpeg.path", "ffmpeg"));
        command.addAll(Arrays.asList("-hide_banner", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        // Error messages are merged into the output, which goes to this process's own output, so
        // ffmpeg never blocks on a pipe nobody reads.
        return new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
    }

    /**
     * Runs ffmpeg to the end; a failed run throws.
     */
    static void runFfmpeg(String... args) throws IOException, InterruptedException {
        Process process = startFfmpeg(args);
        // These runs take every input from files, so ffmpeg's standard input is closed at once.
        process.getOutputStream().close();
        if (process.waitFor() != 0) {
            throw new IOException("ffmpeg failed: " + Arrays.toString(args));
        }
    }
}
