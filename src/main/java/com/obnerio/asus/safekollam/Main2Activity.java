/*
 * Collects a centre's details from five text fields. On each save click it reads the
 * Ward_Details_Database node once. It then writes the centre under its name only if
 * ShowStudentDetailsActivity.isKeyName accepts the name and no child with that name exists yet.
 * After a write it opens ShowStudentDetailsActivity and closes itself.
 */
package com.obnerio.asus.safekollam;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Adds a centre to Ward_Details_Database, keyed by its name, with food not yet received.
 */
public class Main2Activity extends AppCompatActivity {
    Button saveButton;
    EditText name,capacity,address,features,contact;
    DatabaseReference databaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);

        // The same reference serves both the existence check and the write, so both act on one
        // node.
        databaseReference = FirebaseDatabase.getInstance().getReference("Ward_Details_Database");
        saveButton = findViewById(R.id.btn_login);

        name = findViewById(R.id.name);
        capacity = findViewById(R.id.capacity);
        address = findViewById(R.id.address);
        features = findViewById(R.id.features);
        contact = findViewById(R.id.contact);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the asynchronous read callback below can still use it after
                // onClick returns.
                final StudentDetails studentDetails = new StudentDetails();
                studentDetails.setWardName(name.getText().toString());
                studentDetails.setCapacity(capacity.getText().toString());
                studentDetails.setAddress(address.getText().toString());
                studentDetails.setFeatures(features.getText().toString());
                studentDetails.setContact(contact.getText().toString());
                // The adapter treats only "1" as food received, so "0" marks a new centre as not
                // yet supplied; the organiser starts as "None".
                studentDetails.setFood("0");
                studentDetails.setOrganiser("None");

                // A single-value read fetches the node's current children once, and the listener
                // is dropped after it fires.
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // When isKeyName returns false, the callback stops here without writing or
                        // showing any toast.
                        if (!ShowStudentDetailsActivity.isKeyName(Main2Activity.this, studentDetails.getWardName())) {
                            return;
                        }
                        // For example, if a centre named "Ward 3" already exists, a second save of
                        // "Ward 3" only shows this toast and leaves the stored record unchanged.
                        if (dataSnapshot.hasChild(studentDetails.getWardName())) {
                            Toast.makeText(Main2Activity.this, "Centre with the same name already added", Toast.LENGTH_SHORT).show();
                        } else {
                            databaseReference.child(studentDetails.getWardName()).setValue(studentDetails);
                            Toast.makeText(Main2Activity.this, "Data Inserted Successfully into Database", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(Main2Activity.this, ShowStudentDetailsActivity.class));
                            // Finishing removes the form from the back stack, so pressing back
                            // from the list does not reopen it.
                            finish();
                        }
                    }

                    // A cancelled read leaves the form open with nothing saved and no message.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        });
    }
}
