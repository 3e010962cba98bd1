/*
 * Checks how StickyGridPhotoAdapter lays photos out inside a StickyGridHeadersGridView, and how
 * its batch selection limit works. The test builds 21 photos in two header groups and sets the
 * grid to three columns. It then lays the grid out at a fixed size so that every grid position
 * gets a child view. Clicks on positions and ticks on checkboxes are recorded in plain lists
 * through the adapter's and grid's listeners, and the lists are then compared with the expected
 * sequences. The layout has to happen before any child view or checkbox is read.
 */
package com.torrevan.joycampus.teacher.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrevan.joycampus.common.bean.clazz.Photo;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.adapter.StickyGridPhotoAdapter;
import com.torrevan.joycampus.teacher.view.custom.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridRulesTest {

    @Test
    public void headersPerDayClicksGiveDataPositionsAndSelectionStopsAtTwenty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Photo> photos = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            // The first two photos get header 1 and the later timestamp. Every other photo is one
            // day (86400000 ms) earlier and gets header 2, so the grid shows two header groups.
            Photo p = new Photo("p" + i, "s1", "c1", "a1", null, "", "r1", new Date(1767355200000L - (i < 2 ? 0 : 86400000L)));
            p.setHeaderId(i < 2 ? 1 : 2);
            photos.add(p);
        }
        StickyGridHeadersGridView grid = new StickyGridHeadersGridView(activity);
        // With three columns, each header fills a whole row of three positions, and a group's last
        // short row is padded with empty cells. That gives 3 + 3 (p0 p1 and one filler) + 3 + 21
        // (19 photos padded to 7 rows) = 30 positions. So p0 is at position 3, p2 at 9 and p20 at
        // 27.
        grid.setNumColumns(3);
        StickyGridPhotoAdapter adapter = new StickyGridPhotoAdapter(activity.getLayoutInflater(), photos, grid);
        final List<String> told = new ArrayList<>();
        // choosePhoto receives the new selection count after each accepted tick. showInfo receives
        // the cap when a tick is refused. Both append to the one list, so their order is kept.
        adapter.setmToastPromptListener(new StickyGridPhotoAdapter.ToastPromptListener() {
            @Override
            public void showInfo(int num) {
                told.add("max " + num);
            }

            @Override
            public void choosePhoto(int selectedCount) {
                told.add(String.valueOf(selectedCount));
            }
        });
        adapter.setMaxPhotoNum(20);
        // The listener is set and the cap given before the adapter is attached, so every callback
        // is already in place when the first view binds.
        grid.setAdapter(adapter);
        final List<Integer> clicked = new ArrayList<>();
        grid.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        activity.setContentView(grid);
        // A height of 8000 px is far more than ten rows need. Every position therefore gets a
        // child view, and getChildAt(n) matches grid position n.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 8000);

        // rows: header 1 | p0 p1 | header 2 | p2..p20 in rows of three
        assertEquals(30, grid.getAdapter().getCount());
        assertEquals("2026-01-02", ((TextView) grid.getChildAt(0).findViewById(R.id.header)).getText().toString());
        assertEquals("2026-01-01", ((TextView) grid.getChildAt(6).findViewById(R.id.header)).getText().toString());
        // Position 5 is the filler cell after p1, so it has no item. Header position 0 is
        // disabled, so clicking it reaches no listener.
        assertNull(grid.getAdapter().getItem(5));
        assertFalse(grid.getAdapter().isEnabled(0));
        // The clicks use grid positions 3, 9, 27 and 0. The listener receives data positions 0, 2
        // and 20, and nothing for the header.
        grid.performItemClick(null, 3, 3);
        grid.performItemClick(null, 9, 9);
        grid.performItemClick(null, 27, 27);
        grid.performItemClick(null, 0, 0);
        assertEquals("[0, 2, 20]", clicked.toString());

        // batch mode: twenty ticks, the twenty-first is refused until one is unticked
        adapter.setStatus(true);
        // The grid is laid out again after batch mode is switched on, so the cells rebind and show
        // their checkboxes.
        grid.layout(0, 0, 480, 8000);
        List<CheckBox> boxes = new ArrayList<>();
        for (int c = 0; c < grid.getChildCount(); c++) {
            CheckBox box = grid.getChildAt(c).findViewById(R.id.cb_photo);
            if (box != null) {
                boxes.add(box);
            }
        }
        // Only the 21 photo cells carry cb_photo. Headers and filler cells don't, so the boxes are
        // in data order.
        assertEquals(21, boxes.size());
        for (CheckBox box : boxes) {
            // Ticks 1 to 20 report counts 1 to 20 at told indices 0 to 19. The 21st tick is
            // refused with "max 20" at index 20, and its box stays unchecked.
            box.performClick();
        }
        assertEquals("20", told.get(19));
        assertEquals("max 20", told.get(20));
        assertFalse(boxes.get(20).isChecked());
        // Unticking box 0 reports 19, which frees a slot. Ticking box 20 is then accepted and
        // reports 20.
        boxes.get(0).performClick();
        boxes.get(20).performClick();
        assertEquals("[19, 20]", told.subList(told.size() - 2, told.size()).toString());
        // The selection map is keyed by the photo's data index, not its grid position.
        assertTrue(adapter.getSelectPhotoMap().get(20));
        assertFalse(adapter.getSelectPhotoMap().get(0));
    }
}
