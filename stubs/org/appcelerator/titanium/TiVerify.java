// Stand-in for the Titanium runtime's TiVerify. The real one decrypts the range with a key of
// its own; this one decodes nothing and hands back the range's bytes as they stand.
package org.appcelerator.titanium;

import java.util.Arrays;

public class TiVerify
{
    public static byte[] filterDataInRange(byte[] data, int offset, int count)
    {
        return Arrays.copyOfRange(data, offset, offset + count);
    }
}
