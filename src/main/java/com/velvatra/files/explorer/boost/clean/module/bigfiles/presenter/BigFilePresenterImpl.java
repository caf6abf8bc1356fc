/*
 * Forwards view requests to a BigFileModelImpl it owns and relays the model's scan callbacks to
 * the view, skipping any call while the target is null.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles.presenter;

import android.content.Context;

import androidx.core.util.Pair;

import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileCategoryItem;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;

import java.util.List;

public class BigFilePresenterImpl implements BigFilePresenter {
    private BigFileView view;
    private BigFileModel model;
    public BigFilePresenterImpl(BigFileView view){
        this.view=view;
        // The model receives this presenter as its callback target, so scan results return through
        // onCategoryLoaded below.
        this.model=new BigFileModelImpl(this);
    }
    @Override
    public void destroy() {
        // After destroy the model is null, so later scan and computeSize calls do nothing. The
        // model also drops its presenter, so no further callbacks reach the view.
        if(model!=null){
            model.destroy();
            model=null;
        }
    }

    @Override
    public void onComplete() {
        if(view!=null){
            view.onComplete();
        }
    }

    @Override
    public void onCategoryLoaded(Pair<Integer, List<FileItem>> pair) {
        if(view!=null){
            view.onCategoryLoaded(pair);
        }
    }

    @Override
    public List<FileCategoryItem> getCategories(Context context) {
        // This is a static helper, so headers can still be built after destroy.
        return BigFileModelImpl.createCategories(context);
    }

    @Override
    public void scan(Context context) {
        if(model!=null){
            model.scan(context);
        }
    }

    @Override
    public void computeSize(List<FileCategoryItem> categories) {
        if(model!=null){
            model.computeSize(categories);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if(view!=null){
            view.onBigFileScanError(throwable);
        }
    }
}
