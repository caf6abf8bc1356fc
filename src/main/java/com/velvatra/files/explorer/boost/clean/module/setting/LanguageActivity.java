/*
 * Shows a list of languages and saves the one tapped. onCreate sets the layout and wires the back
 * button through initViews. It then builds one SettingEntry per language from two parallel arrays
 * and hands them to a LanguageAdapter. A tap saves that entry's code with LanguageManager and
 * closes the page.
 */
package com.velvatra.files.explorer.boost.clean.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.setting.adapter.LanguageAdapter;
import com.velvatra.files.explorer.boost.clean.module.setting.model.SettingEntry;
import com.velvatra.files.explorer.boost.clean.superclass.BaseActivity;

import java.util.ArrayList;

import app.util.settings.LanguageManager;

/**
 * Language selection activity
 */
public class LanguageActivity extends BaseActivity {
    /**
     * Parallel to languageNameIds: the code at index i belongs to the name at index i. Both arrays
     * must keep the same length and order.
     */
    public final static String[] languageCodes = new String[]{"EN", "HI", "ID", "BN", "AR"};
    public final static int[] languageNameIds = new int[]{
            R.string.lang_name_en,
            R.string.lang_name_hi,
            R.string.lang_name_id,
            R.string.lang_name_bn,
            R.string.lang_name_ar,
    };

    private void initViews() {

        TextView title = findViewById(R.id.title);
        title.setText(R.string.language);
        View backView = findViewById(R.id.back);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_languages;
    }

    /**
     * Empty; the view setup for this page happens in onCreate.
     */
    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();


        RecyclerView languageList = findViewById(com.pubmatic.sdk.R.id.recycler_view);
        languageList.setLayoutManager(new LinearLayoutManager(this));

        ArrayList<SettingEntry> data = new ArrayList<>();
        // Build data
        for (int i = 0; i < languageNameIds.length; i++) {
            SettingEntry language = new SettingEntry();

            language.label = this.getString(languageNameIds[i]);
            language.value = languageCodes[i];
            data.add(language);
        }

        LanguageAdapter adapter = new LanguageAdapter(R.layout.item_select_languages, data);
        // position indexes the same data list the adapter was built from. For example, tapping the
        // second row saves HI, and the page then closes.
        adapter.setOnItemClickListener((a, view, position) -> {
            LanguageManager.getInstance().saveLanguage(data.get(position).value);
            finish();
        });
        languageList.setAdapter(adapter);
    }
}
