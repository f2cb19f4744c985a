/*
 * Shows a risk notice screen: it sets the toolbar title, wires the close icon to finish the
 * activity, and loads a header image and a text image from fixed URLs with Glide. The content
 * image goes into a ResizableImageView.
 */
package com.fenravan.an.gold.ui.ac;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenravan.an.gold.MyApplication;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.ui.view.ResizableImageView;

public class FengxianActivity extends AppCompatActivity {

    private ImageView fengxian_heade;
    private ResizableImageView fengxian_content;

    private TextView text_toobar_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fengxian);
        MyApplication.addActivity(this);


        fengxian_heade = findViewById(R.id.fengxian_heade);
        fengxian_content = findViewById(R.id.fengxian_content);
        text_toobar_name = findViewById(R.id.text_toobar_name);
        text_toobar_name.setText("风险告知");
        findViewById(R.id.image_toobar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Glide.with(this) ties both loads to this activity, so they stop when it is destroyed.
        Glide.with(this).load("http://203.0.113.20:19001/assets/imgs/guide/risk.png").into(fengxian_heade);
        Glide.with(this).load("http://203.0.113.20:19001/assets/imgs/guide/risk-text.png?16").into(fengxian_content);
        // The listener removes itself on the first global layout pass and does nothing else, so it
        // runs at most once.
        fengxian_content.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        fengxian_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

    }
}
