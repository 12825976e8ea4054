/*
 * Draws an avatar from an AvatarViewOptions in one call. loadAvatar builds a new GradientDrawable
 * ground from the options' colour and shape, puts the resource picture over it, and uses the name
 * as the accessibility description. The options take colour and shape in their constructor and the
 * picture through the chainable setResource.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/** A contact's or a list header's picture: a drawable, on a coloured round or square ground. */
public class AvatarView extends AppCompatImageView {
    public AvatarView(@NonNull Context context) {
        super(context);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAvatar(@NonNull AvatarViewOptions options) {
        GradientDrawable ground = new GradientDrawable();
        // round picks OVAL; otherwise a RECTANGLE with no corner radius is drawn.
        ground.setShape(options.round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        ground.setColor(options.backgroundColor);
        // A new drawable on every call, so no two views share one ground.
        setBackground(ground);
        // resourceId stays 0 unless setResource set another value, and Android never gives a
        // resource the id 0, so 0 means no picture.
        if (options.resourceId != 0) {
            setImageResource(options.resourceId);
        } else {
            // Clears any earlier picture, so a reused view shows only the ground.
            setImageDrawable(null);
        }
        // name may be null, which leaves the view without a content description.
        setContentDescription(options.name);
    }

    /** What an avatar shows: the ground's colour and shape, and a drawable with the name it stands for. */
    public static class AvatarViewOptions {
        private final int backgroundColor;
        private final boolean round;
        @DrawableRes
        private int resourceId;
        @Nullable
        private String name;

        public AvatarViewOptions(int backgroundColor, boolean round) {
            this.backgroundColor = backgroundColor;
            this.round = round;
        }

        /**
         * Returns this so it can be chained after the constructor; a second call replaces both
         * values.
         */
        @NonNull
        public AvatarViewOptions setResource(@DrawableRes int resourceId, @Nullable String name) {
            this.resourceId = resourceId;
            this.name = name;
            return this;
        }
    }
}
