/*
 * Lists every ward record from Ward_Details_Database in a RecyclerView. After the value held at
 * Orgpass is entered, a user can mark a ward's food as received or not received; from the same
 * card they can also dial the ward's contact or open its people list. onCreate starts a continuous
 * listener on Orgpass that keeps password current, a one-time read that fills list and builds the
 * adapter, and a continuous listener on the ward node that attaches the card click handler to the
 * current adapter on every change. A food update edits the clicked record in place, writes its
 * food and organiser children under the ward-name key, and rebuilds the adapter from the same
 * list.
 */
package com.obnerio.asus.safekollam;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

public class orglistward extends AppCompatActivity{
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    /**
     * In-memory copy of the ward records in snapshot order; card positions from the adapter index
     * straight into it, and food updates remove and re-insert at the same index so its size and
     * order stay the same.
     */
    List<StudentDetails> list =new ArrayList<>();
    StudentDetails studentDetails;
    AlertDialog.Builder builder;
    ImageView img;
    EditText NameEditText,pass;
    TextView txt;
    String NameHolder,CapacityHolder;
    /**
     * Record of the most recently clicked card; the dialog buttons and their database callbacks
     * read it later, so it reflects whichever card was tapped last.
     */
    StudentDetails dt;
    EditText contact,address,features;
    String contact1,address1,features1;
    ProgressDialog progressDialog;
    DatabaseReference databaseReference,ref;
    ValueEventListener passListener,cardListener;
    /**
     * Latest value read from Orgpass, as a string; it stays null until the first callback arrives,
     * and String.equals(null) is false, so no password entry matches before then.
     */
    String password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orglistward);
        // One builder is reused for every card's option dialog; each click sets its message and
        // buttons again before create() is called.
        builder= new AlertDialog.Builder(orglistward.this);

        recyclerView=findViewById(R.id.recyclerView);
        img=findViewById(R.id.img);
        txt=findViewById(R.id.org);
        Button ap=findViewById(R.id.inmate);
        ap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(orglistward.this,viewalldata.class));
            }
        });


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        progressDialog= new ProgressDialog(this);
        progressDialog.setMessage("Loading Data from  Database");
        // The one-time ward read below dismisses this dialog, both on success and on cancellation.
        progressDialog.show();
        databaseReference= FirebaseDatabase.getInstance().getReference("Ward_Details_Database");
        ref=FirebaseDatabase.getInstance().getReference("Orgpass");
        passListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Runs on every change to Orgpass, so a new value applies to the next button press
                // without reopening the screen.
                password=dataSnapshot.getValue().toString();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        // Reads the ward node once; the list is filled only here, so ward records added later are
        // not shown until the screen is opened again.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                for(DataSnapshot dataSnapshot: snapshot.getChildren())
                {
                    studentDetails=dataSnapshot.getValue(StudentDetails.class);
                    list.add(studentDetails);
                }
                // The adapter is built after the loop, once the whole list is in, so each card
                // index matches its list index.
                adapter=new RecyclerViewAdapter(orglistward.this,list);
                recyclerView.setAdapter(adapter);
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
            }
        });

        // Fires on attach and again on every change under the ward node, including this screen's
        // own food writes. Each time it sets the click listener on whichever adapter is current,
        // which is how adapters rebuilt after an update get a listener again. The cast needs the
        // one-time read to have built the adapter already.
        cardListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ((RecyclerViewAdapter)adapter).setListener(new RecyclerViewAdapter.Listener() {
                    @Override
                    public void onClick(final int position) {

                        dt=list.get(position);
                        // Ward name used as the dialog title and passed on to the people list; it
                        // is also this ward's child key under Ward_Details_Database.
                        final String t=dt.getWardName();
                        builder.setMessage("Select Your Option").setCancelable(true).setPositiveButton("Update food status", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                final View view = LayoutInflater.from(orglistward.this).inflate(R.layout.dialog_layout4, null);
                                AlertDialog.Builder alert = new AlertDialog.Builder(orglistward.this);
                                alert.setView(view);
                                alert.setTitle("Have You Received Food?");
                                 // In dialog_layout4 the field with id password holds the
                                 // organiser's name, and password2 holds the password that is
                                 // compared with the Orgpass value.
                                 NameEditText = (EditText) view.findViewById(R.id.password);
                                 pass=view.findViewById(R.id.password2);
                                final Button btn = (Button) view.findViewById(R.id.btn_login);
                                final Button btn2 = (Button) view.findViewById(R.id.btn_cancel);
                                final AlertDialog foodDialog = alert.create();
                                foodDialog.show();

                                // btn_cancel records that food was not received: with the right
                                // password it sets food to "0" and organiser to "None"; with a
                                // wrong one it only shows a toast.
                                btn2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        foodDialog.cancel();
                                        if (pass.getText().toString().equals(password)) {

                                            // The record leaves the list here and is put back at
                                            // the same index inside the callback below, after dt
                                            // has been changed.
                                            list.remove(position);
                                            dt.setFood("0");
                                            dt.setOrganiser("None");
                                            final String StudentRecordIDFromServer = dt.getWardName();

                                            // The write runs from inside a one-time read whose
                                            // snapshot is not used, so it simply follows the next
                                            // read of the ward node.
                                            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot snapshot) {



                                                    // Only the food and organiser children are written,
                                                    // so the ward's other stored fields are left as they
                                                    // are.
                                                    databaseReference.child(StudentRecordIDFromServer).child("food").setValue(dt.getFood());
                                                    databaseReference.child(StudentRecordIDFromServer).child("organiser").setValue(dt.getOrganiser());

                                                    // Re-inserting at position restores the list size;
                                                    // the new adapter then shows the updated food and
                                                    // organiser on that card.
                                                    list.add(position, dt);
                                                    adapter = new RecyclerViewAdapter(orglistward.this, list);
                                                    recyclerView.setAdapter(adapter);

                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                                }
                                            });
                                        }
                                        else {
                                            Toast.makeText(orglistward.this, "Enter password", Toast.LENGTH_SHORT).show();
                                            foodDialog.cancel();
                                        }
                                    }
                                });

                                // btn_login records that food was received: it needs the right
                                // password and a non-empty organiser name, then sets food to "1"
                                // and organiser to the typed name.
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (pass.getText().toString().equals(password)) {

                                            // With a correct password but an empty name the dialog
                                            // stays open so the name can be filled in; a wrong
                                            // password closes it.
                                            if (NameEditText.getText().toString().length() != 0) {

                                                foodDialog.cancel();
                                                list.remove(position);

                                                dt.setFood("1");
                                                dt.setOrganiser(NameEditText.getText().toString());
                                                final String StudentRecordIDFromServer = dt.getWardName();

                                                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                        databaseReference.child(StudentRecordIDFromServer).child("food").setValue(dt.getFood());
                                                        databaseReference.child(StudentRecordIDFromServer).child("organiser").setValue(dt.getOrganiser());

                                                        list.add(position, dt);
                                                        adapter = new RecyclerViewAdapter(orglistward.this, list);
                                                        recyclerView.setAdapter(adapter);

                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                                    }
                                                });


                                            } else {
                                                Toast.makeText(orglistward.this, "Please enter who organised your food", Toast.LENGTH_SHORT).show();
                                            }


                                        } else {
                                            Toast.makeText(orglistward.this, "EnterPassword", Toast.LENGTH_SHORT).show();
                                            foodDialog.cancel();
                                        }
                                    }
                                });

                            }

                        }).setNeutralButton("Call Coordinator", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the dialer with the ward's contact number prefilled;
                                // ACTION_DIAL places no call by itself.
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dt.getContact())));
                                dialog.cancel();
                            }
                        }).setNegativeButton("View", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // The extra shifter2 carries the ward name to orglistperson.
                                startActivity(new Intent(orglistward.this, orglistperson.class).putExtra("shifter2", t));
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
    @Override
    protected void onDestroy(){
        // Both continuous listeners are removed so they stop calling into this destroyed activity;
        // the one-time reads end after their single callback.
        ref.removeEventListener(passListener);
        databaseReference.removeEventListener(cardListener);
        super.onDestroy();
    }
    @Override
    public void onBackPressed(){
        finish();
        super.onBackPressed();
    }

}
