/*
 * Fills a RecyclerView with skin images stored in the app's assets, one row per file name in a
 * shared static list. Each row shows the image from the "view/" and "install/" asset folders, and
 * its three buttons either open a preview panel held in MainActivity's static views, save the
 * "install/" image into MainActivity.dirDown under its own name, or save it into
 * MainActivity.dirInstall as custom.png. The download and install buttons share
 * SettingsAlien.COUNTER: once it reaches SettingsAlien.INTERVAL it is reset and the save waits
 * behind a five-second progress dialog, otherwise it is incremented and the save happens at once.
 * After a successful save, the file is announced to the media scanner through scanFile.
 */
package com.lanvalin.aliensimpleskin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.alienads.AliendroidIntertitial;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Declared with the raw RecyclerView.Adapter type, so onBindViewHolder receives the base holder
 * type and must check and cast it to ViewHolder before touching any row view.
 */
public class SkinAdapter extends RecyclerView.Adapter {
    /**
     * The view type that onCreateViewHolder maps to the skin row layout; any other value gets the
     * progress-bar layout instead.
     */
    private  final int VIEW_ITEM = 0;
    /**
     * Used to build the progress dialogs, open assets, show toasts and send the scan broadcast;
     * the ad calls cast it to Activity, so it must be an Activity when that branch runs.
     */
    public Context context;
    Intent intent;
    /**
     * Static, so every adapter instance and any class reading it sees the list last assigned here;
     * getItemCount and onBindViewHolder both read it.
     */
    public static List<String> wallLists;
    public static String urlWall;

    /**
     * Assigns the static wallLists, so constructing another adapter replaces the list that every
     * existing adapter reads.
     */
    public SkinAdapter (List<String> asli, List<String> copy, Context context) {
        SkinAdapter.wallLists = asli;
        SkinAdapter.wallLists = copy;
        this.context = context;
    }
    /**
     * Caches the views of one inflated list_skin row so that binding only sets images, text and
     * click listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView wallpaper, wallpaper2;
        public TextView skinview;
        public Button viewSkin, download, install;
        public ViewHolder (View itemView) {
            super(itemView);
            wallpaper = itemView.findViewById(R.id.imgwall);
            wallpaper2 = itemView.findViewById(R.id.imgwall2);
            skinview = itemView.findViewById(R.id.txtSkin);
            viewSkin = itemView.findViewById(R.id.bt_skinView);
            download = itemView.findViewById(R.id.bt_download);
            install = itemView.findViewById(R.id.bt_install);

        }
    }

    /**
     * Holder for the list_progressbar layout, which onCreateViewHolder returns for any view type
     * other than VIEW_ITEM.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private static ProgressBar progressBar;
        private ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            // attachToRoot is false because RecyclerView attaches the row to the parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_skin, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only skin rows are bound; a progress holder is left exactly as inflated.
        if (holder instanceof ViewHolder) {
            // The position indexes straight into wallLists, so the list must not change without
            // the adapter being notified. The name is final so the listeners below can capture it;
            // each listener keeps the name from bind time, and rebinding a recycled row replaces
            // them.
            final String skinFile = wallLists.get(position);
            // The same file name is looked up in two asset folders: view/ for the preview and
            // install/ for the image that both save buttons write out.
            Picasso.get().load("file:///android_asset/view/" + skinFile).into(((ViewHolder) holder).wallpaper);
            Picasso.get().load("file:///android_asset/install/" + skinFile).into(((ViewHolder) holder).wallpaper2);
            ((ViewHolder) holder).skinview.setText(skinFile.replace(".png", ""));
            ((ViewHolder) holder).viewSkin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the preview panel and fills it with this row's preview image and name;
                    // replace removes every ".png" occurrence, so "alien.png" is labelled "alien".
                    MainActivity.laySkin.setVisibility(View.VISIBLE);
                    Picasso.get().load("file:///android_asset/view/" + skinFile).into(MainActivity.imgViewSkin);
                    MainActivity.txtViewSkin.setText(skinFile.replace(".png", ""));

                }
            });
            ((ViewHolder) holder).download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starting from 0 with INTERVAL 2, the first two clicks raise COUNTER to 1 and
                    // 2 and save at once; the third sees 2 >= 2, resets to 0 and takes this
                    // delayed path. Download and install clicks count toward the same total.
                    if (SettingsAlien.COUNTER >= SettingsAlien.INTERVAL) {
                        SettingsAlien.COUNTER = 0;
                        // The dialog stays up for the whole timer and is dismissed at the start of
                        // onFinish, before the ad call or the save.
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Download skin and load Ads");
                        progressDialog.show();
                        // Five-second timer ticking each second; onTick does nothing, so all the
                        // work happens once in onFinish after the full time has elapsed.
                        new CountDownTimer(5000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                progressDialog.dismiss();
                                // Picks the interstitial call by the provider string in
                                // SettingsAlien.SELECT_ADS; an unmatched value shows no ad and the
                                // save below still runs. The APPLOVIN-M-NB and APPLOVIN-D-NB cases
                                // make the same calls as APPLOVIN-M and APPLOVIN-D.
                                switch (SettingsAlien.SELECT_ADS) {
                                    case "ADMOB" : AliendroidIntertitial.ShowIntertitialAdmob((Activity) context, SettingsAlien.SELECT_BACKUP_ADS, SettingsAlien.MAIN_ADS_INTER, SettingsAlien.BACKUP_ADS_INTER, 0, SettingsAlien.HIGH_PAYING_KEYWORD1, SettingsAlien.HIGH_PAYING_KEYWORD2, SettingsAlien.HIGH_PAYING_KEYWORD3, SettingsAlien.HIGH_PAYING_KEYWORD4, SettingsAlien.HIGH_PAYING_KEYWORD5);
                                        break;
                                    case "FACEBOOK" : AliendroidIntertitial.ShowIntertitialFAN((Activity) context, SettingsAlien.SELECT_BACKUP_ADS, SettingsAlien.MAIN_ADS_INTER, SettingsAlien.BACKUP_ADS_INTER, 0);
                                        break;
                                    case "APPLOVIN-M" : AliendroidIntertitial.ShowIntertitialApplovinMax((Activity) context, SettingsAlien.SELECT_BACKUP_ADS, SettingsAlien.MAIN_ADS_INTER, SettingsAlien.BACKUP_ADS_INTER, 0);
                                        break;
                                    case "APPLOVIN-D" : AliendroidIntertitial.ShowIntertitialApplovinDis((Activity) context, SettingsAlien.SELECT_BACKUP_ADS, SettingsAlien.MAIN_ADS_INTER, SettingsAlien.BACKUP_ADS_INTER, 0);
                                        break;
                                    case "APPLOVIN-M-NB" : AliendroidIntertitial.ShowIntertitialApplovinMax((Activity) context, SettingsAlien.SELECT_BACKUP_ADS, SettingsAlien.MAIN_ADS_INTER, SettingsAlien.BACKUP_ADS_INTER, 0);
                                        break;
                                    case "APPLOVIN-D-NB" : AliendroidIntertitial.ShowIntertitialApplovinDis((Activity) context, SettingsAlien.SELECT_BACKUP_ADS, SettingsAlien.MAIN_ADS_INTER, SettingsAlien.BACKUP_ADS_INTER, 0);
                                        break;
                                    case "STARTAPP" : AliendroidIntertitial.ShowIntertitialSartApp((Activity) context, SettingsAlien.SELECT_BACKUP_ADS, SettingsAlien.MAIN_ADS_INTER, SettingsAlien.BACKUP_ADS_INTER, 0);
                                        break;
                                    case "MOPUB" : AliendroidIntertitial.ShowIntertitialMopub((Activity) context, SettingsAlien.SELECT_BACKUP_ADS, SettingsAlien.MAIN_ADS_INTER, SettingsAlien.BACKUP_ADS_INTER, 0);
                                        break;
                                    case "IRON" : AliendroidIntertitial.ShowIntertitialIron((Activity) context, SettingsAlien.SELECT_BACKUP_ADS, SettingsAlien.MAIN_ADS_INTER, SettingsAlien.BACKUP_ADS_INTER, 0);
                                        break;

                                }
                                // The copy keeps the asset's own file name inside
                                // MainActivity.dirDown, and opening a FileOutputStream truncates
                                // an existing file, so saving the same skin twice overwrites the
                                // earlier copy.
                                File file = new File(MainActivity.dirDown, skinFile);
                                FileOutputStream fos = null;
                                // try-with-resources closes only the asset stream; the output
                                // stream is closed explicitly after compress.
                                try (InputStream asset = context.getAssets().open("install/" + skinFile)) {
                                    // The asset is decoded to a Bitmap and re-encoded as PNG
                                    // rather than copied byte for byte; the quality value 100 has
                                    // no effect because PNG is lossless.
                                    Bitmap bm = BitmapFactory.decodeStream(asset);
                                    fos = new FileOutputStream(file);
                                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.close();
                                    // The success toast appears only after the write and close
                                    // succeed. On an exception the trace is printed and a failure
                                    // toast shown.
                                    scanFile(context, Uri.fromFile(file));
                                    Toast.makeText(context, "Saved successfully " + skinFile.replace(".png", ""), Toast.LENGTH_SHORT).show();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Failed to save " + skinFile.replace(".png", ""), Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Failed to save " + skinFile.replace(".png", ""), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.start();
                    } else {
                        // Below the interval the counter is raised and the same save runs
                        // immediately, with no dialog and no ad.
                        SettingsAlien.COUNTER++;
                        File file = new File(MainActivity.dirDown, skinFile);
                        FileOutputStream fos = null;
                        try (InputStream asset = context.getAssets().open("install/" + skinFile)) {
                            Bitmap bm = BitmapFactory.decodeStream(asset);
                            fos = new FileOutputStream(file);
                            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();
                            scanFile(context, Uri.fromFile(file));
                            Toast.makeText(context, "Saved successfully " + skinFile.replace(".png", ""), Toast.LENGTH_SHORT).show();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Failed to save " + skinFile.replace(".png", ""), Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Failed to save " + skinFile.replace(".png", ""), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            });
            ((ViewHolder) holder).install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SettingsAlien.COUNTER >= SettingsAlien.INTERVAL) {
                        SettingsAlien.COUNTER = 0;
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Install skin and load Ads");
                        // Unlike the download path, this dialog uses the horizontal progress
                        // style.
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.show();
                        new CountDownTimer(5000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                progressDialog.dismiss();
                                // Every install writes the single file custom.png in
                                // MainActivity.dirInstall, so each install replaces the previous
                                // one whichever row was tapped. File joins the parent and the
                                // child, so the leading slash still puts the file inside
                                // dirInstall.
                                File file = new File(MainActivity.dirInstall, "/custom.png");
                                FileOutputStream fos = null;
                                try (InputStream asset = context.getAssets().open("install/" + skinFile)) {
                                    Bitmap bm = BitmapFactory.decodeStream(asset);
                                    fos = new FileOutputStream(file);
                                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.close();
                                    scanFile(context, Uri.fromFile(file));
                                    Toast.makeText(context, "Saved successfully " + skinFile.replace(".png", ""), Toast.LENGTH_SHORT).show();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Failed to save " + skinFile.replace(".png", ""), Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Failed to save " + skinFile.replace(".png", ""), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.start();
                    } else {
                        // Same counter rule as download; below the interval custom.png is written
                        // at once without a dialog.
                        SettingsAlien.COUNTER++;
                        File file = new File(MainActivity.dirInstall, "/custom.png");
                        FileOutputStream fos = null;
                        try (InputStream asset = context.getAssets().open("install/" + skinFile)) {
                            Bitmap bm = BitmapFactory.decodeStream(asset);
                            fos = new FileOutputStream(file);
                            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();
                            scanFile(context, Uri.fromFile(file));
                            Toast.makeText(context, "Saved successfully " + skinFile.replace(".png", ""), Toast.LENGTH_SHORT).show();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Failed to save " + skinFile.replace(".png", ""), Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Failed to save " + skinFile.replace(".png", ""), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the file's Uri so the media scanner indexes
     * the new image and gallery apps can list it; every save path calls it only after the output
     * stream has been closed.
     */
    private static void scanFile(Context context, Uri imageUri) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(imageUri);
        context.sendBroadcast(scanFileIntent);
    }


    /**
     * The row count equals the static list's size, so each position maps to exactly one file name
     * and no extra row is added for the progress layout.
     */
    @Override
    public int getItemCount() {
        return wallLists.size();
    }

}
