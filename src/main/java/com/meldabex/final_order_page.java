/*
 * Loads the current user's orders from a server and shows them as a pull-to-refresh RecyclerView,
 * with row buttons for uploading a receipt image, editing a note and accepting or failing an
 * order. get_final_order posts the buyer, shop and visitor names, splits the comma-separated reply
 * into parallel lists that share one index per order, and builds one row object per order with a
 * Persian-calendar date and a net price. Each row button stores the row's id and index in fields
 * and then opens a picker or dialog. The task started from there reads those fields, posts one
 * change, and on success rebuilds only that row. Every background task reports failure through the
 * shared error flag, which its onPostExecute reads and then resets.
 */
package com.meldabex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meldabex.contacts.final_order_page_contact;
import com.meldabex.recycles_adapters.final_order_page_recycle;
import com.yalantis.pulltomakesoup.PullToRefreshView;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All per-order lists below are parallel: entry i of mode, statearr, datetimearr, pricearr,
 * receipt, ids, pay_mode, pay_code, note, code, buyer_name, visitor_accept, valid, day and
 * comision belong to the same order, and entry i of final_order_contact is the row built from
 * them.
 */
public class final_order_page extends AppCompatActivity {
    /**
     * Created only after a load that returns orders; the update tasks call notifyDataSetChanged on
     * it, and they can only be started from buttons on its rows.
     */
    final_order_page_recycle adapter_final_order;
    /**
     * id and note_str are set by a row button handler before a dialog opens and are read later by
     * the task that dialog starts; the other strings come from shared preferences in onCreate.
     */
    String id,cartb,shopname, domain, obuyer_name,namec,bname,note_str;
    TextView toll_title,center_txt;
    List<String>pay_mode=new ArrayList<>();
    List<String>pay_code=new ArrayList<>();
    List<String>ids=new ArrayList<>();
    List<String>receipt=new ArrayList<>();
    RecyclerView recyclerView_final_order;
    List<String> base_info = new ArrayList<>();
    List<String> note=new ArrayList<>();
    /**
     * visitor_accept_str holds "accept" or "fail", chosen by whichever row button was tapped;
     * image_name is the old receipt name sent with an upload; encoded is the Base64 JPEG text
     * built in onActivityResult.
     */
    String final_date,visitor_accept_str,image_name,encoded,visitor_str;
    /**
     * Scratch lists for date parsing: temp_date gets the date and time parts of one datetime
     * string, and temp_date_final gets the year, month and day of the date part. Each rebuild
     * clears both before use.
     */
    List<String> temp_date = new ArrayList<>();
    List<String> temp_date_final = new ArrayList<>();
    Bitmap selectedImage;
    /**
     * Request code passed to startActivityForResult; onActivityResult checks only the result code,
     * not this value.
     */
    private static final int RESULT_LOAD_IMG = 100;
    /**
     * Built during field initialisation on the thread that creates the activity, so the delayed
     * runnables posted to it run on the UI thread, where AsyncTask.execute and view changes are
     * made.
     */
    final Handler handler = new Handler();
    List<String> statearr = new ArrayList<>();
    List<String> datetimearr = new ArrayList<>();
    List<String> pricearr = new ArrayList<>();
    List<String>code = new ArrayList<>();
    List<String> mode = new ArrayList<>();
    List<String> buyer_name = new ArrayList<>();
    List<String> visitor_accept=new ArrayList<>();
    List<String> valid=new ArrayList<>();
    List<String> day=new ArrayList<>();
    List<String> comision=new ArrayList<>();
    /**
     * This same list object is handed to the adapter, so add and set calls here change what the
     * adapter shows once it is notified.
     */
    List<final_order_page_contact> final_order_contact = new ArrayList<>();
    SharedPreferences data;
    /**
     * error is set to true by any task's doInBackground on an exception and cleared again by that
     * task's onPostExecute, so a failure never carries over to the next task.
     */
    boolean error,image_update;
    ProgressDialog progress;
    Thread thread;
    PullToRefreshView mPullToRefreshView;
    LinearLayout base_layout;
    Button refresh_btn;
    LinearLayout refresh_layoutl;
    /**
     * temp_price is scratch for the net price of the row being built; temp_pos is the index of the
     * row a button acted on and is read when the update task finishes.
     */
    int temp_price,temp_pos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_order_page);
        data = getSharedPreferences(splash_scr.FILE_NAME, MODE_PRIVATE);
        toll_title = findViewById(R.id.basic_titeled);
        center_txt=findViewById(R.id.final_order_page_center_text);
        mPullToRefreshView = findViewById(R.id.final_order_page_pull_to_refresh);
        refresh_layoutl = findViewById(R.id.final_order_page_no_wifi_refresher);
        refresh_btn = findViewById(R.id.final_order_page_no_wifi_refresher_btn);
        base_layout = findViewById(R.id.final_order_page_layout);
        // The fallback strings are what gets sent to the server when a preference key is missing.
        shopname = data.getString("shop_name_orginal", "noshopbuycat");
        domain = data.getString("domain", "empty");
        obuyer_name = data.getString("personal_name", "nouseridname");
        cartb =data.getString("cartb", "nouseridname");
        namec = data.getString("namec", "nouseridname");
        bname = data.getString("bname", "nouseridname");
        visitor_str = data.getString("visitor_name", "empty");
        toll_title.setText("سفارشات من");
        // This single dialog is shown before every network action and hidden in each success,
        // failure and offline branch.
        progress=new ProgressDialog(final_order_page.this);
        progress.setTitle("لطفا منتظر بمانید");
        progress.setMessage("در حال اتصال");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        // Shown before the connectivity check, so the one-second delay that follows is already
        // covered by the dialog.
        progress.show();
        if (isNetworkStatusAvialable(getApplicationContext())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new get_final_order().execute();
                }
            }, 1000);

        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    base_layout.setVisibility(View.GONE);
                    refresh_layoutl.setVisibility(View.VISIBLE);
                    progress.hide();
                }
            }, 1000);
        }
    }
    /**
     * Returns true only when the system has an active network that reports itself connected. A
     * missing ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkStatusAvialable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            return netInfos != null && netInfos.isConnected();
        }
        return false;
    }
    /**
     * Empties every parallel list before reloading because get_final_order only appends. Without
     * this, a second load would add a second copy of every order after the first.
     */
    void refresh(){
        refresh_layoutl.setVisibility(View.GONE);
        base_info.clear();
        note.clear();
        mode.clear();
        statearr.clear();
        datetimearr.clear();
        pricearr.clear();
        comision.clear();
        receipt.clear();
        pay_code.clear();
        pay_mode.clear();
        valid.clear();
        visitor_accept.clear();
        code.clear();
        ids.clear();
        buyer_name.clear();
        day.clear();
        // Clearing this also empties the list held by the current adapter; a new adapter replaces
        // it when the reload succeeds.
        final_order_contact.clear();
        progress.show();
        if (isNetworkStatusAvialable(getApplicationContext())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new get_final_order().execute();
                }
            }, 700);

        } else {
            // Unlike onCreate, the offline panel appears at once with no delay, and the pull
            // spinner is stopped so the gesture can be used again.
            base_layout.setVisibility(View.GONE);
            refresh_layoutl.setVisibility(View.VISIBLE);
            progress.hide();
            mPullToRefreshView.setRefreshing(false);
        }

    }
    /**
     * Needs note_str already set from the tapped row's note. The value "empty" is shown as a blank
     * field, so the marker never appears in the text box.
     */
    void add_note_dialog() {
        AlertDialog.Builder alertDialogB = new AlertDialog.Builder(final_order_page.this);
        alertDialogB.setMessage("توضیحات سفارش");
        View customLayout = LayoutInflater.from(final_order_page.this).inflate(R.layout.add_note_dialog, null);
        EditText input_note = customLayout.findViewById(R.id.add_note_dialog_note);
        alertDialogB.setCancelable(false);
        if (note_str.equals("empty")){
            input_note.setText("");
        } else {
            input_note.setText(note_str);
        }
        alertDialogB.setPositiveButton("ثبت", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A blank entry is stored as the "empty" marker, so the server, the note list and
                // the next opening of this dialog all see that marker rather than an empty string.
                if (input_note.getText().length() > 0) {
                    note_str = input_note.getText().toString();
                } else {
                    note_str = "empty";
                }
                progress.show();
                // The connectivity check runs at the moment of confirming, and update_note is
                // started only after a 700 ms delay on the UI thread.
                if (isNetworkStatusAvialable(getApplicationContext())) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new update_note().execute();
                        }
                    }, 700);
                } else {
                    base_layout.setVisibility(View.GONE);
                    refresh_layoutl.setVisibility(View.VISIBLE);
                    progress.hide();
                }
            }
        });
        // Empty handler: the AlertDialog button dismisses the dialog on its own, and the note
        // typed so far is discarded.
        alertDialogB.setNegativeButton("بستن", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogB.setView(customLayout);
        AlertDialog alert = alertDialogB.create();
        alert.show();
    }
    /**
     * Asks for confirmation only; id, temp_pos and visitor_accept_str were already set by the
     * accept or fail button that called this.
     */
    void accept_dialog() {
        AlertDialog.Builder alertDialogB = new AlertDialog.Builder(final_order_page.this);
        alertDialogB.setMessage("آیا مطمئن هستید؟");
        alertDialogB.setCancelable(false);
        alertDialogB.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progress.show();
                if (isNetworkStatusAvialable(getApplicationContext())) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new update_visitor_ac().execute();
                        }
                    }, 700);
                } else {
                    base_layout.setVisibility(View.GONE);
                    refresh_layoutl.setVisibility(View.VISIBLE);
                    progress.hide();
                }            }
        });
        alertDialogB.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = alertDialogB.create();
        alert.show();
    }
    /**
     * Opens the system image picker; the chosen image arrives in onActivityResult, and id,
     * temp_pos and image_name were already set by the receipt button.
     */
    void get_image(){
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, RESULT_LOAD_IMG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                final Uri imageUri = data.getData();
                // Opening or decoding the picked content can throw IOException, which the catch
                // below turns into an error toast.
                final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                selectedImage = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                // decodeStream gives null when the picked file is no image
                if (selectedImage == null) throw new IOException("not an image: " + imageUri);
                int width = selectedImage.getWidth();
                int height = selectedImage.getHeight();
                // shrink by 1.1 until both sides are at most 2000 px
                boolean retry = true;
                // Both sides are divided by 1.1 and truncated together until neither is above
                // 2000, which keeps the ratio close to the original. Example: 4000 x 3000 takes
                // eight passes, 3636 x 2727, 3305 x 2479, 3004 x 2253, 2730 x 2048, 2481 x 1861,
                // 2255 x 1691, 2050 x 1537, and ends at 1863 x 1397.
                while (retry) {
                    if ((height > 2000) || (width > 2000)) {
                        retry = true;
                        height =(int) (height/1.1);
                        width =(int) (width/1.1);
                    } else {
                        retry = false;
                    }
                }
                // The last argument false scales without bilinear filtering; an image already
                // within 2000 px keeps its original size.
                selectedImage=  Bitmap.createScaledBitmap(selectedImage, width, height, false);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Compressed as JPEG at quality 90. Base64.DEFAULT breaks the text into lines, and
                // the form encoding in upload_file escapes those newlines along with the other
                // characters.
                selectedImage.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                byte[] b = baos.toByteArray();
                encoded = Base64.encodeToString(b, Base64.DEFAULT);
                progress.show();
                // When offline, this path only shows a toast and hides the dialog, leaving the
                // list on screen instead of switching to the offline panel.
                if (isNetworkStatusAvialable(getApplicationContext())) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new upload_file().execute();
                        }
                    }, 700);
                } else {
                    Toasty.error(getBaseContext(), "لطفا اتصال به اینترنت را برسی کنید", Toast.LENGTH_SHORT).show();
                    progress.hide();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toasty.error(getBaseContext(), "در بارگیری عکس مشکلی پیش آمده", Toast.LENGTH_SHORT).show();            }
        } else {
            Toasty.info(getBaseContext(), "عکسی انتخاب نشد", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the shop name, the chosen accept value and the order id. On success it writes the
     * value into visitor_accept at temp_pos and rebuilds that one row from the parallel lists.
     */
    public class update_visitor_ac extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The POST body is built by hand as a form: each key and value is URL-encoded as
                // UTF-8 and the pairs are joined with &.
                String data = URLEncoder.encode("shopname", "UTF-8") + "=" + URLEncoder.encode(shopname, "UTF-8");
                data += "&" + URLEncoder.encode("vs_accept", "UTF-8") + "=" + URLEncoder.encode(visitor_accept_str, "UTF-8");
                data += "&" + URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(id, "UTF-8");

                URL url = new URL(domain + ".ir/shop_view/other_shops/shopbuy/update_order_visitor_ac.php");
                URLConnection connection = url.openConnection();
                // setDoOutput(true) makes the HTTP connection send the written body as a POST.
                connection.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(data);
                wr.close();

                // Lines are joined with no separator, so any line breaks in the reply are dropped.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

                return sb.toString();
            } catch (Exception e) {
                error = true;
                return "a";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!error) {
                // Written to the list first because the rebuilt row below reads its visitor_accept
                // back from this list.
                visitor_accept.set(temp_pos, visitor_accept_str);
                irdate persian_date = new irdate();
                temp_date.clear();
                temp_date_final.clear();
                final_order_page_contact contact = new final_order_page_contact();
                contact.state = statearr.get(temp_pos);
                contact.final_price = pricearr.get(temp_pos);
                // The datetime must hold a date and a time separated by a space, and the date must
                // be three dash-separated integers. Without a space, temp_date.get(1) throws, and
                // non-numeric parts make parseInt throw.
                temp_date.addAll(Arrays.asList(datetimearr.get(temp_pos).split(" ")));
                temp_date_final.addAll(Arrays.asList(temp_date.get(0).split("-")));
                // Passes the Gregorian year, month and day to irdate and joins the year, month and
                // day it returns with slashes to form the displayed date.
                persian_date.GregorianToPersian(Integer.parseInt(temp_date_final.get(0)), Integer.parseInt(temp_date_final.get(1)), Integer.parseInt(temp_date_final.get(2)));
                final_date = persian_date.getYear() + "/" + persian_date.getMonth() + "/" + persian_date.getDay();
                contact.date_time = final_date;
                contact.time = temp_date.get(1);
                contact.id =ids.get(temp_pos);
                contact.pay_mode=pay_mode.get(temp_pos);
                contact.code=code.get(temp_pos);
                contact.pay_code=pay_code.get(temp_pos);
                contact.comision= comision.get(temp_pos);
                contact.visitor_accept=visitor_accept.get(temp_pos);
                contact.bname=bname;
                contact.namec=namec;
                contact.cartb=cartb;
                contact.visitor_mode=visitor_str;
                contact.note=note.get(temp_pos);
                contact.day=day.get(temp_pos);
                contact.receipt=receipt.get(temp_pos);
                contact.valid=valid.get(temp_pos);
                contact.byrname=buyer_name.get(temp_pos);

                // Example: price 150000 and valid 40000 give final_price_valid 110000; a valid
                // equal to or above the price gives 0. Both values must parse as int.
                if (Integer.parseInt(pricearr.get(temp_pos))>Integer.parseInt(valid.get(temp_pos))){
                    temp_price=Integer.parseInt(pricearr.get(temp_pos))-Integer.parseInt(valid.get(temp_pos));
                }
                if (Integer.parseInt(pricearr.get(temp_pos))<=Integer.parseInt(valid.get(temp_pos))){
                    temp_price=0;
                }
                contact.final_price_valid=String.valueOf(temp_price);
                // Replaces the row in place in the list the adapter shares, so only this order
                // changes and its position is kept.
                final_order_contact.set(temp_pos,contact);
                // Rebinds all visible rows; this is enough because the adapter reads the same list
                // that was just modified.
                adapter_final_order.notifyDataSetChanged();
                progress.hide();
                Toasty.success(getBaseContext(), "اطلاعات با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
            } else {
                // Cleared here so the next task does not start out looking failed.
                error = false;
                progress.hide();
                Toasty.error(getBaseContext(), "اتصال با پایگاه داده برقرار نشد", Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    /**
     * Posts the shop name, the edited note and the order id. On success it stores note_str at
     * temp_pos and rebuilds that row the same way update_visitor_ac does.
     */
    public class update_note extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                String data = URLEncoder.encode("shopname", "UTF-8") + "=" + URLEncoder.encode(shopname, "UTF-8");
                // note_str may be the "empty" marker set by add_note_dialog for a blank entry.
                data += "&" + URLEncoder.encode("note", "UTF-8") + "=" + URLEncoder.encode(note_str, "UTF-8");
                // id is the tapped row's order id, set by the note button handler before the
                // dialog opened.
                data += "&" + URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(id, "UTF-8");

                URL url = new URL(domain + ".ir/shop_view/other_shops/shopbuy/update_order_note.php");
                URLConnection connection = url.openConnection();
                connection.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(data);
                wr.close();

                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

                return sb.toString();
            } catch (Exception e) {
                error = true;
                return "a";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!error) {
                // Stored before the rebuild so the new row, and the next opening of the note
                // dialog for this row, show the saved text.
                note.set(temp_pos, note_str);
                irdate persian_date = new irdate();
                temp_date.clear();
                temp_date_final.clear();
                final_order_page_contact contact = new final_order_page_contact();
                contact.state = statearr.get(temp_pos);
                contact.final_price = pricearr.get(temp_pos);
                temp_date.addAll(Arrays.asList(datetimearr.get(temp_pos).split(" ")));
                temp_date_final.addAll(Arrays.asList(temp_date.get(0).split("-")));
                persian_date.GregorianToPersian(Integer.parseInt(temp_date_final.get(0)), Integer.parseInt(temp_date_final.get(1)), Integer.parseInt(temp_date_final.get(2)));
                final_date = persian_date.getYear() + "/" + persian_date.getMonth() + "/" + persian_date.getDay();
                contact.date_time = final_date;
                contact.time = temp_date.get(1);
                contact.id =ids.get(temp_pos);
                contact.pay_mode=pay_mode.get(temp_pos);
                contact.code=code.get(temp_pos);
                contact.pay_code=pay_code.get(temp_pos);
                contact.comision= comision.get(temp_pos);
                contact.visitor_accept=visitor_accept.get(temp_pos);
                contact.bname=bname;
                contact.namec=namec;
                contact.cartb=cartb;
                contact.day=day.get(temp_pos);
                contact.visitor_mode=visitor_str;
                contact.note=note.get(temp_pos);
                contact.receipt=receipt.get(temp_pos);
                contact.valid=valid.get(temp_pos);
                contact.byrname=buyer_name.get(temp_pos);

                if (Integer.parseInt(pricearr.get(temp_pos))>Integer.parseInt(valid.get(temp_pos))){
                    temp_price=Integer.parseInt(pricearr.get(temp_pos))-Integer.parseInt(valid.get(temp_pos));
                }
                if (Integer.parseInt(pricearr.get(temp_pos))<=Integer.parseInt(valid.get(temp_pos))){
                    temp_price=0;
                }
                contact.final_price_valid=String.valueOf(temp_price);
                final_order_contact.set(temp_pos,contact);
                adapter_final_order.notifyDataSetChanged();
                progress.hide();
                Toasty.success(getBaseContext(), "اطلاعات با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
            } else {
                error = false;
                progress.hide();
                Toasty.error(getBaseContext(), "اتصال با پایگاه داده برقرار نشد", Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    /**
     * Posts the Base64 image, the shop name, the old receipt name and the order id. The whole
     * reply text is taken as the row's new receipt value.
     */
    public class upload_file extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                String data = URLEncoder.encode("base", "UTF-8") + "=" + URLEncoder.encode(encoded, "UTF-8");
                data += "&" +  URLEncoder.encode("shopname", "UTF-8") + "=" + URLEncoder.encode(shopname, "UTF-8");
                // image_name is the row's previous receipt value with the receipt folder prefix
                // and the .jpg ending removed by the receipt button handler.
                data += "&" + URLEncoder.encode("old_name", "UTF-8") + "=" + URLEncoder.encode(image_name, "UTF-8");
                data += "&" + URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(id, "UTF-8");

                URL url = new URL(domain+".ir/pic/shop_view/receipt/upload_receipt_image.php");
                URLConnection connection = url.openConnection();
                connection.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(data);
                wr.close();

                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

                return sb.toString();
            } catch (Exception e) {
                error = true;
                return "a";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!error) {
                // The reply is stored as the receipt. The receipt button later strips the folder
                // prefix and .jpg from this same value to get the old name for the next upload.
                receipt.set(temp_pos, result);
                irdate persian_date = new irdate();
                temp_date.clear();
                temp_date_final.clear();
                final_order_page_contact contact = new final_order_page_contact();
                contact.state = statearr.get(temp_pos);
                contact.final_price = pricearr.get(temp_pos);
                temp_date.addAll(Arrays.asList(datetimearr.get(temp_pos).split(" ")));
                temp_date_final.addAll(Arrays.asList(temp_date.get(0).split("-")));
                persian_date.GregorianToPersian(Integer.parseInt(temp_date_final.get(0)), Integer.parseInt(temp_date_final.get(1)), Integer.parseInt(temp_date_final.get(2)));
                final_date = persian_date.getYear() + "/" + persian_date.getMonth() + "/" + persian_date.getDay();
                contact.date_time = final_date;
                contact.time = temp_date.get(1);
                contact.id =ids.get(temp_pos);
                contact.pay_mode=pay_mode.get(temp_pos);
                contact.code=code.get(temp_pos);
                contact.pay_code=pay_code.get(temp_pos);
                contact.visitor_accept=visitor_accept.get(temp_pos);
                contact.bname=bname;
                contact.namec=namec;
                contact.cartb=cartb;
                contact.comision= comision.get(temp_pos);
                contact.visitor_mode=visitor_str;
                contact.note=note.get(temp_pos);
                contact.day=day.get(temp_pos);
                contact.receipt=receipt.get(temp_pos);
                contact.valid=valid.get(temp_pos);
                contact.byrname=buyer_name.get(temp_pos);

                if (Integer.parseInt(pricearr.get(temp_pos))>Integer.parseInt(valid.get(temp_pos))){
                    temp_price=Integer.parseInt(pricearr.get(temp_pos))-Integer.parseInt(valid.get(temp_pos));
                }
                if (Integer.parseInt(pricearr.get(temp_pos))<=Integer.parseInt(valid.get(temp_pos))){
                    temp_price=0;
                }
                contact.final_price_valid=String.valueOf(temp_price);
                final_order_contact.set(temp_pos,contact);
                adapter_final_order.notifyDataSetChanged();
                progress.hide();
                Toasty.success(getBaseContext(), "عکس با موفقیت ارسال شد", Toast.LENGTH_SHORT).show();
            } else {
                error = false;
                progress.hide();
                Toasty.error(getBaseContext(), "اتصال با پایگاه داده برقرار نشد", Toast.LENGTH_SHORT, true).show();
            }
        }
    }
    /**
     * Posts the buyer, shop and visitor names. The reply is either exactly "empty" or a flat
     * comma-separated list of order fields that onPostExecute turns into rows and a new adapter.
     */
    public class get_final_order extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                String data = URLEncoder.encode("buyername", "UTF-8") + "=" + URLEncoder.encode(obuyer_name, "UTF-8");
                data += "&" + URLEncoder.encode("shopname", "UTF-8") + "=" + URLEncoder.encode(shopname, "UTF-8");
                data += "&" + URLEncoder.encode("visitor", "UTF-8") + "=" + URLEncoder.encode(visitor_str, "UTF-8");

                URL url = new URL(domain + ".ir/shop_view/other_shops/shopbuy/get_final_order_v10.php");
                URLConnection connection = url.openConnection();
                connection.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(data);
                wr.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                return sb.toString();
            } catch (Exception e) {
                error = true;
                return "a";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!error) {
                // Only an exact "empty" reply takes the no-orders branch; any other text is parsed
                // as order records.
                if (!result.equals("empty")) {
                    // After the split, base_info's size must be a multiple of 15, otherwise get(i
                    // + k) throws in the last record. String.split also drops trailing empty
                    // fields, which shortens the last record.
                    base_info.addAll(Arrays.asList(result.split(",")));
                    // each order is a record of 15 comma-separated fields
                    for (int i = 0; i < base_info.size(); i+=15) {
                        // Field k of order n sits at index 15n + k. Example: 30 values run the
                        // loop with i = 0 and i = 15, so there are two orders, and base_info[18]
                        // becomes the second order's price.
                        mode.add(base_info.get(i )) ;
                        statearr.add(base_info.get(i + 1));
                        datetimearr.add(base_info.get(i + 2));
                        pricearr.add(base_info.get(i + 3));
                        receipt.add(base_info.get(i+4));
                        ids.add(base_info.get(i+5));
                        pay_mode.add(base_info.get(i+6));
                        pay_code.add(base_info.get(i+7));
                        note.add(base_info.get(i+8));
                        code.add(base_info.get(i+9));
                        buyer_name.add(base_info.get(i+10));
                        visitor_accept.add(base_info.get(i+11));
                        valid.add(base_info.get(i+12));
                        day.add(base_info.get(i+13));
                        comision.add(base_info.get(i+14));
                    }
                    // The second pass turns each order's fields into a row object. The scratch
                    // date lists are cleared on every pass because they are reused for each order.
                    for (int i = 0; i < statearr.size(); i++) {
                        irdate persian_date = new irdate();
                        temp_date.clear();
                        temp_date_final.clear();
                        final_order_page_contact contact = new final_order_page_contact();
                        contact.state = statearr.get(i);
                        contact.final_price = pricearr.get(i);
                        temp_date.addAll(Arrays.asList(datetimearr.get(i).split(" ")));
                        temp_date_final.addAll(Arrays.asList(temp_date.get(0).split("-")));
                        persian_date.GregorianToPersian(Integer.parseInt(temp_date_final.get(0)), Integer.parseInt(temp_date_final.get(1)), Integer.parseInt(temp_date_final.get(2)));
                        final_date = persian_date.getYear() + "/" + persian_date.getMonth() + "/" + persian_date.getDay();
                        contact.date_time = final_date;
                        contact.time = temp_date.get(1);
                        contact.id =ids.get(i);
                        contact.note=note.get(i);
                        contact.pay_code=pay_code.get(i);
                        contact.pay_mode=pay_mode.get(i);
                        contact.receipt=receipt.get(i);
                        contact.code=code.get(i);
                        contact.cartb=cartb;
                        contact.bname=bname;
                        contact.day=day.get(i);
                        contact.comision=comision.get(i);
                        contact.byrname=buyer_name.get(i);
                        contact.namec=namec;
                        contact.visitor_mode=visitor_str;
                        contact.visitor_accept=visitor_accept.get(i);
                        contact.valid=valid.get(i);
                        // Same rule as the single-row rebuilds: price above valid gives the
                        // difference, and a valid equal to or above the price gives 0.
                        if (Integer.parseInt(pricearr.get(i))>Integer.parseInt(valid.get(i))){
                            temp_price=Integer.parseInt(pricearr.get(i))-Integer.parseInt(valid.get(i));
                        }
                        if (Integer.parseInt(pricearr.get(i))<=Integer.parseInt(valid.get(i))){
                            temp_price=0;
                        }
                        contact.final_price_valid=String.valueOf(temp_price);
                        final_order_contact.add(contact);
                    }

                    // A new adapter is made on every successful load. It gets a row-click listener
                    // and four button listeners, which handle the receipt upload, the note edit,
                    // accept and fail, in that order.
                    adapter_final_order = new final_order_page_recycle(getBaseContext(), final_order_contact, new final_order_page_recycle.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, String m, String name, int pos) {
                            Log.d("messageee",name);
                            SharedPreferences.Editor editor = data.edit();
                            editor.putString("temp_marked", datetimearr.get(pos));
                            editor.putString("order_mode", mode.get(pos));
                            editor.putString("byer_name",name);
                            editor.commit();
                            startActivity(new Intent(final_order_page.this, basket_temp_page.class));
                        }
                    }, new final_order_page_recycle.MyAdapterListener() {
                        @Override
                        public void buttonclick(View view, int position) {
                            // The id and position are only stored here. The task that runs later
                            // reads the fields when it runs, not values captured at this moment.
                            id = ids.get(position);
                            temp_pos = position;
                            image_name = receipt.get(position);
                            // Strips the receipt folder prefix under the stored domain and then
                            // the .jpg ending. Example: a receipt made of that folder plus abc.jpg
                            // becomes abc.
                            image_name = image_name.replace(domain+".ir/pic/shop_view/receipt/", "");
                            image_name = image_name.replace(".jpg", "");
                            get_image();
                        }
                    }, new final_order_page_recycle.MyAdapterListener() {
                        @Override
                        public void buttonclick(View view, int position) {
                            id = ids.get(position);
                            temp_pos = position;
                            note_str=note.get(position);
                            add_note_dialog();
                        }
                    }, new final_order_page_recycle.MyAdapterListener() {
                        @Override
                        public void buttonclick(View view, int position) {
                            id = ids.get(position);
                            temp_pos = position;
                            // "accept" is sent as vs_accept once the confirmation dialog is
                            // answered yes; the next button sends "fail" the same way.
                            visitor_accept_str="accept";
                            accept_dialog();
                        }
                    }, new final_order_page_recycle.MyAdapterListener() {
                        @Override
                        public void buttonclick(View view, int position) {
                            id = ids.get(position);
                            temp_pos = position;
                            visitor_accept_str="fail";
                            accept_dialog();
                        }
                    });
                    // Looked up and configured on each successful load. The layout animation plays
                    // the slide-down entry when the rows are first laid out.
                    recyclerView_final_order = findViewById(R.id.final_order_page_recyclerview);
                    recyclerView_final_order.setHasFixedSize(true);
                    recyclerView_final_order.setAdapter(adapter_final_order);
                    LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getBaseContext(), R.anim.recycle_entery_slide_down_layout);
                    recyclerView_final_order.setLayoutAnimation(animation);
                    progress.hide();
                    mPullToRefreshView.setRefreshing(false);
                    // The list area is made visible again here, in case an earlier failure or
                    // offline state hid it.
                    base_layout.setVisibility(View.VISIBLE);

                } else{
                    // No orders: the pull view is hidden and the centre text is shown in its
                    // place.
                    progress.hide();
                    mPullToRefreshView.setRefreshing(false);
                    mPullToRefreshView.setVisibility(View.GONE);
                    center_txt.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure, the offline panel is shown so its retry button can call refresh.
                error = false;
                progress.hide();
                mPullToRefreshView.setRefreshing(false);
                base_layout.setVisibility(View.GONE);
                refresh_layoutl.setVisibility(View.VISIBLE);
                Toasty.error(getBaseContext(), "اتصال با پایگاه داده برقرار نشد", Toast.LENGTH_SHORT, true).show();
            }
        }
    }
}
