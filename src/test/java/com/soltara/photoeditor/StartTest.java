/*
 * Covers app start and the home screen. It checks that the launch path reaches MainActivity with
 * template data loaded, and that each home button passes its value to FunctionActivity under the
 * key "0x00". It also checks that value 9 opens the settings screen, whose buttons show dialogs
 * and whose back press finishes the activity. dialogMessage reads the text of the latest dialog's
 * standard message view.
 */
package com.soltara.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.PsPhotoeditor.andriod.R;
import com.soltara.photoeditor.activity.FunctionActivity;
import com.soltara.photoeditor.fragment.SettingFragment;
import com.soltara.photoeditor.helpers.TemplateRegistry;
import com.soltara.photoeditor.imaging.TemplateLoader;
import com.soltara.photoeditor.model.TemplateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLoadsDataAndReachesHome() {
        // The launch must end on the home activity with templates loaded: two square templates for
        // a count of 4, the first one's item reporting 4, and 14 entries in the registry.
        Activity home = AppLauncher.launch();
        assertTrue(home instanceof MainActivity);
        assertEquals(2, TemplateLoader.getTemplates(TemplateModel.TYPE_SQUARE, 4).size());
        assertEquals(4, TemplateLoader.getTemplates(TemplateModel.TYPE_SQUARE, 4).get(0).getSvgItem().getCount());
        assertEquals(14, TemplateRegistry.templateMap.size());
    }

    @Test
    public void homeButtonStartsFunctionWithItsValue() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pair holds a view id and the int that its click must put in the started intent;
        // every start must target FunctionActivity.
        int[][] buttons = {{R.id.btn_blender, 1}, {R.id.btn_pip, 3}, {R.id.btn_collage, 5}, {R.id.btn_mirror, 6},
                {R.id.btn_studio, 7}, {R.id.layout_glitch, 8}, {R.id.btn_setting, 9}};
        for (int[] button : buttons) {
            home.findViewById(button[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only its own button's start.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(FunctionActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(button[1], started.getIntExtra("0x00", 0));
        }
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void settingsShowsAndBackFinishes() {
        Intent intent = new Intent().putExtra("0x00", 9);
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof SettingFragment);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_version).performClick();
        // The version button shows a version message, and the save path button shows
        // MainActivity.saveFolderPath.
        assertEquals("Version 1.0.5", dialogMessage());
        activity.findViewById(R.id.btn_save_path).performClick();
        assertEquals(MainActivity.saveFolderPath, dialogMessage());
        // Back from settings must finish the activity rather than return to another screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
