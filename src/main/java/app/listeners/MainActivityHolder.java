package app.listeners;

import com.ralvovio.live.MainActivity;

import adapter.UpcomingAdapter;

public class MainActivityHolder implements UpcomingAdapter.ZoomHostListener {
    public final MainActivity activity;
    public MainActivityHolder(MainActivity activity) {
          this.activity = activity;
    }
}
