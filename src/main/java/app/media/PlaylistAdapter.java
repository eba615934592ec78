/*
 * Feeds a RecyclerView a list of playlist rows followed by one extra row for creating a playlist.
 * getItemCount reports one more than the playlist count, and getItemViewType gives type 2 only to
 * that last position, so onCreateViewHolder builds the create row there and playlist rows
 * everywhere else. With no playlists the list still shows the create row alone. Both holder types
 * forward taps to the adapter's shared itemClickListener with their adapter position, and playlist
 * rows also forward long presses; callers tell the create row apart by its position equal to the
 * playlist count.
 */
package app.media;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listeners.ItemClickListener;
import listeners.ItemLongClickListener;
import app.model.Playlist;

import com.callaza.impulse.free.R;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexes 0 to size minus one map to playlist rows; position size is the create row.
     */
    public ArrayList<Playlist> playlists;
    public Context context;
    /**
     * Set by the owner after construction; while null, taps on either row type are ignored.
     */
    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;

    public PlaylistAdapter(Context context) {
        this.context = context;
        this.playlists = new ArrayList<>();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // the last position is the "create playlist" row and has nothing to bind
        if (position < this.playlists.size()) {
            // This cast holds because positions below the playlist count get type 1 and therefore
            // a PlaylistRowHolder.
            PlaylistRowHolder rowHolder = (PlaylistRowHolder) holder;
            TextView titleView = rowHolder.titleView;
            Playlist playlist = this.playlists.get(position);
            String playlistName = playlist.name;
            titleView.setText(playlistName);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Type 2 comes only from the last position, so exactly one create row is built per bind of
        // that position.
        if (type == 2) {
            View createView = LayoutInflater.from(this.context).inflate(R.layout.create_playlist_row, parent, false);
            return new CreateRowHolder(createView);
        } else {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.playlist_row, parent, false);
            return new PlaylistRowHolder(itemView);
        }

    }

    public class PlaylistRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView titleView;
        public LinearLayout holder;

        public PlaylistRowHolder(View convertView) {
            super(convertView);
            holder = convertView.findViewById(R.id.playlist_holder);
            titleView = convertView.findViewById(R.id.playlist_title);
            // Listeners are attached to the inner playlist_holder layout, yet callbacks report the
            // whole itemView.
            holder.setOnClickListener(this);
            holder.setOnLongClickListener(this);
        }

        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during a layout change,
                // and that value is passed on unchanged.
                itemClickListener.onItemClick(itemView, this.getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(itemView, this.getAdapterPosition());
            }
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }

    }

    public class CreateRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout row;
        public ImageView plusImage;

        public CreateRowHolder(View convertView) {
            super(convertView);
            row = convertView.findViewById(R.id.create_playlist);
            plusImage = convertView.findViewById(R.id.create_playlist_plus_image);
            // The plus icon is tinted white with a color filter.
            int white = Color.parseColor("#ffffff");
            plusImage.setColorFilter(white);
            row.setOnClickListener(this);
        }

        public void onClick(View v) {
            if (itemClickListener != null) {
                // Create row taps use the same itemClickListener; the position passed equals the
                // playlist count.
                itemClickListener.onItemClick(itemView, this.getAdapterPosition());
            }
        }
    }

    /** Appends playlists after the ones shown and refreshes the list. */
    public void addItems(java.util.List<Playlist> items) {
        // A full refresh is needed because the create row moves too, e.g. with 3 playlists plus 2
        // added it goes from position 3 to 5.
        this.playlists.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra for the trailing create row, so an empty list counts 1.
        return this.playlists.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == this.playlists.size()) {
            return 2;
        }
        return 1;
    }

}
