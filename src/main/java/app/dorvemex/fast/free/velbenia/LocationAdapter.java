/*
 * Fills a RecyclerView with location names and flag images taken from two parallel arrays at the
 * same index, and reports a tapped row to a listener by its position. The adapter hands its
 * listener to each holder it creates, binds text and image by position, and the holder forwards
 * clicks to that listener.
 */
package app.dorvemex.fast.free.velbenia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvemex.fast.free.velbenia.R;

/**
 * flagResIds must be at least as long as locations, because the item count comes from locations
 * alone while binding indexes both arrays.
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
    private String[] locations;
    private int[] flagResIds;
    private LocationClickListener listener;

    public interface LocationClickListener {
        void onLocationSelected(int position);
    }

    public LocationAdapter(String[] locations, int[] flagResIds, LocationClickListener listener) {
        this.locations = locations;
        this.listener = listener;
        this.flagResIds = flagResIds;
    }

    @Override
    public int getItemCount() {
        return locations.length;
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        holder.nameView.setText(locations[position]);
        holder.flagView.setImageResource(flagResIds[position]);
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_list_item, parent, false);
        return new LocationViewHolder(v, listener);
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView flagView;

        public LocationViewHolder(View itemView, LocationClickListener listener) {
            super(itemView);
            flagView = itemView.findViewById(R.id.country_flag);
            nameView = itemView.findViewById(R.id.location_view);

            itemView.setOnClickListener(v -> onItemClicked(listener, v));
        }

        private void onItemClicked(LocationClickListener listener, View v) {
            // The position is read at click time, so the listener gets the row's current position,
            // or RecyclerView.NO_POSITION if the row is no longer bound.
            listener.onLocationSelected(getAdapterPosition());
        }
    }
}
