/*
 * Shows a guide screen that prompts a virus fix, with a title, a description and an image loaded
 * through Glide from a drawable resource. The back button only finishes. The fix button opens the
 * antivirus scan and then finishes, so backing out of the scan does not return here.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;

public class VirusGuideActivity extends BasePermissionActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_virus_guide;
    }


    @Override
    public void initUi() {
         TextView btnBack = findViewById(R.id.back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView imgVirus = findViewById(R.id.img_virus);
        TextView tvTitle = findViewById(R.id.virus_title);
        tvTitle.setText(getResources().getString(R.string.idx_virus_fix_title));
        // The drawable is resolved with ResourcesCompat, with no theme, and passed to Glide as a
        // Drawable.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_virus_bg, null);
        Glide.with(this).load(drawable).into(imgVirus);

        View scanBtn = findViewById(R.id.fix_btn);
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openAntivirus(VirusGuideActivity.this);
                // Finishing after starting the scan removes this guide from the back stack.
                finish();
            }
        });
        TextView tvDesc = findViewById(R.id.virus_desc);
        tvDesc.setText(getResources().getText(R.string.idx_virus_fix_desc));
    }

}
