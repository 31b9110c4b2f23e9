/*
 * Checks under Robolectric that the package's launcher intent opens MainMenuActivity, and that
 * each menu button starts the screen listed beside it.
 */
package com.braremex.lndd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	@Test
	public void eachMenuButtonOpensItsScreen() {
		// getLaunchIntentForPackage returns null when no activity in the merged manifest has the
		// launcher category, and the next line would then throw a NullPointerException.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.braremex.lndd");
		assertEquals(MainMenuActivity.class.getName(), launch.getComponent().getClassName());
		Activity menu = Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();
		// The buttons and screens arrays are parallel: buttons[i] must start screens[i], so a new
		// menu entry has to be added to both at the same index.
		int[] buttons = { R.id.artificial_btn_id, R.id.disease_btn_id, R.id.buffaloresearch_btn_id, R.id.animalhealth_btn_id };
		Class<?>[] screens = { HomePageActivity.class, DiseaseDataCollectioActivity.class, BuffaloResearchItemsScreen.class,
				AnimalHealthItemsScreen.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own intent; a null means the click started nothing.
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}
}
