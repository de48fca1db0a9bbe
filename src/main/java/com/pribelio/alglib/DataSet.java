/*
 * Holds the frames for one URL: the constructor starts a DataLoader, whose callback runs the
 * FrameProcessor passes over the loaded frames, replaces groups, sets count and notifies the
 * CountListener. The callback runs on the loader thread and also on failure, so a failed load
 * leaves partial or empty frames.
 */
package com.pribelio.alglib;

import java.util.ArrayList;
import java.util.List;

import frames.FrameProcessor;
import frames.LabelFrame;

public class DataSet {
    public String url;
    public int count;
    public CountListener listener;
    public List<LabelFrame> groups = new ArrayList<>();

    public DataSet(String url, CountListener listener) {
        this.url = url;
        this.listener = listener;
        load();

    }

    public int size() {
        return count;
    }

    public void load() {
        new DataLoader().load(url, new DataLoader.LoadListener() {
            @Override
            public void onLoaded(int code, List<LabelFrame> frames) {
                //处理
                FrameProcessor.getInstance().preprocess(frames);
                FrameProcessor.getInstance().process(frames);
                //传递，按帧显示
                groups.clear();
                groups.addAll(frames);
                count = frames.size();
                listener.onCount(count);
            }
        });
    }


    public interface CountListener {
        void onCount(int count);
    }
}
