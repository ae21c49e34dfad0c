/*
 * Checks the three results AssetCryptImpl gives: text of a known length for a bundled path, null
 * for an unknown one, and an empty string when its decoder class cannot be loaded.
 */
package com.talrimex.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.net.URLClassLoader;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;

public class AssetCryptImplTest
{
    private final KrollAssetHelper.AssetCrypt crypt = new AssetCryptImpl();

    @Test
    public void bundledPathReadsBackAtItsLength()
    {
        assertEquals(5488, crypt.readAsset("modules/managers/calculatorMachine.js").length());
        assertEquals(736, crypt.readAsset("app.js").length());
        assertEquals(8032, crypt.readAsset("modules/styles.js").length());
    }

    @Test
    public void pathNotInTableGivesNull()
    {
        assertNull(crypt.readAsset("missing.js"));
        assertNull(crypt.readAsset("/app.js"));
    }

    @Test
    public void unreachableDecoderGivesEmptyText() throws Exception
    {
        // Loads the compiled classes afresh, with TiVerify out of reach.
        URL classes = AssetCryptImpl.class.getProtectionDomain().getCodeSource().getLocation();
        // With a null parent, this loader defines these classes itself rather than reusing the
        // test's copies, so loading TiVerify must go through findClass.
        ClassLoader loader = new URLClassLoader(new URL[] { classes }, null)
        {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException
            {
                if (name.equals("org.appcelerator.titanium.TiVerify")) {
                    throw new ClassNotFoundException(name);
                }
                return super.findClass(name);
            }
        };
        Object impl = loader.loadClass(AssetCryptImpl.class.getName()).getConstructor().newInstance();
        // Reflection is needed because this copy's class and interface differ from the test's, so
        // no cast to either works.
        assertEquals("", impl.getClass().getMethod("readAsset", String.class).invoke(impl, "app.js"));
    }
}
