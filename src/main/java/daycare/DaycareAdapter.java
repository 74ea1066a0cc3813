/*
 * Binds each DaycareItem to a row built from daycare_item. The row shows the activity's name and
 * its activities array joined one entry per line. The comment is hidden when empty, and so is the
 * image when its address is empty. A tap on the image starts an ACTION_VIEW intent for that
 * address.
 */
package daycare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.gcs.R;

import java.util.ArrayList;

/**
 * Day care rows: the activity's name, its entries one a line, its comment, and the mark of its
 * image, which a tap opens.
 */
public class DaycareAdapter extends RecyclerView.Adapter<DaycareAdapter.DaycareViewHolder> {
    Context context;
    ArrayList<DaycareItem> items;

    public DaycareAdapter(Context context, ArrayList<DaycareItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public DaycareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DaycareViewHolder(LayoutInflater.from(context).inflate(R.layout.daycare_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DaycareViewHolder holder, int position) {
        final DaycareItem item = items.get(position);
        holder.nameView.setText(item.getActivityName());
        StringBuilder entries = new StringBuilder();
        // A newline goes only between entries, so ["Nap", "Lunch"] shows as two lines with no
        // trailing break. optString gives an empty string for a missing entry.
        for (int i = 0; i < item.getActivities().length(); i++) {
            if (i > 0) entries.append("\n");
            entries.append(item.getActivities().optString(i));
        }
        holder.entriesView.setText(entries);
        holder.commentView.setText(item.getComment());
        // Visibility is set on every bind because holders are recycled. A row reused from an item
        // with a comment must hide it again when this item has none.
        holder.commentView.setVisibility(item.getComment().isEmpty() ? View.GONE : View.VISIBLE);
        holder.imageView.setVisibility(item.getImageUrl().isEmpty() ? View.GONE : View.VISIBLE);
        // The listener is set again on each bind so it captures this row's item. A hidden image
        // can't be tapped.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getImageUrl())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's four views, found once when the holder is created so binding doesn't search
     * for them again.
     */
    static class DaycareViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, entriesView, commentView;
        ImageView imageView;

        DaycareViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvActivityName);
            entriesView = itemView.findViewById(R.id.tvActivities);
            commentView = itemView.findViewById(R.id.tvComment);
            imageView = itemView.findViewById(R.id.ivImage);
        }
    }
}
