/*
 * Checks each library-choosing path of LibChooseActivity: expanding an area to pick from its
 * libraries, a name search that finds nothing, and nearby libraries listed from a faked GPS fix.
 * The mode extra passed when the activity opens selects what a pick does afterwards. A pick in
 * show mode stores the org id and name and opens the main screen. A pick in change mode stores
 * them and closes the chooser.
 */
package com.privemex;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privemex.datebase.AreaDbManager;
import com.privemex.main.MainBookActivity;
import com.privemex.main.laucher.LibChooseActivity;
import com.privemex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a library: by area, by name, nearby; what the choice does in each mode (choosing for login: LoginTest). */
public class LibChooseTest extends AppTest {

    /**
     * Each test opens the chooser through this helper, so the mode extra is the only thing that
     * differs between the launches.
     */
    private LibChooseActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LibChooseActivity.class).putExtra("mode", mode);
        return launch(LibChooseActivity.class, intent);
    }

    @Test
    public void areaListsItsLibrariesAndTheChoiceIsSaved() {
        LibChooseActivity choose = open(LibChooseActivity.SHOW_LIB);
        ExpandableListView areas = choose.findViewById(R.id.elv_choose_all_libs);
        waitFor(() -> areas.getExpandableListAdapter() != null);
        assertEquals(3, areas.getExpandableListAdapter().getGroupCount());
        // The adapter's three groups match the three areas in the local database, so the area list
        // is built from that table.
        assertEquals(3, new AreaDbManager(choose).getAreaList().size());

        areas.performItemClick(null, 0, 0);
        waitFor(() -> areas.getExpandableListAdapter().getChildrenCount(0) == 3);
        assertTrue(areas.isGroupExpanded(0));
        areas.performItemClick(null, 1, 0);
        assertEquals("6001555", SPUtils.get("orgGid", ""));
        assertEquals("东城区图书馆", SPUtils.get("libName", ""));
        next(MainBookActivity.class);
    }

    @Test
    public void nameSearchWithoutMatchSaysSo() {
        LibChooseActivity choose = open(LibChooseActivity.CHOOSE_LIB);
        ((TextView) choose.findViewById(R.id.et_choose_key)).setText("火星");
        click(choose, R.id.tv_choose_search);
        // No match leaves the result list empty and raises the no-result toast instead of any
        // dialog.
        waitFor(() -> ShadowToast.showedToast(choose.getString(R.string.no_search_result)));
        assertEquals(0, ((ListView) choose.findViewById(R.id.lv_choose_search)).getAdapter().getCount());
    }

    @Test
    public void nearbyLibrariesComeFromTheLocation() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and its last known fix is set before the launch, so the
        // location is already there when the activity starts.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2300);
        here.setLongitude(121.5400);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        LibChooseActivity choose = open(LibChooseActivity.CHANGE_LIB);
        // This gives the chooser a second of idle time to look up the location before its nearby
        // list is checked.
        idle(1000);
        ListView nearby = choose.findViewById(R.id.lv_choose_location);
        waitFor(() -> nearby.getAdapter().getCount() == 5);
        TextView distance = nearby.getAdapter().getView(0, null, nearby).findViewById(R.id.tv_choose_child_distance);
        assertEquals("457m", distance.getText().toString());
        nearby.performItemClick(null, 0, 0);
        assertEquals("6002001", SPUtils.get("orgGid", ""));
        assertEquals("浦东图书馆", SPUtils.get("libName", ""));
        // In change mode a pick saves the library and finishes the chooser without starting the
        // main screen.
        assertTrue(choose.isFinishing());
    }
}
