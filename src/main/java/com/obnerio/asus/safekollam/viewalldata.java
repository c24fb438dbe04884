/*
 * Loads every patient record from the Firebase path patient_Details_Database once, shows the
 * records in a RecyclerView and narrows them by name as the user types in the search box. onCreate
 * sets up the search watcher, shows a progress dialog and starts a single-value read. The read's
 * callback fills list, applies the current search text through filter and shows the total. filter
 * builds a fresh adapter from the matching subset each time, so list always keeps the full loaded
 * set.
 */
package com.obnerio.asus.safekollam;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class viewalldata extends AppCompatActivity {
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    EditText pname, age, address, searchname, detail, contact, ward;
    String  NameHolder, ageHolder, address1, contact1, ward1, detail1;
    Spinner spin;
    patientDetails patientdetails;
    TextView tv;
    patientDetails dt;
    StudentDetails studentDetails;
    FirebaseDatabase db;
    DatabaseReference databaseReference;
    /**
     * Full set of loaded records; filter only reads it and never removes anything from it.
     */
    List<patientDetails> list = new ArrayList<>();
    AlertDialog.Builder builder;
    ProgressDialog progressDialog;
    /**
     * Number of records read, shown as the total; it counts every loaded record, not only the ones
     * passing the filter.
     */
    int count = 0;
    DatabaseReference ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewalldata);
        builder = new AlertDialog.Builder(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView2);
        db = FirebaseDatabase.getInstance();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchname=(EditText)findViewById(R.id.searchname);
        searchname.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // This runs on every edit. Before loading finishes, list is empty and nothing
                // matches. The load then filters the loaded list by the same text.
                filter(editable.toString());

            }
        });


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Data from  Database");
        // Shown before the read starts; both callbacks dismiss it, so it closes on success and on
        // a database error.
        progressDialog.show();

        databaseReference = FirebaseDatabase.getInstance().getReference("patient_Details_Database");
        tv=(TextView)findViewById(R.id.er);
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The data is two levels deep: each child of the root is a group, and each child
                // of a group is one patient record.
                for(DataSnapshot i: dataSnapshot.getChildren()){
                    for(DataSnapshot j: i.getChildren()) {
                        patientdetails = j.getValue(patientDetails.class);
                        list.add(patientdetails);
                    }
                    // Adding each group's child count gives the same number as the records added
                    // to list, so groups of 3 and 2 give a total of 5.
                    count+=i.getChildrenCount();
                }
                // Applies any text the user typed while loading, instead of showing the unfiltered
                // list.
                filter(searchname.getText().toString());
                progressDialog.dismiss();
                tv.setText("Total: "+count);
            }



            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
            }
        });





    }



    public void GetDataFromEditText() {





        // Copies the form inputs into the holder strings; ward comes from the spinner's selected
        // item rather than from an EditText.
        NameHolder = pname.getText().toString();
        ageHolder = age.getText().toString();
        address1 = address.getText().toString();
        contact1 = contact.getText().toString();
        ward1 = spin.getSelectedItem().toString();
        detail1 = detail.getText().toString();

    }


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


    void filter(String text){
        List<patientDetails> temp = new ArrayList();
        // Matching is a case-insensitive substring test: "ann" matches "Joanne", and empty text
        // matches every record, so clearing the box shows all of them.
        for(patientDetails d: list){
            if(d.getName().toLowerCase().contains(text.toLowerCase())){
                temp.add(d);
            }
        }
        //update recyclerview
            adapter = new RecyclerViewAdapter3(this, temp);
            // The adapter is replaced rather than updated, so the visible rows are rebuilt from
            // temp on each edit.
            recyclerView.setAdapter(adapter);


    }

}
