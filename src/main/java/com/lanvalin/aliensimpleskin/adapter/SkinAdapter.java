/*
 * Feeds a RecyclerView with skins, showing each row's name and either a downloaded preview picture
 * or, when a skin has no preview, a spinning CSS model built from its texture in an embedded
 * WebView. The full list and the list currently shown live in static fields, and a Filter narrows
 * the shown list by a case-insensitive name search and then refreshes the view. Tapping a row
 * writes the chosen skin into static fields of this adapter and of MainActivity and fills
 * MainActivity's large preview views. When reward mode is on, taps are counted and every so often
 * the preview is covered by a lock layer.
 */
package com.lanvalin.aliensimpleskin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalin.aliensimpleskin.MainActivity;
import com.lanvalin.aliensimpleskin.R;
import com.lanvalin.aliensimpleskin.config.SettingsAlien;
import com.lanvalin.aliensimpleskin.model.Skin;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SkinAdapter extends RecyclerView.Adapter  {

    public Context context;
    /**
     * Unfiltered source list. It is static and the constructor assigns it, so building a second
     * adapter replaces it for every instance.
     */
    public static ArrayList<Skin> webLists;
    /**
     * List that binding and counting read; it starts as the same list object as webLists and is
     * replaced whenever a filter result is published.
     */
    public static ArrayList<Skin> mFilteredList;


    /**
     * Name of the last tapped skin, written by the row click listener for other screens to read.
     */
    public static String nameimg;
    /**
     * Install value of the last tapped skin; in the non-file case it is also the texture URL
     * inserted into the large preview page and appended to SettingsAlien.URL_SKIN_TOOL.
     */
    public static String detailskin;
    public static String ulrgbr;

    /**
     * View type that selects the skin row layout; any other type inflates the progress layout
     * instead.
     */
    private final int VIEW_ITEM = 0;





    /**
     * Holds one skin row: the title, the tappable container, and two preview surfaces, of which
     * binding makes only one show content at a time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView txt_title;
        public RelativeLayout cd_klik;
        public WebView webSkin ;
        public ImageView imgSkin;

        public ViewHolder(View itemView) {
            super(itemView);

            webSkin = itemView.findViewById(R.id.webskin);
            // JavaScript is turned on because the generated page runs a script on load; wide
            // viewport and overview mode let the page's own viewport width govern the layout.
            final WebSettings settings = webSkin.getSettings();
            webSkin.getSettings().setJavaScriptEnabled(true);
            webSkin.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setUseWideViewPort(true);


            // Lets this WebView keep third-party cookies, which the page may need while pulling in
            // its stylesheets and script.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webSkin, true);

            // A transparent background lets the row behind show through around the model.
            webSkin.setBackgroundColor(Color.TRANSPARENT);
            settings.setLoadWithOverviewMode(true);
            // Initial scale 50 shows the page at half size so the model fits inside the small row.
            webSkin.setInitialScale(50);
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);



            txt_title = itemView.findViewById(R.id.txt_title);
            cd_klik = itemView.findViewById(R.id.cd_klik2);
            imgSkin = itemView.findViewById(R.id.imgskin);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView's default item type is 0, so the skin row layout is inflated unless a
        // different type is given; any other value gets the progress layout and a
        // ProgressViewHolder.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_skin, parent, false);
            return new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressViewHolder(v);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Progress rows carry no data, so only skin rows are bound.
        if (holder instanceof ViewHolder) {

            final Skin skin = mFilteredList.get(position);
            String title = skin.getName();
            // Strips every ".png" from the name for display, e.g. "steve.png" becomes "steve".
            String displayName = title.replace(".png","");

            ((ViewHolder)holder).txt_title.setText(displayName);
            // A preview counts as missing when it is the literal text "null" or empty; the request
            // is cancelled and the image cleared first because recycled holders may still be
            // loading or showing the picture of an earlier skin.
            if(skin.getView().equals("null") || skin.getView().equals("")
            ){
                // No preview image: render the skin texture as a CSS 3D model instead
                Picasso.get().cancelRequest(((ViewHolder)holder).imgSkin);
                ((ViewHolder)holder).imgSkin.setImageDrawable(null);
                try{
                    String avatarurl = mFilteredList.get(position).getInstall();
                    // The install value becomes the background image of every face of the model.
                    // URLEncoder turns spaces into '+', which loadData would not read back as
                    // spaces, so each '+' is rewritten to "%20", e.g. "<!doctype html>" becomes
                    // "%3C%21doctype%20html%3E".
                    String htmlString = "<!doctype html><html><head><meta charset=\"utf-8\"><title>Minecraft 3D and 2D Skin Viewer in pure CSS</title><meta name=\"author\" content=\"Sample Author\"><meta name=\"viewport\" content=\"width=200, height=150, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"/><link rel=\"stylesheet\" href=\"https://assets.example/uploads/demo/skinmincraft/view.css\"><link rel=\"stylesheet\" href=\"https://cdnjs.cloudflare.com/ajax/libs/highlight.js/9.12.0/styles/default.min.css\"><script src=\"https://cdnjs.cloudflare.com/ajax/libs/highlight.js/9.12.0/highlight.min.js\"></script><script>hljs.initHighlightingOnLoad();</script><style>body { max-width: 200px;margin: 0 auto;}</style></head><body>" +
                            "<style>#skin-viewer *{ background-image: url('"+avatarurl+"'); }</style><div id=\"skin-viewer\" class=\"mc-skin-viewer-11x spin\"><div class=\"player\"><div class=\"head\" ><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div><div class=\"accessory\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div></div></div><div class=\"body\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div><div class=\"accessory\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div></div></div><div class=\"left-arm\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div><div class=\"accessory\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div></div></div><div class=\"right-arm\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div><div class=\"accessory\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div></div></div><div class=\"left-leg\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div><div class=\"accessory\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div></div></div><div class=\"right-leg\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div><div class=\"accessory\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div></div></div></div></div></body></html>";
                    ((ViewHolder) holder).webSkin.loadData(URLEncoder.encode(htmlString, "utf-8").replaceAll("\\+",  "%20"), "text/html", "utf-8");
                }catch (UnsupportedEncodingException uee)
                {
                    // Only logged; the row then keeps whatever its WebView showed before.
                    Log.e("webview", "", uee);
                }
            }else{
                ((ViewHolder) holder).webSkin.loadUrl("about:blank");
                // The about:blank load just above empties a WebView that may still hold the model
                // of an earlier skin in a recycled holder, leaving the Picasso image as the only
                // visible preview.
                Picasso.get().load(skin.getView()).into(((ViewHolder)holder).imgSkin);
            }



            ((ViewHolder) holder).cd_klik.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts MainActivity into the single-skin state and enables its switch before
                    // any preview view is changed.
                    MainActivity.isFlippedSuffle = false;
                    MainActivity.posskin = 1;
                    MainActivity.mySwitch.setEnabled(true);


                    nameimg = skin.getName();
                    detailskin = skin.getInstall();

                    MainActivity.txttitle.setText(""+skin.getName());
                        // Install values starting with "file" point at local images, so both
                        // pictures are loaded into image views and every web-based view, including
                        // the 3D button, is hidden.
                        if(skin.getInstall().startsWith("file")){
                            MainActivity.imgSkin2d.setVisibility(View.VISIBLE);
                            MainActivity.imgInstall.setVisibility(View.VISIBLE);
                            Picasso.get().load(skin.getView()).into(MainActivity.imgSkin2d);
                            Picasso.get().load(skin.getInstall()).into(MainActivity.imgInstall);
                            MainActivity.mWebView2.setVisibility(View.GONE);
                            MainActivity.mWebView.setVisibility(View.GONE);
                            MainActivity.fb3d.setVisibility(View.GONE);
                        }else{
                            MainActivity.mWebView2.setVisibility(View.GONE);
                            MainActivity.imgInstall.setVisibility(View.GONE);
                            MainActivity.imgSkin2d.setVisibility(View.GONE);
                            MainActivity.mWebView.setVisibility(View.VISIBLE);
                        // With 3D mode "1", the skin tool URL plus the install value is preloaded
                        // into mWebView2, which stays hidden here, and the 3D button is shown.
                        if (SettingsAlien.MODE_3D_SKIN_VIEW.equals("1")){
                            MainActivity.mWebView2.loadUrl(SettingsAlien.URL_SKIN_TOOL+detailskin);
                            MainActivity.fb3d.setVisibility(View.VISIBLE);
                        }
                        try{

                            // Same model page as in the rows, but sized to the device, and shown
                            // in the large preview through the same "+" to "%20" encoding.
                            String htmlString = "<!doctype html><html><head><meta charset=\"utf-8\"><title>Minecraft 3D and 2D Skin Viewer in pure CSS</title><meta name=\"author\" content=\"Sample Author\"><meta name=\"viewport\" content=\"width=device-width, height=device-height, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"/><link rel=\"stylesheet\" href=\"https://assets.example/uploads/demo/skinmincraft/view.css\"><link rel=\"stylesheet\" href=\"https://cdnjs.cloudflare.com/ajax/libs/highlight.js/9.12.0/styles/default.min.css\"><script src=\"https://cdnjs.cloudflare.com/ajax/libs/highlight.js/9.12.0/highlight.min.js\"></script><script>hljs.initHighlightingOnLoad();</script><style>body { max-width: ;margin: 0 auto;}</style></head><body>" +
                                    "<style>#skin-viewer *{ background-image: url('"+detailskin+"'); }</style><div id=\"skin-viewer\" class=\"mc-skin-viewer-11x spin\"><div class=\"player\"><div class=\"head\" ><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div><div class=\"accessory\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div></div></div><div class=\"body\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div><div class=\"accessory\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div></div></div><div class=\"left-arm\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div><div class=\"accessory\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div></div></div><div class=\"right-arm\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div><div class=\"accessory\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div></div></div><div class=\"left-leg\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div><div class=\"accessory\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div></div></div><div class=\"right-leg\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div><div class=\"accessory\"><div class=\"top\"></div><div class=\"left\"></div><div class=\"front\"></div><div class=\"right\"></div><div class=\"back\"></div><div class=\"bottom\"></div></div></div></div></div></body></html>";
                            MainActivity.mWebView.loadData(URLEncoder.encode(htmlString, "utf-8").replaceAll("\\+", "%20"), "text/html", "utf-8");
                        }catch (UnsupportedEncodingException uee)
                        {
                            Log.e("webview", "", uee);
                        }
                    }

                    // Taps are counted only when reward mode is "1". If COUNTER starts at 0 and
                    // INTERVAL is 3, the first three taps raise it to 3, and the fourth tap sees 3
                    // >= 3, shows the lock and ad layouts and resets it. This runs after the
                    // preview setup, so it hides the 3D button even when 3D mode has just shown
                    // it.
                    if(SettingsAlien.REWARD_MODE.equals("1")){
                        if(SettingsAlien.COUNTER >= SettingsAlien.INTERVAL) {

                            MainActivity.layLock.setVisibility(View.VISIBLE);
                            MainActivity.fb3d.setVisibility(View.GONE);
                            MainActivity.layViewAds.setVisibility(View.VISIBLE);
                            MainActivity.layActvion.setVisibility(View.GONE);

                            // Resetting here starts the count again after each lock.
                            SettingsAlien.COUNTER = 0;
                        }else{

                            SettingsAlien.COUNTER ++;
                        }
                    }



                }
            });
        }


    }


    @Override
    public int getItemCount() {
        // No list yet means an empty RecyclerView instead of a failure.
        if (mFilteredList == null){
            return 0;
        }else{
            return mFilteredList.size();
        }

    }

    /**
     * Row used for any view type other than VIEW_ITEM; it binds no data.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressViewHolder(View v) {
            super(v);
            ProgressBar progressBar = v.findViewById(R.id.progressBar);
        }
    }



    /**
     * Shown list and full list start as one and the same object, so the first filter pass searches
     * everything.
     */
    public SkinAdapter(ArrayList<Skin> webLists ,final Context context) {
        this.webLists = webLists;
        this.mFilteredList = webLists;
        this.context = context;


    }



    /**
     * Returns a fresh Filter on each call; Android runs performFiltering on a worker thread and
     * publishResults on the main thread.
     */
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                ArrayList<Skin> results;

                // An empty query returns the full list object itself rather than a copy.
                if (charString.isEmpty()) {

                    results = webLists;
                } else {

                    ArrayList<Skin> filteredList = new ArrayList<>();

                    for (Skin skin : webLists) {


                        // Match is a case-insensitive substring test on the raw name, so "Zom"
                        // finds "zombie_boy.png", and ".png" in a query matches every name that
                        // has it.
                        if (skin.getName().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(skin);
                        }
                    }

                    results = filteredList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;

                return filterResults;
            }


            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the result and redraws every row, since the old positions no longer
                // apply.
                mFilteredList = (ArrayList<Skin>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
