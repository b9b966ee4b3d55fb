/*
 * Checks two chip helpers on real Material views under Robolectric: ChipCheckedListener passes a
 * chip's checked change on to its ChipGroup, and ChipOutlineProvider shapes the outline from the
 * chip drawable's bounds.
 */
package app.chip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChipCheckedListenerTest {
    /**
     * Material chips refuse to inflate without a MaterialComponents theme, hence the themed
     * wrapper around the application context.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light);

    @Test
    public void checkedChangeReachesTheChipGroup() {
        ChipGroup group = new ChipGroup(context);
        // With single selection the group tracks exactly one checked id, which getCheckedChipId
        // reports.
        group.setSingleSelection(true);
        Chip chip = new Chip(context);
        chip.setId(42);
        group.addView(chip);

        // The listener is called directly rather than by clicking, so only its hand-off to the
        // parent group is under test.
        new ChipCheckedListener(chip).onCheckedChanged(chip, true);
        assertEquals(42, group.getCheckedChipId());
    }

    @Test
    public void outlineFollowsTheChipDrawable() {
        Chip chip = new Chip(context);
        // The chip is never laid out, so the drawable's bounds are set by hand to 100 by 32; the
        // outline must copy exactly these.
        chip.getChipDrawable().setBounds(0, 0, 100, 32);
        Outline outline = new Outline();
        new ChipOutlineProvider(chip).getOutline(chip, outline);
        Rect rect = new Rect();
        assertTrue(outline.getRect(rect));
        assertEquals(new Rect(0, 0, 100, 32), rect);
    }
}
