/*
 * Shows a list of Schedule items as rows with a title, a start time and a join button, and hands a
 * tapped row's item to the ZoomHostListener given at construction. setItems replaces the whole
 * list and redraws, after which RecyclerView calls onCreateViewHolder for new rows and
 * onBindViewHolder to fill a row from items by position.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvovio.live.R;

import java.util.ArrayList;
import java.util.List;

import model.Schedule;

/** The user's upcoming schedule on the main screen. */
public class UpcomingAdapter extends RecyclerView.Adapter<UpcomingAdapter.ViewHolder> {

    /** Hosts the meetings that the schedule's items open. */
    public interface ZoomHostListener {
        void joinMeeting(Schedule item);
    }

    /**
     * Owned by the adapter: setItems copies the caller's elements in, so later changes to the
     * caller's list don't show until the next setItems.
     */
    private final List<Schedule> items = new ArrayList<>();
    private final ZoomHostListener hostListener;

    public UpcomingAdapter(ZoomHostListener hostListener) {
        this.hostListener = hostListener;
    }

    public void setItems(List<Schedule> schedule) {
        items.clear();
        items.addAll(schedule);
        // A full replace gives no finer change to report, so every row is redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upcoming, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Schedule item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getStartTime());
        // Set again on every bind, so a recycled row's button always joins the item it now shows.
        holder.join.setOnClickListener(v -> hostListener.joinMeeting(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView time;
        public final Button join;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.titleTV);
            time = itemView.findViewById(R.id.timeTV);
            join = itemView.findViewById(R.id.joinBT);
        }
    }
}
