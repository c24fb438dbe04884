package com.obnerio.asus.safekollam;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void seed() {
        Screens.reset();
        Screens.centre("Alpha", "111");
        Screens.centre("Beta", "222");
    }

    @Test
    public void administratorLauncherListsCentres() throws Exception {
        ShowStudentDetailsActivity admin = Screens.launch("ShowStudentDetailsActivity");
        assertEquals(Arrays.asList("Alpha", "Beta"), Screens.cards((RecyclerView) admin.findViewById(R.id.recyclerView)));
    }

    @Test
    public void organiserLauncherListsCentres() throws Exception {
        orglistward organiser = Screens.launch("orglistward");
        assertEquals(Arrays.asList("Alpha", "Beta"), Screens.cards((RecyclerView) organiser.findViewById(R.id.recyclerView)));
    }
}
