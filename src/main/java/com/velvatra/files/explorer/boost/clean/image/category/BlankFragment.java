/*
 * Fragment whose newInstance stores one int under the argument key "id"; it reports 0 as its
 * layout id and does no view setup in initViews.
 */
package com.velvatra.files.explorer.boost.clean.image.category;

import android.os.Bundle;
import android.view.View;

import com.velvatra.files.explorer.boost.clean.superclass.BaseFragment;

public class BlankFragment extends BaseFragment {

    public static BlankFragment newInstance(int Flag){
        BlankFragment blankFragment = new BlankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id",Flag);
        blankFragment.setArguments(bundle);
        return blankFragment;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews(View view) {

    }
}
