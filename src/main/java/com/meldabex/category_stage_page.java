/*
 * Shows the sub-stages of a chosen category as a list and, when one is tapped, reports the choice
 * to the shop server before opening stuff_page. onCreate reads the shop, domain, user and category
 * values from shared preferences, splits the colon-joined stage string into list rows and binds
 * them to the RecyclerView adapter. A row click checks connectivity, waits on the main-thread
 * handler, builds name_str and runs add_number. When that task finishes, its onPostExecute saves
 * the choice back to preferences and starts the next page. The error field carries the outcome
 * from the task's background step to its post-execute step.
 */
package com.meldabex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meldabex.contacts.category_stage_page_contact;
import com.meldabex.recycles_adapters.category_stage_page_recycle;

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

public class category_stage_page extends AppCompatActivity {
    TextView ordercounter, toll_title;
    ImageButton bascket_btn;
    SharedPreferences data;
    /**
     * Filled from preferences in onCreate, except name_str and stuff_stage_name, which are set on
     * each click and then read by add_number.
     */
    String shopname, domain, en_name_str, name_str_head, stage_load, username, real_name, name_str, stuff_stage_name;
    List<String> stage_stage = new ArrayList<>();
    List<category_stage_page_contact> category_stage_contact = new ArrayList<>();
    category_stage_page_recycle adapter_category_stage;
    RecyclerView recyclerView_category;
    ProgressDialog progress;
    Thread thread;
    /**
     * Set in doInBackground when the request throws and cleared in onPostExecute, so it only
     * reflects the most recent request.
     */
    boolean error;
    /**
     * Created while the activity is built on the main thread, so its delayed runnables run on that
     * thread, which is where AsyncTask.execute is meant to be called.
     */
    final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_stage_page);
        data=getSharedPreferences(splash_scr.FILE_NAME,MODE_PRIVATE);
        shopname=data.getString("shop_name_orginal","noshopbuycat");
        domain=data.getString("domain","empty");
        ordercounter=findViewById(R.id.ordercounttxt);
        toll_title=findViewById(R.id.simple_titeled);
        bascket_btn=findViewById(R.id.basic_shop_btn);
        bascket_btn.setVisibility(View.GONE);
        progress = new ProgressDialog(this);
        progress.setTitle("لطفا منتظر بمانید");
        progress.setMessage("در حال اتصال");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        en_name_str=data.getString("category_en_name","noshopbuycat");
        name_str_head=data.getString("category_head_stage_haed_name","noshopbuycat");
        stage_load=data.getString("category_head_stage_final","noshopbuycat");
        // split drops trailing empty strings, so "a:b:" gives the same two rows as "a:b"; an empty
        // stored string still yields one row with an empty name.
        stage_stage.addAll(Arrays.asList(stage_load.split(":")));
        toll_title.setText(name_str_head);
        username=data.getString("personal_name","nouseridname");
        real_name=data.getString("personal_realname","nouseridname");
        for(int i=0;i<stage_stage.size();i++) {
            category_stage_page_contact stage_contact=new category_stage_page_contact();
            stage_contact.name=stage_stage.get(i);
            category_stage_contact.add(stage_contact);
        }
        // The adapter gets the row list built above, and the listener receives the tapped row's
        // name as oname.
        adapter_category_stage=new category_stage_page_recycle(getBaseContext(),category_stage_contact,new category_stage_page_recycle.OnItemClickListener() {
            @Override
            public void onItemClick(View view,String oname,int position) {
                // The dialog is shown before the connectivity check, so the offline branch has to
                // hide it again.
                progress.show();
                if (isNetworkStatusAvialable(getApplicationContext())){
                    // After 700 ms the final name is built from the stored category name, the head
                    // name and the row name, each followed by a colon; for example "A", "B" and
                    // "C" give "A:B:C:".
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            name_str=data.getString("category_fa_name","noshopbuycat");
                            name_str=name_str+":"+name_str_head+":"+oname+":";
                            stuff_stage_name=oname;
                            new add_number().execute();
                        }
                    }, 700);
                }
                else {
                    Toasty.error(getBaseContext(), "لطفا اتصال به اینترنت را بررسی کنید", Toast.LENGTH_SHORT).show();
                    progress.hide();
                }
            }
        });
        recyclerView_category =findViewById(R.id.category_stage_page_recyclerview);
        recyclerView_category.setHasFixedSize(true);
        recyclerView_category.setAdapter(adapter_category_stage);
        LayoutAnimationController controller_shop= AnimationUtils.loadLayoutAnimation(getBaseContext(), R.anim.recycle_entery_slide_down_layout);
        recyclerView_category.setLayoutAnimation(controller_shop);
        // bascket_btn is set to GONE above, so this listener only fires if the button is made
        // visible elsewhere.
        bascket_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(category_stage_page.this,basket_page.class));
            }
        });
    }
    /**
     * Returns true only when a ConnectivityManager exists and its active network reports itself
     * connected; a missing manager or no active network gives false.
     */
    public static boolean isNetworkStatusAvialable (Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null)
                if (netInfos.isConnected())
                    return true;
        }
        return false;
    }
    /**
     * Posts the user and category choice to the shop server off the main thread. It must be
     * executed after the click runnable has set name_str and stuff_stage_name.
     */
    public class add_number extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String all_name;
            String line = "";
            try {
                // Each key and value is URL-encoded as UTF-8 and joined as a form body of
                // key=value pairs separated by "&".
                String data = URLEncoder.encode("shopname", "UTF-8") + "=" + URLEncoder.encode(shopname, "UTF-8");
                data += "&" + URLEncoder.encode("en_name", "UTF-8") + "=" + URLEncoder.encode(en_name_str, "UTF-8");
                data += "&" + URLEncoder.encode("user", "UTF-8") + "=" + URLEncoder.encode(username, "UTF-8");
                data += "&" + URLEncoder.encode("real_name", "UTF-8") + "=" + URLEncoder.encode(real_name, "UTF-8");
                data += "&" + URLEncoder.encode("cat_name", "UTF-8") + "=" + URLEncoder.encode(name_str, "UTF-8");
                // The address is the stored domain plus a fixed suffix and path; with the default
                // "empty" the string has no protocol, so the constructor throws and the catch
                // marks an error.
                URL url = new URL(domain + ".ir/shop_view/other_shops/shopbuy/add_number_category.php");
                URLConnection con = url.openConnection();
                // Enabling output makes an HTTP connection send the body as a POST; the writer is
                // closed before the response is read.
                con.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                wr.write(data);
                wr.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // readLine strips line breaks, so a multi-line reply is joined into one string;
                // onPostExecute does not use the reply.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                all_name = sb.toString();
            } catch (Exception e) {
                all_name = "a";
                error = true;
            }
            return all_name;
        }
        @Override
        protected void onPostExecute(String result) {
            // On success the full category path and stage name are committed synchronously, so
            // stuff_page can read them as soon as it starts.
            if (!error) {
                SharedPreferences.Editor editor = data.edit();
                editor.putString("category_fa_name_final",name_str);
                editor.putString("category_stuff_stage_name",stuff_stage_name);
                editor.commit();
                startActivity(new Intent(category_stage_page.this,stuff_page.class));
                progress.hide();
            } else {
                // Reset before showing the message, so the next tap starts without a stale
                // failure.
                error=false;
                progress.hide();
                Toasty.error(getBaseContext(), "اتصال با پایگاه داده برقرار نشد", Toast.LENGTH_SHORT, true).show();
            }
        }
    }
}
