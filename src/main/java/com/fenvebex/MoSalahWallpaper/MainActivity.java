/*
 * Shows the chosen background full screen and lets the user set it as wallpaper, save it as a JPEG
 * or share it, each time using a bitmap drawn from the ImageView rather than the drawable itself.
 * Save and share both go through isStoragePermissionGranted, which reads count_save_or_share (1
 * for save, 2 for share) to run the right action once write permission is held, either at once or
 * later in onRequestPermissionsResult. An interstitial ad is loaded in onCreate, reloaded after
 * each close, and shown through prepareAd after setting the wallpaper and on back press.
 */
package com.fenvebex.MoSalahWallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends AppCompatActivity {
    ImageView imageWellPapper;
    LinearLayout adLayout;
    private InterstitialAd interstitial;
    /**
     * 0 until a button is tapped, then 1 for save or 2 for share; it has to be a field because
     * requestPermissions returns before the user answers, and the callback reads it again to know
     * which action was pending.
     */
    int count_save_or_share = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        //Ads
        adLayout = findViewById(R.id.endLayout1Id);

        MobileAds.initialize(getApplicationContext(),"ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        interstitial = new InterstitialAd(this);

        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest1 = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest1);


        // An interstitial is shown once per load, so requesting a new one on close keeps one ready
        // for the next prepareAd call.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        });

        imageWellPapper = findViewById(R.id.imageWellPapperId);


        Intent intent = getIntent();
        // Without the "image" extra the screen shows f0.
        int imageId =intent.getIntExtra("image", R.drawable.f0);

        imageWellPapper.setImageResource(imageId);

        //Save
        LinearLayout saveImage = findViewById(R.id.saveImageId);
        saveImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count_save_or_share =1;
                isStoragePermissionGranted();

            }
        });
    }



    /**
     * From API 23 the permission is checked at run time; when it is already held the pending
     * action runs now and true is returned, otherwise a request is started and false is returned.
     * Below 23 the permission is granted at install, so the action runs directly.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (count_save_or_share  ==1) {
                    SaveImages();
                }
                else if (count_save_or_share  ==2){
                    ShareImages();
                }
                return true;
            } else {
                // The answer arrives asynchronously in onRequestPermissionsResult, which then runs
                // the pending action.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else {
            if (count_save_or_share  ==1) {
                SaveImages();
            }
            else if (count_save_or_share  ==2){
                ShareImages();
            }
                return true;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read since a single permission is requested; a denial or an
        // empty result array runs nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (count_save_or_share  ==1) {
                SaveImages();
            }
            else  if (count_save_or_share  ==2){
                ShareImages();
            }
        }
    }



    /**
     * Draws the image view to a bitmap and sets it as the system wallpaper; any failure shows an
     * "error" toast, and the interstitial is offered whether or not setting succeeded.
     */
    public void wallpaper(View view) {
        WallpaperManager wm1 = WallpaperManager.getInstance(getApplicationContext());
        try {
            wm1.setBitmap(screenShot(imageWellPapper));
            show_wallpaper_Toast();
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
        }
        prepareAd();
    }


    /**
     * Writes the rendered image as a quality-100 JPEG named "Img_" plus ten random digits into a
     * folder at the external storage root, then inserts a MediaStore row for it so gallery apps
     * list the file. The bucket id is the hashCode of the lower-cased folder path. Any exception,
     * including a folder that could not be created, ends in the "error" toast.
     */
    public void SaveImages() {
        try {
            String title = "Mo Salah";
            Bitmap bitmap = screenShot(imageWellPapper);
            String fileName = "Img_" + myId();

            String extr = Environment.getExternalStorageDirectory().toString();
            File mFolder = new File(extr + "/" + title);
            if (!mFolder.exists()) {
                mFolder.mkdirs();
            }
            String s = mFolder.getAbsolutePath() + "/" + fileName + ".jpg";
            File f = new File(s);
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The stream is flushed and closed before f.length() is read below, so the stored SIZE
            // counts all written bytes.
            out.flush();
            out.close();

            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.TITLE, title);
            image.put(MediaStore.Images.Media.DISPLAY_NAME,fileName);
            image.put(MediaStore.Images.Media.DESCRIPTION, "App Image");
            image.put(MediaStore.Images.Media.DATE_ADDED,
                    System.currentTimeMillis());
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            image.put(MediaStore.Images.Media.ORIENTATION, 0);
            File parent = f.getParentFile();
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            image.put(MediaStore.Images.Media.SIZE, f.length());
            image.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    image);
            show_saved_Toast();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
        }
    }


/**
 * Compresses the rendered image into memory, writes it to one fixed file at the external storage
 * root, replacing the previous share each time, and offers it through a chooser. The file is
 * exposed as a content URI from the FileProvider whose authority is the package name plus
 * ".fileprovider"; getUriForFile throws when no provider configuration covers that path, which
 * lands in the outer catch.
 */
public void ShareImages() {
    try {
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap bitmap = screenShot(imageWellPapper);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File f = new File(Environment.getExternalStorageDirectory()
                + File.separator + "MoSalah.jpg");
        try {
            // createNewFile just returns false when the file exists; the FileOutputStream below
            // truncates it either way.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so the outer catch shows the "error" toast and the chooser is never opened.
            throw e;
        }
        share.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f));
        // Lets the app the user picks read the content URI without holding storage permission
        // itself.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "مشاركة الصورة"));
    } catch (Exception e) {
        Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
    }
}

    public void show_saved_Toast() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.toast, null);
        TextView textViewToast = view.findViewById(R.id.toastId);
        textViewToast.setText(R.string.SavedImage);


        Toast toast = new Toast(MainActivity.this);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }
    public void show_wallpaper_Toast() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.toast, null);
        TextView textViewToast = view.findViewById(R.id.toastId);
        textViewToast.setText(R.string.setWallpaper);


        Toast toast = new Toast(MainActivity.this);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }
    public void shareImage(View view) {
        count_save_or_share  = 2;
        isStoragePermissionGranted();
    }

    /**
     * Builds ten digits, each (int)(Math.random() * 9), so every digit is 0 to 8, giving e.g.
     * "4027183650". Nothing prevents a repeat, and a repeated name makes SaveImages overwrite the
     * earlier file.
     */
    public String myId() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            s.append((int) (Math.random() * 9));
        }
        return s.toString();
    }

    /**
     * Renders the view at its current laid-out size into an ARGB_8888 bitmap, four bytes per
     * pixel, so a 1080 by 1920 view takes about 8.3 MB. A view with zero width or height makes
     * createBitmap throw IllegalArgumentException, which the callers catch.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap =
                Bitmap.createBitmap(view.getWidth(),
                        view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Shows the interstitial only when one has finished loading; otherwise it logs and returns
     * without retrying, and the listener's reload after each close is what keeps one available.
     */
    public void prepareAd() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * The ad is shown first and the activity then finishes underneath it, so the user sees the ad
     * before returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        prepareAd();
        super.onBackPressed();
    }
}
