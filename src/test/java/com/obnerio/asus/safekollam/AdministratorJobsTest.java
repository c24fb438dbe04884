/*
 * Runs Robolectric tests that play the administrator's tasks end to end. Each test reseeds the
 * database, starts the admin list through the launcher, and drives taps and dialog buttons through
 * Screens. It then checks both the stored records and the card names shown. On a centre row, the
 * positive button opens the update form, neutral deletes and negative opens that centre's
 * patients; on a patient row, positive updates and neutral deletes.
 */
package com.obnerio.asus.safekollam;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The administrator's jobs, each from the launcher entry ShowStudentDetailsActivity. */
@RunWith(RobolectricTestRunner.class)
public class AdministratorJobsTest {

    private ShowStudentDetailsActivity admin;
    private RecyclerView centres;

    /**
     * Reseeding before every test keeps each one independent of the others' writes and of run
     * order.
     */
    @Before
    public void start() throws Exception {
        Screens.seed();
        admin = Screens.launch("ShowStudentDetailsActivity");
        // The list is kept so tests can check that it refreshes in place after a change.
        centres = admin.findViewById(R.id.recyclerView);
    }

    @Test
    public void listsCentres() {
        // The seeded centres appear in the order they were added.
        assertEquals(asList("Alpha", "Beta"), Screens.cards(centres));
    }

    @Test
    public void addsCentre() {
        // The next button must open the add form, which Screens.follow verifies before starting
        // it.
        Screens.click(admin.findViewById(R.id.next));
        Main2Activity form = Screens.follow(admin, Main2Activity.class);
        Screens.type(form.findViewById(R.id.name), "Gamma");
        Screens.type(form.findViewById(R.id.capacity), "50");
        Screens.type(form.findViewById(R.id.contact), "333");
        Screens.click(form.findViewById(R.id.btn_login));

        // The record is keyed by the typed name, and food and organiser come from the form's
        // defaults, not from input.
        StudentDetails stored = Screens.read("Ward_Details_Database/Gamma", StudentDetails.class);
        assertEquals("50", stored.getCapacity());
        assertEquals("333", stored.getContact());
        assertEquals("0", stored.getFood());
        assertEquals("None", stored.getOrganiser());
        // After saving, the form must reopen the list, and that fresh list shows the new centre
        // after the seeded two.
        ShowStudentDetailsActivity list = Screens.follow(form, ShowStudentDetailsActivity.class);
        assertEquals(asList("Alpha", "Beta", "Gamma"), Screens.cards((RecyclerView) list.findViewById(R.id.recyclerView)));
    }

    @Test
    public void updatesCentre() {
        // Taps Beta, the second row, and chooses update.
        Screens.press(Screens.tap(centres, 1), BUTTON_POSITIVE);
        Dialog form = ShadowDialog.getLatestDialog();
        Screens.type(form.findViewById(R.id.name), "Delta");
        Screens.type(form.findViewById(R.id.contact), "999");
        Screens.click(form.findViewById(R.id.btn_login));

        // A rename moves the record: the old key is gone, and untouched fields such as capacity
        // 100 and organiser None carry over from Beta.
        assertNull(Screens.read("Ward_Details_Database/Beta", Object.class));
        StudentDetails stored = Screens.read("Ward_Details_Database/Delta", StudentDetails.class);
        assertEquals("999", stored.getContact());
        assertEquals("100", stored.getCapacity());
        assertEquals("None", stored.getOrganiser());
        assertEquals(asList("Alpha", "Delta"), Screens.cards(centres));
        // Patients move with their centre: Mini now sits under Delta with its ward field
        // rewritten, and nothing remains under Beta.
        assertEquals("Delta", Screens.read("patient_Details_Database/Delta/Mini", patientDetails.class).getWard());
        assertNull(Screens.read("patient_Details_Database/Beta", Object.class));
    }

    @Test
    public void deletesCentreWithItsPatients() {
        // Tapping Alpha and pressing neutral deletes the centre together with every patient stored
        // under it.
        Screens.press(Screens.tap(centres, 0), BUTTON_NEUTRAL);

        assertNull(Screens.read("Ward_Details_Database/Alpha", Object.class));
        // Also asserts that the delete leaves no child named s behind.
        assertNull(Screens.read("Ward_Details_Database/s", Object.class));
        assertNull(Screens.read("patient_Details_Database/Alpha", Object.class));
        assertEquals(asList("Beta"), Screens.cards(centres));
    }

    @Test
    public void viewsCentrePatients() {
        Screens.press(Screens.tap(centres, 0), BUTTON_NEGATIVE);
        patientView patients = Screens.follow(admin, patientView.class);
        assertEquals(asList("Ravi", "Sita"), Screens.cards((RecyclerView) patients.findViewById(R.id.recyclerView2)));

        // After the process is killed, the screen comes back from its intent alone.
        patientView restored = Screens.start(patientView.class, patients.getIntent());
        assertEquals(asList("Ravi", "Sita"), Screens.cards((RecyclerView) restored.findViewById(R.id.recyclerView2)));
    }

    @Test
    public void updatesPatientAndMovesItToAnotherCentre() {
        RecyclerView patients = openPatients(0);
        Screens.press(Screens.tap(patients, 1), BUTTON_POSITIVE);
        Dialog form = ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.sanc)).setSelection(1);
        // On the patient form the capacity field carries the age, so "41" lands in the age
        // property.
        Screens.type(form.findViewById(R.id.capacity), "41");
        Screens.click(form.findViewById(R.id.btn_login));

        // Moving a patient deletes the old path and writes it under the new centre, and Alpha's
        // open list drops Sita at once.
        assertNull(Screens.read("patient_Details_Database/Alpha/Sita", Object.class));
        patientDetails stored = Screens.read("patient_Details_Database/Beta/Sita", patientDetails.class);
        assertEquals("41", stored.getAge());
        assertEquals("Beta", stored.getWard());
        assertEquals(asList("Ravi"), Screens.cards(patients));
    }

    @Test
    public void deletesPatient() {
        RecyclerView patients = openPatients(0);
        // Neutral on Ravi, the first patient row, deletes that patient.
        Screens.press(Screens.tap(patients, 0), BUTTON_NEUTRAL);

        assertNull(Screens.read("patient_Details_Database/Alpha/Ravi", Object.class));
        // As with centres, no stray child named s may be left.
        assertNull(Screens.read("patient_Details_Database/s", Object.class));
        assertEquals(asList("Sita"), Screens.cards(patients));
    }

    @Test
    public void addsPatientToChosenCentre() {
        Screens.click(admin.findViewById(R.id.neww));
        personActivity form = Screens.follow(admin, personActivity.class);
        Spinner centre = form.findViewById(R.id.sanc);
        // The spinner offers one entry per seeded centre.
        assertEquals(2, centre.getCount());
        centre.setSelection(1);
        Screens.type(form.findViewById(R.id.name), "Anu");
        Screens.type(form.findViewById(R.id.capacity), "30");
        // The add-patient form saves with register rather than btn_login, and must then return to
        // the admin list, which the follow call below checks.
        Screens.click(form.findViewById(R.id.register));

        patientDetails stored = Screens.read("patient_Details_Database/Beta/Anu", patientDetails.class);
        assertEquals("30", stored.getAge());
        assertEquals("Beta", stored.getWard());
        Screens.follow(form, ShowStudentDetailsActivity.class);
    }

    @Test
    public void refusesPatientNameAlreadyUsedOrNotAKey() {
        RecyclerView patients = openPatients(0);
        Screens.press(Screens.tap(patients, 1), BUTTON_POSITIVE);
        // Renaming Sita to Ravi within Alpha hits an existing key, so the save is refused and
        // Sita's record stays as it was.
        Screens.type(ShadowDialog.getLatestDialog().findViewById(R.id.name), "Ravi");
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_login));
        assertEquals("Patient with the same name already added", ShadowToast.getTextOfLatestToast());
        assertEquals("Sita", Screens.read("patient_Details_Database/Alpha/Sita", patientDetails.class).getName());
        assertEquals(asList("Ravi", "Sita"), Screens.cards(patients));

        Screens.click(admin.findViewById(R.id.neww));
        personActivity form = Screens.follow(admin, personActivity.class);
        // A new patient named Ravi, with the spinner left on its first entry Alpha, is refused
        // too, and the existing Ravi keeps age 40.
        Screens.type(form.findViewById(R.id.name), "Ravi");
        Screens.type(form.findViewById(R.id.capacity), "99");
        Screens.click(form.findViewById(R.id.register));
        assertEquals("Patient with the same name already added", ShadowToast.getTextOfLatestToast());
        assertEquals("40", Screens.read("patient_Details_Database/Alpha/Ravi", patientDetails.class).getAge());

        // A slash in a key would split the path, so the check below looks for Alpha/A to prove
        // nothing was written.
        Screens.type(form.findViewById(R.id.name), "A/B");
        Screens.click(form.findViewById(R.id.register));
        assertEquals("Enter a name without . # $ [ ] or /", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.read("patient_Details_Database/Alpha/A", Object.class));
        // A refused save keeps the form open for correction.
        assertFalse(form.isFinishing());
    }

    @Test
    public void asksForCentreWhenNoneIsListed() {
        RecyclerView patients = openPatients(0);
        // Removing every centre after the patient list is open leaves both patient forms with no
        // centre to pick.
        FirebaseDatabase.getInstance().getReference("Ward_Details_Database").removeValue();
        Screens.press(Screens.tap(patients, 0), BUTTON_POSITIVE);
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_login));
        assertEquals("Please select a centre", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi", Screens.read("patient_Details_Database/Alpha/Ravi", patientDetails.class).getName());

        // Resetting toasts makes the next assertion see a toast from the add form, not the one
        // just checked.
        ShadowToast.reset();
        Screens.click(admin.findViewById(R.id.neww));
        personActivity form = Screens.follow(admin, personActivity.class);
        Screens.type(form.findViewById(R.id.name), "Anu");
        Screens.click(form.findViewById(R.id.register));
        assertEquals("Please select a centre", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesCentreNameAlreadyUsedOrNotAKey() {
        // Renaming Beta to Alpha collides with the existing centre, and both records keep contacts
        // 111 and 222 because the typed 555 was never written.
        renameInUpdate(1, "Alpha");
        assertEquals("Centre with the same name already added", ShadowToast.getTextOfLatestToast());
        assertEquals("111", Screens.read("Ward_Details_Database/Alpha", StudentDetails.class).getContact());
        assertEquals("222", Screens.read("Ward_Details_Database/Beta", StudentDetails.class).getContact());
        assertEquals(asList("Alpha", "Beta"), Screens.cards(centres));

        // A dot makes the name unusable as a key, so nothing appears at St. Mary and Beta is
        // unchanged.
        renameInUpdate(1, "St. Mary");
        assertEquals("Enter a name without . # $ [ ] or /", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.read("Ward_Details_Database/St. Mary", Object.class));
        assertEquals("222", Screens.read("Ward_Details_Database/Beta", StudentDetails.class).getContact());

        // Clearing toasts again so the add-form checks below cannot pass on an earlier message.
        ShadowToast.reset();
        Screens.click(admin.findViewById(R.id.next));
        Main2Activity form = Screens.follow(admin, Main2Activity.class);
        Screens.type(form.findViewById(R.id.name), "Alpha");
        Screens.type(form.findViewById(R.id.contact), "555");
        Screens.click(form.findViewById(R.id.btn_login));
        assertEquals("Centre with the same name already added", ShadowToast.getTextOfLatestToast());
        assertEquals("111", Screens.read("Ward_Details_Database/Alpha", StudentDetails.class).getContact());
        Screens.type(form.findViewById(R.id.name), "A/B");
        Screens.click(form.findViewById(R.id.btn_login));
        assertEquals("Enter a name without . # $ [ ] or /", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.read("Ward_Details_Database/A", Object.class));
        // The add form likewise stays open after both refusals.
        assertFalse(form.isFinishing());
    }

    /**
     * Opens the update form for a row and saves it with a new name and contact 555, so callers can
     * tell from the stored contact whether anything was written.
     */
    private void renameInUpdate(int position, String name) {
        Screens.press(Screens.tap(centres, position), BUTTON_POSITIVE);
        Dialog update = ShadowDialog.getLatestDialog();
        Screens.type(update.findViewById(R.id.name), name);
        Screens.type(update.findViewById(R.id.contact), "555");
        Screens.click(update.findViewById(R.id.btn_login));
    }

    /**
     * Opens the patient list of the centre at that row and returns its RecyclerView for tapping
     * and reading.
     */
    private RecyclerView openPatients(int centre) {
        Screens.press(Screens.tap(centres, centre), BUTTON_NEGATIVE);
        patientView patients = Screens.follow(admin, patientView.class);
        return patients.findViewById(R.id.recyclerView2);
    }
}
