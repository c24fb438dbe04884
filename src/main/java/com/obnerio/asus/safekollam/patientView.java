/*
 * Shows the patients of one centre, named by the intent extra shifter and read from
 * patient_Details_Database/<centre>, and lets the user edit or delete a patient from a card's
 * option dialog. Records are keyed by centre and then by patient name, so an edit that changes
 * either one writes a new node and removes the old one. The edit dialog fills its centre spinner
 * from the ward names in Ward_Details_Database. After each change the local list is edited and a
 * new adapter is built from it, and a continuous listener on the patient root re-attaches the card
 * click handler whenever data there changes.
 */
package com.obnerio.asus.safekollam;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class patientView extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    /**
     * Patients of this centre in snapshot order; card positions index into it.
     */
    List<patientDetails> list =new ArrayList<>();
    patientDetails patientdetails;
    AlertDialog.Builder builder;



    FirebaseDatabase db;
    EditText pname,address,detail,contact,age;
    String NameHolder,ageHolder,address1,contact1,ward1,detail1;
    /**
     * Patient of the most recently clicked card, read by the dialogs opened from it.
     */
    patientDetails dt;
    StudentDetails studentDetails;
    Spinner spin;
    /**
     * Index of the patient's current centre in the spinner; ArrayAdapter.getPosition gives -1 when
     * that name is not among the loaded wards.
     */
    int wardPosition;
    EditText ward;
    DatabaseReference databaseReference;
    DatabaseReference ref;
    ValueEventListener cardListener;
    ProgressDialog progressDialog;








@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_view);

        builder= new AlertDialog.Builder(patientView.this);

        recyclerView=findViewById(R.id.recyclerView2);
        db=FirebaseDatabase.getInstance();


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        progressDialog= new ProgressDialog(this);
        progressDialog.setMessage("Loading Data from  Database");
        progressDialog.show();
        // Centre name from the launching screen; it is the child key under
        // patient_Details_Database whose patients are listed.
        String centreName=getIntent().getStringExtra("shifter");

        databaseReference= FirebaseDatabase.getInstance().getReference("patient_Details_Database");
        // One-time read of this centre only; the list is not refreshed by later database changes.
        databaseReference.child(centreName).addListenerForSingleValueEvent(new ValueEventListener() {
@Override
public void onDataChange(DataSnapshot snapshot) {

        for(DataSnapshot dataSnapshot: snapshot.getChildren())
        {
        patientdetails=dataSnapshot.getValue(patientDetails.class);
        list.add(patientdetails);
        }
        adapter=new RecyclerViewAdapter3(patientView.this,list);
        recyclerView.setAdapter(adapter);
        progressDialog.dismiss();
        }

@Override
public void onCancelled(DatabaseError databaseError) {
        progressDialog.dismiss();
        }
        });

        // Listens on the whole patient root, not just this centre, so a change under any centre
        // re-attaches the click handler to the current adapter, including adapters rebuilt after
        // an edit or delete. The cast needs the one-time read to have built the adapter first.
        cardListener = databaseReference.addValueEventListener(new ValueEventListener() {
@Override
public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        ((RecyclerViewAdapter3)adapter).setListener(new RecyclerViewAdapter3.Listener() {
@Override
public void onClick(final int position) {

        dt=list.get(position);
        final String t=dt.getName();
        // Old centre and old name (t) together locate the existing record,
        // patient_Details_Database/<patientWard>/<t>, which both update and delete remove.
        final String patientWard=dt.getWard();
        builder.setMessage("Select Your Option").setCancelable(true).setPositiveButton("Update", new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();


        final View view= LayoutInflater.from(patientView.this).inflate(R.layout.dialog_layout3,null);
        AlertDialog.Builder alert=new AlertDialog.Builder(patientView.this);
        alert.setView(view);
        alert.setTitle("Update");
        pname=(EditText) view.findViewById(R.id.name);
        address=(EditText) view.findViewById(R.id.address);
        detail=(EditText) view.findViewById(R.id.sancti);
        contact=(EditText) view.findViewById(R.id.contact);
        age=(EditText) view.findViewById(R.id.capacity);
        spin=(Spinner)view.findViewById(R.id.sanc);
        final Button btn = (Button) view.findViewById(R.id.btn_login);



                                                             ref= db.getReference("Ward_Details_Database");
                                                             // The spinner is filled asynchronously, so it has no
                                                             // items until this callback runs.
                                                             ref.addListenerForSingleValueEvent(new ValueEventListener() {
@Override
public void onDataChange(@NonNull DataSnapshot snapshot) {



        List<String> categories = new ArrayList<String>();
        for(DataSnapshot dataSnapshot: snapshot.getChildren())
        {
        studentDetails=dataSnapshot.getValue(StudentDetails.class);
        categories.add(studentDetails.getWardName());
        }
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(patientView.this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(dataAdapter);

        // Preselects the patient's current centre: with wards loaded as [A, B, C] and patientWard
        // B, the index is 1.
        wardPosition = dataAdapter.getPosition(patientWard);
        spin.setSelection(wardPosition);
        Toast.makeText(patientView.this, " " + wardPosition, Toast.LENGTH_SHORT).show();
}
                                                                 @Override
public void onCancelled(@NonNull DatabaseError databaseError) {

        }
        });



        // The text fields are prefilled at once from dt, while the spinner waits for the ward read
        // above.
        pname.setText(dt.getName());
        address.setText(dt.getAddress());
        detail.setText(dt.getDetails());
        contact.setText(dt.getContact());
        age.setText(dt.getAge());



        final AlertDialog updateDialog=alert.create();
        updateDialog.show();

        btn.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {

        // getSelectedItem is null while the ward list has not loaded or is empty, and
        // GetDataFromEditText calls toString on it, so this check has to come first.
        if (spin.getSelectedItem() == null) {
        Toast.makeText(patientView.this, "Please select a centre", Toast.LENGTH_SHORT).show();
        return;
        }
        updateDialog.cancel();



        patientDetails patientdetails = new patientDetails();
        GetDataFromEditText();
        patientdetails.setName(NameHolder);
        patientdetails.setAge(ageHolder);
        patientdetails.setAddress(address1);
        patientdetails.setDetails(detail1);
        patientdetails.setContact(contact1);
        patientdetails.setWard(ward1);


        // The new patient name becomes the record's key under the chosen centre.
        final String StudentRecordIDFromServer = NameHolder;

        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
@Override
public void onDataChange(@NonNull DataSnapshot snapshot) {

        // Returns without writing unless ShowStudentDetailsActivity.isKeyName accepts the name.
        if (!ShowStudentDetailsActivity.isKeyName(patientView.this, StudentRecordIDFromServer)) {
        return;
        }
        // The duplicate check is skipped only when both centre and name are unchanged, since the
        // existing node is then the record itself. For example, moving P from A to B is refused if
        // B/P already exists, while saving P in A with new details goes ahead.
        if (!(ward1.equals(patientWard) && StudentRecordIDFromServer.equals(t)) && snapshot.hasChild(ward1 + "/" + StudentRecordIDFromServer)) {
        Toast.makeText(patientView.this, "Patient with the same name already added", Toast.LENGTH_SHORT).show();
        return;
        }
        // Removal comes before the write, so when centre and name are unchanged the record written
        // next is what remains at that path.
        databaseReference.child(patientWard).child(t).removeValue();

        list.remove(position);

        databaseReference.child(ward1).child(StudentRecordIDFromServer).setValue(patientdetails);
        // Counts the centre nodes under the patient root in the snapshot taken before this write,
        // not the patients.
        int num = (int) snapshot.getChildrenCount();

        // A patient moved to another centre leaves this centre's list.
        if (ward1.equals(patientWard)) {
        // The edited patient is appended at the end, so it moves to the bottom of the list instead
        // of keeping its old position.
        list.add(patientdetails);
        }
        adapter=new RecyclerViewAdapter3(patientView.this,list);
        recyclerView.setAdapter(adapter);

        Toast.makeText(patientView.this, "Data updated" + num, Toast.LENGTH_LONG).show();

        }

@Override
public void onCancelled(@NonNull DatabaseError databaseError) {

        }
        });

        }

        });

        }
        }).setNeutralButton("Delete", new DialogInterface.OnClickListener() {
@Override
public void onClick(final DialogInterface dialog, int which) {
        Toast.makeText(patientView.this, "Deleted", Toast.LENGTH_SHORT).show();


        // placeholder child "s" is written here and removed again once the reload below runs
        databaseReference.child("s").setValue(34);
        databaseReference.child(patientWard).child(t).removeValue();





        progressDialog.show();
        // The list is changed and the adapter rebuilt only when this one-time read returns, while
        // the progress dialog is showing.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
@Override
public void onDataChange(@NonNull DataSnapshot snapshot) {


        list.remove(position);
        databaseReference.child("s").removeValue();

        adapter=new RecyclerViewAdapter3(patientView.this,list);
        recyclerView.setAdapter(adapter);
        progressDialog.dismiss();


        }

@Override
public void onCancelled(@NonNull DatabaseError databaseError) {

        // The placeholder is also cleared when the read is cancelled, so it is not left in the
        // database.
        databaseReference.child("s").removeValue();
        progressDialog.dismiss();
        }
        });



        dialog.cancel();

        }
        });
        AlertDialog a = builder.create();
        a.setTitle(t);
        a.show();
        }

        });

        }

@Override
public void onCancelled(@NonNull DatabaseError databaseError) {

        }
        });




        }
/**
 * Copies the dialog fields and the selected centre into the holder fields; the spinner must have a
 * selection, which the save button checks before calling this.
 */
public void GetDataFromEditText(){
        this.NameHolder= pname.getText().toString();
        this.ageHolder=age.getText().toString();
        this.address1=address.getText().toString();
        this.contact1=contact.getText().toString();
        this.ward1=  spin.getSelectedItem().toString();
        this.detail1 = detail.getText().toString();
        }
@Override
protected void onDestroy(){
        // Only the continuous listener needs removing; the one-time reads detach after their
        // single callback.
        databaseReference.removeEventListener(cardListener);
        super.onDestroy();
        }
@Override
public void onBackPressed(){
        finish();
        super.onBackPressed();
        }
        }
