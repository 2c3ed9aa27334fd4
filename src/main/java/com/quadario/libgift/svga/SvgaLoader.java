package com.quadario.libgift.svga;

import android.content.Context;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a bundled SVGA file into an SVGAImageView and plays it:
 * {@code SvgaLoader.with(context).getSecondarySvgaFile(name).loops(n).into(view)}. A newer load
 * into the same view, or {@link #cancel(SVGAImageView)}, drops an older one that has not finished
 * parsing.
 */
public final class SvgaLoader {

    private static final Map<SVGAImageView, Request> PENDING = new WeakHashMap<>();

    private SvgaLoader() {
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    /** Drops the view's pending load and stops what it plays. */
    public static void cancel(SVGAImageView view) {
        PENDING.remove(view);
        view.stopAnimation();
    }

    public static class Request {
        private final Context context;
        private String fileName = "";
        private int loops = 1;

        Request(Context context) {
            this.context = context.getApplicationContext();
        }

        /** The animation file, by name, among the app's bundled SVGA files. */
        public Request getSecondarySvgaFile(String name) {
            fileName = name == null ? "" : name;
            return this;
        }

        public Request loops(int count) {
            loops = count;
            return this;
        }

        public void into(final SVGAImageView view) {
            PENDING.put(view, this);
            view.setLoops(loops);
            new SVGAParser(context).decodeFromAssets(fileName, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (PENDING.get(view) != Request.this) {
                        return;
                    }
                    PENDING.remove(view);
                    view.setVideoItem(videoItem);
                    view.startAnimation();
                }

                @Override
                public void onError() {
                    if (PENDING.get(view) == Request.this) {
                        PENDING.remove(view);
                    }
                }
            });
        }
    }
}
