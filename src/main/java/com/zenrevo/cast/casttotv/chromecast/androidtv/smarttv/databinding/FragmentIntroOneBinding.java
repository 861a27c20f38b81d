/*
 * Wraps the first intro layout, which has no required children, so binding reduces to a null check
 * and a cast of the root to ConstraintLayout.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R;

public final class FragmentIntroOneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentIntroOneBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntroOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntroOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_intro_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntroOneBinding bind(@NonNull View rootView) {
    // Needed because no child lookup touches rootView here. Without this check a null root would
    // pass the cast, since casting null succeeds, and produce a binding whose getRoot returns
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentIntroOneBinding((ConstraintLayout) rootView);
  }
}
