// Does the Titanium runtime's part: asks AssetCryptImpl for each path given and prints what it gets.
import com.talrimex.tracker.AssetCryptImpl;
import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * Lookup is exact, so a leading slash misses.
 */
public class ReadAsset
{
    public static void main(String[] args)
    {
        // One instance serves every path given on the command line.
        KrollAssetHelper.AssetCrypt crypt = new AssetCryptImpl();
        for (String path : args) {
            String text = crypt.readAsset(path);
            // Null is reported as not bundled; otherwise only the text's length in chars is
            // printed, never its content.
            System.out.println(path + ": " + (null == text ? "not bundled" : text.length() + " chars"));
        }
    }
}
