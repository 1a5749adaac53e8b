/*
 * Reads load-balancing channel info that was cached on disk and hands it to native code as a JSON
 * string. init must run first to store the context; until then getLBSInfo finds no directory and
 * returns an empty string. getConfigCacheDir picks the per-app-key directory, then getLBSInfo
 * deserializes the config file there, letting through only the classes isAllowedClassName accepts,
 * pulls out the nested string and adds the app key. Each failure path yields "" rather than null
 * or an exception.
 */
package com.netease.yunxin.lite.util;

import android.content.Context;
import android.util.Log;

import com.netease.lava.webrtc.CalledByNative;
import com.netease.lava.webrtc.Logging;
import com.netease.yunxin.lite.annotation.Keep;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Map;

import org.json.JSONObject;

@Keep
public class OldVersionCompatUtil {

    private static final String TAG = "OldVersionCompatUtil";

    private static final String CONFIG_PATH = "nertc_config";

    private static final String CONFIG_FILE_NAME = "official_config";

    public static final String TAG_LBS_INFO = "lbs.channel.info";

    public static final String TAG_DEFAULT = "default";

    /**
     * Holds the application context, so keeping it in a static field does not pin an activity.
     */
    private static Context sContext;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        sContext = context.getApplicationContext();
    }

    @CalledByNative
    public static String getLBSInfo(String appKey) {
        File file = getConfigCacheDir(sContext, appKey);
        if (file == null) {
            return "";
        }

        file = new File(file, CONFIG_FILE_NAME); //$NON-NLS-1$
        if (!file.exists() || !file.canRead()) {
            Logging.w(TAG, "getLBSInfo failed file:" + file.getAbsolutePath());
            return "";
        }

        ObjectInputStream ois = null;
        FileInputStream fis = null;
        String lbsInfo = null;
        try {
            fis = new FileInputStream(file);
            // Each class named in the stream is checked before it is loaded, and proxy classes are
            // refused outright.
            ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!isAllowedClassName(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in config");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces)
                        throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("unexpected proxy class in config");
                }
            };
            // skip the version and key header written before the config map
            ois.readInt();
            // Both header values must be read, int first and then the string, so that readObject
            // starts at the map.
            ois.readUTF();
            Map<String, Object> object = (Map<String, Object>) ois.readObject();
            // A missing default entry leaves map null; the exception this causes falls through to
            // the catch and returns "".
            Map<String, Object> map = (Map<String, Object>) object.get(TAG_DEFAULT);
            Object object2 = map.get(TAG_LBS_INFO);
            if (object2 != null) {
                lbsInfo = (String) object2;
            }
            if (lbsInfo != null) {
                // A value that is not valid JSON throws here and also ends in "".
                JSONObject jsonObject = new JSONObject(lbsInfo);
                // With a stored value of {"x":1} and appKey "k", the result holds both x and
                // app_key set to "k".
                jsonObject.put("app_key", appKey);
                return jsonObject.toString();
            }
        } catch (Exception e) {
            // Logged at info level only; the caller just sees "".
            Logging.i(TAG, "getLBSInfo failed :" + Log.getStackTraceString(e));
        } finally {
            FileUtil.closeQuietly(ois);
            FileUtil.closeQuietly(fis);
        }
        return "";
    }

    /**
     * Accepts any primitive array, plus any class or array of classes whose package is exactly
     * java.lang or java.util, so subpackages such as java.util.concurrent fail. For example,
     * "[[Ljava.lang.String;" has two leading brackets, is cut down to "java.lang.String", and
     * gives the package java.lang, so it passes.
     */
    private static boolean isAllowedClassName(String name) {
        if (name == null) {
            return false;
        }
        int dims = 0;
        while (dims < name.length() && name.charAt(dims) == '[') {
            dims++;
        }
        if (dims > 0) {
            // A single type letter after the brackets, as in "[I", marks a primitive array.
            if (name.length() == dims + 1) {
                return true;
            }
            if (name.charAt(dims) != 'L' || !name.endsWith(";")) {
                return false;
            }
            name = name.substring(dims + 1, name.length() - 1);
        }
        int lastDot = name.lastIndexOf('.');
        // A name with no dot yields an empty package and is rejected.
        String pkg = lastDot > 0 ? name.substring(0, lastDot) : "";
        return pkg.equals("java.lang") || pkg.equals("java.util");
    }

    /**
     * Returns null when there is no context or app key, which getLBSInfo turns into "".
     */
    private static File getConfigCacheDir(Context context, String appKey) {
        if (context == null) {
            return null;
        }
        if (appKey == null) {
            return null;
        }
        // Prefers the app-specific external directory, falling back to the internal cache
        // directory when external storage is unavailable.
        File externalFilesDir = context.getExternalFilesDir(CONFIG_PATH);
        if (externalFilesDir == null) {
            externalFilesDir = context.getCacheDir();
        }

        String fileName = CommonUtils.getAppKeyFileName(appKey);
        // When no file name is derived, the base directory itself is where the config file is
        // looked for.
        if (fileName != null) {
            externalFilesDir = new File(externalFilesDir, fileName);
        }
        return externalFilesDir;
    }


}
