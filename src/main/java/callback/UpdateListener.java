package callback;

/** Handed to the update dialog by the screen that shows it. */
public interface UpdateListener {
}
