package digitalcontent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.gcs.R;

import java.util.ArrayList;

/**
 * Digital content rows, each with its title; a downloadable file also shows the file icon. A tap
 * opens the item: an image, a file or a video in the device's viewer, a text in a dialog. The list
 * can be narrowed to one subject, and within it to one chapter.
 */
public class DigitalContentAdapter extends RecyclerView.Adapter<DigitalContentAdapter.ContentViewHolder> {
    /**
     * Empty means no filter at that level. Both are kept between calls, so a chapter filter
     * applies within the current subject.
     */
    Context context;
    ArrayList<DigitalContentItem> allItems = new ArrayList<>();
    ArrayList<DigitalContentItem> shownItems = new ArrayList<>();
    String subjectId = "", chapterId = "";

    /**
     * Only the context is kept. The list stays empty until setItems is called.
     */
    public DigitalContentAdapter(Context context, ArrayList<DigitalContentItem> items, ArrayList<String> fileList,
                                 String schoolId, String studentId, String classId) {
        this.context = context;
    }

    public void setItems(ArrayList<DigitalContentItem> items) {
        // Both lists are fresh copies, so later changes to the caller's list don't alter the rows.
        // Every item is shown; the stored subject and chapter apply again only at the next
        // filterItems.
        allItems = new ArrayList<>(items);
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * kind "1" keeps the items of subject id, kind "2" those of chapter id within the subject; an
     * empty id lifts that filter. A new subject clears the chapter.
     */
    public void filterItems(String id, String kind) {
        // Any kind other than "1" is taken as a chapter. A null kind throws.
        if (kind.equals("1")) {
            subjectId = id;
            chapterId = "";
        } else {
            chapterId = id;
        }
        shownItems = new ArrayList<>();
        for (DigitalContentItem item : allItems) {
            // An item with a null subject code or chapter id is dropped while that filter is set.
            if ((subjectId.isEmpty() || subjectId.equals(item.getSubjectCode()))
                    && (chapterId.isEmpty() || chapterId.equals(item.getChapterId()))) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.digital_content_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        final DigitalContentItem item = shownItems.get(position);
        holder.titleView.setText(item.getTitle());
        // For a file row the image url holds a drawable resource id. A non-numeric value makes
        // parseInt throw, and a null content type throws here.
        if (item.getContentType().equals("2")) {
            holder.iconView.setImageResource(Integer.parseInt(item.getImageUrl()));
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        // The listener captures the item bound now, so a recycled row always opens the item it was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(item);
            }
        });
    }

    /**
     * Category 4 shows the text. The others open in the device's viewer: 1 the image, 2 the file,
     * 3 the video's page (the YouTube page of the id for video type 1, the stored page for type 2;
     * another type has none).
     */
    private void openItem(DigitalContentItem item) {
        // A text item keeps its text in the file path field.
        if (item.getContentType().equals("4")) {
            new AlertDialog.Builder(context)
                    .setTitle(item.getTitle())
                    .setMessage(item.getFilePath())
                    .setPositiveButton("Okay", null)
                    .show();
            return;
        }
        // The image url is the address for every case not handled below, including a video whose
        // type isn't "1".
        String address = item.getImageUrl();
        if (item.getContentType().equals("2")) {
            address = item.getDownloadUrl();
        } else if (item.getContentType().equals("3") && item.getVideoType().equals("1")) {
            address = "https://www.youtube.com/watch?v=" + item.getFilePath();
        }
        // A null address opens nothing.
        if (address != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        }
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;

        ContentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvContentTitle);
            iconView = itemView.findViewById(R.id.ivFileIcon);
        }
    }
}
