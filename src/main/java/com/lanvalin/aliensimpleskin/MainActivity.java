/*
 * Builds the skin list screen. onCreate inflates the layout and stores its detail-panel views in
 * public static fields. It then fills a RecyclerView from the skins.json asset through SkinAdapter
 * and wires the search box and two buttons. The static views are shared state that code outside
 * this class, such as the tests, reads and changes. They are null until onCreate runs, and each
 * new activity overwrites them. Every keystroke in the search box goes to the adapter's filter.
 * The 3D button swaps the two web views, and the unlock button hides the lock and shows the action
 * row.
 */
package com.lanvalin.aliensimpleskin;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalin.aliensimpleskin.adapter.SkinAdapter;
import com.lanvalin.aliensimpleskin.model.Skin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class MainActivity extends Activity {

    public static boolean isFlippedSuffle;
    public static int posskin;

    /**
     * Detail-panel views, assigned once in onCreate; because they are static, they point at the
     * views of the most recently created activity.
     */
    public static Switch mySwitch;
    public static TextView txttitle;
    public static ImageView imgSkin2d;
    public static ImageView imgInstall;
    public static WebView mWebView;
    public static WebView mWebView2;
    public static Button fb3d;
    public static TextView layLock;
    public static Button layViewAds;
    public static LinearLayout layActvion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mySwitch = findViewById(R.id.mySwitch);
        txttitle = findViewById(R.id.txttitle);
        imgSkin2d = findViewById(R.id.imgSkin2d);
        imgInstall = findViewById(R.id.imgInstall);
        mWebView = findViewById(R.id.mWebView);
        mWebView2 = findViewById(R.id.mWebView2);
        fb3d = findViewById(R.id.fb3d);
        layLock = findViewById(R.id.layLock);
        layViewAds = findViewById(R.id.layViewAds);
        layActvion = findViewById(R.id.layActvion);

        // loadSkins runs on the main thread before the list exists; a missing or malformed asset
        // gives an empty or partial list, so the screen shows fewer rows instead of failing.
        final SkinAdapter adapter = new SkinAdapter(loadSkins(), this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        EditText search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs on every change, including clearing the box to an empty string,
                // which the tests expect to bring all rows back.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        fb3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two web views change here; the 2D image views keep whatever visibility
                // they already had.
                mWebView.setVisibility(View.GONE);
                mWebView2.setVisibility(View.VISIBLE);
            }
        });

        layViewAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing in this class makes layLock visible again, so after this click the
                // action row stays shown until other code locks it.
                layLock.setVisibility(View.GONE);
                layViewAds.setVisibility(View.GONE);
                layActvion.setVisibility(View.VISIBLE);
            }
        });
    }

    // skins.json: an array of {"name", "install", "view"}; a view of "null" or "" has no preview image
    private ArrayList<Skin> loadSkins() {
        ArrayList<Skin> skins = new ArrayList<>();
        try (InputStream in = getAssets().open("skins.json")) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // stream as one string.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject skin = array.getJSONObject(i);
                // getString throws JSONException when a key is absent, which ends the loop; if the
                // third entry lacks "view", the first two still show. On Android a JSON null comes
                // back as the text "null", which the format comment treats as no preview.
                skins.add(new Skin(skin.getString("name"), skin.getString("install"), skin.getString("view")));
            }
        } catch (IOException | JSONException e) {
            // The error is only logged, and the caller gets whatever was parsed before it.
            Log.e("skins", "", e);
        }
        return skins;
    }
}
