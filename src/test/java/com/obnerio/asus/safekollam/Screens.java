/*
 * Gives the tests one shared way to reset the database, start screens and act on them. Each step
 * that can post work ends by running the main looper, so listeners and layout have fired before a
 * test checks anything. The database is the FirebaseDatabase singleton, so seed must run before a
 * screen is launched, and read sees whatever the screens have written.
 */
package com.obnerio.asus.safekollam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Seeds the database through its API and drives the screens as a user would. */
final class Screens {

    /** Replaces the database with centres Alpha (111) and Beta (222), Alpha's patients Ravi and
     * Sita, Beta's patient Mini, and the organisers' password "secret". */
    static void seed() {
        // Clearing both trees first keeps a previous test's writes from leaking in.
        FirebaseDatabase.getInstance().getReference("Ward_Details_Database").removeValue();
        FirebaseDatabase.getInstance().getReference("patient_Details_Database").removeValue();
        FirebaseDatabase.getInstance().getReference("Orgpass").setValue("secret");
        centre("Alpha", "111");
        centre("Beta", "222");
        patient("Alpha", "Ravi");
        patient("Alpha", "Sita");
        patient("Beta", "Mini");
        // Runs the queued writes and listener events so that a screen launched next sees the full
        // seed.
        idle();
    }

    private static void centre(String name, String contact) {
        StudentDetails centre = new StudentDetails();
        centre.setWardName(name);
        // Capacity 100 is the value the update test expects to survive a rename.
        centre.setCapacity("100");
        centre.setAddress(name + " road");
        centre.setFeatures("water");
        centre.setContact(contact);
        centre.setFood("0");
        centre.setOrganiser("None");
        FirebaseDatabase.getInstance().getReference("Ward_Details_Database").child(name).setValue(centre);
    }

    private static void patient(String centre, String name) {
        patientDetails patient = new patientDetails();
        patient.setName(name);
        patient.setAge("40");
        patient.setDetails("fever");
        patient.setAddress("Kollam");
        patient.setContact("12345");
        patient.setWard(centre);
        // Patients are nested under their centre's key, then under their own name.
        FirebaseDatabase.getInstance().getReference("patient_Details_Database").child(centre).child(name).setValue(patient);
    }

    /** The value stored at path, read through the database API. */
    static <T> T read(String path, final Class<T> type) {
        // The one-element list carries the value out of the anonymous listener, which can only
        // capture effectively final locals.
        final List<T> got = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got.add(snapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener runs on the main looper, so the result exists only after idling.
        idle();
        // If the listener never fired, get(0) throws IndexOutOfBoundsException. An empty path
        // yields null, which tests check with assertNull.
        return got.get(0);
    }

    /** Starts the manifest's launcher entry with this class name, as the launcher would. */
    static <T extends Activity> T launch(String className) throws ClassNotFoundException {
        // The query is limited to this app's package, so only the app's own launcher entries are
        // considered.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            // Matching on the dot-prefixed suffix lets callers pass the simple class name, while a
            // name such as Ward would not match orglistward.
            if (info.activityInfo.name.endsWith("." + className)) {
                Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
                // The component is set explicitly, so the started activity receives the launcher
                // intent with its action and category.
                return start(type, main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
            }
        }
        // The test fails if the named screen is not a launcher entry.
        throw new AssertionError(className + " is no launcher entry");
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Follows the intent that activity started last, which must open next. */
    static <T extends Activity> T follow(Activity activity, Class<T> next) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // followed only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A null intent is checked first, so a screen that never started fails with this message
        // rather than a NullPointerException.
        if (intent == null || !next.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + next.getSimpleName() + " to start, got " + intent);
        }
        return start(next, intent);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Sets the text directly, which fires any text watchers, but does not idle the looper.
     */
    static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    /** The card texts of each row, as shown. */
    static List<String> cards(RecyclerView list) {
        // Measuring and laying out at a fixed 1080 by 4000 makes the RecyclerView create its row
        // views before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Patient rows use the same ShowStudentNameTextView id, so this helper reads both
            // centre and patient lists.
            cards.add(((TextView) list.getChildAt(i).findViewById(R.id.ShowStudentNameTextView)).getText().toString());
        }
        return cards;
    }

    /** Taps row position of the list and returns the dialog that opens. */
    static Dialog tap(RecyclerView list, int position) {
        // Lays the list out first so the row at the given position exists as a child.
        cards(list);
        click(list.getChildAt(position).findViewById(R.id.cardview1));
        return ShadowDialog.getLatestDialog();
    }

    static void press(Dialog dialog, int which) {
        // The dialogs opened by taps are support AlertDialogs, and getButton takes the
        // DialogInterface button constant.
        click(((android.support.v7.app.AlertDialog) dialog).getButton(which));
    }
}
