/*
 * Serves bundled script text by path for the Titanium asset helper. A static byte block is built
 * once at class load, and a fixed table maps each relative path to an offset and length inside it.
 * readAsset looks the path up, hands that slice to TiVerify for decoding, and turns the result
 * into a String, with both tables shared read-only by every call.
 */
package com.talrimex.tracker;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

// Builds the table of bundled asset locations and reads asset contents out of the
// encoded asset byte array.
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
    /**
     * Locates one asset as a slice of assetsBytes: a start offset and a length in bytes.
     */
    private static class Range
    {
        int offset;
        int length;

        public Range(int offset, int length)
        {
            this.offset = offset;
            this.length = length;
        }
    }

    /**
     * ISO-8859-1 encodes each char as a single byte, so the array holds one byte per buffer char,
     * 116784 in all, matching the offsets in the path table.
     */
    private static final byte[] assetsBytes = Charset.forName("ISO-8859-1").encode(initAssetsBytes()).array();
    private static final Map<String, Range> assets = initAssets();

    private static CharBuffer initAssetsBytes()
    {
        // The app's encoded scripts are not part of this source, so a blank block of their size stands in.
        return CharBuffer.allocate(116784);
    }

    /**
     * Slices are laid end to end in insertion order, so each offset is the previous offset plus
     * its length, for example 0 + 5488 = 5488, and the last entry ends at 108752 + 8032 = 116784,
     * the full block size.
     */
    private static Map<String, Range> initAssets()
    {
        Map<String, Range> tempAssets = new HashMap<String, Range>();
        tempAssets.put("modules/managers/calculatorMachine.js", new Range(0, 5488));
        tempAssets.put("modules/pages/profile.js", new Range(5488, 5376));
        tempAssets.put("modules/helpers/primitives.js", new Range(10864, 240));
        tempAssets.put("plugins/customTabBar.js", new Range(11104, 656));
        tempAssets.put("modules/managers/locationManager.js", new Range(11760, 1104));
        tempAssets.put("app.js", new Range(12864, 736));
        tempAssets.put("modules/models/activity.js", new Range(13600, 688));
        tempAssets.put("modules/core.js", new Range(14288, 3488));
        tempAssets.put("modules/pages/login.js", new Range(17776, 1296));
        tempAssets.put("modules/pages/tabbview.js", new Range(19072, 6704));
        tempAssets.put("plugins/Atlas/atlas.js", new Range(25776, 7600));
        tempAssets.put("modules/pages/mapview.js", new Range(33376, 2368));
        tempAssets.put("modules/helpers/logger.js", new Range(35744, 544));
        tempAssets.put("modules/managers/mapManager.js", new Range(36288, 144));
        tempAssets.put("modules/pages/timerview.js", new Range(36432, 2688));
        tempAssets.put("bg.js", new Range(39120, 768));
        tempAssets.put("plugins/TiFtp.js", new Range(39888, 3104));
        tempAssets.put("modules/pages/splash.js", new Range(42992, 640));
        tempAssets.put("modules/models/track.js", new Range(43632, 528));
        tempAssets.put("modules/managers/fileManager.js", new Range(44160, 448));
        tempAssets.put("modules/managers/activityManager.js", new Range(44608, 14096));
        tempAssets.put("plugins/joli.js", new Range(58704, 9872));
        tempAssets.put("modules/pages/aboutus.js", new Range(68576, 1424));
        tempAssets.put("plugins/Atlas/atlas.ti.js", new Range(70000, 2704));
        tempAssets.put("plugins/suds.js", new Range(72704, 1936));
        tempAssets.put("plugins/Atlas/atlas.google.js", new Range(74640, 2560));
        tempAssets.put("modules/pages/newactivity.js", new Range(77200, 5696));
        tempAssets.put("plugins/soap.js", new Range(82896, 704));
        tempAssets.put("modules/pages/trackactivity.js", new Range(83600, 6496));
        tempAssets.put("modules/managers/commManager.js", new Range(90096, 3136));
        tempAssets.put("modules/pages/viewactivity.js", new Range(93232, 7040));
        tempAssets.put("modules/models/segment.js", new Range(100272, 1552));
        tempAssets.put("modules/pages/talrimex.js", new Range(101824, 1024));
        tempAssets.put("modules/helpers/version.js", new Range(102848, 352));
        tempAssets.put("modules/pages/activitylist.js", new Range(103200, 4768));
        tempAssets.put("modules/managers/dateManager.js", new Range(107968, 784));
        tempAssets.put("modules/styles.js", new Range(108752, 8032));
        // Wrapped as unmodifiable so the shared static table cannot be altered after class load.
        return Collections.unmodifiableMap(tempAssets);
    }

    @Override
    public String readAsset(String path)
    {
        // Lookup is an exact, case-sensitive match on the relative path with no leading slash.
        Range range = assets.get(path);
        if (null == range) {
            // A null result means the path is not bundled, which is distinct from a decode
            // failure.
            return null;
        }
        // For "app.js" this decodes the 736 bytes starting at offset 12864; new String uses the
        // platform default charset.
        return new String(filterDataInRange(assetsBytes, range.offset, range.length));
    }

    // Decoding is delegated to TiVerify, looked up reflectively; on failure an empty array is returned.
    private static byte[] filterDataInRange(byte[] data, int start, int length)
    {
        // Starting from an empty array means a failure yields an empty string in readAsset rather
        // than null.
        byte[] result = new byte[0];
        try {
            Class<?> verifyClass = Class.forName("org.appcelerator.titanium.TiVerify");
            // The reflective lookup needs the exact parameter types byte[], int and int.
            result = (byte[])verifyClass.getMethod("filterDataInRange", new Class[] { data.getClass(), int.class, int.class })
                    .invoke(verifyClass, new Object[] { data, start, length });
        } catch (Exception e) {
            // Any exception, including a missing class or method, is logged and swallowed here.
            Log.e("AssetCryptImpl", "Unable to load asset data.", e);
        }
        return result;
    }
}
