/*
 * Shows one photo full screen in a zoomable PhotoView and reports taps on the photo to an optional
 * listener. newInstance stores the PhotoEntity as a Parcelable argument, and onCreate reads it
 * back. onCreateView then builds the view in code and loads the file with Glide.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;
import com.velvatra.files.explorer.boost.clean.view.photoview.PhotoCoordTapListener;
import com.velvatra.files.explorer.boost.clean.view.photoview.PhotoView;

import java.io.File;

public class PhotoPreviewFragment extends Fragment {

    private PhotoEntity photoEntity;
    private OnTapListener listener;

    public static PhotoPreviewFragment newInstance(PhotoEntity photoInfo) {
        Bundle bundle = new Bundle();
        // This key must match the one read in onCreate. Arguments outlive recreation, so the photo
        // is restored with the fragment.
        bundle.putParcelable("bundle_photo_info", photoInfo);
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null){
            photoEntity = bundle.getParcelable("bundle_photo_info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        Activity mcontext = getActivity();


        // With no live activity, the base result is returned, which for a plain Fragment is no
        // view.
        if (mcontext == null || mcontext.isFinishing()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        PhotoView photoView = new PhotoView(mcontext);
        photoView.setFitsSystemWindows(true);
        photoView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        photoView.setOnPhotoTapListener(new PhotoTapListener());

        // A missing entity leaves an empty PhotoView instead of failing.
        if(photoEntity != null){
            // fitCenter matches the view's FIT_CENTER scale type, so the loaded bitmap is sized to
            // fit the screen without cropping.
            Glide.with(mcontext).load(new File(photoEntity.path)).apply(new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(photoView);
        }
        return photoView;
    }

    /**
     * The listener is a plain field that is not saved in state, so it must be set again after the
     * fragment is recreated.
     */
    public void setListener(OnTapListener listener) {
        this.listener = listener;
    }

    public interface OnTapListener{
        void onTap();
    }

    private class PhotoTapListener implements PhotoCoordTapListener{

        @Override
        public void onPhotoCoordTap(ImageView view, float x, float y) {
            if(listener != null){
                listener.onTap();
            }
        }
    }
}
