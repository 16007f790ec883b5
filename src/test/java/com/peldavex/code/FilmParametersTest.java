/*
 * Writes film and eye parameters as strings through their providers, saves them, and reads them
 * back as typed fields with fresh providers, checking the files left under the K3DX directory of
 * external storage. It then generates a rule code with CodeGenerator, decodes it again, and passes
 * the same code to FilmParameterProvider.parseCode.
 */
package com.peldavex.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.mobile.sdk.configuration.EyeParameter;
import com.mobile.sdk.configuration.EyeParameterProvider;
import com.mobile.sdk.configuration.FilmCodeResult;
import com.mobile.sdk.configuration.FilmParameter;
import com.mobile.sdk.configuration.FilmParameterProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilmParametersTest {

    @Test
    public void propertiesAreWrittenAndReadBackAndARuleCodeIsParsed() {
        // Mounted before any provider runs, because the files checked below live under the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FilmParameterProvider films = new FilmParameterProvider();
        FilmParameter film = films.loadParameter();
        // Keys are set as text and come back as typed fields, e.g. "0.25" as slant 0.25f and
        // film_type "101" as filmType 101.
        film.set("slant", "0.25");
        film.set("film_type", "101");
        film.set("vod", "400");
        films.save();
        EyeParameterProvider eyes = new EyeParameterProvider();
        EyeParameter eye = eyes.loadParameter();
        eye.set("CameraX", "960.5");
        eye.set("eyetrack_debug", "1");
        eyes.save();

        // Fresh providers, so these values can only come from the saved files.
        FilmParameter filmBack = new FilmParameterProvider().loadParameter();
        assertEquals(0.25f, filmBack.slant, 0f);
        assertEquals(101, filmBack.filmType);
        assertEquals(400f, filmBack.vod, 0f);
        EyeParameter eyeBack = new EyeParameterProvider().loadParameter();
        assertEquals(960.5f, eyeBack.CameraX, 0f);
        assertEquals(1, eyeBack.eyetrackDebug);
        String config = Environment.getExternalStorageDirectory() + "/K3DX/";
        assertTrue(new File(config + "config/3d.properties").isFile());
        assertTrue(new File(config + ".eye.properties.ok").isFile());

        // Six Name=value#spec rules separated by semicolons; Slant, Pitch and Cview get new values
        // below, and the rest keep theirs.
        String rules = "Ver=0#1.0;Rgbmode=3#1.0;Slant=0.7655#-7.4;Pitch=1.2345#6.4;Cview=20.5#3.1;VOD=400#3.0";
        String code = CodeGenerator.create().parseRules(rules)
                .setRuleValue("Slant", -2.5)
                .setRuleValue("Pitch", 5.0625)
                .setRuleValue("Cview", 12.5)
                .setDay(300).setLine(7).setNum(42).setVersion(3)
                .generate();
        // The decoder parses the same rules first, and day, line and num must survive the round
        // trip.
        CodeGenerator back = CodeGenerator.create().parseRules(rules).decode(code);
        assertEquals(300, back.getDay());
        assertEquals(7, back.getLine());
        assertEquals(42, back.getNum());
        // A leading signed rule keeps its first digit, and 1.15 is written as 115 hundredths.
        String leading = CodeGenerator.create().parseRules("Slant=12.5#-3.1;Pitch=1.15#3.2").generate();
        // The decoding rules hold 0 for both values, so 12.5 and 1.15 can only come from the code.
        CodeGenerator leadingBack = CodeGenerator.create().parseRules("Slant=0#-3.1;Pitch=0#3.2").decode(leading);
        assertEquals(12.5, leadingBack.getRules().get(0).getValue(), 0);
        assertEquals(1.15, leadingBack.getRules().get(1).getValue(), 0);

        FilmCodeResult result = films.parseCode(code);
        assertEquals("NJ", result.source);
        assertEquals("3", result.code);
        assertEquals(-2.5f, result.slant, 0f);
        assertEquals(5.0625f, result.pitch, 0f);
        assertEquals(12.5f, result.cview, 0f);
        // rgbMode 3 and vod 400.0 are the Rgbmode and VOD values from the rules text, which were
        // never overridden.
        assertEquals(3f, result.rgbMode, 0f);
        assertEquals("400.0", result.vod);
    }
}
