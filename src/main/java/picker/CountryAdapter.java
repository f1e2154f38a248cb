/*
 * CountryAdapter holds the list and the click listener. Each row's view holder sends taps, with
 * the Country at the tapped position, to that listener. Binding sets the name, the flag and, if
 * one was given, the text colour.
 */
package picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvemex.fast.free.velbenia.R;

import java.util.List;

import app.velbenia.countrypicker.Country;
import listeners.OnItemClickListener;

/**
 * Shows each country as a location_list_item row with its flag and name. The list is kept, not
 * copied, so changes to it show after notifyDataSetChanged. A textColor of 0 keeps the layout's
 * own colour.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    private final Context context;
    private final List<Country> countries;
    private final OnItemClickListener listener;
    private final int textColor;

    public CountryAdapter(Context context, List<Country> countries, OnItemClickListener listener, int textColor) {
        this.context = context;
        this.countries = countries;
        this.listener = listener;
        this.textColor = textColor;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row layout params that suit it.
        View v = LayoutInflater.from(context).inflate(R.layout.location_list_item, parent, false);
        return new CountryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        Country country = countries.get(position);
        holder.nameView.setText(country.getName());
        holder.flagView.setImageResource(country.getFlag());
        // A colour int of 0 is fully transparent, so transparent text can't be asked for. Because
        // textColor is fixed per adapter, a recycled row never carries a wrong colour.
        if (textColor != 0) holder.nameView.setTextColor(textColor);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {
        final ImageView flagView;
        final TextView nameView;

        CountryViewHolder(View itemView) {
            super(itemView);
            flagView = itemView.findViewById(R.id.country_flag);
            nameView = itemView.findViewById(R.id.location_view);
            itemView.setOnClickListener(v -> {
                // NO_POSITION comes back while the holder's place is unknown, for instance between
                // a data change and the next layout. A tap then is ignored rather than indexing
                // the list with -1.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) listener.onItemClicked(countries.get(position));
            });
        }
    }
}
