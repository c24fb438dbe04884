/*
 * Shows a list of patientDetails records as cards in a RecyclerView, one card per entry, filling
 * six text views from each record's getters. Each holder looks up its views once, and the holder
 * is reused on every later bind. A click on a card passes the position it was bound at to the
 * Listener given through setListener. updateList swaps in a new list and redraws every row.
 */
package com.obnerio.asus.safekollam;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class RecyclerViewAdapter3 extends RecyclerView.Adapter<RecyclerViewAdapter3.ViewHolder> {

    Context context;

    List<patientDetails> patientList;
    /**
     * May stay null, and clicks are then ignored. It is read at click time, so setListener still
     * works after rows are bound.
     */
    Listener mListener;

    public interface Listener {
        void onClick(int position);
    }

    public RecyclerViewAdapter3(Context context2, List<patientDetails> TempList) {

        this.patientList = TempList;

        context = context2;
    }

    /**
     * Keeps the given list reference as it is, then asks for a full redraw, since no item-level
     * change is known.
     */
    public void updateList(List<patientDetails> list){
        patientList = list;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerViewAdapter3.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_items3, parent, false);

        return new RecyclerViewAdapter3.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter3.ViewHolder holder, final int position) {

        final patientDetails patient = patientList.get(position);

        holder.pname.setText(patient.getName());

        holder.age.setText(patient.getAge());

        holder.details.setText(patient.getDetails());

        holder.address.setText(patient.getAddress());

        holder.contact.setText(patient.getContact());

        holder.ward.setText(patient.getWard());

        // A new click handler is set on every bind, replacing the one left from the row's previous
        // entry.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(position); }
            }
        });


    }

    @Override
    public int getItemCount() {

        return patientList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView pname;
        public TextView details;
        public TextView age;
        public TextView address;
        public TextView ward;
        public TextView contact;
        CardView card;
        public ViewHolder(View itemView) {

            super(itemView);


            pname= (TextView) itemView.findViewById(R.id.ShowStudentNameTextView);

            ward = (TextView) itemView.findViewById(R.id.wwardview);

            age = (TextView) itemView.findViewById(R.id.ShowStudentNumberTextView);

            contact = (TextView) itemView.findViewById(R.id.contactview);

            address = (TextView) itemView.findViewById(R.id.addressview);

            details = (TextView) itemView.findViewById(R.id.featuresView);

            card = (CardView) itemView.findViewById(R.id.cardview1);

        }


    }
}
