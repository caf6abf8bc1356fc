/*
 * Binds language entries to list rows: each row shows its label, and its check icon is visible
 * only when the entry's value equals the language LanguageManager has saved.
 */
package com.velvatra.files.explorer.boost.clean.module.setting.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.setting.model.SettingEntry;

import java.util.ArrayList;

import app.util.settings.LanguageManager;

public class LanguageAdapter extends BaseQuickAdapter<SettingEntry, BaseViewHolder> {

    public LanguageAdapter(int layoutResId, @Nullable ArrayList<SettingEntry> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingEntry item) {
        helper.setText(R.id.title, item.label);
        // TextUtils.equals treats two nulls as equal, so when no language is saved, an entry with
        // a null value is marked.
        helper.setVisible(R.id.iv_select, TextUtils.equals(item.value, LanguageManager.getInstance().getSavedLanguage()));
    }
}
