/*
 * Builds one viewer page from its arguments, and keeps a caption-visibility flag that survives
 * recreation through saved state. newInstance stores the path, title and caption as arguments and
 * sets the flag and the loader directly. onCreateView loads the photo through the loader and
 * applies the flag without animation. After that, setCaptionsShown can change the flag, with a
 * fade when asked.
 */
package com.mivorio.dev637672.app700354;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption. A long-press on the photo
 * opens the hosting activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String STATE_CAPTIONS_SHOWN = "captionsShown";

    private PhotoLoader imageLoader;
    /**
     * Set by newInstance, replaced by the saved value after recreation, and kept current even
     * while the page has no view.
     */
    private boolean captionsShown;
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsShown, PhotoLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        fragment.setArguments(args);
        fragment.captionsShown = captionsShown;
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current value serves as the default, so a bundle without the key leaves the flag
            // unchanged.
            captionsShown = savedInstanceState.getBoolean(STATE_CAPTIONS_SHOWN, captionsShown);
        }
        // A page restored after recreation has lost its loader and takes the shared one.
        if (imageLoader == null) {
            imageLoader = PhotoLoader.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        String path = args.getString(ARG_PATH);

        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before the load, so a result that arrives later passes ImageLoadTask's
        // check for this path.
        photo.setTag(path);
        BitmapDrawable drawable = imageLoader.load(path, new ImageLoadTask(photo, path));
        // Null means the photo is still being decoded, and the task will set it when it arrives.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // The activity, not the fragment, is registered, so a long-press is handled by the
        // activity's context menu callbacks.
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Passing the stored flag back in makes changed false, so the caption just takes the right
        // visibility, with no fade.
        setCaptionsShown(captionsShown, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference means later setCaptionsShown calls only record the flag and no
        // longer touch a view that is gone.
        captionView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_CAPTIONS_SHOWN, captionsShown);
    }

    /**
     * Takes effect on the caption now when the page's view exists, else when it is made.
     */
    public void setCaptionsShown(boolean shown, boolean animate) {
        // Compared before the field is overwritten, so a call with the current value never
        // animates.
        boolean changed = shown != captionsShown;
        captionsShown = shown;
        if (captionView == null) {
            return;
        }
        if (animate && changed) {
            // Showing fades alpha from 0 to 1 and hiding fades from 1 to 0, over the platform's
            // short animation time.
            AlphaAnimation fade = new AlphaAnimation(shown ? 0f : 1f, shown ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
        // INVISIBLE, unlike GONE, keeps the caption's space, so the page layout does not shift
        // when the caption toggles.
        captionView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }
}
