/*
 * Turns the home-screen layout into one typed object. inflate builds the view tree from
 * R.layout.fragment_home and hands its root to bind. bind looks up every required child by id and
 * passes them all to the private constructor. Callers can inflate fresh views or call bind on a
 * tree they already hold, and both paths run the same lookups, so one missing or wrongly typed
 * view fails the whole binding. An instance holds only final view references and keeps no other
 * state.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R;

/**
 * Holds one final reference per required view, so callers reach children without repeated id
 * searches. An instance exists only after bind has found all of them.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Top of the inflated tree, typed as ScrollView because bind casts the root to that class. A
   * layout whose root is any other class fails with ClassCastException in bind rather than later.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The public fields below are set once in the constructor. They are non-null whenever an
   * instance exists, because bind refuses to build one while any lookup returns null.
   */
  @NonNull
  public final CardView cvMirroring;

  @NonNull
  public final TextView edtSearch;

  @NonNull
  public final FrameLayout frNative;

  @NonNull
  public final ImageView imgAudioHome;

  @NonNull
  public final ImageView imgAudioVimeo;

  @NonNull
  public final ImageView imgCameraHome;

  @NonNull
  public final ImageView imgCameraYoutobe;

  @NonNull
  public final ImageView imgCastOnlineHome;

  @NonNull
  public final ImageView imgHistoryHome;

  @NonNull
  public final ImageView imgImageGoogle;

  @NonNull
  public final ImageView imgImageHome;

  @NonNull
  public final ImageView imgPcHome;

  @NonNull
  public final ImageView ivDrawable;

  @NonNull
  public final ImageView ivQuestionMark;

  @NonNull
  public final AppCompatImageView ivSearch;

  @NonNull
  public final LinearLayout lnCastLocal;

  @NonNull
  public final LinearLayout lnCastWebVideo;

  @NonNull
  public final LinearLayoutCompat lnHint;

  /**
   * Only the list views themselves are held here; this class sets no adapter or layout manager on
   * them.
   */
  @NonNull
  public final RecyclerView rcvSuggestImage;

  @NonNull
  public final RecyclerView rcvSuggestVideo;

  @NonNull
  public final RelativeLayout rlCastAudio;

  @NonNull
  public final RelativeLayout rlCastGoogle;

  @NonNull
  public final RelativeLayout rlCastImage;

  @NonNull
  public final RelativeLayout rlCastOnYoutobe;

  @NonNull
  public final RelativeLayout rlCastOnline;

  @NonNull
  public final RelativeLayout rlCastVideo;

  @NonNull
  public final RelativeLayout rlCastvimeo;

  @NonNull
  public final RelativeLayout rlHistory;

  @NonNull
  public final RelativeLayout rlImageSuggestion;

  @NonNull
  public final RelativeLayout rlMirrorPC;

  @NonNull
  public final RelativeLayout rlVideoSuggestion;

  @NonNull
  public final TextView tvCastAudio;

  @NonNull
  public final TextView tvCastGoogle;

  @NonNull
  public final TextView tvCastImage;

  @NonNull
  public final TextView tvCastOnline;

  @NonNull
  public final TextView tvCastVideo;

  @NonNull
  public final TextView tvCastYoutobe;

  @NonNull
  public final TextView tvCastvimeo;

  @NonNull
  public final TextView tvMirroringPc;

  @NonNull
  public final TextView tvOther;

  @NonNull
  public final TextView tvRecentMedia;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that bind is the single way to build an instance, which means every argument has
   * already passed a null check. The parameter order must match the argument order in bind's
   * constructor call: many parameters share a type, so a swapped pair would still compile.
   */
  private FragmentHomeBinding(@NonNull ScrollView rootView, @NonNull CardView cvMirroring,
      @NonNull TextView edtSearch, @NonNull FrameLayout frNative, @NonNull ImageView imgAudioHome,
      @NonNull ImageView imgAudioVimeo, @NonNull ImageView imgCameraHome,
      @NonNull ImageView imgCameraYoutobe, @NonNull ImageView imgCastOnlineHome,
      @NonNull ImageView imgHistoryHome, @NonNull ImageView imgImageGoogle,
      @NonNull ImageView imgImageHome, @NonNull ImageView imgPcHome, @NonNull ImageView ivDrawable,
      @NonNull ImageView ivQuestionMark, @NonNull AppCompatImageView ivSearch,
      @NonNull LinearLayout lnCastLocal, @NonNull LinearLayout lnCastWebVideo,
      @NonNull LinearLayoutCompat lnHint, @NonNull RecyclerView rcvSuggestImage,
      @NonNull RecyclerView rcvSuggestVideo, @NonNull RelativeLayout rlCastAudio,
      @NonNull RelativeLayout rlCastGoogle, @NonNull RelativeLayout rlCastImage,
      @NonNull RelativeLayout rlCastOnYoutobe, @NonNull RelativeLayout rlCastOnline,
      @NonNull RelativeLayout rlCastVideo, @NonNull RelativeLayout rlCastvimeo,
      @NonNull RelativeLayout rlHistory, @NonNull RelativeLayout rlImageSuggestion,
      @NonNull RelativeLayout rlMirrorPC, @NonNull RelativeLayout rlVideoSuggestion,
      @NonNull TextView tvCastAudio, @NonNull TextView tvCastGoogle, @NonNull TextView tvCastImage,
      @NonNull TextView tvCastOnline, @NonNull TextView tvCastVideo, @NonNull TextView tvCastYoutobe,
      @NonNull TextView tvCastvimeo, @NonNull TextView tvMirroringPc, @NonNull TextView tvOther,
      @NonNull TextView tvRecentMedia, @NonNull TextView tvTitle) {
    // Plain reference stores with no further checks, since bind has already rejected nulls.
    this.rootView = rootView;
    this.cvMirroring = cvMirroring;
    this.edtSearch = edtSearch;
    this.frNative = frNative;
    this.imgAudioHome = imgAudioHome;
    this.imgAudioVimeo = imgAudioVimeo;
    this.imgCameraHome = imgCameraHome;
    this.imgCameraYoutobe = imgCameraYoutobe;
    this.imgCastOnlineHome = imgCastOnlineHome;
    this.imgHistoryHome = imgHistoryHome;
    this.imgImageGoogle = imgImageGoogle;
    this.imgImageHome = imgImageHome;
    this.imgPcHome = imgPcHome;
    this.ivDrawable = ivDrawable;
    this.ivQuestionMark = ivQuestionMark;
    this.ivSearch = ivSearch;
    this.lnCastLocal = lnCastLocal;
    this.lnCastWebVideo = lnCastWebVideo;
    this.lnHint = lnHint;
    this.rcvSuggestImage = rcvSuggestImage;
    this.rcvSuggestVideo = rcvSuggestVideo;
    this.rlCastAudio = rlCastAudio;
    this.rlCastGoogle = rlCastGoogle;
    this.rlCastImage = rlCastImage;
    this.rlCastOnYoutobe = rlCastOnYoutobe;
    this.rlCastOnline = rlCastOnline;
    this.rlCastVideo = rlCastVideo;
    this.rlCastvimeo = rlCastvimeo;
    this.rlHistory = rlHistory;
    this.rlImageSuggestion = rlImageSuggestion;
    this.rlMirrorPC = rlMirrorPC;
    this.rlVideoSuggestion = rlVideoSuggestion;
    this.tvCastAudio = tvCastAudio;
    this.tvCastGoogle = tvCastGoogle;
    this.tvCastImage = tvCastImage;
    this.tvCastOnline = tvCastOnline;
    this.tvCastVideo = tvCastVideo;
    this.tvCastYoutobe = tvCastYoutobe;
    this.tvCastvimeo = tvCastvimeo;
    this.tvMirroringPc = tvMirroringPc;
    this.tvOther = tvOther;
    this.tvRecentMedia = tvRecentMedia;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the same root that bind received, typed narrower than View so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false. The root gets no parent layout params and is not
   * attached, so the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because parent.addView is
   * called on it directly.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only to build layout params for the root. The
    // call then returns the layout's own top view instead of the parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // Attaching by hand after inflation keeps root pointing at the new view whichever flag is
    // passed.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and lookup share one path, so an inflated layout is held to the same required-view
    // rules as a tree passed to bind directly.
    return bind(root);
  }

  /**
   * Resolves each required child under rootView in a fixed order and fails on the first gap. Views
   * found before a failure are dropped; nothing is stored or changed.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Labelled block: when it completes normally it returns from inside, so the code after it runs
    // only after a break.
    missingId: {
      // id is assigned before the lookup so that, after a break, it still names the view that
      // failed.
      id = R.id.cv_mirroring;
      // The assignment narrows the found view to CardView. If the layout puts another view class
      // at this id, a ClassCastException is thrown here instead of the missing-view error.
      CardView cvMirroring = ViewBindings.findChildViewById(rootView, id);
      if (cvMirroring == null) {
        break missingId;
      }

      id = R.id.edtSearch;
      TextView edtSearch = ViewBindings.findChildViewById(rootView, id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.frNative;
      FrameLayout frNative = ViewBindings.findChildViewById(rootView, id);
      if (frNative == null) {
        break missingId;
      }

      // Example: if the first three lookups resolve but nothing under rootView has img_audio_Home,
      // id holds R.id.img_audio_Home at this break. The thrown message then ends with that entry's
      // resource name.
      id = R.id.img_audio_Home;
      ImageView imgAudioHome = ViewBindings.findChildViewById(rootView, id);
      if (imgAudioHome == null) {
        break missingId;
      }

      id = R.id.img_audio_vimeo;
      ImageView imgAudioVimeo = ViewBindings.findChildViewById(rootView, id);
      if (imgAudioVimeo == null) {
        break missingId;
      }

      id = R.id.img_camera_Home;
      ImageView imgCameraHome = ViewBindings.findChildViewById(rootView, id);
      if (imgCameraHome == null) {
        break missingId;
      }

      id = R.id.img_camera_youtobe;
      ImageView imgCameraYoutobe = ViewBindings.findChildViewById(rootView, id);
      if (imgCameraYoutobe == null) {
        break missingId;
      }

      id = R.id.img_cast_online_Home;
      ImageView imgCastOnlineHome = ViewBindings.findChildViewById(rootView, id);
      if (imgCastOnlineHome == null) {
        break missingId;
      }

      id = R.id.img_history_Home;
      ImageView imgHistoryHome = ViewBindings.findChildViewById(rootView, id);
      if (imgHistoryHome == null) {
        break missingId;
      }

      id = R.id.img_image_Google;
      ImageView imgImageGoogle = ViewBindings.findChildViewById(rootView, id);
      if (imgImageGoogle == null) {
        break missingId;
      }

      id = R.id.img_image_Home;
      ImageView imgImageHome = ViewBindings.findChildViewById(rootView, id);
      if (imgImageHome == null) {
        break missingId;
      }

      id = R.id.img_pc_Home;
      ImageView imgPcHome = ViewBindings.findChildViewById(rootView, id);
      if (imgPcHome == null) {
        break missingId;
      }

      id = R.id.ivDrawable;
      ImageView ivDrawable = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawable == null) {
        break missingId;
      }

      id = R.id.ivQuestionMark;
      ImageView ivQuestionMark = ViewBindings.findChildViewById(rootView, id);
      if (ivQuestionMark == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      AppCompatImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ln_cast_local;
      LinearLayout lnCastLocal = ViewBindings.findChildViewById(rootView, id);
      if (lnCastLocal == null) {
        break missingId;
      }

      id = R.id.ln_cast_web_video;
      LinearLayout lnCastWebVideo = ViewBindings.findChildViewById(rootView, id);
      if (lnCastWebVideo == null) {
        break missingId;
      }

      id = R.id.ln_hint;
      LinearLayoutCompat lnHint = ViewBindings.findChildViewById(rootView, id);
      if (lnHint == null) {
        break missingId;
      }

      id = R.id.rcv_suggest_image;
      RecyclerView rcvSuggestImage = ViewBindings.findChildViewById(rootView, id);
      if (rcvSuggestImage == null) {
        break missingId;
      }

      id = R.id.rcv_suggest_video;
      RecyclerView rcvSuggestVideo = ViewBindings.findChildViewById(rootView, id);
      if (rcvSuggestVideo == null) {
        break missingId;
      }

      id = R.id.rlCastAudio;
      RelativeLayout rlCastAudio = ViewBindings.findChildViewById(rootView, id);
      if (rlCastAudio == null) {
        break missingId;
      }

      id = R.id.rlCastGoogle;
      RelativeLayout rlCastGoogle = ViewBindings.findChildViewById(rootView, id);
      if (rlCastGoogle == null) {
        break missingId;
      }

      id = R.id.rlCastImage;
      RelativeLayout rlCastImage = ViewBindings.findChildViewById(rootView, id);
      if (rlCastImage == null) {
        break missingId;
      }

      id = R.id.rlCastOnYoutobe;
      RelativeLayout rlCastOnYoutobe = ViewBindings.findChildViewById(rootView, id);
      if (rlCastOnYoutobe == null) {
        break missingId;
      }

      id = R.id.rlCastOnline;
      RelativeLayout rlCastOnline = ViewBindings.findChildViewById(rootView, id);
      if (rlCastOnline == null) {
        break missingId;
      }

      id = R.id.rlCastVideo;
      RelativeLayout rlCastVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlCastVideo == null) {
        break missingId;
      }

      id = R.id.rlCastvimeo;
      RelativeLayout rlCastvimeo = ViewBindings.findChildViewById(rootView, id);
      if (rlCastvimeo == null) {
        break missingId;
      }

      id = R.id.rlHistory;
      RelativeLayout rlHistory = ViewBindings.findChildViewById(rootView, id);
      if (rlHistory == null) {
        break missingId;
      }

      id = R.id.rl_image_suggestion;
      RelativeLayout rlImageSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (rlImageSuggestion == null) {
        break missingId;
      }

      id = R.id.rlMirrorPC;
      RelativeLayout rlMirrorPC = ViewBindings.findChildViewById(rootView, id);
      if (rlMirrorPC == null) {
        break missingId;
      }

      id = R.id.rl_video_suggestion;
      RelativeLayout rlVideoSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (rlVideoSuggestion == null) {
        break missingId;
      }

      id = R.id.tv_castAudio;
      TextView tvCastAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvCastAudio == null) {
        break missingId;
      }

      id = R.id.tv_castGoogle;
      TextView tvCastGoogle = ViewBindings.findChildViewById(rootView, id);
      if (tvCastGoogle == null) {
        break missingId;
      }

      id = R.id.tv_castImage;
      TextView tvCastImage = ViewBindings.findChildViewById(rootView, id);
      if (tvCastImage == null) {
        break missingId;
      }

      id = R.id.tvCastOnline;
      TextView tvCastOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvCastOnline == null) {
        break missingId;
      }

      id = R.id.tv_castVideo;
      TextView tvCastVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvCastVideo == null) {
        break missingId;
      }

      id = R.id.tv_castYoutobe;
      TextView tvCastYoutobe = ViewBindings.findChildViewById(rootView, id);
      if (tvCastYoutobe == null) {
        break missingId;
      }

      id = R.id.tv_castvimeo;
      TextView tvCastvimeo = ViewBindings.findChildViewById(rootView, id);
      if (tvCastvimeo == null) {
        break missingId;
      }

      id = R.id.tvMirroringPc;
      TextView tvMirroringPc = ViewBindings.findChildViewById(rootView, id);
      if (tvMirroringPc == null) {
        break missingId;
      }

      id = R.id.tvOther;
      TextView tvOther = ViewBindings.findChildViewById(rootView, id);
      if (tvOther == null) {
        break missingId;
      }

      id = R.id.tv_recentMedia;
      TextView tvRecentMedia = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentMedia == null) {
        break missingId;
      }

      // Last check. Reaching the constructor call below means every earlier lookup returned a
      // view.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast only after all children resolve. So when a child is missing, that is
      // reported first, even if the root type is also wrong.
      return new FragmentHomeBinding((ScrollView) rootView, cvMirroring, edtSearch, frNative,
          imgAudioHome, imgAudioVimeo, imgCameraHome, imgCameraYoutobe, imgCastOnlineHome,
          imgHistoryHome, imgImageGoogle, imgImageHome, imgPcHome, ivDrawable, ivQuestionMark,
          ivSearch, lnCastLocal, lnCastWebVideo, lnHint, rcvSuggestImage, rcvSuggestVideo,
          rlCastAudio, rlCastGoogle, rlCastImage, rlCastOnYoutobe, rlCastOnline, rlCastVideo,
          rlCastvimeo, rlHistory, rlImageSuggestion, rlMirrorPC, rlVideoSuggestion, tvCastAudio,
          tvCastGoogle, tvCastImage, tvCastOnline, tvCastVideo, tvCastYoutobe, tvCastvimeo,
          tvMirroringPc, tvOther, tvRecentMedia, tvTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, so the message shows a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so a caller that wants to recover from a bad
    // layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
