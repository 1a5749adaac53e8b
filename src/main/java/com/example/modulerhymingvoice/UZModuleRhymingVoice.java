/*
 * Estimates a dominant pitch from audio captured by a Visualizer on audio session 0 and reports it
 * to a RhythmListener, and separately records microphone audio to a file while polling its
 * amplitude. jsmethod_startRhyming creates the FFT and runs a RecordAudio task whose background
 * step sets up a Visualizer with a waveform callback. Each capture is scaled, transformed and
 * scanned for a peak bin by getFrequency, then published so updateText on the main thread can
 * smooth the last six peaks into a pitch. The peak arrays and storedMaxFreq are state shared
 * between those two steps. jsmethod_startRecord must come before stopRecordhandle, which stops and
 * releases the recorder and deletes the file.
 */
package com.example.modulerhymingvoice;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleRhymingVoice {
    /**
     * Static, so it is shared by every instance; set true on start and false only when a stop
     * completes without an exception.
     */
    static boolean started = false;
    /**
     * Created when the class loads, on session 0 (the output mix); doInBackground releases and
     * replaces it on each run, and destroyRhyming releases it.
     */
    static Visualizer visualizer = new Visualizer(0);
    /**
     * Length of the array handed to the FFT; capture bytes are copied in from index 0 and any
     * remaining slots stay 0.
     */
    int blockSize = 2048;
    /**
     * Per-channel switch: true makes getFrequency search for a new peak, false makes it re-read
     * the magnitude at the stored peak index.
     */
    boolean[] getNew = {true, true, true};
    double[] max = new double[3];
    /**
     * Peak bin per channel; entries 1 and 2 are the bins excluded from channel 0's search, because
     * getFrequency is called with lastChan 1 and last2Chan 2. The starting values 4 and 9 lie
     * below the search start of 25, so at first they exclude nothing.
     */
    int[] maxIndex = {1, 4, 9};
    /**
     * Peak bin times 12 for each channel; for example bin 50 gives 600.
     */
    int[] topFreq = new int[3];
    int frequency = 44100;
    int channelConfiguration = AudioFormat.CHANNEL_IN_STEREO;
    int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    double avgAmp = 0;
    /**
     * updateText ignores any capture whose peak magnitude max[chan] is not above this value.
     */
    double threshold = 1;
    RecordAudio recordTask;
    /**
     * Holds at most six recent peak frequencies, newest first once the list is full.
     */
    ArrayList<Integer> storedMaxFreq = new ArrayList<Integer>();
    private MediaRecorder myRecorder;
    private String outputFile;
    /**
     * Last microphone maximum amplitude read by the polling handler.
     */
    float volume = 10000;
    private static final int msgWhat = 0x1001;
    /**
     * Polling interval in milliseconds for the amplitude handler.
     */
    private static final int refreshTime = 40;
    /**
     * Each message reads the recorder's amplitude and posts the next one after refreshTime, so
     * polling continues until stopRecordhandle removes the pending msgWhat messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If another msgWhat message is already queued, this one returns so that two polling
            // chains never run side by side.
            if (hasMessages(msgWhat)) {
                return;
            }
            // 更新麦克风振幅大小
            volume = (float) myRecorder.getMaxAmplitude();
            JSONObject ret = new JSONObject();
            try {
                ret.put("meter", volume);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessageDelayed(msgWhat, refreshTime);
        };
    };

    private RhythmListener listener;

    public UZModuleRhymingVoice(RhythmListener rListener) {
        this.listener = rListener;
    }
    /**
     * 开始韵律测试
     */
    public void jsmethod_startRhyming() {
        started = true;
        recordTask = new RecordAudio();
        // The FFT is created before execute so the capture callback finds transformer already set.
        transformer = new RealDoubleFFT(blockSize);
        recordTask.execute();
    }

    /**
     * 停止韵律测试
     */
    public void jsmethod_stopRhyming() {
        try{
            // If this is called before any start, recordTask is null; the exception is caught
            // below and started keeps its value.
            recordTask.cancel(true);
            started = false;
        }catch (Exception e){
            Log.i("--","");
        }
    }

    /**
     * Stops the task, then releases the shared static Visualizer.
     */
    public void destroyRhyming(){
        jsmethod_stopRhyming();
        visualizer.release();
    }

    /**
     * 开始录音
     */

    public void jsmethod_startRecord(Context context) {
        // Each recording goes to a new file in the app's private files directory, named with a
        // random UUID and the .m4a extension.
        outputFile = context.getFilesDir().getAbsoluteFile() + "/" + UUID.randomUUID().toString() + ".m4a";
        myRecorder = new MediaRecorder();
        // MediaRecorder requires this order: source, then output format, then encoder and its
        // parameters, then output file, then prepare, then start.
        myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 从麦克风采集声音数据
        myRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//输出格式
        myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 设置编码格式
        myRecorder.setAudioSamplingRate(44100);  // 设置采样率
        // Mono AAC at 44100 Hz and 32000 bits per second.
        myRecorder.setAudioChannels(1);
        myRecorder.setAudioEncodingBitRate(32000);
        myRecorder.setOutputFile(outputFile);
        try {
            myRecorder.prepare();
            myRecorder.start();
            // Amplitude polling starts only after start succeeds, because the handler reads
            // myRecorder.
            handler.sendEmptyMessageDelayed(msgWhat, refreshTime);
        } catch (Exception e) {
            // If prepare or start throws, the recorder is released and no polling is scheduled.
            myRecorder.release();
            Log.i("--", "start record failed", e);
        }
    }

    /**
     * 停止录音
     */
    public void stopRecordhandle() {
        try{
            // Pending polls are removed first so the handler cannot read the amplitude of a
            // stopped or released recorder.
            handler.removeMessages(msgWhat);
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured;
                // catching it here lets release still run.
                myRecorder.stop();
            } catch (RuntimeException e) {
                Log.i("--", "stop record failed", e);
            }
            myRecorder.release();
            // The recording is deleted right after stopping, so no audio file is kept; an empty or
            // null path skips the deletion.
            if (outputFile == null || outputFile.length() == 0) {
                return;
            } else {
                //删除刚才录音的缓存文件
                File file = new File(outputFile);
                // 路径为文件且不为空则进行删除
                if (file.exists() && file.isFile()) {
                    if (file.delete()) {
                        System.out.println("删除单个文件" + outputFile + "成功！");
                    } else {
                        System.out.println("删除单个文件" + outputFile + "失败！");
                    }
                } else {
                    System.out.println("删除单个文件失败：" + outputFile + "不存在！");
                }

            }
        }catch(Exception e){
            // Also catches the case where stop is called before any recording was started and
            // myRecorder is null.
            Log.i("--","");
        }
    }

    public void jsmethod_stopRecord() {
        stopRecordhandle();
    }


    /**
     * doInBackground only configures and enables the Visualizer; data arrives later through its
     * callbacks, and each capture calls publishProgress so that updateText runs on the main
     * thread.
     */
    public class RecordAudio extends AsyncTask<Void, double[], Void> {
        @TargetApi(16)
        @Override
        public Void doInBackground(Void... params) {
            if (visualizer != null) {
                visualizer.release();
            }
            visualizer = new Visualizer(0);
            // The capture size can be changed only while the Visualizer is disabled, so it is
            // disabled before setCaptureSize.
            visualizer.setEnabled(false);
            int rates = Visualizer.getMaxCaptureRate();
            // Index 1 of getCaptureSizeRange is the largest supported capture size.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    // Each waveform byte is divided by 8192; for example a byte of 64 becomes
                    // 0.0078125.
                    double[] toTransform = new double[blockSize];
                    for (int i = 0; i < bytes.length; i++) {
                        toTransform[i] = (double) bytes[i] / 8192;
                    }
                    // ft is applied to toTransform, and getFrequency then scans that same array
                    // for channel 0's peak.
                    transformer.ft(toTransform);
                    getFrequency(toTransform, 0, 1, 2);
                    publishProgress(toTransform);
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int i) {

                }
            };
            // The flags request waveform callbacks only, with no FFT callbacks, at the maximum
            // capture rate.
            visualizer.setDataCaptureListener(captureListener, rates, true, false);
            visualizer.setScalingMode(Visualizer.SCALING_MODE_AS_PLAYED);
            visualizer.setEnabled(true);
            return null;
        }

        @Override
        public void onProgressUpdate(double[]... values) {
            // The published array is not read here; updateText works from the shared max and
            // topFreq fields.
            updateText(0, 1, 2);
        }
    }



    private RealDoubleFFT transformer;

    /**
     * Until six above-threshold peaks are stored, each peak is only added to the list. After that,
     * every new peak is pushed to the front and the oldest is dropped. Repeated values near the
     * frequency closest to the mean are then averaged by weight. Example: stored
     * 600,600,612,900,600,612 gives a mean of 654, so mainFreq is 612. The weights are 600×3 and
     * 612×2, and 900 falls outside ±10%, so pitch = round(3024/5) = 605 and the listener gets
     * 605/100−3 = 3.
     */
    public void updateText(int chan, int lastChan, int last2Chan) {
        int pitch = 0;
        if (max[chan] > threshold) {
            if (storedMaxFreq.size() < 6) {
                storedMaxFreq.add(topFreq[chan]);
            } else {
                // Up to 8 distinct values: column 0 holds the frequency, column 1 counts its extra
                // occurrences (the first occurrence counts 0), and a frequency of 0 marks an empty
                // slot.
                int[][] mode = new int[8][2];
                ArrayList<Integer> storedSim = new ArrayList<Integer>();
                ArrayList<Integer> storedSim2 = new ArrayList<Integer>();
                ArrayList<Integer> storedTemp = new ArrayList<Integer>();
                storedTemp.addAll(storedMaxFreq);
                storedMaxFreq.clear();
                // The new value is inserted at index 0 with the old list after it, and index 6
                // (the oldest) is removed, so [a,b,c,d,e,f] plus g becomes [g,a,b,c,d,e].
                storedMaxFreq.add(0, topFreq[chan]);
                storedMaxFreq.addAll(1, storedTemp);
                storedMaxFreq.remove(6);
                for (int i = 0; i < storedMaxFreq.size(); i++) {
                    for (int j = 0; j < mode.length; j++) {
                        if (mode[j][0] != 0 && storedMaxFreq.get(i) == mode[j][0]) {
                            mode[j][1]++;
                            break;
                        }
                        if (mode[j][0] == 0) {
                            mode[j][0] = storedMaxFreq.get(i);
                            break;
                        }
                    }
                }
                int sumtot = 0;
                for (int i = 0; i < storedMaxFreq.size(); i++) {
                    sumtot = sumtot + storedMaxFreq.get(i);
                }
                // Integer mean; the loop below picks the stored value closest to it as mainFreq,
                // and the first such value wins a tie.
                int avetot = sumtot / storedMaxFreq.size();
                int distfromave = 100000;
                int mainFreq = 0;
                for (int i = 0; i < storedMaxFreq.size(); i++) {
                    if (Math.abs(avetot - storedMaxFreq.get(i)) < distfromave) {
                        distfromave = Math.abs(avetot - storedMaxFreq.get(i));
                        mainFreq = storedMaxFreq.get(i);
                    }
                }
                int weightedfreq = 0;
                int tot = 0;
                // A frequency seen more than once gets weight count+1; single occurrences and
                // empty slots go to storedSim2 instead.
                for (int i = 0; i < mode.length; i++) {
                    if (mode[i][1] > 0) {
                        storedSim.add(i);
                        weightedfreq += mode[i][0] * (mode[i][1] + 1);
                        tot += mode[i][1] + 1;
                    } else {
                        storedSim2.add(mode[i][0]);
                    }
                }
                for (int i = 0; i < storedSim.size(); i++) {
                    // Repeated frequencies below 79% or above 121% of mainFreq are taken back out
                    // of the weighted sum.
                    if (mode[storedSim.get(i)][0] != mainFreq && (mode[storedSim.get(i)][0] < mainFreq * .79 || mode[storedSim.get(i)][0] > mainFreq * 1.21)) {
                        weightedfreq = weightedfreq - mode[storedSim.get(i)][0] * (mode[storedSim.get(i)][1] + 1);
                        tot = tot - (mode[storedSim.get(i)][1] + 1);
                    }
                }
                for (int i = 0; i < storedSim2.size(); i++) {
                    // Single occurrences within ±10% of mainFreq are added with weight 1; empty
                    // slots (0) never pass this test for a positive mainFreq.
                    if (storedSim2.get(i) > 0.9 * mainFreq && storedSim2.get(i) < 1.1 * mainFreq) {
                        weightedfreq = weightedfreq + storedSim2.get(i);
                        tot = tot + 1;
                    }
                }
                // If nothing survives the filtering, pitch stays 0 and the listener receives −3.
                if (tot > 0) {
                    pitch =  (int)Math.round((double) weightedfreq / tot);
                }
                if(listener!=null){
                    // Integer division groups pitches in steps of 100 Hz: 300–399 gives 0 and
                    // 600–699 gives 3.
                    listener.getRhythm(pitch/100 - 3);
                }
            }
        }
    }

    /**
     * Sums bins 5 through 200, divides by 195, scales by 200 and stores the absolute value,
     * truncated to an integer, in avgAmp.
     */
    public void getAvg(double[] istance) {
        double tot = 0;
        for (int i = 5; i < 201; i++) {
            tot = tot + istance[i];
        }
        double average = tot / 195;
        avgAmp = 200 * average;
        avgAmp = (int) Math.abs(avgAmp);
    }

    /**
     * Searches bins 25 to 299 for the largest value above toTransform[0], skipping the peak bins
     * of the other two channels. If no bin beats toTransform[0], maxIndex keeps its previous bin
     * while max becomes toTransform[0]. topFreq is the chosen bin times 12.
     */
    public void getFrequency(double[] toTransform, int chan, int lastChan, int last2chan) {
        if (getNew[chan] == true) {
            max[chan] = toTransform[0];
            for (int i = 25; i < 300; i++) {
                if (toTransform[i] > max[chan] && i != maxIndex[lastChan] && i != maxIndex[last2chan] && i != 0) {
                    max[chan] = toTransform[i];
                    maxIndex[chan] = i;
                }
            }
            topFreq[chan] = maxIndex[chan]*12;
        } else {
            // With no new search, the magnitude is re-read at the previously found bin.
            max[chan] = toTransform[maxIndex[chan]];
        }
    }
}
