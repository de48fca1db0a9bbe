/*
 * Reads label frames, one per text line, from an HTTP(S) address or a local file on a background
 * thread, and hands the list to a LoadListener with code 0 on success or 2 on failure. load stores
 * path and listener in fields that the worker thread reads, then picks loadFromHttp or
 * loadFromFile by a leading "http". Both readers share one line format and the same failure
 * handling: any parse or I/O exception stops reading and reports code 2 with the frames built so
 * far.
 */
package com.pribelio.alglib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import frames.LabelBox;
import frames.LabelFrame;
import utils.IoUtils;

public class DataLoader {

    public String path = "";
    public LoadListener listener;
    /**
     * Lets load tell whether an earlier load is still running.
     */
    public Thread thread;

    public void loadFromHttp() {
        List<LabelFrame> dataGroups = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Only the connect step is bounded, at six seconds.
            connection.setConnectTimeout(6 * 1000);
            connection.connect();
            int code = connection.getResponseCode();
            // A whole (200) or partial (206) answer is read; any other code is reported as failure
            // 2 with an empty list.
            if (code == 200 || code == 206) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Tokens are split on single spaces: token 0 is the frame type, token 1 the
                    // label count when the type is nonzero, then five tokens per label, a text and
                    // four integers. Example: "1 2 A 1 2 3 4 B 5 6 7 8" yields a frame with two
                    // labels, while a type of 0 yields a frame with no labels.
                    String[] orig = line.split(" ");
                    int type = Integer.parseInt(orig[0]);
                    int multiple = 0;
                    if (type != 0/*载入非空数据*/) {
                        multiple = Integer.parseInt(orig[1]);
                    }
                    LabelFrame frame = new LabelFrame(type, multiple);
                    for (int i = 0; i < multiple; i++) {
                        LabelBox label = new LabelBox(orig[i * 5 + 2], Integer.parseInt(orig[i * 5 + 3]),
                                Integer.parseInt(orig[i * 5 + 4]),
                                Integer.parseInt(orig[i * 5 + 5]),
                                Integer.parseInt(orig[i * 5 + 6]));
                        frame.labels.add(label);
                    }
                    dataGroups.add(frame);
                }
                inputStream.close();
                connection.disconnect();
                // The listener is called on this worker thread, not the UI thread.
                listener.onLoaded(0, dataGroups);

            } else {
                listener.onLoaded(2, dataGroups);
            }
        } catch (Exception e) {
            listener.onLoaded(2, dataGroups);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void loadFromFile() {
        List<LabelFrame> dataGroups = new ArrayList<>();
        FileInputStream inputStream = null;
        try {
            File file = new File(path);
            // A missing file is reported as failure 2 with an empty list.
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    String[] orig = line.split(" ");
                    int type = Integer.parseInt(orig[0]);
                    int multiple = 0;
                    if (type != 0/*载入非空数据*/) {
                        multiple = Integer.parseInt(orig[1]);
                    }
                    LabelFrame frame = new LabelFrame(type, multiple);
                    for (int i = 0; i < multiple; i++) {
                        LabelBox label = new LabelBox(orig[i * 5 + 2], Integer.parseInt(orig[i * 5 + 3]),
                                Integer.parseInt(orig[i * 5 + 4]),
                                Integer.parseInt(orig[i * 5 + 5]),
                                Integer.parseInt(orig[i * 5 + 6]));
                        frame.labels.add(label);
                    }
                    dataGroups.add(frame);
                }
                inputStream.close();
                listener.onLoaded(0, dataGroups);

            } else {
                listener.onLoaded(2, dataGroups);
            }
        } catch (Exception e) {
            listener.onLoaded(2, dataGroups);
        } finally {
            IoUtils.close(inputStream);
        }
    }

    /**
     * A call made while an earlier load still runs starts no thread, yet its path and listener
     * still replace the stored ones, so the running load reports to whichever listener is stored
     * when it finishes.
     */
    public void load(String url, LoadListener listener) {
        this.path = url;
        this.listener = listener;
        if (thread != null) {
            if (thread.isAlive()) {
                return;
            }
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The first four characters decide the source, so "https" addresses also go to
                // loadFromHttp.
                if (url.substring(0, 4).equals("http")) {
                    loadFromHttp();
                } else {
                    loadFromFile();
                }
            }
        });

        thread.start();
    }

    public interface LoadListener {
        void onLoaded(int code, List<LabelFrame> frames);
    }
}
