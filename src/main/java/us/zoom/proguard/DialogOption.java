package us.zoom.proguard;

/** An option of a file's dialog, as DialogClickDispatcher hands it to FileActionHandler; no file says more of it. */
public interface DialogOption {
}
