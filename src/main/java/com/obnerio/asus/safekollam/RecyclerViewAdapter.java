/*
 * Renders a list of centres as cards. onCreateViewHolder inflates a card and caches its text views
 * in a ViewHolder. onBindViewHolder fills those views from the centre at the row's position and
 * attaches a click handler that forwards that position to the Listener set through setListener.
 * The list is stored as passed, so rows show whatever the caller's list holds when they are bound.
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

/**
 * Binds each StudentDetails centre to a card from recyclerview_items. A tap on a card is passed to
 * the registered Listener with that row's position.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    Context context;

    List<StudentDetails> centreList;
    /**
     * Stays null until setListener is called, and card taps are ignored while it is null.
     */
    Listener mListener;

    public interface Listener {
        void onClick(int position);
    }

    public RecyclerViewAdapter(Context context2, List<StudentDetails> TempList) {

        // The caller's list object is kept as is, so getItemCount and binding always read its
        // current contents.
        this.centreList = TempList;

        context = context2;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false applies the parent's layout params and leaves
        // attaching the view to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_items, parent, false);

        return new RecyclerViewAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, final int position) {

        final StudentDetails centre = centreList.get(position);

        holder.name.setText(centre.getWardName());

        holder.capacity.setText("Capacity: " + centre.getCapacity());

        holder.address.setText(centre.getAddress());

        holder.features.setText(centre.getFeatures());

        holder.contact.setText(centre.getContact());

        // Only the exact string "1" reads as received; "0", null or any other value shows "Food
        // not received".
        holder.food.setText("1".equals(centre.getFood()) ? "Food received" : "Food not received");

        holder.organiser.setText("Organiser: " + centre.getOrganiser());

        // The handler is set again on every bind, so a recycled card reports the position it was
        // last bound to.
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

        return centreList.size();
    }

    /**
     * Looks up each card's views once per inflation, so binding does not repeat findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView capacity;
        public TextView address;
        public TextView features;
        public TextView contact;
        public TextView food;
        public TextView organiser;
        CardView card;
        public ViewHolder(View itemView) {

            super(itemView);

            name = itemView.findViewById(R.id.ShowStudentNameTextView);

            capacity = itemView.findViewById(R.id.ShowStudentNumberTextView);

            address = itemView.findViewById(R.id.addressview);

            features = itemView.findViewById(R.id.featuresView);

            contact = itemView.findViewById(R.id.contactview);

            food = itemView.findViewById(R.id.foodview);

            organiser = itemView.findViewById(R.id.organiserview);

            card = itemView.findViewById(R.id.cardview1);

        }
    }
}
