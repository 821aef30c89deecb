/*
 * Lets a shop customer register, log in with username and phone, or edit their profile, and lets a
 * visitor log in with username and password and register new users under their own account. Login
 * state lives in the shared preferences file: "nouseridname" in personal_name and "empty" in the
 * visitor keys mean nobody is logged in, and onCreate reads these to decide which views to show.
 * Each button opens a dialog or validates the form, checks connectivity, then starts one of four
 * AsyncTasks. Each task POSTs a URL-encoded form to a server script, reads the whole reply as one
 * string, and in onPostExecute either shows an error or splits the reply on commas, stores the
 * fields and reshapes the layout. The error flag, the info list and the chanege flag are shared by
 * all tasks, and onBackPressed uses chanege to decide whether MainActivity must be rebuilt.
 */
package com.meldabex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pushpole.sdk.PushPole;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class register_edit extends AppCompatActivity {
    Button user_list_btn;
    /**
     * Set by whichever task's doInBackground catches an exception, then read and reset to false by
     * that task's onPostExecute, so the next request starts with a clear flag.
     */
    boolean error;
    SharedPreferences data;
    /**
     * mode holds the logged-in customer's username, or the sentinel "nouseridname" when nobody is
     * logged in; every branch between registering and editing tests it. The *_str values are
     * copied from add_user_dialog's fields and read later by send_info_visitor on its background
     * thread.
     */
    String shopname , mode ,real_name_str,phone_str,address_str,city_str,type_str,user_name_str ;
    EditText username , city , real_name , phone , address , visitor ;
    Spinner type ;
    Button send_info_btn , exit_btn , arrive_btn , arrive_visitor_btn , visitor_new_user_btn;
    /**
     * isok is the result of the main form's check; send_error is the same check for the new-user
     * dialog.
     */
    boolean isok , send_error ;
    /**
     * name is the username send_info posts and, on success, stores as personal_name; domain is the
     * stored host prefix every request URL is built from.
     */
    String name , domain ;
    TextView tooltxt , type_show ;
    String usertypes ;
    ProgressDialog progress;
    /**
     * Typed into the login dialogs on the UI thread and read afterwards by get_info and
     * get_visitor_info in the background.
     */
    String arrive_user , arrive_pass  ;
    /**
     * Logged-in visitor's username and id, loaded in onCreate and replaced by get_visitor_info;
     * send_info_visitor sends them as "inviter" and "vid".
     */
    String visitor_user_str;
    String visitor_id ;
    String arrive_phone;
    /**
     * Starts as the stored visitor real name, which onCreate uses to detect a logged-in visitor;
     * the send button then overwrites it with the inviter text from the visitor field, or "empty"
     * when that field is blank.
     */
    String visitor_str ;
    /**
     * Push id taken from PushPole in onCreate and sent with the customer login so the server can
     * link this device to the account.
     */
    String pid;
    /**
     * Set to true whenever login or profile data changes on this screen; onBackPressed reads it to
     * decide whether to restart MainActivity.
     */
    boolean chanege ;
    /**
     * Keeps the new-user dialog so send_info_visitor can dismiss it only after a successful
     * registration; on rejection the dialog stays open for correction.
     */
    AlertDialog aler2 ;
    /**
     * Shared buffer that holds the comma-separated fields of the last login reply; both login
     * tasks clear it before refilling it.
     */
    List<String> info = new ArrayList<>();
    /**
     * Created on the main thread, so the Runnables posted to it, and the tasks they start, begin
     * on the UI thread.
     */
    final Handler handler = new Handler();
    /**
     * Static handle to the running instance, assigned in onCreate so other classes can reach this
     * screen.
     */
    public static  register_edit register_edit_br ;
    /**
     * Built from the hyphen-separated "usertypes" preference; for example "a-b-c" becomes [a, b,
     * c]. When the key is missing, the single item "nouseridname" fills both spinners.
     */
    ArrayList<String> usertypes_arr = new ArrayList<>();
    ArrayAdapter<String> spinner_adapter_type;
    ArrayAdapter<String> spinner_adapter_type_dialog;

    /**
     * Reads stored login state, binds the views and sets up the type spinner, then chooses the
     * layout. A stored visitor shows the user-list and new-user buttons, a stored customer fills
     * the form for editing, and with neither the full registration form and both login buttons
     * stay visible. When both are stored, the two blocks run in turn and each hides the
     * registration-only views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_edit);
        register_edit_br = this;

        // Every read and write on this screen goes through this single preferences file, which
        // splash_scr names.
        data = getSharedPreferences(splash_scr.FILE_NAME, MODE_PRIVATE);
        // The default "noshopbuycat" is sent unchanged as the shopname field if no shop was
        // stored.
        shopname = data.getString("shop_name_orginal" , "noshopbuycat") ;
        // Request URLs are made by appending a fixed path to this value, so the default "empty"
        // produces a URL that cannot connect, and the tasks then report a connection error.
        domain = data.getString("domain" , "empty") ;

        tooltxt = findViewById(R.id.basic_titeled) ;
        username = findViewById(R.id.register_edit_username) ;
        city = findViewById(R.id.register_edit_city) ;
        real_name = findViewById(R.id.register_edit_realname) ;
        phone = findViewById(R.id.register_edit_phone) ;
        type_show = findViewById(R.id.register_edit_type_show) ;
        address = findViewById(R.id.register_edit_address) ;
        visitor = findViewById(R.id.register_edit_visitor) ;
        send_info_btn = findViewById(R.id.register_personal_info_btn) ;
        arrive_visitor_btn = findViewById(R.id.register_personal_info_visitor_arrive_btn) ;
        user_list_btn = findViewById(R.id.register_personal_info_user_list_btn) ;
        arrive_btn = findViewById(R.id.register_personal_info_arrive_btn) ;
        exit_btn = findViewById(R.id.register_personal_info_exit_btn) ;
        visitor_new_user_btn = findViewById(R.id.register_new_user_btn) ;
        type = findViewById(R.id.register_edit_type) ;

        pid= PushPole.getId(getBaseContext());
        // One dialog is reused by every request. It is not cancelable, so it stays up until a
        // task's onPostExecute or an offline branch hides it.
        progress =new ProgressDialog(this);

        progress.setTitle("لطفا منتظر بمانید");
        progress.setMessage("در حال اتصال");
        progress.setIndeterminate(true);
        progress.setCancelable(false);


        usertypes = data.getString("usertypes" , "nouseridname");
        // String.split returns at least one element for this input, so the spinners always have an
        // item for getSelectedItem.
        usertypes_arr.addAll(Arrays.asList(usertypes.split("-")));
        mode = data.getString("personal_name" , "nouseridname");
        tooltxt.setText("فرم اطلاعات کاربری");
        visitor_user_str = data.getString("visitor_name" , "empty");
        visitor_id = data.getString( "visitor_ids" , "empty");
        visitor_str = data.getString(  "visitor_realname" , "empty");
        spinner_adapter_type = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_custom, usertypes_arr);
        spinner_adapter_type.setDropDownViewResource(R.layout.spinner_custom);
        type.setAdapter(spinner_adapter_type);


        // A logged-in visitor gets an edit-style send label and the visitor-only buttons, while
        // the username, inviter, type and login controls are hidden.
        if(!visitor_str.equals("empty")){
            send_info_btn.setText("ویرایش اطلاعات");
            user_list_btn.setVisibility(View.VISIBLE);
            type_show.setText("");
            visitor.setVisibility(View.GONE);
            username.setVisibility(View.GONE);
            type.setVisibility(View.GONE);
            arrive_btn.setVisibility(View.GONE);
            arrive_visitor_btn.setVisibility(View.GONE);
            exit_btn.setVisibility(View.VISIBLE);
            user_list_btn.setVisibility(View.VISIBLE);
            visitor_new_user_btn.setVisibility(View.VISIBLE);
        }

        // A logged-in customer cannot change the username, so that field is hidden and the other
        // fields are filled from the stored profile for editing.
        if(!mode.equals("nouseridname")){
            send_info_btn.setText("ویرایش اطلاعات");
            username.setVisibility(View.GONE);
            real_name.setText(data.getString("personal_realname" , ""));
            address.setText(data.getString("personal_address" , ""));
            phone.setText(data.getString("personal_phone" , ""));
            city.setText(data.getString("personal_city" , ""));
            exit_btn.setVisibility(View.VISIBLE);
            arrive_btn.setVisibility(View.GONE);
            arrive_visitor_btn.setVisibility(View.GONE);
            type.setVisibility(View.GONE);
            visitor.setVisibility(View.GONE);
            type_show.setText("");
        }

        // Validates the main form, decides whether this is a new registration or an edit, and
        // starts send_info after a 700 ms delay when a network is available.
        send_info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new registration also requires a username. When editing, the username comes
                // from preferences, so only the four profile fields are checked.
                if (mode.equals("nouseridname")){
                    if(    real_name.getText().length()>0       &&  address.getText().length()>0 &&phone.getText().length()>0 && username.getText().length()>0 &&  city.getText().length()>0 ){ // validate your all fields...
                        isok = true ;
                    } else {
                        isok = false ;
                    }
                } else {
                    if (   real_name.getText().length()>0    &&   address.getText().length()>0 &&phone.getText().length()>0 &&  city.getText().length()>0 ){
                        isok = true ;
                    } else {
                        isok = false ;
                    }
                }
                if (isok) {
                    // When editing, the stored username is sent, so the server receives the same
                    // value in both "mode" and "name".
                    if (!mode.equals("nouseridname")){
                        name = data.getString("personal_name" , "nouseridname");
                    } else {
                        name = username.getText().toString();
                    }

                    // The progress dialog is shown before the connectivity check, so the offline
                    // branch below must hide it again.
                    progress.show();

                    // The inviter is optional; a blank field is sent as the sentinel "empty"
                    // rather than an empty value.
                    if(visitor.getText().length()>0){
                        visitor_str =visitor.getText().toString();
                    } else {
                        visitor_str = "empty";
                    }

                    if (isNetworkStatusAvialable (getApplicationContext())){
                        // The task starts 700 ms later on the main thread, after the progress
                        // dialog has appeared.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                new send_info().execute();
                            }
                        }, 700);
                    }
                    else
                    {
                        Toasty.error(getBaseContext(), "اتصال با پایگاه داده برقرار نشد", Toast.LENGTH_SHORT,true).show();
                        progress.hide();
                    }

                } else {
                    Toasty.info(getBaseContext(), "لطفا فرم را تکمیل کنید", Toast.LENGTH_SHORT, true).show();
                }

            }
        });

        arrive_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ask_for_arrive();
            }
        });

        arrive_visitor_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ask_for_arrive_visitor();
            }
        });

        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ask_for_exit();
            }
        });

        user_list_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(register_edit.this , user_list.class));
            }
        });

        // Only visible while a visitor is logged in; it opens the dialog for registering a new
        // user under that visitor.
        visitor_new_user_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_user_dialog();

            }
        });
    }

    /**
     * Builds the new-user dialog with its own type spinner over the same usertypes_arr. The send
     * button sits inside the custom layout rather than being a dialog button, so tapping it does
     * not close the dialog. The dialog therefore stays open after a failed check or a server
     * rejection, and only send_info_visitor dismisses it through aler2 on success.
     */
    void add_user_dialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("ثبت نام کاربر");
        final View customLayout = LayoutInflater.from(this).inflate(R.layout.register_user_dialog, null);
        final Button register_user_send_btn = customLayout.findViewById(R.id.register_user_send_btn);
        final EditText input_username = customLayout.findViewById(R.id.register_user_username);
        final EditText input_real_name = customLayout.findViewById(R.id.register_user_realname);
        final EditText input_phone = customLayout.findViewById(R.id.register_user_phone);
        final EditText input_address = customLayout.findViewById(R.id.register_user_address);
        final EditText input_city = customLayout.findViewById(R.id.register_user_city);
        final Spinner input_type = customLayout.findViewById(R.id.register_edit_type);
        spinner_adapter_type_dialog = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_custom, usertypes_arr);
        spinner_adapter_type_dialog.setDropDownViewResource(R.layout.spinner_custom);
        input_type.setAdapter(spinner_adapter_type_dialog);

        builder.setCancelable(false);

        register_user_send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five text fields must be non-empty. Only then are the values copied into the
                // *_str fields, which the background task reads instead of touching the dialog's
                // views.
                if (input_username.getText().toString().length() > 0 && input_real_name.getText().toString().length() > 0 && input_phone.getText().toString().length() > 0 && input_address.getText().toString().length() > 0 && input_city.getText().toString().length() > 0) {
                    user_name_str = input_username.getText().toString();
                    real_name_str = input_real_name.getText().toString();
                    phone_str = input_phone.getText().toString();
                    address_str = input_address.getText().toString();
                    city_str = input_city.getText().toString();
                    type_str = input_type.getSelectedItem().toString();
                    send_error = false;
                }else{
                    send_error = true;
                    Toasty.info(getBaseContext(), "لطفا فرم را تکمیل کنید", Toast.LENGTH_SHORT, true).show();
                }

                if (!send_error){

                    // Unlike the main form, the request starts at once with no delay, and the
                    // progress dialog is shown only once a network is known to be available.
                    if (isNetworkStatusAvialable(getApplicationContext())){
                        progress.show();
                        new send_info_visitor().execute();
                    }else{
                        Toasty.error(getBaseContext(), "لطفا اتصال به اینترنت را بررسی کنید", Toast.LENGTH_SHORT).show();
                        progress.hide();

                    }
                }

            }
        });
        builder.setNegativeButton("بستن",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,int i) {

                    }

                });


        builder.setView(customLayout);

        aler2 = builder.create();

        aler2.show();



    }

    /**
     * Asks for confirmation before logging out. On yes it clears the form, writes the logged-out
     * sentinels to every personal_* and visitor_* key (level "0"), and resets the matching fields
     * in memory. It then restores the registration layout and sets MainActivity's valid and basket
     * values to "0". Because personal_name becomes "nouseridname", onCreate later skips the stored
     * profile, even though the other personal keys also hold that sentinel.
     */
    void ask_for_exit(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setMessage("آیا مطمن هستید");
        dialog.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,int i) {

                        username.setVisibility(View.VISIBLE);
                        username.setText("");
                        real_name.setText("");
                        phone.setText("");
                        address.setText("");
                        city.setText("");
                        send_info_btn.setText("ثبت نام کاربر");
                        SharedPreferences.Editor db = data.edit();
                        db.putString("personal_name" , "nouseridname");
                        db.putString("personal_realname","nouseridname");
                        db.putString( "personal_phone","nouseridname");
                        db.putString("personal_address","nouseridname");
                        db.putString("personal_city","nouseridname");
                        db.putString( "visitor_ids",  "empty");
                        db.putString( "visitor_name","empty");
                        db.putString( "visitor_realname","empty");
                        db.putString("visitor_pass", "empty");
                        db.putString("personal_location", "empty");
                        db.putString("personal_level", "0" );
                        // commit writes synchronously, so the cleared state is on disk before this
                        // handler returns.
                        db.commit();

                        visitor_str = "empty";
                        visitor_id = "empty" ;
                        visitor_user_str= "empty";
                        // Resetting mode makes the next press of the send button a new
                        // registration, which again requires a username.
                        mode = "nouseridname";
                        type_show.setText("انتخاب نوع کاربری");
                        exit_btn.setVisibility(View.GONE);
                        visitor.setVisibility(View.VISIBLE);
                        arrive_visitor_btn.setVisibility(View.VISIBLE);
                        arrive_btn.setVisibility(View.VISIBLE);

                        type.setVisibility(View.VISIBLE);
                        visitor_new_user_btn.setVisibility(View.GONE);
                        user_list_btn.setVisibility(View.GONE);
                        MainActivity.bridge.change_valid("0");
                        MainActivity.bridge.change_bascket("0");
                        // Marks the change so that leaving with back rebuilds MainActivity in its
                        // logged-out state.
                        chanege = true;

                    }
                });

        dialog.setNegativeButton("خیر",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,int i) {
                    }
                });

        dialog.create().show();
    }

    /**
     * Customer login dialog. It reuses the arrive_user_dialog layout and turns its second field
     * into a numeric phone input. A standard positive button closes the dialog before its listener
     * runs, so on missing input the method calls itself to open a fresh dialog and then shows a
     * toast.
     */
    void ask_for_arrive(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View customLayout = LayoutInflater.from(this).inflate(R.layout.arrive_user_dialog, null);
        final EditText input_user = customLayout.findViewById(R.id.arrive_user_username);
        final EditText input_phone = customLayout.findViewById(R.id.arrive_user_phone);
        input_phone.setHint("شماره تلفن همراه");
        input_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setCancelable(false);
        builder.setMessage("لطفا نام کاربری و شماره تلفنی خود را وارد کنید");
        builder.setPositiveButton("ورود",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Both values are copied into fields because get_info reads arrive_user
                        // and arrive_phone on its background thread.
                        if (input_user.getText().toString().length() > 0 && input_phone.getText().toString().length() > 0) {
                            arrive_user = input_user.getText().toString();
                            arrive_phone = input_phone.getText().toString();
                            // The progress dialog is shown before the connectivity check and
                            // hidden again in the offline branch.
                            progress.show();
                            if (isNetworkStatusAvialable(getApplicationContext())) {

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        new get_info().execute();
                                    }
                                }, 700);
                            } else {
                                Toasty.error(getBaseContext(), "اتصال با پایگاه داده برقرار نشد", Toast.LENGTH_SHORT, true).show();
                                progress.hide();
                            }

                        } else {

                            // Reopens an empty login dialog because the previous one has already
                            // closed; what was typed is not carried over.
                            ask_for_arrive();
                            Toasty.info(getBaseContext(), "لطفا نام کاربری و شماره تلفن همراه خود را وارد کنید", Toast.LENGTH_SHORT, true).show();

                        }

                    }

                });

        builder.setNegativeButton("بستن",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,int i) {

                    }

                });


        builder.setView(customLayout);

        AlertDialog aler = builder.create();

        aler.show();
    }

    /**
     * Visitor login dialog. It uses the same layout as ask_for_arrive but turns the second field
     * into a text password input with a different hint, and starts get_visitor_info instead of
     * get_info. Incomplete input reopens the dialog the same way.
     */
    void ask_for_arrive_visitor(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View customLayout = LayoutInflater.from(this).inflate(R.layout.arrive_user_dialog, null);
        final EditText input_user = customLayout.findViewById(R.id.arrive_user_username);
        final EditText input_pass = customLayout.findViewById(R.id.arrive_user_phone);
        input_pass.setHint("رمز عبور");
        input_pass.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setCancelable(false);
        builder.setMessage("لطفا نام کاربری و رمز عبور خود را وارد کنید");
        builder.setPositiveButton("ورود",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,int i) {

                        if (input_user.getText().toString().length() > 0 && input_pass.getText().toString().length() > 0) {
                            arrive_user = input_user.getText().toString();
                            arrive_pass = input_pass.getText().toString();
                            progress.show();
                            if (isNetworkStatusAvialable(getApplicationContext())){
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        new get_visitor_info().execute();}
                                }, 700);}
                            else {
                                Toasty.error(getBaseContext(), "اتصال با پایگاه داده برقرار نشد", Toast.LENGTH_SHORT, true).show();
                                progress.hide();}

                        } else {
                            ask_for_arrive_visitor();
                            Toasty.info(getBaseContext(), "لطفا نام کاربری و رمز عبور خود را وارد کنید", Toast.LENGTH_SHORT, true).show();


                        }

                    }

                });

        builder.setNegativeButton("بستن",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface,int i) {

                    }

                });


        builder.setView(customLayout);

        AlertDialog aler = builder.create();

        aler.show();
    }

    /**
     * Customer login task. It POSTs shopname, user, phone and push_id to the login script. The
     * reply is either the literal "bad_login" or a comma-separated profile that is stored and
     * shown, after which MainActivity is rebuilt and this screen closes.
     */
    public class get_info extends AsyncTask<Void,Void,String> {

        /**
         * Runs off the UI thread. Any failure while encoding, connecting, writing or reading sets
         * error and returns the placeholder "a", which onPostExecute ignores because it checks
         * error first.
         */
        @Override
        protected String doInBackground(Void... params) {
            String data = "";

            try {
                // Each key and value is form-encoded with UTF-8, for example "a b&c" becomes
                // "a+b%26c", so user input cannot break the key=value&... layout.
                data = URLEncoder.encode("shopname", "UTF-8") + "=" + URLEncoder.encode(shopname, "UTF-8");
                data += "&" + URLEncoder.encode("user", "UTF-8") + "=" + URLEncoder.encode(arrive_user, "UTF-8");
                data += "&" + URLEncoder.encode("phone", "UTF-8") + "=" + URLEncoder.encode(arrive_phone, "UTF-8");
                data += "&" + URLEncoder.encode("push_id", "UTF-8") + "=" + URLEncoder.encode(pid, "UTF-8");




                URL url = new URL(domain + ".ir/shop_view/other_shops/shopbuy/login.php");
                URLConnection conn = url.openConnection();

                // Enabling output makes the request a POST over HTTP; the body must be written and
                // closed before getInputStream is called to read the reply.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                wr.write(data);
                wr.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;

                // Lines are joined with no separator, so a reply sent as "x\ny" arrives as "xy";
                // the exact-match checks and split(",") below work on that joined text.
                while ((line = reader.readLine()) != null) {

                    sb.append(line);

                }
                reader.close();

                return sb.toString();

            }  catch (Exception e) {
                error = true ;
                return "a" ;
            }

        }

        /**
         * Runs on the UI thread. The reply must hold at least nine comma-separated fields: 0
         * username, 1 real name, 2 phone, 3 address, 4 city, 5 level, 6 register code, 7 valid
         * value, 8 basket value. For example "u,R,P,A,C,1,X,1,2" stores u as personal_name and
         * passes "1" and "2" to MainActivity. A shorter reply makes info.get throw.
         */
        @Override
        protected void onPostExecute(String result){
            if(!error){
                if(result.equals("bad_login")){
                    progress.hide();
                    Toasty.info(getBaseContext(), "نام کاربری یا شماره تلفن همراه اشتباه است", Toast.LENGTH_SHORT, true).show();
                } else{
                    info.clear();
                    info.addAll(Arrays.asList(result.split(",")));
                    progress.hide();
                    // Storing the returned username in mode turns the next press of the send
                    // button into an edit of this account.
                    mode = info.get(0);
                    send_info_btn.setText("ویرایش اطلاعات");

                    SharedPreferences.Editor db = data.edit();
                    db.putString("personal_name" ,info.get(0) );
                    db.putString("personal_realname",info.get(1));
                    db.putString( "personal_phone",info.get(2));
                    db.putString("personal_address",info.get(3));
                    db.putString("personal_city",info.get(4));
                    db.putString("personal_level",info.get(5));
                    db.putString("personal_register_code",info.get(6));
                    db.commit();

                    type_show.setText("");
                    username.setVisibility(View.GONE);
                    visitor.setVisibility(View.GONE);
                    arrive_btn.setVisibility(View.GONE);
                    real_name.setText(info.get(1));
                    phone.setText( info.get(2));
                    address.setText(info.get(3));
                    city.setText(info.get(4));
                    Toasty.success(getBaseContext(), "ورود با موفقیت انجام شد", Toast.LENGTH_SHORT, true).show();
                    exit_btn.setVisibility(View.VISIBLE);
                    type.setVisibility(View.GONE);
                    arrive_visitor_btn.setVisibility(View.GONE);
                    // Pushes the new valid and basket values through the static bridge, then
                    // finishes that MainActivity and starts a fresh one, so the app restarts with
                    // the logged-in state, and this screen closes.
                    MainActivity.bridge.change_valid(info.get(7));
                    MainActivity.bridge.change_bascket(info.get(8));
                    MainActivity.bridge.finish();
                    startActivity(new Intent( register_edit.this  , MainActivity.class));
                    finish();
                    chanege =true;

                }


            }else{
                // Resetting the shared flag here keeps a past failure from hiding the result of
                // the next request.
                error = false ;
                progress.hide();
                Toasty.error(getBaseContext(), "اتصال با پایگاه داده برقرار نشد", Toast.LENGTH_SHORT, true).show();
            }


        }

    }

    /**
     * Stores a profile under the personal_* keys and shows it in the form, making that account the
     * logged-in customer. The parameters have the same names as the view fields, so this. is
     * needed to reach the EditTexts and the mode field. send_info_visitor is its only caller in
     * the code shown, and it passes level "0", location "empty" and valid code "0".
     */
    void arrive_user(String mode,String real_name,String  phone,String address,
                     String city,String level,String location, String valid_code){
        SharedPreferences.Editor db = data.edit();
        db.putString("personal_name" ,mode);
        db.putString("personal_realname",real_name);
        db.putString( "personal_phone",phone);
        db.putString("personal_address",address);
        db.putString("personal_city",city);
        db.putString("personal_level",level);
        db.putString("personal_location",location);
        db.commit();

        send_info_btn.setText("ویرایش اطلاعات");
        this.real_name.setText(real_name);
        this.phone.setText(phone);
        this.address.setText(address);
        this.city.setText(city);
        this.mode = mode ;
        MainActivity.bridge.change_valid(valid_code);
        chanege = true ;

    }

    /**
     * Visitor login task. It POSTs shopname, user and pass to the visitor login script. The reply
     * is "bad_login" or a comma-separated list whose first three fields are id, username and real
     * name. On success these and the typed password are stored under the visitor_* keys and the
     * visitor layout is shown, without restarting MainActivity.
     */
    public class get_visitor_info extends AsyncTask<Void,Void,String> {

        @Override
        protected String doInBackground(Void... params) {
            String data = "";

            try {
                data = URLEncoder.encode("shopname", "UTF-8") + "=" + URLEncoder.encode(shopname, "UTF-8");
                data += "&" + URLEncoder.encode("user", "UTF-8") + "=" + URLEncoder.encode(arrive_user, "UTF-8");
                data += "&" + URLEncoder.encode("pass", "UTF-8") + "=" + URLEncoder.encode(arrive_pass, "UTF-8");




                URL url = new URL(domain + ".ir/shop_view/other_shops/shopbuy/login_visitor.php");
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                wr.write(data);
                wr.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {

                    sb.append(line);

                }
                reader.close();

                return sb.toString();

            }  catch (Exception e) {
                error = true ;
                return "a" ;
            }

        }

        @Override
        protected void onPostExecute(String result){
            if(!error){
                if(result.equals("bad_login")){
                    progress.hide();
                    Toasty.info(getBaseContext(), "نام کاربری یا رمز عبور اشتباه است", Toast.LENGTH_SHORT, true).show();
                } else{
                    info.clear();
                    info.addAll(Arrays.asList(result.split(",")));
                    progress.hide();
                    // These two in-memory values are what send_info_visitor later sends as "vid"
                    // and "inviter", so a later registration does not need to reread preferences.
                    visitor_user_str = info.get(1);
                    visitor_id = info.get(0);
                    SharedPreferences.Editor db = data.edit();
                    db.putString( "visitor_ids",info.get(0));
                    db.putString( "visitor_name" ,info.get(1));
                    db.putString( "visitor_realname", info.get(2));
                    db.putString("visitor_pass", arrive_pass);
                    db.commit();

                    Toasty.success(getBaseContext(), "ورود با موفقیت انجام شد", Toast.LENGTH_SHORT, true).show();
                    type_show.setText("");
                    visitor.setVisibility(View.GONE);
                    username.setVisibility(View.GONE);
                    type.setVisibility(View.GONE);
                    arrive_btn.setVisibility(View.GONE);
                    arrive_visitor_btn.setVisibility(View.GONE);
                    exit_btn.setVisibility(View.VISIBLE);
                    user_list_btn.setVisibility(View.VISIBLE);
                    visitor_new_user_btn.setVisibility(View.VISIBLE);
                    // Only the flag is set here; MainActivity is rebuilt when the user presses
                    // back.
                    chanege = true ;



                }


            }else{
                error = false ;
                progress.hide();
                Toasty.error(getBaseContext(), "اتصال با پایگاه داده برقرار نشد", Toast.LENGTH_SHORT, true).show();
            }


        }

    }

    /**
     * Registers a new user on behalf of the logged-in visitor. It POSTs the dialog's values
     * together with the visitor's name and id to the visitor registration script. "usernamegeted"
     * and "userphonegeted" mean the username or phone is already taken and leave the dialog open;
     * any other reply counts as success and is passed on as MainActivity's valid value.
     */
    public class send_info_visitor extends AsyncTask<Void,Void,String> {

        @Override
        protected String doInBackground(Void... params) {
            String data = "";

            try {
                data = URLEncoder.encode("shopname", "UTF-8") + "=" + URLEncoder.encode(shopname, "UTF-8");
                data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(user_name_str, "UTF-8");
                data += "&" + URLEncoder.encode("real_name", "UTF-8") + "=" + URLEncoder.encode(real_name_str, "UTF-8");
                data += "&" + URLEncoder.encode("address", "UTF-8") + "=" + URLEncoder.encode(address_str, "UTF-8");
                data += "&" + URLEncoder.encode("phone", "UTF-8") + "=" + URLEncoder.encode(phone_str, "UTF-8");
                data += "&" + URLEncoder.encode("city", "UTF-8") + "=" + URLEncoder.encode(city_str, "UTF-8");
                // The visitor's username goes out as the inviter and the id as vid, linking the
                // new user to the visitor.
                data += "&" + URLEncoder.encode("inviter", "UTF-8") + "=" + URLEncoder.encode(visitor_user_str, "UTF-8");
                data += "&" + URLEncoder.encode("vid", "UTF-8") + "=" + URLEncoder.encode(visitor_id, "UTF-8");
                data += "&" + URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(type_str, "UTF-8");

                URL url = new URL(domain + ".ir/shop_view/other_shops/shopbuy/register_edit_visitor_v3.php");
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                wr.write(data);
                wr.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {

                    sb.append(line);

                }
                reader.close();

                return sb.toString();

            }  catch (Exception e) {
                error = true ;
                return "a" ;
            }

        }

        /**
         * On success, the main form's current values are written first. arrive_user then
         * overwrites the same keys with the new user's values, so the new user ends up stored as
         * the logged-in customer. change_valid(result) runs after arrive_user's change_valid("0"),
         * so the server's reply is the value that remains.
         */
        @Override
        protected void onPostExecute(String result){
            if(!error){
                if(result.equals("usernamegeted")){
                    progress.hide();
                    Toasty.info(getBaseContext(), "این نام کاربری قبلا ثبت شده لطفا نام کاربری جدیدی را انتخاب کنید", Toast.LENGTH_SHORT, true).show();
                } else if (result.equals("userphonegeted")){
                    progress.hide();
                    Toasty.info(getBaseContext(), "این شماره تلفن قبلا ثبت شده لطفا شماره تلفن جدیدی را انتخاب کنید", Toast.LENGTH_SHORT, true).show();
                }
                else{
                    progress.hide();
                    SharedPreferences.Editor db = data.edit();
                    db.putString("personal_name" , name );
                    db.putString("personal_address" ,address.getText().toString() );
                    db.putString("personal_realname", real_name.getText().toString());
                    db.putString("personal_phone",phone.getText().toString());
                    db.putString("personal_city",city.getText().toString());
                    db.commit();
                    // The registration dialog is closed only here; both rejection branches above
                    // leave it open so the user can change the clashing field.
                    aler2.dismiss();
                    send_info_btn.setText("ویرایش اطلاعات");
                    arrive_user(user_name_str,real_name_str,phone_str,address_str,city_str,"0","empty","0");
                    MainActivity.bridge.change_valid(result);
                    chanege = true ;
                    Toasty.success(getBaseContext(), "اطلاعات با موفقیت ثبت شد", Toast.LENGTH_SHORT,true).show();

                }


            }else{
                error = false ;
                progress.hide();
                Toasty.error(getBaseContext(), "اتصال با پایگاه داده برقرار نشد", Toast.LENGTH_SHORT, true).show();

            }


        }

    }

    /**
     * Main form task, used both for a new registration and for editing a profile. It sends mode so
     * the server can tell the two apart: the sentinel "nouseridname" for a new account, or the
     * current username for an edit. It also sends the form fields, the inviter and the selected
     * type. The reply uses the same duplicate codes as send_info_visitor; any other text counts as
     * success.
     */
    public class send_info extends AsyncTask<Void,Void,String> {

        @Override
        protected String doInBackground(Void... params) {
            String data = "";

            try {
                data = URLEncoder.encode("shopname", "UTF-8") + "=" + URLEncoder.encode(shopname, "UTF-8");
                data += "&" + URLEncoder.encode("mode", "UTF-8") + "=" + URLEncoder.encode(mode, "UTF-8");
                data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8");
                data += "&" + URLEncoder.encode("real_name", "UTF-8") + "=" + URLEncoder.encode(real_name.getText().toString(), "UTF-8");
                data += "&" + URLEncoder.encode("address", "UTF-8") + "=" + URLEncoder.encode(address.getText().toString(), "UTF-8");
                data += "&" + URLEncoder.encode("phone", "UTF-8") + "=" + URLEncoder.encode(phone.getText().toString(), "UTF-8");
                data += "&" + URLEncoder.encode("city", "UTF-8") + "=" + URLEncoder.encode(city.getText().toString(), "UTF-8");
                // Holds the visitor field's text or "empty", as set by the send button just before
                // this task was started.
                data += "&" + URLEncoder.encode("inviter", "UTF-8") + "=" + URLEncoder.encode(visitor_str, "UTF-8");
                data += "&" + URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(type.getSelectedItem().toString(), "UTF-8");




                URL url = new URL(domain + ".ir/shop_view/other_shops/shopbuy/register_edit_v6.php");
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                wr.write(data);
                wr.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {

                    sb.append(line);

                }
                reader.close();

                return sb.toString();

            }  catch (Exception e) {
                error = true ;
                return "a" ;
            }

        }

        /**
         * On success it stores the profile and switches to the logged-in layout. mode is checked
         * before it changes: a new registration passes the reply to MainActivity as its valid
         * value, rebuilds MainActivity and closes this screen, while an edit stays here and only
         * marks the change.
         */
        @Override
        protected void onPostExecute(String result){
            if(!error){
                if(result.equals("usernamegeted")){
                    progress.hide();
                    Toasty.info(getBaseContext(), "این نام کاربری قبلا ثبت شده لطفا نام کاربری جدیدی را انتخاب کنید", Toast.LENGTH_SHORT, true).show();
                } else if (result.equals("userphonegeted")){
                    progress.hide();
                    Toasty.info(getBaseContext(), "این شماره تلفن قبلا ثبت شده لطفا شماره تلفن جدیدی را انتخاب کنید", Toast.LENGTH_SHORT, true).show();
                }
                else{
                    progress.hide();
                    SharedPreferences.Editor db = data.edit();
                    db.putString("personal_name" , name );
                    db.putString("personal_address" ,address.getText().toString() );
                    db.putString("personal_realname", real_name.getText().toString());
                    db.putString("personal_phone",phone.getText().toString());
                    db.putString("personal_city",city.getText().toString());
                    db.commit();

                    type_show.setText("");
                    username.setVisibility(View.GONE);
                    visitor.setVisibility(View.GONE);
                    arrive_btn.setVisibility(View.GONE);
                    exit_btn.setVisibility(View.VISIBLE);
                    type.setVisibility(View.GONE);
                    arrive_visitor_btn.setVisibility(View.GONE);
                    if(mode.equals("nouseridname")){
                        MainActivity.bridge.change_valid(result);
                        Toasty.success(getBaseContext(), "ثبت نام با موفقیت ثبت شد", Toast.LENGTH_SHORT, true).show();
                        MainActivity.bridge.finish();
                        startActivity(new Intent(register_edit.this  , MainActivity.class));
                        finish();
                    } else {
                        Toasty.success(getBaseContext(), "اطلاعات با موفقیت ثبت شد", Toast.LENGTH_SHORT, true).show();
                        // After an edit, mode keeps the username just sent, so later sends remain
                        // edits of the same account.
                        mode = name ;
                        chanege = true ;
                        send_info_btn.setText("ویرایش اطلاعات");
                    }


                }


            }else{
                error = false ;
                progress.hide();
                Toasty.error(getBaseContext(), "اتصال با پایگاه داده برقرار نشد", Toast.LENGTH_SHORT, true).show();

            }


        }

    }

    /**
     * Returns true only when a ConnectivityManager is available and its active network reports
     * itself connected. A missing manager, no active network or a network that is not connected
     * all return false, and callers then show an error toast instead of starting a request.
     */
    public static boolean isNetworkStatusAvialable (Context context) {
        ConnectivityManager connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if(netInfos != null)
                if(netInfos.isConnected())
                    return  true ;
            return false;
        } else
            return false;
    }

    /**
     * When login or profile data changed on this screen, the existing MainActivity is finished and
     * a new one started so it reloads that state. Either way, this screen closes.
     */
    @Override
    public void onBackPressed() {
        if(chanege){
            MainActivity.bridge.finish();
            startActivity(new Intent(this  , MainActivity.class));
        }
        finish();

    }


}
