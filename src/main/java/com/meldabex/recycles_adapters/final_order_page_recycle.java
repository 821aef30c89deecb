/*
 * Adapter for the order list. onBindViewHolder copies an order's string fields into the row's
 * labels, shows the card line only for card payments, loads the receipt image through Picasso, and
 * shows the visitor panel unless visitor_mode is "empty". A tap on the row gives the listener the
 * order id, buyer name and position. The four row buttons each report only the position to their
 * own MyAdapterListener, so the screen looks up the order itself. The contacts list is kept by
 * reference.
 */
package com.meldabex.recycles_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldabex.R;
import com.meldabex.contacts.final_order_page_contact;
import com.squareup.picasso.Picasso;

import java.util.List;

public class final_order_page_recycle extends RecyclerView.Adapter<final_order_page_recycle.view_holder> {
    Context context;
    List<final_order_page_contact> contacts;
    OnItemClickListener listener;
    /**
     * The receipt, note, accept and fail listeners, in the order of the constructor arguments.
     * Each is called with the row's position at click time.
     */
    MyAdapterListener receipt_listener, note_listener, accept_listener, fail_listener;

    public interface OnItemClickListener {
        void onItemClick(View view, String m, String name, int pos);
    }

    /**
     * Shared shape for all four row buttons: the clicked view and the adapter position.
     */
    public interface MyAdapterListener {
        void buttonclick(View view, int position);
    }

    public final_order_page_recycle(Context context, List<final_order_page_contact> contacts, OnItemClickListener listener,
                                    MyAdapterListener receipt_listener, MyAdapterListener note_listener,
                                    MyAdapterListener accept_listener, MyAdapterListener fail_listener) {
        this.context = context;
        this.contacts = contacts;
        this.listener = listener;
        this.receipt_listener = receipt_listener;
        this.note_listener = note_listener;
        this.accept_listener = accept_listener;
        this.fail_listener = fail_listener;
    }

    @Override
    public view_holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new view_holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.final_order_page_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final view_holder holder, int position) {
        // note, pay_mode and visitor_mode must be non-null, since equals is called on each of
        // them.
        final final_order_page_contact contact = contacts.get(position);
        holder.code.setText("کد سفارش: " + contact.code);
        holder.state.setText("وضعیت: " + contact.state);
        holder.date_time.setText(contact.date_time + " " + contact.time);
        holder.price.setText("مبلغ: " + contact.final_price);
        holder.price_valid.setText("مبلغ پس از کسر اعتبار: " + contact.final_price_valid);
        holder.pay.setText("نوع پرداخت: " + contact.pay_mode + " - " + contact.pay_code);
        // "empty" marks an order without a note and shows as a blank label rather than the word
        // itself.
        holder.note.setText(contact.note.equals("empty") ? "" : contact.note);
        holder.buyer.setText(contact.byrname);
        // Both branches set visibility because holders are recycled. Without the GONE branch, a
        // row could keep the card line of an earlier card order.
        if (contact.pay_mode.equals("card")) {
            holder.card.setText("کارت: " + contact.cartb + " - " + contact.bname + " - " + contact.namec);
            holder.card.setVisibility(View.VISIBLE);
        } else {
            holder.card.setVisibility(View.GONE);
        }
        // The placeholder shows until the receipt loads, which also replaces whatever image a
        // recycled row held before.
        Picasso.with(context).load(contact.receipt).placeholder(R.drawable.defualt_scaleposter_img).into(holder.receipt);
        // The visitor panel appears only for orders that carry a visitor mode, and the accept or
        // fail status goes into visitor_accept.
        if (contact.visitor_mode.equals("empty")) {
            holder.visitor_layout.setVisibility(View.GONE);
        } else {
            holder.visitor_accept.setText(contact.visitor_accept);
            holder.visitor_layout.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order id and buyer name so the screen can act without indexing into
                // its own list.
                listener.onItemClick(v, contact.id, contact.byrname, holder.getAdapterPosition());
            }
        });
        on_button(holder.receipt_btn, receipt_listener, holder);
        on_button(holder.note_btn, note_listener, holder);
        on_button(holder.accept_btn, accept_listener, holder);
        on_button(holder.fail_btn, fail_listener, holder);
    }

    /**
     * The listener and holder are final so the anonymous class can capture them. The position is
     * read at click time, so a moved row still reports its current index.
     */
    void on_button(Button button, final MyAdapterListener button_listener, final view_holder holder) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_listener.buttonclick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class view_holder extends RecyclerView.ViewHolder {
        /**
         * View references are found once per holder in the constructor and reused on every bind.
         */
        TextView code, state, date_time, price, price_valid, pay, note, buyer, card, visitor_accept;
        ImageView receipt;
        Button receipt_btn, note_btn, accept_btn, fail_btn;
        LinearLayout visitor_layout;

        view_holder(View itemView) {
            super(itemView);
            code = itemView.findViewById(R.id.final_order_item_code);
            state = itemView.findViewById(R.id.final_order_item_state);
            date_time = itemView.findViewById(R.id.final_order_item_date_time);
            price = itemView.findViewById(R.id.final_order_item_price);
            price_valid = itemView.findViewById(R.id.final_order_item_price_valid);
            pay = itemView.findViewById(R.id.final_order_item_pay);
            note = itemView.findViewById(R.id.final_order_item_note);
            buyer = itemView.findViewById(R.id.final_order_item_buyer);
            card = itemView.findViewById(R.id.final_order_item_card);
            receipt = itemView.findViewById(R.id.final_order_item_receipt);
            receipt_btn = itemView.findViewById(R.id.final_order_item_receipt_btn);
            note_btn = itemView.findViewById(R.id.final_order_item_note_btn);
            visitor_layout = itemView.findViewById(R.id.final_order_item_visitor_layout);
            visitor_accept = itemView.findViewById(R.id.final_order_item_visitor_accept);
            accept_btn = itemView.findViewById(R.id.final_order_item_accept_btn);
            fail_btn = itemView.findViewById(R.id.final_order_item_fail_btn);
        }
    }
}
