/*
 * Loads a channel configuration as a JSON string and copies its game and channel fields into this
 * object's getters. The no-argument constructor reads the text from a classpath resource, while
 * the Context constructor first looks for a value cached in preferences under a key tied to the
 * SDK version. If that cache is empty, it reads the app asset and writes the result back to the
 * cache. Either way the raw string is stored in gameAndChannelStr before parseValueConfig fills
 * the five fields. The two static helpers instead scan the installed APK as a zip archive for
 * entries with the configuration file's name.
 */
package com.weldatra.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {

    private static final String TAG = "FileUtil";
    private static final String config_Path1 = "/META-INF/mch_channel.properties";
    private static final String config_Path2 = "/assets/mch_channel.properties";
    private static final String config_Channel = "mch_channel.properties";

    private static final String start_Flag1 = "META-INF/mch_channel.properties";
    private static final String start_Flag2 = "assets/mch_channel.properties";

    //整个字符串，待解析
    private String gameAndChannelStr = "";

    /**
     * Fields start as empty strings, so each getter returns "" for any key the config lacks or
     * when parsing fails.
     */
    private String gameId = "";
    private String gameName = "";
    private String channelId = "";
    private String channelName = "";
    private String packageId = "";

    public FileUtil() {
        gameAndChannelStr = getConfigStr();
        parseValueConfig(gameAndChannelStr);
    }

    public FileUtil(Context context) {
        gameAndChannelStr = getChannel(context);
        parseValueConfig(gameAndChannelStr);
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getPackageId() {
        return packageId;
    }

    /**
     * Parses the whole stored string again on every call. It returns "" when the string is empty,
     * when the key is absent or when the JSON is malformed, because getString throws JSONException
     * in both of the last two cases.
     */
    private String getValueByKey(String key) {
        String value = "";
        if(TextUtils.isEmpty(gameAndChannelStr)) {
            return value;
        }
        try {
            JSONObject jsonObject = new JSONObject(gameAndChannelStr);
            value = jsonObject.getString(key);
            Log.w(TAG, key + ":" + value);
        } catch (JSONException e) {
            // missing key or malformed config yields an empty value
        }
        return value;
    }

    /**
     * Only keys that are present overwrite a field. For example, {"game_id":"7"} sets gameId to
     * "7" and leaves the other four fields at "". A parse error is caught and leaves the fields
     * unchanged.
     */
    private void parseValueConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            Log.d("lm_", "channel config json:" + config);
            try {
                JSONObject obj = new JSONObject(config);
                if(obj.has("game_id")) {
                    gameId = obj.getString("game_id");
                }

                if(obj.has("game_name")) {
                    gameName = obj.getString("game_name");
                }

                if(obj.has("channel_id")) {
                    channelId = obj.getString("channel_id");
                }

                if(obj.has("channel_name")) {
                    channelName = obj.getString("channel_name");
                }

                if(obj.has("package_id")) {
                    packageId = obj.getString("package_id");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Log.d("lm_", "channel config is empty.");
        }
    }

    /**
     * The leading slash in config_Path2 resolves the resource from the classpath root rather than
     * from this class's package. Each line is appended with a trailing newline. When the resource
     * is absent, is is null, InputStreamReader throws, and the catch leaves resultStr as "".
     */
    private String getConfigStr() {
        InputStream is = null;
        BufferedReader br = null;
        String resultStr = "";
        try {
            StringBuilder sb = new StringBuilder();

            is = FileUtil.this.getClass().getResourceAsStream(config_Path2);
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null){
                sb.append(line + "\n");
            }
            resultStr = sb.toString();
        } catch (Exception e) {
            // missing or unreadable config yields an empty string
        } finally {
            try {
                // Closing the reader also closes the underlying stream, so the second close acts
                // only when the reader was never created.
                if(br != null) br.close();
                if(is != null) is.close();
            } catch(Exception e2) {
                e2.printStackTrace();
            }
        }
        return resultStr;
    }

    /**
     * Lookup order is preference cache, then the asset, then a write-back to the cache. It returns
     * "" for a null context or when both sources are empty.
     */
    private String getChannel(Context ctx) {
        if(ctx == null) {
            return "";
        }
        String channelConfig = "";
        try {
            // The SDK version is part of the key, so a different version reads and writes its own
            // cache entry.
            String spKey = "Ver" + Environment.getSdkVersion() + "_SP_DEFAULT_KEY_CHANNEL_NAME_";

            SharePrefsUtils spUtils = SharePrefsUtils.get(ctx, "_SP_DEFAULT_FILE_ENCRYPT_ACTIVE_");
            channelConfig = spUtils.getString(spKey, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty cached value returns at once without opening the asset.
        if (!TextUtils.isEmpty(channelConfig)) {
            return channelConfig;
        }

        InputStream is = null;
        try {
            is = ctx.getAssets().open(config_Channel);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            // read up to the first non-empty line
            while (TextUtils.isEmpty(channelConfig) && (line = br.readLine()) != null) {
                channelConfig = line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Caching the asset value lets the next call return at the first check.
        if (!TextUtils.isEmpty(channelConfig)) {
            try {
                String spKey = "Ver" + Environment.getSdkVersion() + "_SP_DEFAULT_KEY_CHANNEL_NAME_";

                SharePrefsUtils spUtils = SharePrefsUtils.get(ctx, "_SP_DEFAULT_FILE_ENCRYPT_ACTIVE_");
                spUtils.putString(spKey, channelConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return channelConfig;
        }

        return "";
    }

    /**
     * Opens the installed APK through its sourceDir and returns the part of the first matching
     * entry name after the META-INF prefix; the entry's contents are never read. For example, an
     * entry named META-INF/mch_channel.properties_abc gives "_abc", and an exact name match gives
     * "". Any failure opening the archive yields "".
     */
    private static String getChannelMsg(Context ctx) {
        String msg = "";
        ZipFile appZipFile = null;
        String source_dir = ctx.getApplicationInfo().sourceDir;

        try {
            appZipFile = new ZipFile(source_dir);
            Enumeration<?> entries = appZipFile.entries();
            while(entries.hasMoreElements()) {
                ZipEntry mZipEntry = (ZipEntry)entries.nextElement();
                String entryName = mZipEntry.getName();
                if(entryName.startsWith(start_Flag1)) {
                    msg = entryName.replace(start_Flag1, "");
                    break;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(appZipFile != null) {
                    appZipFile.close();
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        if(msg == null || msg.length() <= 0) {
            msg = "";
        }
        Log.d("lm_", "getChannelMsg config = " + msg);
        return msg;
    }

    /**
     * Reads the contents of the first entry whose name starts with the assets path. Lines are
     * concatenated without separators, so "{\n}" becomes "{}".
     */
    private static String getChannelMsg2(Context ctx) {
        StringBuilder sb = new StringBuilder();
        ZipFile appZipFile = null;
        String source_dir = ctx.getApplicationInfo().sourceDir;
        Log.d("lm_", "getChannelMsg2 app_info.sourceDir = " + source_dir);
        try {
            appZipFile = new ZipFile(source_dir);
            Enumeration<?> entries = appZipFile.entries();
            while(entries.hasMoreElements()) {
                ZipEntry mZipEntry = (ZipEntry)entries.nextElement();
                String entryName = mZipEntry.getName();
                // Logs every entry name until a match is found.
                Log.d("lm_", "getChannelMsg2 config entryName = " + entryName);
                if(entryName.startsWith(start_Flag2)) {
                    long size = mZipEntry.getSize();
                    // getSize returns -1 when the size is unknown, so only a known positive size
                    // is read.
                    if(size > 0) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(appZipFile.getInputStream(mZipEntry)));
                        String line;
                        while((line = br.readLine()) != null){
                            sb.append(line);
                        }

                    }

                    // The loop stops at the first matching entry even when its size check skipped
                    // reading, so later entries with the same prefix are never examined.
                    break;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(appZipFile != null) {
                    appZipFile.close();
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        if(sb.length() <= 0) {
            sb = new StringBuilder();
        }

        Log.d("lm_", "getChannelMsg2 config = " + sb.toString());

        return sb.toString();
    }
}
