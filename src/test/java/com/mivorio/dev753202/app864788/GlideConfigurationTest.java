/*
 * Checks that Glide's manifest parser finds GlideConfiguration as the first declared module, and
 * that the Glide instance it builds prefers ARGB_8888 decoding. Glide keeps that setting in a
 * private field, so the test reads decodeFormat by reflection.
 */
package com.mivorio.dev753202.app864788;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {
    @Test
    public void glideFindsModuleAndDecodesArgb8888() {
        assertTrue(new ManifestParser(RuntimeEnvironment.getApplication()).parse().get(0)
                instanceof GlideConfiguration);
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(glide, "decodeFormat"));
    }
}
