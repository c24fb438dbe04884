/*
 * Runs Robolectric tests for the organiser's tasks, starting from orglistward. That screen lists
 * the same centres as the admin screen but gives its dialog buttons other jobs: positive opens the
 * food-status form, neutral dials the centre's contact and negative opens its patients. Each test
 * reseeds the data, including the organisers' password, before driving the screens through
 * Screens.
 */
package com.obnerio.asus.safekollam;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The organiser's jobs, each from the launcher entry orglistward. */
@RunWith(RobolectricTestRunner.class)
public class OrganiserJobsTest {

    private orglistward organiser;
    private RecyclerView centres;

    @Before
    public void start() throws Exception {
        Screens.seed();
        organiser = Screens.launch("orglistward");
        centres = organiser.findViewById(R.id.recyclerView);
    }

    @Test
    public void listsCentres() {
        assertEquals(asList("Alpha", "Beta"), Screens.cards(centres));
    }

    @Test
    public void recordsFoodReceivedThenNotReceived() {
        // In the food form, the password field takes the organiser's name and password2 the shared
        // password; login records food as received.
        Dialog food = openFoodStatus(0);
        Screens.type(food.findViewById(R.id.password), "Manu");
        Screens.type(food.findViewById(R.id.password2), "secret");
        Screens.click(food.findViewById(R.id.btn_login));
        StudentDetails stored = Screens.read("Ward_Details_Database/Alpha", StudentDetails.class);
        // Receiving food stores "1" with the organiser's name, and the refreshed card shows that
        // name.
        assertEquals("1", stored.getFood());
        assertEquals("Manu", stored.getOrganiser());
        assertEquals(asList("Alpha", "Beta"), Screens.cards(centres));
        assertEquals("Organiser: Manu", ((TextView) centres.getChildAt(0).findViewById(R.id.organiserview)).getText().toString());

        food = openFoodStatus(0);
        Screens.type(food.findViewById(R.id.password2), "secret");
        // Cancel marks food as not received, needs only the password, and resets the organiser to
        // None.
        Screens.click(food.findViewById(R.id.btn_cancel));
        stored = Screens.read("Ward_Details_Database/Alpha", StudentDetails.class);
        assertEquals("0", stored.getFood());
        assertEquals("None", stored.getOrganiser());
    }

    @Test
    public void refusesFoodStatusWithoutPasswordOrOrganiser() {
        Dialog food = openFoodStatus(0);
        Screens.type(food.findViewById(R.id.password), "Manu");
        Screens.type(food.findViewById(R.id.password2), "wrong");
        Screens.click(food.findViewById(R.id.btn_login));
        // A wrong password is refused with different toasts for login and cancel: EnterPassword
        // and Enter password.
        assertEquals("EnterPassword", ShadowToast.getTextOfLatestToast());

        food = openFoodStatus(0);
        Screens.type(food.findViewById(R.id.password2), "wrong");
        Screens.click(food.findViewById(R.id.btn_cancel));
        assertEquals("Enter password", ShadowToast.getTextOfLatestToast());

        food = openFoodStatus(0);
        Screens.type(food.findViewById(R.id.password2), "secret");
        Screens.click(food.findViewById(R.id.btn_login));
        // With the right password but no organiser name, login is refused as well.
        assertEquals("Please enter who organised your food", ShadowToast.getTextOfLatestToast());

        // None of the three refused attempts changed the stored record.
        StudentDetails stored = Screens.read("Ward_Details_Database/Alpha", StudentDetails.class);
        assertEquals("0", stored.getFood());
        assertEquals("None", stored.getOrganiser());
    }

    @Test
    public void callsCoordinator() {
        // Neutral on Beta starts a dial intent whose tel URI is Beta's contact, 222.
        Screens.press(Screens.tap(centres, 1), BUTTON_NEUTRAL);
        Intent dial = shadowOf(organiser).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:222", dial.getDataString());
    }

    @Test
    public void viewsCentrePatients() {
        Screens.press(Screens.tap(centres, 0), BUTTON_NEGATIVE);
        orglistperson patients = Screens.follow(organiser, orglistperson.class);
        assertEquals(asList("Ravi", "Sita"), Screens.cards((RecyclerView) patients.findViewById(R.id.recyclerView2)));

        // After the process is killed, the screen comes back from its intent alone.
        orglistperson restored = Screens.start(orglistperson.class, patients.getIntent());
        assertEquals(asList("Ravi", "Sita"), Screens.cards((RecyclerView) restored.findViewById(R.id.recyclerView2)));
    }

    @Test
    public void listsAllPatientsAndSearchesByName() {
        // The inmate button opens every patient across all centres, with a total shown in the er
        // view.
        Screens.click(organiser.findViewById(R.id.inmate));
        viewalldata all = Screens.follow(organiser, viewalldata.class);
        RecyclerView patients = all.findViewById(R.id.recyclerView2);
        assertEquals("Total: 3", ((TextView) all.findViewById(R.id.er)).getText().toString());
        // Rows come as Alpha's patients first, then Beta's.
        assertEquals(asList("Ravi", "Sita", "Mini"), Screens.cards(patients));

        Editable search = ((EditText) all.findViewById(R.id.searchname)).getText();
        // The filter reacts to each edit without a button, and lowercase r keeps Ravi, so case is
        // ignored.
        search.append("r");
        assertEquals(asList("Ravi"), Screens.cards(patients));
        search.append("x");
        // A search that matches nothing empties the list.
        assertEquals(asList(), Screens.cards(patients));
        search.delete(1, 2);
        assertEquals(asList("Ravi"), Screens.cards(patients));
        search.delete(0, 1);
        // Deleting back to empty text shows all three patients again.
        assertEquals(asList("Ravi", "Sita", "Mini"), Screens.cards(patients));
    }

    /**
     * Taps a centre row and returns the food-status form opened by its positive button.
     */
    private Dialog openFoodStatus(int position) {
        Screens.press(Screens.tap(centres, position), BUTTON_POSITIVE);
        return ShadowDialog.getLatestDialog();
    }
}
