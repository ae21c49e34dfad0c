// Stand-in for the Titanium runtime's KrollAssetHelper: only the interface through which it reads assets.
package org.appcelerator.kroll.util;

public class KrollAssetHelper
{
    public interface AssetCrypt
    {
        String readAsset(String path);
    }
}
