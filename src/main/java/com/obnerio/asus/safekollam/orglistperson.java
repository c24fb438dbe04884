/*
 * Shows the patients of one centre. The centre name arrives in the intent, and the
 * patient_Details_Database node under that name is read once. Each child of that node becomes a
 * patientDetails row in a RecyclerViewAdapter3. No click listener is set on that adapter, so taps
 * on rows do nothing. GetDataFromEditText copies form text and the spinner's choice into holder
 * strings.
 */
package com.obnerio.asus.safekollam;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class orglistperson extends AppCompatActivity {

    EditText age;
    EditText contact;
    EditText address;
    EditText detail;
    EditText pname;
    String ageHolder;
    String NameHolder;
    String ward1;
    String address1;
    String detail1;
    String contact1;
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    StudentDetails studentDetails;
    Spinner spin;
    AlertDialog.Builder builder;
    patientDetails dt;
    int wardPosition;
    patientDetails patientdetails;
    ProgressDialog progressDialog;
    DatabaseReference databaseReference,ref;
    FirebaseDatabase db;
    EditText ward;
    /**
     * Filled once by the read and handed to the adapter; entries are the patient children in read
     * order.
     */
    List<patientDetails> list  = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_orglistperson);

        builder = new AlertDialog.Builder(this);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView2);

        db = FirebaseDatabase.getInstance();

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        progressDialog = new ProgressDialog(orglistperson.this);

        progressDialog.setMessage("Loading Data from  Database");

        progressDialog.show();

        // centreName is the centre node to read. It comes with the intent, which is kept when the
        // process is killed and this activity comes back.
        String centreName=getIntent().getStringExtra("shifter2");

       databaseReference = FirebaseDatabase.getInstance().getReference("patient_Details_Database");

        // Reads the centre's patient node once; patients sit under it keyed by name, as the centre
        // update screen writes them.
        databaseReference.child(centreName).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override

            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    patientdetails = snapshot.getValue(patientDetails.class);

                    list.add(patientdetails);

                }

                // The adapter is built only after every child has been added; on cancel none is
                // set, and only the progress dialog is dismissed.
                adapter = new RecyclerViewAdapter3(orglistperson.this, list);

                recyclerView.setAdapter(adapter);

                progressDialog.dismiss();

            }


            @Override
            public void onCancelled(DatabaseError databaseError) {

                progressDialog.dismiss();

            }
        });


    }


    // Function to get EditText values and convert it to string.
    public void GetDataFromEditText(){

        // Each view field, and the spinner with a selected item, must be assigned before this
        // runs, since every line here dereferences one.
        NameHolder = pname.getText().toString();

        ageHolder = age.getText().toString();

        address1 = address.getText().toString();

        contact1 = contact.getText().toString();

        ward1 = spin.getSelectedItem().toString() ;

        detail1 =detail.getText().toString();

    }
    @Override
    public void onBackPressed() {
        // finish comes before the default back handling, which finishes the activity as well.
        finish();
        super.onBackPressed();
    }
}
