/*
 * Shows a grid of background thumbnails under a banner ad, opens the preview screen for the tapped
 * one, and on the first back press offers a rating prompt before letting the user leave. Taps
 * reach packege2, which turns the clicked view's id into a drawable id and hands it to
 * MainActivity under the "image" extra. The field count is loaded from the "MYPREFS" preferences
 * in onCreate, may be set to 1 by the rating dialog, and is written back in onStop, so it decides
 * across launches whether the dialog appears. countRate makes leaving a two-step back press: the
 * first one shows the dialog or a toast, the second finishes.
 */
package com.fenvebex.MoSalahWallpaper;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BgActivity extends AppCompatActivity {

    LinearLayout adLayout;
    /**
     * countRate starts at 0 and becomes 1 after the first back press, and stays 1 while this
     * activity lives, so only that first press is intercepted. count is 0 until the rate button is
     * tapped and is persisted under "num".
     */
    int countRate=0, count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws an AndroidRuntimeException, so this has to stay above the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.backgrounds);


        // On a fresh install "num" is absent and the default 0 makes the rating dialog eligible.
        SharedPreferences counts = getSharedPreferences("MYPREFS", MODE_PRIVATE);
         count = counts.getInt("num",0);


        adLayout = findViewById(R.id.endLayout1Id);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }
    /**
     * Maps the tapped view's id to the drawable with the same index, bg0 through bg19 to f0
     * through f19, so tapping bg7 sends f7. An id outside that set matches no branch and nothing
     * happens. Any exception while starting the activity is caught and ignored, so the tap just
     * has no effect.
     */
    public void packege2(View view){
        try{
            if (view.getId() == R.id.bg0){
                // The drawable id travels as an int extra; MainActivity reads it with getIntExtra
                // and falls back to f0 when it is missing.
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f0);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg1){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f1);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg2){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f2);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg3){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f3);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg4){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f4);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg5){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f5);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg6){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f6);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg7){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f7);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg8){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f8);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg9){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f9);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg10){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f10);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg11){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f11);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg12){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f12);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg13){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f13);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg14){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f14);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg15){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f15);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg16){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f16);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg17){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f17);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg18){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f18);
                startActivity(intent);
            }
            else if (view.getId() == R.id.bg19){
                Intent intent = new Intent(BgActivity.this,MainActivity.class);
                intent.putExtra("image",R.drawable.f19);
                startActivity(intent);
            }

        }catch (Exception e){}

    }

    /**
     * Saves count when the activity leaves the screen; commit writes synchronously, so the value
     * is stored before the process can be killed in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences counts = getSharedPreferences("MYPREFS", MODE_PRIVATE);
        SharedPreferences.Editor editor = counts.edit();
        editor.putInt("num",count);
        editor.commit();
    }

    /**
     * The first back press either shows the rating dialog (count is 0) or the exit toast (count is
     * 1) and stays on this screen; only the second press reaches the default handling and finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        switch (countRate){
            case 0:
                if (count == 0){
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.rate_app);
                    // With cancelling disabled, back and outside touches cannot close the dialog;
                    // only the exit and rate buttons dismiss it.
                    dialog.setCancelable(false);
                    Button btnCansel = dialog.findViewById(R.id.exit);
                    btnCansel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Exit leaves count at 0, so the dialog comes back on the next launch.
                            dialog.cancel();
                        }
                    });
                    Button btnRate = dialog.findViewById(R.id.rate);
                    btnRate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fenvebex.MoSalahWallpaper"));
                            startActivity(browserIntent);
                            dialog.cancel();
                            // Setting count to 1 here stops the dialog on later launches once
                            // onStop has saved it.
                            count = 1;
                        }
                    });
                    dialog.show();

                }else {
                    show_exit_Toast();
                }

                // Set after either branch so the next back press goes to case 1 and exits.
                countRate = 1;

                break;
            case 1:
                super.onBackPressed();
                break;
        }
    }


    /**
     * Builds a toast from the custom toast layout, inflated without a parent because a toast's
     * view has none, then shows it centred for the long duration with the exit text.
     */
    public void show_exit_Toast() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.toast, null);
        TextView textViewToast = view.findViewById(R.id.toastId);
        textViewToast.setText(R.string.exit);


        Toast toast = new Toast(BgActivity.this);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }
}
