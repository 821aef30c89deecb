package com.meldabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Path;
import java.time.Duration;

import shopserver.ShopServer;

/** Shared set-up: the shop stand-in on a free loopback port, with "domain" pointed at it, and helpers the screens' tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    static final String DATABASE_ERROR = "اتصال با پایگاه داده برقرار نشد";
    ShopServer server;
    SharedPreferences data;

    @Before
    public void start_server() throws Exception {
        server = new ShopServer(0, Path.of("stubs/shop-server/shop-data.txt"));
        // each AsyncTask's doInBackground runs when execute() is called; onPostExecute then waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        data = RuntimeEnvironment.getApplication().getSharedPreferences(splash_scr.FILE_NAME, Context.MODE_PRIVATE);
        data.edit().putString("domain", server.domain()).putString("shop_name_orginal", "meldabex").commit();
    }

    @After
    public void stop_server() {
        server.stop();
    }

    void put(String... keys_and_values) {
        SharedPreferences.Editor editor = data.edit();
        for (int i = 0; i < keys_and_values.length; i += 2) {
            editor.putString(keys_and_values[i], keys_and_values[i + 1]);
        }
        editor.commit();
    }

    /** Runs the screens' delays and requests to their end. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static <T extends Activity> T open(Class<T> page) {
        T activity = Robolectric.buildActivity(page).setup().get();
        settle();
        return activity;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void network(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /** What the pull-to-refresh layout does once the user has pulled it down: it calls its refresh listener. */
    static void pull_down(SwipeRefreshLayout view) {
        view.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(view, "mListener").onRefresh();
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
