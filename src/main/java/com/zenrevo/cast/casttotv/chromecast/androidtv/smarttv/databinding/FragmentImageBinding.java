/*
 * Binds the image-list layout, rooted at a RelativeLayout, to typed references for a frame layout,
 * a list and a plain view with id view. inflate creates the tree and defers to bind, which looks
 * up each view and fails on the first one that is absent.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R;

public final class FragmentImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frBanner;

  @NonNull
  public final RecyclerView rvImages;

  /**
   * Declared as plain View, so the lookup accepts any view class at this id, and the caller must
   * cast to use anything more specific.
   */
  @NonNull
  public final View view;

  private FragmentImageBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout frBanner,
      @NonNull RecyclerView rvImages, @NonNull View view) {
    this.rootView = rootView;
    this.frBanner = frBanner;
    this.rvImages = rvImages;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the home binding, parent only supplies layout params here. Attaching happens
    // afterward, and only when requested.
    View root = inflater.inflate(R.layout.fragment_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Lookup order decides which id is reported. If both frBanner and rv_images are missing, the
    // break happens at frBanner and only that name appears in the message.
    missingId: {
      id = R.id.frBanner;
      FrameLayout frBanner = ViewBindings.findChildViewById(rootView, id);
      if (frBanner == null) {
        break missingId;
      }

      id = R.id.rv_images;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new FragmentImageBinding((RelativeLayout) rootView, frBanner, rvImages, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
