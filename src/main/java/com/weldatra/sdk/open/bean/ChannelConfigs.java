package com.weldatra.sdk.open.bean;

import android.content.Context;

import com.weldatra.sdk.utils.Environment;
import com.weldatra.sdk.utils.FileUtil;

/**
 * Game and channel ids from the shipped channel config, read through FileUtil with the context
 * given to init. Before init every value is "".
 */
public class ChannelConfigs {

    private static final ChannelConfigs instance = new ChannelConfigs();
    private FileUtil fileUtil;

    public static ChannelConfigs getInstance() {
        return instance;
    }

    /**
     * Caches one FileUtil once Environment has a context. Before that, each call builds a
     * throwaway FileUtil with null, which yields the "" values.
     */
    private FileUtil util() {
        Context ctx = Environment.getContext();
        if (fileUtil == null && ctx != null) {
            fileUtil = new FileUtil(ctx);
        }
        return fileUtil != null ? fileUtil : new FileUtil(null);
    }

    public String getGameId() {
        return util().getGameId();
    }

    public String getGameName() {
        return util().getGameName();
    }

    public String getChannelId() {
        return util().getChannelId();
    }

    public String getChannelName() {
        return util().getChannelName();
    }

    public String getPackageId() {
        return util().getPackageId();
    }
}
