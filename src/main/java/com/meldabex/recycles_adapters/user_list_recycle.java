/*
 * Adapter for the user list. Each row shows name, real name, phone, city, address and type. A tap
 * sends every field of that user to the listener along with its current position, including the
 * level, location and valid values that the row does not show. setfilter swaps the list the
 * adapter reads, so the screen can narrow or restore what is shown without building a new adapter.
 */
package com.meldabex.recycles_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldabex.R;
import com.meldabex.contacts.user_list_contact;

import java.util.List;

public class user_list_recycle extends RecyclerView.Adapter<user_list_recycle.view_holder> {
    Context context;
    List<user_list_contact> contacts;
    OnItemClickListener listener;

    /**
     * Receives the fields one by one in the order of user_list_contact, so the screen does not
     * need the contact object.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, String ids, String name, String real_name, String phone, String address, String city,
                         String level, String type, String location, String valid, int position);
    }

    public user_list_recycle(Context context, List<user_list_contact> contacts, OnItemClickListener listener) {
        this.context = context;
        this.contacts = contacts;
        this.listener = listener;
    }

    // shows just the given list; the screen keeps its own full list to filter again
    public void setfilter(List<user_list_contact> filtered) {
        contacts = filtered;
        // notifyDataSetChanged rebinds every row, since the new list may differ in size and order.
        notifyDataSetChanged();
    }

    @Override
    public view_holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new view_holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final view_holder holder, int position) {
        // Reads from whichever list setfilter set last.
        final user_list_contact contact = contacts.get(position);
        holder.name.setText(contact.name);
        holder.real_name.setText(contact.real_name);
        holder.phone.setText(contact.phone);
        holder.city.setText(contact.city);
        holder.address.setText(contact.address);
        holder.type.setText(contact.type);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it indexes the list currently shown, which
                // after filtering can differ from the screen's full list.
                listener.onItemClick(v, contact.id, contact.name, contact.real_name, contact.phone, contact.address, contact.city,
                        contact.level, contact.type, contact.location, contact.valid, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class view_holder extends RecyclerView.ViewHolder {
        TextView name, real_name, phone, city, address, type;

        view_holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.user_list_item_name);
            real_name = itemView.findViewById(R.id.user_list_item_real_name);
            phone = itemView.findViewById(R.id.user_list_item_phone);
            city = itemView.findViewById(R.id.user_list_item_city);
            address = itemView.findViewById(R.id.user_list_item_address);
            type = itemView.findViewById(R.id.user_list_item_type);
        }
    }
}
