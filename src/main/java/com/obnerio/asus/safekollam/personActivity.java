/*
 * Registers a new patient under patient_Details_Database/<centre>/<name>, where the centre comes
 * from a spinner filled with the ward names in Ward_Details_Database. On register the form is
 * copied into a patientDetails object. A one-time read of the patient root then checks the name
 * and that the chosen centre has no patient of that name. Only then is the record written and
 * ShowStudentDetailsActivity opened in place of this screen.
 */
package com.obnerio.asus.safekollam;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class personActivity extends AppCompatActivity {
    Button registerButton;
    EditText name,address,detail,contact,age;
    String NameHolder,ageHolder,address1,contact1,ward1,detail1;
    
    Spinner spin;
    EditText ward;
    FirebaseDatabase db;
    StudentDetails studentDetails;
    public static final String Firebase_Server_URL = "https://sample-db.example/";

    /**
     * Root of the patient records; its children are centre names, and their children are patient
     * names.
     */
    public static final String Database_Path = "patient_Details_Database";
    DatabaseReference databaseReference,ref;
    Firebase firebase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);

        // The legacy Firebase client needs its Android context set before a Firebase object is
        // created.
        Firebase.setAndroidContext(personActivity.this);

        firebase = new Firebase(Firebase_Server_URL);

        databaseReference = FirebaseDatabase.getInstance().getReference(Database_Path);
        registerButton = (Button)findViewById(R.id.register);

        name=(EditText) findViewById(R.id.name);
        address=(EditText) findViewById(R.id.address);
        detail=(EditText)findViewById(R.id.sancti);
        contact=(EditText) findViewById(R.id.contact);
       spin=(Spinner)findViewById(R.id.sanc);
        age=(EditText)findViewById(R.id.capacity);

        db=FirebaseDatabase.getInstance();
        ref=db.getReference("Ward_Details_Database");



        // The spinner gets its items only when this read returns; until then, or when no wards
        // exist, nothing is selected and registering is refused.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<String> categories = new ArrayList<String>();
                for(DataSnapshot dataSnapshot1: dataSnapshot.getChildren())
                {
                    studentDetails=dataSnapshot1.getValue(StudentDetails.class);
                    categories.add(studentDetails.getWardName());
                }

                ArrayAdapter<String> dataAdapter;
                dataAdapter = new ArrayAdapter<String>(personActivity.this, android.R.layout.simple_spinner_item, categories);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spin.setAdapter(dataAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });




        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GetDataFromEditText calls toString on the selected item, so a null selection has
                // to be caught first.
                if (spin.getSelectedItem() == null) {
                    Toast.makeText(personActivity.this, "Please select a centre", Toast.LENGTH_SHORT).show();
                    return;
                }
                patientDetails patientdetails = new patientDetails();
                GetDataFromEditText();
                patientdetails.setName(NameHolder);
                patientdetails.setAge(ageHolder);
                patientdetails.setAddress(address1);
                patientdetails.setDetails(detail1);
                patientdetails.setContact(contact1);
                patientdetails.setWard(ward1);

                // Holds the chosen centre, the first key level of the new record.
                final String StudentRecordIDFromServer = ward1;


                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                // Nothing is written unless ShowStudentDetailsActivity.isKeyName
                                // accepts the typed name.
                                if (!ShowStudentDetailsActivity.isKeyName(personActivity.this, NameHolder)) {
                                    return;
                                }
                                // Registering P under centre A is refused when A/P already exists,
                                // so this screen never overwrites an existing record.
                                if (dataSnapshot.hasChild(StudentRecordIDFromServer + "/" + NameHolder)) {
                                    Toast.makeText(personActivity.this, "Patient with the same name already added", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                databaseReference.child(StudentRecordIDFromServer).child(NameHolder).setValue(patientdetails);
                                // Counts the centre nodes in the snapshot taken before the write,
                                // so a centre getting its first patient is not included.
                                int num = (int) dataSnapshot.getChildrenCount();
                                Toast.makeText(personActivity.this, "Data Inserted Successfully into Database " + num, Toast.LENGTH_LONG).show();
                                startActivity(new Intent(personActivity.this, ShowStudentDetailsActivity.class));
                                // finish closes this form, so going back from the list does not
                                // return to it.
                                finish();

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });



            }
        });
    }
    /**
     * Reads every form field and the selected centre into the holder fields that build the record.
     */
    public void GetDataFromEditText(){
        this.NameHolder= name.getText().toString();
        this.ageHolder=age.getText().toString();
        this.address1=address.getText().toString();
        this.contact1=contact.getText().toString();
        this.ward1=  spin.getSelectedItem().toString();
        this.detail1 = detail.getText().toString();
    }
}
