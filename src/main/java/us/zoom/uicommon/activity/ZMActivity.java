package us.zoom.uicommon.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The client's activity base: every screen of the meeting client extends it.
 */
public class ZMActivity extends AppCompatActivity {
}
