/*
 * RecyclerView adapter for category stages. Each row shows a contact's name, and a tap hands that
 * name and the row's current position to the listener given to the constructor.
 */
package com.meldabex.recycles_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldabex.R;
import com.meldabex.contacts.category_stage_page_contact;

import java.util.List;

public class category_stage_page_recycle extends RecyclerView.Adapter<category_stage_page_recycle.view_holder> {
    Context context;
    List<category_stage_page_contact> contacts;
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, String oname, int position);
    }

    public category_stage_page_recycle(Context context, List<category_stage_page_contact> contacts, OnItemClickListener listener) {
        this.context = context;
        // The list is kept by reference, not copied, so changes the caller makes appear after the
        // usual notify calls.
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public view_holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new view_holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_stage_page_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final view_holder holder, int position) {
        final category_stage_page_contact contact = contacts.get(position);
        holder.name.setText(contact.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time rather than using the bound position,
                // because rows can move after binding. It is NO_POSITION (-1) once the item has
                // left the adapter.
                listener.onItemClick(v, contact.name, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class view_holder extends RecyclerView.ViewHolder {
        TextView name;

        view_holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.category_stage_page_item_name);
        }
    }
}
