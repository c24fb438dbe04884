/*
 * Lists the centres stored in Ward_Details_Database and lets the user update, delete or open each
 * one. onCreate loads every centre once into list and builds a RecyclerViewAdapter over it. A
 * second, lasting listener on the same node installs the card click handler. A click opens a
 * dialog: Update rewrites the record from GetDataFromEditText and moves the patients on a rename,
 * Delete removes the centre and its patients, and View starts patientView. These callbacks share
 * list, dt, builder and adapter, and onDestroy detaches the lasting listener.
 */
package com.obnerio.asus.safekollam;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ShowStudentDetailsActivity extends AppCompatActivity  {

    EditText contact;
    EditText features;

    EditText address;

    /**
     * These hold the last values GetDataFromEditText read from the Update dialog, and the save
     * handler copies them into the new record.
     */
    String contact1;
    String features1;

    String address1;

    /**
     * The new centre name from the dialog; it becomes the record's database key as well as its
     * name.
     */
    String NameHolder;

    String CapacityHolder;

    /** A name that can be a database key: not empty, and none of . # $ [ ] or /. */
    public static final String Key_Name = "[^.#$\\[\\]/]+";

    /** Whether name can be a database key; if not, a toast asks for another. */
    static boolean isKeyName(Context context, String name) {
        // matches needs the whole string to fit, and + needs at least one character, so an empty
        // name fails; for example "Ward 1" passes while "A.B" or "A/B" fails.
        if (name.matches(Key_Name)) {
            return true;
        }
        Toast.makeText(context, "Enter a name without . # $ [ ] or /", Toast.LENGTH_SHORT).show();
        return false;
    }

    EditText NameEditText;

    EditText CapacityEditText;
    StudentDetails studentDetails;
    ProgressDialog progressDialog;
    TextView txt;
    /**
     * Declared as the base type; the click path casts it back to RecyclerViewAdapter to set its
     * listener, and Update and Delete replace it with a fresh adapter over list.
     */
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    AlertDialog.Builder builder;
    /**
     * The centre last clicked; the Update save handler reads it again later for the food and
     * organiser values the dialog does not edit.
     */
    StudentDetails dt;
    ImageView img;

    DatabaseReference patientsReference;

    DatabaseReference databaseReference;
    /**
     * Kept from addValueEventListener so the same listener object can be detached in onDestroy.
     */
    ValueEventListener cardListener;
    /**
     * Mirrors the rows on screen; positions from card clicks index into it, so each adapter is
     * built over this list in the same order.
     */
    List < StudentDetails> list  = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_student_details);

        builder = new AlertDialog.Builder(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        img = (ImageView) findViewById(R.id.img);

        txt = (TextView) findViewById(R.id.org);

        Button next= (Button) findViewById(R.id.next);
        Button newbtn = (Button) findViewById(R.id.neww);

        newbtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                // Opens personActivity and finishes this screen, so back does not return here.
                Intent i= new Intent(ShowStudentDetailsActivity.this,personActivity.class);
                startActivity(i);
                finish();
            }
        });
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        progressDialog = new ProgressDialog(ShowStudentDetailsActivity.this);

        progressDialog.setMessage("Loading Data from  Database");

        // Stays up until the first read below returns or is cancelled.
        progressDialog.show();

        // Centres are keyed by their name under this node. Each centre's patients sit under the
        // same name in patient_Details_Database, reached through patientsReference.
        databaseReference = FirebaseDatabase.getInstance().getReference("Ward_Details_Database");
        patientsReference = FirebaseDatabase.getInstance().getReference("patient_Details_Database");

        // Loads every centre once to fill the list; it runs alongside the lasting listener below,
        // and either may answer first.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override

            public void onDataChange(DataSnapshot dataSnapshot) {

                // Each child of the centre node is one StudentDetails record, appended in the
                // order the read returns them.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    studentDetails = snapshot.getValue(StudentDetails.class);

                    list.add(studentDetails);

                }

                // The adapter is made only once all children are in the list; on cancel none is
                // set and the list shows nothing.
                adapter = new RecyclerViewAdapter(ShowStudentDetailsActivity.this, list);

                recyclerView.setAdapter(adapter);

                progressDialog.dismiss();
            }



            @Override
            public void onCancelled(DatabaseError databaseError) {

                progressDialog.dismiss();


            }
        });

        // Clicking a card offers to update, delete or view the centre

        cardListener = databaseReference.addValueEventListener(new ValueEventListener() {
            // Runs when the node first reports data and again after every change under it, such as
            // an update or delete, each time setting the click handler on whichever adapter is
            // current then.
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                    ((RecyclerViewAdapter)adapter).setListener(new RecyclerViewAdapter.Listener() {

                        public void onClick(final int position) {
                             // dt takes the clicked centre, while t keeps its name, the key the
                             // Update, Delete and View paths act on even if dt changes later.
                             dt =  list.get(position);
                            final String t = dt.getWardName();
                            //show popup

                            builder.setMessage("Select Your Option")
                                    .setCancelable(false)
                                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                            View mview = LayoutInflater.from(ShowStudentDetailsActivity.this).inflate(R.layout.dialog_layout,null);
                                            AlertDialog.Builder mbuilder = new AlertDialog.Builder(ShowStudentDetailsActivity.this);
                                            mbuilder.setView(mview);

                                            mbuilder.setTitle("Update");

                                            // The edit fields are reassigned to the view just
                                            // inflated, so GetDataFromEditText later reads this
                                            // dialog's text.
                                            NameEditText = (EditText) mview.findViewById(R.id.name);
                                            address = (EditText) mview.findViewById(R.id.address);
                                            features = (EditText) mview.findViewById(R.id.features);
                                            contact = (EditText) mview.findViewById(R.id.contact);
                                            CapacityEditText = (EditText)mview.findViewById(R.id.capacity);

                                            final Button saveButton = (Button)mview.findViewById(R.id.btn_login);

                                            // Fields are prefilled from the clicked centre, so
                                            // saving without edits writes the same values back
                                            // under the same key.
                                            NameEditText.setText(dt.getWardName());

                                            address.setText(dt.getAddress());

                                            features.setText(dt.getFeatures());

                                            contact.setText(dt.getContact());

                                            CapacityEditText.setText(dt.getCapacity());

                                            // The save button sits inside the dialog layout, so
                                            // its handler closes this dialog itself.
                                            final AlertDialog updateDialog = mbuilder.create();

                                            updateDialog.show();

                                            saveButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    updateDialog.cancel();

                                                    // Food and organiser are not in the dialog, so they
                                                    // are carried over from the old record.
                                                    String food = dt.getFood();
                                                    String organiser = dt.getOrganiser();

                                                    // A new record is built rather than editing dt, so
                                                    // the old object in list stays unchanged until it is
                                                    // removed.
                                                    final StudentDetails studentDetails1 = new StudentDetails();

                                                    // Creating string variables and set EditText Value into this string variable.
                                                    GetDataFromEditText();
                                                    studentDetails1.setWardName(NameHolder);
                                                    studentDetails1.setCapacity(CapacityHolder);
                                                    studentDetails1.setAddress(address1);

                                                    studentDetails1.setFeatures(features1);
                                                    studentDetails1.setContact(contact1);
                                                    studentDetails1.setFood(food);
                                                    studentDetails1.setOrganiser(organiser);


                                                    // The new name is captured now; the key check and
                                                    // the write happen later, in the read callback.
                                                    final String StudentRecordIDFromServer = NameHolder;
                                                    databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                                            // A name that can't be a key, or is already used by
                                                            // another centre, is rejected with a toast, and the
                                                            // old record is kept.
                                                            if (!isKeyName(ShowStudentDetailsActivity.this, NameHolder)) {
                                                                return;
                                                            }
                                                            // Keeping the same name skips the clash test, so
                                                            // saving under the unchanged name is accepted; for
                                                            // example, with centres "A" and "B", renaming "A" to
                                                            // "B" is refused, while saving "A" as "A" or as "C"
                                                            // goes through.
                                                            if (!NameHolder.equals(t) && dataSnapshot.hasChild(NameHolder)){

                                                                // A centre with this name already exists.

                                                                Toast.makeText(ShowStudentDetailsActivity.this,"Centre with the same name already added",Toast.LENGTH_SHORT).show();

                                                            } else {
                                                                // The old key is removed and the list entry dropped
                                                                // only once the new name is accepted.
                                                                databaseReference.child(t).removeValue();

                                                                // The old entry leaves the list here and the updated
                                                                // one is appended below, so an edited centre moves
                                                                // to the end: A, B, C with A edited becomes B, C, A.
                                                                list.remove(position);

                                                                // With an unchanged name the remove and the set hit
                                                                // the same key, leaving the new values in place.
                                                                databaseReference.child(StudentRecordIDFromServer).setValue(studentDetails1);

                                                                // A rename moves the centre's patients, kept under
                                                                // its name, to the new name.
                                                                if (!t.equals(StudentRecordIDFromServer)) {
                                                                    patientsReference.child(t).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                        @Override
                                                                        public void onDataChange(@NonNull DataSnapshot patients) {
                                                                            // Each patient is rewritten under the new centre,
                                                                            // keyed by its name, with its ward field set to the
                                                                            // new name; the old node is removed only after the
                                                                            // loop has issued every copy.
                                                                            for (DataSnapshot patient : patients.getChildren()) {
                                                                                patientDetails moved = patient.getValue(patientDetails.class);
                                                                                moved.setWard(StudentRecordIDFromServer);
                                                                                patientsReference.child(StudentRecordIDFromServer).child(moved.getName()).setValue(moved);
                                                                            }
                                                                            patientsReference.child(t).removeValue();
                                                                        }

                                                                        @Override
                                                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                                                        }
                                                                    });
                                                                }

                                                                // j is the child count seen by this read, before the
                                                                // old record is removed and the new one lands. It is
                                                                // shown in the toast.
                                                                final int j = (int) dataSnapshot.getChildrenCount();

                                                                list.add(studentDetails1);

                                                                // A fresh adapter over the changed list replaces the
                                                                // old one instead of notifying it.
                                                                adapter = new RecyclerViewAdapter(ShowStudentDetailsActivity.this,list);

                                                                recyclerView.setAdapter(adapter);

                                                                Toast.makeText(ShowStudentDetailsActivity.this,"Data updated"+j,Toast.LENGTH_LONG).show();

                                                            }
                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                                        }
                                                    });



                                                }
                                            });


                                        }
                                    })
                                    .setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int id) {

                                            Toast.makeText(ShowStudentDetailsActivity.this,"Deleted",Toast.LENGTH_SHORT).show();
                                            // The "s" child is written before the removals and is
                                            // cleared in both callbacks of the read below.
                                            databaseReference.child("s").setValue(34);

                                            // The centre and its patient node are both removed by
                                            // the same name t, so the centre's patients go with
                                            // it.
                                            databaseReference.child(t).removeValue();
                                            patientsReference.child(t).removeValue();

                                            // Stays visible until the read below returns or is
                                            // cancelled.
                                            progressDialog.show();

                                            // The list entry is dropped only when this read
                                            // returns; on cancel, list and screen still hold the
                                            // deleted centre.
                                            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                                    // position is the index captured at click time,
                                                    // applied to list as it stands when this read
                                                    // returns.
                                                    list.remove(position);

                                                    databaseReference.child("s").removeValue();


                                                    adapter = new RecyclerViewAdapter(ShowStudentDetailsActivity.this,list);

                                                    recyclerView.setAdapter(adapter);


                                                    progressDialog.dismiss();

                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                                    databaseReference.child("s").removeValue();

                                                    progressDialog.dismiss();
                                                }
                                            });
                                            // The choice dialog closes at once; the read above
                                            // finishes on its own.
                                            dialog.cancel();


                                        }
                                    })
                                    .setNegativeButton("View", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.cancel();

                                            // The centre name goes in the intent, which is kept
                                            // when the process is killed and patientView comes back.
                                            Intent i= new Intent(ShowStudentDetailsActivity.this,patientView.class).putExtra("shifter", t);

                                            startActivity(i);


                                        }
                                    });
                            // builder is a field, so each click sets up the same builder again
                            // before creating a fresh dialog; with setCancelable(false) only one
                            // of the three buttons closes it.
                            AlertDialog alert = builder.create();

                            alert.setTitle(t);

                            alert.show();
                        }
                    });


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Opens Main2Activity and finishes this screen.
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ShowStudentDetailsActivity.this, Main2Activity.class);
                startActivity(intent);
                finish();

            }
        });
    }


    // Function to get EditText values and convert it to string.
    public void GetDataFromEditText(){

        // Reads the five fields of the last inflated Update dialog; it is only called from that
        // dialog's save button, after those fields are assigned.
        NameHolder = NameEditText.getText().toString();

        CapacityHolder = CapacityEditText.getText().toString();

        address1 = address.getText().toString();

        contact1 = contact.getText().toString();

        features1 =features.getText().toString();

    }

    @Override
    protected void onDestroy() {
        // A lasting listener keeps firing until removed, so without this it would call back into
        // this finished activity.
        databaseReference.removeEventListener(cardListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finish runs before the default back handling, which finishes the activity as well.
        finish();
        super.onBackPressed();
    }
}
