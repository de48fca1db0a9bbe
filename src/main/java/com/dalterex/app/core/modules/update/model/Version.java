/*
 * Holds one update entry and compares version strings by their numeric groups. isNewerThan pulls
 * every run of digits out of both strings and compares them as numbers from left to right, with
 * missing groups counting as 0. getLocalPathByDownloadPath maps the download URL to a file under
 * the update folder.
 */
package com.dalterex.app.core.modules.update.model;

import com.dalterex.app.core.modules.base.DalterexSDK;

import java.io.File;

/**
 * A version of the app or of a device's firmware on the update server. resp 1 opens
 * downloadPath in a viewer instead of downloading it; suggest 10 is a forced update. localPath
 * is the downloaded file, empty until it has been downloaded.
 */
public class Version {
    public String model;
    public String version;
    public String downloadPath;
    public String localPath;
    public String md5;
    public String desc;
    public int resp;
    public int suggest;

    public String getModel() {
        return model;
    }

    /** Where the file at downloadPath is downloaded to: its name under the app's update folder. */
    public String getLocalPathByDownloadPath() {
        File dir = new File(DalterexSDK.getContext().getFilesDir(), "update");
        // mkdirs creates the folder on first use. Its result is not checked, since it also returns
        // false when the folder already exists.
        dir.mkdirs();
        return new File(dir, downloadPath.substring(downloadPath.lastIndexOf('/') + 1)).getPath();
    }

    /** Whether this version is later than other, comparing their numbers in order ("v1.2" < "1.10"). */
    public boolean isNewerThan(String other) {
        String[] mine = numbers(version);
        String[] theirs = numbers(other);
        // For "v1.2" against "1.10", the groups are [1,2] and [1,10]; 2 < 10, so the result is
        // false. "1.2" against "1.2.0" is equal and also returns false.
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            long a = i < mine.length ? Long.parseLong(mine[i]) : 0;
            long b = i < theirs.length ? Long.parseLong(theirs[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static String[] numbers(String version) {
        // Every non-digit run becomes one space, so "V2.0-beta3" gives ["2","0","3"]. A null or
        // digit-free version gives no groups, which compares as 0.
        String digits = version == null ? "" : version.replaceAll("[^0-9]+", " ").trim();
        return digits.isEmpty() ? new String[0] : digits.split(" ");
    }
}
