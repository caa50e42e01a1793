/*
 * Shows one photo in a zoomable PhotoView as a single pager page. newInstance stores the PhotoInfo
 * as a parcelable argument. onViewCreated reads it back, measures the bitmap and hands the URI and
 * the size to the configured image engine. Each tap on the photo is forwarded to the host's
 * onClick. onAttach requires the host to implement OnFragmentInteractionListener, and onDetach
 * drops the reference, so taps after detaching are ignored.
 */
package com.soldalin.gallery.preview;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.soldalin.gallery.R;
import com.soldalin.gallery.galleryView.GalleryConfig;
import com.soldalin.gallery.model.PhotoInfo;
import com.soldalin.gallery.widget.PhotoMetadataUtils;

/**
 * 预览界面
 */
public class PreviewItemFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private static final String ARGS_ITEM = "args_item";

    public static PreviewItemFragment newInstance(PhotoInfo item) {
        PreviewItemFragment fragment = new PreviewItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ITEM, item);
        // The item travels in the arguments bundle, so it is still there when the framework
        // recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gallery_fragment_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PhotoInfo item = getArguments().getParcelable(ARGS_ITEM);
        // Without an item the page stays empty and no tap listener is set.
        if (item == null)
            return;
        PhotoView imageView = view.findViewById(R.id.image_view);

        imageView.setOnPhotoTapListener((v, x, y) -> {
            if (mListener != null) {
                mListener.onClick();
            }
        });
        // The bitmap's pixel size from PhotoMetadataUtils is passed to the engine as width and
        // height; loadGifImage is used for every item.
        Point bitmapSize = PhotoMetadataUtils.getBitmapSize(item.getPathUri(), getActivity());
        GalleryConfig.getInstance().imageEngine.loadGifImage(this, item.getPathUri(), imageView, bitmapSize.x, bitmapSize.y);

    }

    public void resetView() {
        getView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host that does not implement the listener fails here at attach time rather than on
            // the first tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
