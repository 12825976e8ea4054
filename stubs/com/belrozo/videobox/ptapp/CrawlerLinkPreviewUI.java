/*
 * Stand-in for the client engine's link-preview listener registry (JNI bridge): the engine tells
 * the registered listeners when a link's crawl, favicon or image is done. No crawler runs here, so
 * nothing is ever told.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class CrawlerLinkPreviewUI {
    private static final CrawlerLinkPreviewUI instance = new CrawlerLinkPreviewUI();

    private final List<ICrawlerLinkPreviewUIListener> listeners = new ArrayList<>();

    public interface ICrawlerLinkPreviewUIListener {
        void OnDownloadFavicon(int errCode, @Nullable String url);

        void OnDownloadImage(int errCode, @Nullable String url);

        void OnLinkCrawlResult(@Nullable IMProtos.CrawlLinkResponse resp);
    }

    /** A listener whose methods do nothing: override the ones you need. */
    public static class SimpleCrawlerLinkPreviewUIListener implements ICrawlerLinkPreviewUIListener {
        @Override
        public void OnDownloadFavicon(int errCode, @Nullable String url) {
        }

        @Override
        public void OnDownloadImage(int errCode, @Nullable String url) {
        }

        @Override
        public void OnLinkCrawlResult(@Nullable IMProtos.CrawlLinkResponse resp) {
        }
    }

    @NonNull
    public static CrawlerLinkPreviewUI getInstance() {
        return instance;
    }

    public void addListener(@NonNull ICrawlerLinkPreviewUIListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull ICrawlerLinkPreviewUIListener listener) {
        listeners.remove(listener);
    }
}
